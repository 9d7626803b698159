/*
 * Shows a list of watermark images that Glide loads from the path strings in datas, except that
 * row 0 always shows a fixed icon and never its own path. The entry at index 0 still counts as a
 * row. setDatas swaps in the caller's list and redraws every row. Each holder sends taps and long
 * presses to the single OnItemClickListener set through setOnItemClickListener. A tap reports the
 * view, the adapter position and the path string at that position.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elredor.treasure.R;

import java.util.ArrayList;
import java.util.List;

//水印图片列表的适配器
public class WatermarkAdapter extends RecyclerView.Adapter<WatermarkAdapter.MyViewHolder> {

    /**
     * Replaced, not copied, by setDatas; it starts empty so getItemCount returns 0 before any data
     * arrives.
     */
    private List<String> datas;//数据
    private Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WatermarkAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Bounds-checked read: a position at or past the end returns a one-space string instead of
     * throwing, e.g. with 3 items position 3 gives that string.
     */
    public String getDatas(int position) {
        if (position < datas.size()) {
            return datas.get(position);
        } else {
            return " ";
        }
    }

    // 获取item个数
    @Override
    public int getItemCount() {
        return datas.size();
    }

    // 创建viewholder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    // 绑定viewholder，第一项固定显示“更多”贴纸图标
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (position == 0) {
            Glide.with(context).load(R.drawable.ic_more_sticker).into(holder.itmeframe);
        } else {
            // Glide loads the string asynchronously into the recycled ImageView, replacing
            // whatever an earlier bind put there.
            Glide.with(context).load(datas.get(position)).into(holder.itmeframe);
        }
    }

    // 自定义的ViewHolder，
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView itmeframe;

        public MyViewHolder(View itemView) {
            super(itemView);
            itmeframe = itemView.findViewById(R.id.itmeframe);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is read when the tap happens, not captured at bind; for row 0 the
                // path passed is the list entry, not the fixed icon.
                onItemClickListener.onClick(v, getAdapterPosition(), datas.get(getAdapterPosition()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onLongClick(v, getAdapterPosition());
                // Returning true consumes the long press; with no listener it returns false and
                // the press is left unhandled.
                return true;
            }

            return false;
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, String path);
        void onLongClick(View view, int position);
    }
}
