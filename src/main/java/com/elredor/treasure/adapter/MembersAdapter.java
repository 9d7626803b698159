/*
 * Shows membership price options in a list, one row each, with the price, a description and a
 * badge, and marks one row as selected. The caller fills rows with setDatas or addDatas and
 * chooses the selected row with setPositions. Taps are passed to the OnItemClickListener. The
 * adapter never moves the selection itself, so the caller must call setPositions if a tap should
 * change it. Every method that changes data or selection calls notifyDataSetChanged, so all
 * visible rows are bound again.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.entity.MemberPricesBean;

import java.util.ArrayList;
import java.util.List;

public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MyViewHolder> {

    private List<MemberPricesBean.PersonalvipBean> datas;
    private Context context;
    /**
     * Index of the selected row, starting at the first row. It is not range-checked, so a value
     * outside 0..size-1 leaves every row unselected.
     */
    public int positionx=0;

    public MembersAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    public interface OnItemClickListener {
        void onClick(MemberPricesBean.PersonalvipBean data, int position);
    }

    private MembersAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(MembersAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<MemberPricesBean.PersonalvipBean> datas) {
        // The list is kept by reference, not copied, so addDatas and refresh later change the
        // caller's own list. A null list makes getItemCount throw.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<MemberPricesBean.PersonalvipBean> datas) {
        // Appends to whatever list setDatas stored. That list must be modifiable, or addAll
        // throws.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setPositions(int positionx) {
        this.positionx = positionx;
        notifyDataSetChanged();
    }

    public void refresh() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MembersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_members, parent, false);
        return new MembersAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MembersAdapter.MyViewHolder holder, int position) {
        holder.pricetext.setText("￥"+datas.get(position).getPrice());
        holder.number.setText(datas.get(position).getDescription());
        // The badge is hidden when the weight string contains the character 3 anywhere, so both
        // "3" and "13" hide it. A null value throws.
        if (datas.get(position).getQuanzhong().contains("3")){
            holder.quanzhong.setVisibility(View.GONE);
        }else{
            holder.quanzhong.setVisibility(View.VISIBLE);
        }
        // Both branches are needed because holders are recycled; without the else, a reused holder
        // would keep an old selected state.
        if (position==positionx){
            holder.purchase.setSelected(true);
        }else {
            holder.purchase.setSelected(false);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView quanzhong,number,pricetext;
        RelativeLayout purchase;

        public MyViewHolder(View itemView) {
            super(itemView);
            quanzhong = itemView.findViewById(R.id.quanzhong);
            number = itemView.findViewById(R.id.number);
            purchase = itemView.findViewById(R.id.purchase);
            pricetext = itemView.findViewById(R.id.pricetext);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read when the row is tapped, not saved at bind time, so
                        // it follows later data changes. The listener gets both the bean and its
                        // index, and the index can be passed back to setPositions.
                        onItemClickListener.onClick(datas.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }
    }
}
