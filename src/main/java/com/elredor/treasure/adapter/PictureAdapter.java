/*
 * Lists files with their name, formatted date and a leading image, in one of two modes chosen by
 * the type string given to the constructor. If the string contains "img", each bind builds a
 * bitmap thumbnail from the file path. Otherwise the row shows an icon resource chosen from the
 * path by AppUtils. A tap on the name, a tap on the row and a long press each go to their own
 * method of OnPictureLongClickListener with that row's FileEntity. getItemCount reports 0 until
 * setData provides a list.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.elredor.treasure.utils.AppUtils;
import com.elredor.treasure.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder>implements View.OnLongClickListener {

    private static String TAG = PictureAdapter.class.getSimpleName();

    private List<FileEntity> mList;
    private Context mContext;
    private OnPictureLongClickListener mListener;
    /**
     * Mode string, checked as a substring, so "img" or any string containing it, such as "imgs",
     * selects thumbnails. A null value throws when a row is bound.
     */
    private String mStr;
    public PictureAdapter(Context context, OnPictureLongClickListener listener, String type){
        mContext = context;
        mListener = listener;
        mStr = type;
    }

    public void setData(List<FileEntity> data){
        if (data==null){
            mList=new ArrayList<>();
        } else {
            mList = data;
        }
        Log.d(TAG, "setData : "+ mList.size());


        notifyDataSetChanged();
    }

    public void removeData(int position){
        // The index must be within 0..size-1, and the list changed is the one passed to setData.
        // Calling this before setData throws because mList is still null.
        mList.remove(position);
        notifyDataSetChanged();
    }



    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(mContext)
                .inflate(R.layout.item_tab_picture,parent,false);
        PictureViewHolder holder = new PictureViewHolder(view);
        // onBindViewHolder replaces this listener on every bind with the per-row handler that
        // reports the FileEntity.
        view.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {

        final FileEntity fileEntity = mList.get(position);
        holder.itemView.setTag(position);

        holder.txtvFilename.setText(fileEntity.getFileName());
        holder.txtvTime.setText(fileEntity.getFmtDate());


        if (mStr.contains("img")){
            // Width and height are given as 100 by 80 in dp units. They go through dp2px before
            // being passed to getImageThumbnail.
            int width = AppUtils.dp2px(mContext, 100.0F);
            int height = AppUtils.dp2px(mContext, 80.0F);

            Bitmap bitmap = FileUtils.getImageThumbnail(fileEntity.getFilePath(), width, height);
            holder.imgvThumb.setImageBitmap(bitmap);
        } else {
            // In non-image mode, AppUtils maps the file path to a drawable resource id, which is
            // then shown as the row icon.
            int id = AppUtils.getFileTypcIcon(fileEntity.getFilePath());
            holder.imgvThumb.setImageDrawable(mContext.getDrawable(id));
        }

        holder.txtvFilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onRenameClick(fileEntity);
                }
            }
        });


        // A tap on the row goes to onItemClick. A tap on the file name goes to onRenameClick
        // instead, because that child view has its own click listener and handles the touch.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onItemClick(fileEntity);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener!=null){
                    mListener.onLongClick(fileEntity);
                }
                // Returning true consumes the long press, so onItemClick does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means setData has not run yet. Returning 0 lets the RecyclerView attach to
        // the adapter before any data arrives.
        if (mList==null){
            Log.d(TAG, "getItemCount o  ");
            return 0;
        }

        Log.d(TAG, "getItemCount : "+mList.size());
        return mList.size();
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

     class PictureViewHolder extends RecyclerView.ViewHolder{
        private TextView txtvFilename;
        private TextView txtvTime;
        private ImageView imgvThumb;
        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            txtvFilename=itemView.findViewById(R.id.txtv_filename);
            txtvTime=itemView.findViewById(R.id.txtv_time);
            imgvThumb=itemView.findViewById(R.id.imgv_thumb);
        }
    }

    /**
     * The three callbacks are onRenameClick for a tap on the name, onLongClick for a long press on
     * the row, and onItemClick for a tap on the row.
     */
    public interface OnPictureLongClickListener{
        void onRenameClick(FileEntity fileEntity);
        void onLongClick(FileEntity fileEntity);
        void onItemClick(FileEntity fileEntity);
    }
}
