/*
 * Shows the frames of a GIF being made as a BaseQuickAdapter list of image paths. Each bind writes
 * a 1-based frame label, loads the path through Glide, and wires two handlers. A long press on the
 * drag handle goes to OnTouchListener with the holder. A tap on the icon goes to
 * OnItemClickListener.onClickdelede with the position. Both listeners are optional.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elredor.treasure.R;

import java.util.ArrayList;

public class MakegifListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    private OnItemClickListener onItemClickListener;
    private OnTouchListener onTouchListener;

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    private Context context;

    public MakegifListAdapter(ArrayList<String> list, Context context) {
        super(R.layout.item_makegif, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, String item) {
        // A null path binds nothing to this row.
        if (item == null) return;
        // Built from the adapter position at bind time, so position 0 reads "第1帧". After rows
        // move, labels update only when those rows are rebound.
        viewHolder.setText(R.id.marketnumber, "第" + (viewHolder.getAdapterPosition() + 1) + "帧");

        // The handler is replaced on every bind of a recycled holder. It reads getAdapterPosition
        // when the event fires, so it gets the row's current position.
        viewHolder.getView(R.id.draganddropimage).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onTouchListener != null) {
                    onTouchListener.onTouch(viewHolder, view, viewHolder.getAdapterPosition());
                }

                // Returning false does not consume the long press, so the view's other long-press
                // handling still runs.
                return false;
            }
        });

        viewHolder.getView(R.id.iconimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickdelede(view, viewHolder.getAdapterPosition());
                }
            }
        });

        Glide.with(context).load(item).into((ImageView) viewHolder.getView(R.id.makegifimage));


    }

    public void setOnItemClickListeners(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClickdelede(View view, int position);
    }

    public interface OnTouchListener {
        void onTouch(BaseViewHolder viewHolder, View view, int position);
    }


}
