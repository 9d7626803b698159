/*
 * Lists text strings in TextViews and reports taps on a row's text to one OnItemClickListener,
 * passing the position and that string. setDatas replaces the backing list by reference and
 * redraws all rows. getDatas hands back the same list, so edits made through it change what the
 * adapter shows at the next redraw.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;

import java.util.ArrayList;
import java.util.List;

//文字列表适配器
public class WordAdapter extends RecyclerView.Adapter<WordAdapter.MyViewHolder> {
    /**
     * Starts as an empty list, so the RecyclerView shows no rows until setDatas is called.
     */
    private List<String> datas;//数据
    private Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // constructor
    public WordAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }
    public List<String> getDatas() {
        return datas;
    }

    // interface of listen
    public interface OnItemClickListener {
        void onClick(int position,String path);

    }

    // get ItemCount
    @Override
    public int getItemCount() {
        return datas.size();
    }

    // create MyViewHolder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    /**
     * Only the text is set on bind; the click wiring is done once in the holder constructor.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv.setText(datas.get(position));
    }

    // MyViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        TextView tv;
        // find View
        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            // The click listener is on the TextView, not the whole row, so only taps that land on
            // the text reach onClick.
            tv.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is looked up at tap time, so the string passed is the one in the
                // list at the row's current adapter position.
                onItemClickListener.onClick(getAdapterPosition(),datas.get(getAdapterPosition()));
            }

        }
    }
}
