/*
 * Lists office documents by file name, with an icon chosen from the file extension. It sends rows
 * to the OnOfficeLongClickListener given to the constructor: a tap on the name becomes a rename
 * request and a long press on the row becomes onLongClick. mList starts as null, so setData must
 * run before the RecyclerView asks for the item count. removeData deletes a row by index and binds
 * everything again.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.entity.FileEntity;

import java.util.ArrayList;
import java.util.List;

public class OfficeAdapter extends RecyclerView.Adapter<OfficeAdapter.OfficeViewHolder>implements View.OnLongClickListener {
    private static String TAG = OfficeAdapter.class.getSimpleName();

    /**
     * This is null until setData runs. getItemCount does not check for null, so it throws if it is
     * called first.
     */
    private List<FileEntity> mList;
    private Context mContext;
    private OnOfficeLongClickListener mListener;
    public OfficeAdapter(Context context, OnOfficeLongClickListener listener){
        mContext = context;
        mListener = listener;
    }

    public void removeData(int position){
        // The position must be within 0..size-1, or List.remove throws. The list removed from is
        // the one passed to setData, not a copy.
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void setData(List<FileEntity> data){
        // Turning null into an empty list makes getItemCount return 0 instead of throwing.
        if (data==null){
            mList=new ArrayList<>();
        } else {
            mList = data;
        }
        notifyDataSetChanged();
    }



    @NonNull
    @Override
    public OfficeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext)
                .inflate(R.layout.item_tab_office,parent,false);
        OfficeViewHolder holder = new OfficeViewHolder(view);
        // onBindViewHolder replaces this listener for every row it binds, so the long-press
        // handler that actually runs is the per-row one.
        view.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull OfficeViewHolder holder, int position) {
        final FileEntity fileEntity = mList.get(position);
        holder.itemView.setTag(position);

        holder.txtvFilename.setText(fileEntity.getFileName());
        holder.txtvTime.setText(fileEntity.getFileName());

        Log.d(TAG, "onBindViewHolder.ext : "+fileEntity.getExt());

        // The extension is lowercased before comparing, so "PDF" gets the pdf icon and "PPTX" gets
        // the ppt icon. Any other extension, including an empty one, falls to the word icon. A
        // null extension throws.
        String ext = fileEntity.getExt().toLowerCase();
        if (ext.equals("pdf")){
            holder.imgvThumb.setImageDrawable(mContext.getDrawable(R.drawable.icon_pdf));
        } else if (ext.equals("ppt") || ext.equals("pptx")){
            holder.imgvThumb.setImageDrawable(mContext.getDrawable(R.drawable.icon_ppt));
        } else {
            holder.imgvThumb.setImageDrawable(mContext.getDrawable(R.drawable.icon_word));
        }

        // Listeners are attached again on each bind and capture the final entity, so a recycled
        // holder always reports the file it currently shows.
        holder.txtvFilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onRenameClick(fileEntity);
                }
            }
        });


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener!=null){
                    mListener.onLongClick(fileEntity);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    class OfficeViewHolder extends RecyclerView.ViewHolder{

        private TextView txtvFilename;
        private TextView txtvTime;
        private ImageView imgvThumb;

        public OfficeViewHolder(@NonNull View itemView) {
            super(itemView);
            txtvFilename=itemView.findViewById(R.id.txtv_filename);
            txtvTime=itemView.findViewById(R.id.txtv_time);
            imgvThumb = itemView.findViewById(R.id.imgv_thumb);

        }
    }

    /**
     * onRenameClick fires when the file name text is tapped. onLongClick fires on a long press
     * anywhere on the row.
     */
    public interface OnOfficeLongClickListener{
        void onRenameClick(FileEntity fileEntity);
        void onLongClick(FileEntity fileEntity);
    }
}
