/*
 * Shows search history words in a RecyclerView, one item_word row per string, and hands a tapped
 * row's word to an optional listener. setDatas replaces the list and redraws every row, while each
 * holder's click handler reads the list afresh on each tap.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;

import java.util.ArrayList;
import java.util.List;

//搜索历史适配器
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    /**
     * Starts empty and is swapped for the caller's own list by setDatas, so it must not be null:
     * getItemCount reads its size.
     */
    private List<String> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public HistoryAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(View view, String name);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv.setText(datas.get(position));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            // Wired once when the holder is made, not on each bind, so a recycled row keeps a
            // single handler; taps are ignored while no listener is set.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, datas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
