/*
 * Shows mosaic pattern images from the app's icon_mosaics asset folder and allows one selection at
 * a time. A tap clears mSelectMap, records the tapped position as selected, gives the listener the
 * image's file name, and then binds all rows again so only that row is highlighted. Selection is
 * stored by position, so calling setDatas with new data keeps the old selected index.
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

public class MosaicsAdapter extends RecyclerView.Adapter<MosaicsAdapter.MyViewHolder> {

    private List<String> datas;
    private Context context;
    /**
     * Keys are positions written as strings, for example "2". onClick keeps at most one entry. The
     * map is public, so callers can also read or change it.
     */
    public Map<String, Boolean> mSelectMap = new HashMap<>();


    public MosaicsAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, String text);
    }

    private MosaicsAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(MosaicsAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MosaicsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_mosaics, parent, false);
        return new MosaicsAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MosaicsAdapter.MyViewHolder holder, int position) {
        String imageUrl = "file:///android_asset/icon_mosaics/"+datas.get(position);
        Glide.with(context).load(imageUrl).into(holder.itmeframe);
        // A missing key and a false value both mean unselected. The null check prevents unboxing
        // null to a boolean, and the explicit false clears the state of recycled holders.
        if (mSelectMap.get(position+"")!=null){
            if (mSelectMap.get(position+"")){
                holder.rely.setSelected(true);
            }else {
                holder.rely.setSelected(false);
            }
        }else {
            holder.rely.setSelected(false);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView itmeframe;
        LinearLayout rely;

        public MyViewHolder(View itemView) {
            super(itemView);
            itmeframe = itemView.findViewById(R.id.itmeframe);
            rely = itemView.findViewById(R.id.rely);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while the holder has no adapter position, because datas.get would
            // otherwise receive -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Clearing first keeps a single selection: tapping row 4 after row 1 leaves only the
            // key "4".
            mSelectMap.clear();
            mSelectMap.put(getAdapterPosition()+"",true);
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, getAdapterPosition(), datas.get(getAdapterPosition()));
            }
            // Binding every row again also removes the highlight from the row that was selected
            // before.
            notifyDataSetChanged();
        }
    }
}
