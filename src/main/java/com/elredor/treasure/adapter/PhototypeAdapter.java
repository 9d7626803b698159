/*
 * Shows photo categories, each with its title and an icon chosen by exact title text. The row at
 * positionx shows the plain drawable and every other row shows the version ending in "s". The
 * caller changes the highlighted row with setPositions; the tap callback only reports the bean and
 * its index and does not move the highlight. Rows come from setDatas by reference, and refresh
 * empties that same list.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.entity.Phototypeentity;

import java.util.ArrayList;
import java.util.List;

public class PhototypeAdapter extends RecyclerView.Adapter<PhototypeAdapter.MyViewHolder> {

    private List<Phototypeentity.DataBean> datas;
    private Context context;
    /**
     * Index of the highlighted row, 0 by default. Any value outside 0..size-1 makes every row use
     * its "s" drawable.
     */
    public int positionx=0;

    public PhototypeAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    public void setPositions(int positionx) {
        // Every row is bound again, so both the previously highlighted row and the new one update
        // their icons.
        this.positionx = positionx;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClick(Phototypeentity.DataBean data,int position);
    }

    private PhototypeAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(PhototypeAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public void setDatas(List<Phototypeentity.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void refresh() {
        // Clears the list given to setDatas, so the caller's list is emptied too. An unmodifiable
        // list throws here.
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public PhototypeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_phototype, parent, false);
        return new PhototypeAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhototypeAdapter.MyViewHolder holder, int position) {
        holder.typetext.setText(datas.get(position).getTitle());
        // The match is on the exact title text; an unlisted title gets the "其他" icon. A null
        // title throws.
        switch (datas.get(position).getTitle()){
            case "普通尺寸":
                // Each case chooses between two drawables. For example, with positionx 0, a "普通尺寸"
                // row at index 0 shows icon_all1 and the same title at index 2 shows icon_all1s.
                holder.typeimage.setImageResource(position==positionx ? R.drawable.icon_all1 : R.drawable.icon_all1s);
                break;
            case "职业资格":
                holder.typeimage.setImageResource(position==positionx ? R.drawable.icon_all3 : R.drawable.icon_all3s);
                break;
            case "财务会计":
                holder.typeimage.setImageResource(position==positionx ? R.drawable.icon_all4 : R.drawable.icon_all4s);
                break;
            case "学历考试":
                holder.typeimage.setImageResource(position==positionx ? R.drawable.icon_all5 : R.drawable.icon_all5s);
                break;
            case "建筑工程":
                holder.typeimage.setImageResource(position==positionx ? R.drawable.icon_all6 : R.drawable.icon_all6s);
                break;
            case "医药卫生":
                holder.typeimage.setImageResource(position==positionx ? R.drawable.icon_all7 : R.drawable.icon_all7s);
                break;
            case "公务员":
                holder.typeimage.setImageResource(position==positionx ? R.drawable.icon_all8 : R.drawable.icon_all8s);
                break;
            case "图像采集":
                holder.typeimage.setImageResource(position==positionx ?R.drawable.icon_all9 : R.drawable.icon_all9s);
                break;
            case "语言考试":
                holder.typeimage.setImageResource(position==positionx ?R.drawable.icon_all10 : R.drawable.icon_all10s);
                break;
            case "IT类":
                holder.typeimage.setImageResource(position==positionx ?R.drawable.icon_all11 : R.drawable.icon_all11s);
                break;
            // "其他" shares the default branch, so it uses the same icon as any title that is not
            // listed.
            case "其他":
            default:
                holder.typeimage.setImageResource(position==positionx ?R.drawable.icon_all13 : R.drawable.icon_all13s);
                break;
            // Case order does not affect matching in a Java string switch, so this case is still
            // reached for the exact title "金融类" even though it follows default. It uses the same
            // drawables as the default branch.
            case "金融类":
                holder.typeimage.setImageResource(position==positionx ?R.drawable.icon_all13 : R.drawable.icon_all13s);
                break;
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView typeimage;
        TextView typetext;

        public MyViewHolder(View itemView) {
            super(itemView);
            typeimage = itemView.findViewById(R.id.typeimage);
            typetext = itemView.findViewById(R.id.typetext);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The index is read at tap time and passed with the bean, so the caller
                        // can give it to setPositions.
                        onItemClickListener.onClick(datas.get(getAdapterPosition()),getAdapterPosition());
                    }
                }
            });
        }
    }
}
