/*
 * Lists photo size specifications, each with a title and one line that joins two size values. A
 * tap gives the row's bean to the listener. The adapter keeps no selection. setDatas stores the
 * caller's list by reference, and refresh clears that list.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.entity.Phototypelistentity;

import java.util.ArrayList;
import java.util.List;

public class PhototypelistAdapter extends RecyclerView.Adapter<PhototypelistAdapter.MyViewHolder> {

    private List<Phototypelistentity.DataBean> datas;
    private Context context;

    public PhototypelistAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    public interface OnItemClickListener {
        void onClick(Phototypelistentity.DataBean data);
    }

    private PhototypelistAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(PhototypelistAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public void setDatas(List<Phototypelistentity.DataBean> datas) {
        // The list is not copied. A null list makes getItemCount throw, and refresh later clears
        // this same object.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void refresh() {
        // Clears the caller's list in place. If that list is unmodifiable, clear throws.
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public PhototypelistAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_phototypelist, parent, false);
        return new PhototypelistAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhototypelistAdapter.MyViewHolder holder, int position) {
        holder.titletext.setText(datas.get(position).getTitle());
        // The two size fields are joined with two spaces, so "A" and "B" show as "A  B". Java
        // string concatenation prints a null field as "null".
        holder.sizetext.setText(datas.get(position).getChongyin_size()+"  "+datas.get(position).getXiangsu_size());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView sizetext,titletext;

        public MyViewHolder(View itemView) {
            super(itemView);
            sizetext = itemView.findViewById(R.id.sizetext);
            titletext = itemView.findViewById(R.id.titletext);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Only the bean is passed, not its index, because this list has no
                        // selection for the caller to update.
                        onItemClickListener.onClick(datas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
