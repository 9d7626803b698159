/*
 * Lists color swatches and lets the user select one at a time. Each row draws its Integer color as
 * a rounded, outlined rectangle. Selection lives in mSelectMap. A tap clears the map, marks the
 * tapped row, passes the color to the listener, and rebinds every row so only that row shows
 * choiceokimage. A long press forwards the row position.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {
    private Context context;
    private List<Integer> datas;
    private OnItemClickListener onItemClickListener;

    //利用map将每个item的状态管理起来
    public Map<String, Boolean> mSelectMap = new HashMap<>();

    public ColorAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The caller's list is kept as it is, and mSelectMap is not reset. The check mark therefore
     * stays on the same index after the data changes.
     */
    public void setDatas(List datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Static so other code can reuse it. r is the corner radius in pixels, and bind passes 100 for
     * rounded ends. The outline is 1 pixel wide in a fixed color.
     */
    public static GradientDrawable setShapeColor(int ApplyColor, int r) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(r);
        drawable.setColor(ApplyColor);
        drawable.setStroke(1, 0xff101012);

        return drawable;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Integer color = datas.get(position);
        holder.colorly.setBackground(setShapeColor(color, 100));
        // Looks up the row's position as a string. Row 2 checks key "2", and the mark shows only
        // when that key maps to true.
        if (mSelectMap.get(position + "") != null) {
            if (mSelectMap.get(position + "")) {
                holder.choiceokimage.setVisibility(View.VISIBLE);
            } else {
                holder.choiceokimage.setVisibility(View.GONE);
            }
        } else {
            holder.choiceokimage.setVisibility(View.GONE);
        }

    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView choiceokimage;
        LinearLayout colorly;

        public MyViewHolder(View view) {
            super(view);
            choiceokimage = view.findViewById(R.id.choiceokimage);
            colorly = view.findViewById(R.id.colorly);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap before the list's next layout has no position yet.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            mSelectMap.clear();
            mSelectMap.put(getAdapterPosition() + "", true);


            if (onItemClickListener != null) {
                // The second argument carries the swatch color from datas, not the row position.
                onItemClickListener.onClick(v, datas.get(getAdapterPosition()));
            }
            // Rebinds every row so the previously checked row hides its check image.
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View view) {
            if (onItemClickListener != null) {
                // Returning true consumes the long press, so no click follows it. Without a
                // listener, false lets normal handling go on.
                onItemClickListener.onLongClick(view, getAdapterPosition());
                return true;
            } else {
                return false;
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
