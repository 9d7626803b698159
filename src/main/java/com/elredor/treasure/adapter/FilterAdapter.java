/*
 * Lists frame images and lets the user select one at a time. Each Integer in datas is loaded into
 * the row's ImageView through Glide. Selection is kept in mSelectMap, keyed by position string. A
 * tap clears the map, marks the tapped row, reports both position and value to the listener, then
 * rebinds every row. Only the selected row's container is in the selected state.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elredor.treasure.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {
    private Context context;
    /**
     * Glide treats an Integer model as an Android resource id, so these are drawable ids.
     */
    private List<Integer> datas;
    private OnItemClickListener onItemClickListener;

    //利用map将每个item的状态管理起来
    public Map<String, Boolean> mSelectMap = new HashMap<>();

    public FilterAdapter(Context context) {
        this.context = context;

        this.datas = new ArrayList<>();

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public void setDatas(List<Integer> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Glide.with(context).load(datas.get(position)).into(holder.itmeframe);
        // The selection shows only through rely's selected state. A missing key or false leaves
        // the row unselected.
        if (mSelectMap.get(position + "") != null) {
            if (mSelectMap.get(position + "")) {
                holder.rely.setSelected(true);
            } else {
                holder.rely.setSelected(false);
            }
        } else {
            holder.rely.setSelected(false);
        }

    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout rely;
        ImageView itmeframe;

        public MyViewHolder(View view) {
            super(view);
            itmeframe = view.findViewById(R.id.itmeframe);
            rely = view.findViewById(R.id.rely);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // A tap that arrives before the list's next layout has no position, so it is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            mSelectMap.clear();
            mSelectMap.put(getAdapterPosition() + "", true);

            if (onItemClickListener != null) {
                // Passes both the row position and its Integer value, for example (1,
                // datas.get(1)).
                onItemClickListener.onClick(v, getAdapterPosition(), datas.get(getAdapterPosition()));
            }
            // Rebinds every row so the previously selected container loses its selected state.
            notifyDataSetChanged();

        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, int data);

    }
}
