/*
 * Lists document files, showing each FileBean's name, formatted size, last-modified time and an
 * icon chosen from the lower-cased path suffix. The convertType given at construction fixes the
 * mode for the adapter's life. In PDF-merge mode a row tap flips the row's CheckBox, and the
 * change handler records the tick in mSelectMap by path and reports it to the listener. In any
 * other mode a row tap reports the file with ischeckbox false. onBindViewHolder restores each box
 * from mSelectMap, so ticks stay with their files when rows are recycled.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.entity.bean.FileBean;
import com.elredor.treasure.utils.StorageCleanUtils;
import com.elredor.treasure.view.sonview.home.merge.WordMergeActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//文档合并的文件列表适配器
public class WordMergeManagerAdapter extends RecyclerView.Adapter<WordMergeManagerAdapter.MyViewHolder> {

    private List<FileBean> datas;//数据
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Shared by every instance; it formats the file's lastModified milliseconds on each bind.
     */
    static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Keyed by file path, so a selection follows the file rather than the row; a cleared tick is
     * stored as false, not removed, and the iteration order is the order in which paths were first
     * toggled.
     */
    public Map<String, Boolean> mSelectMap = new LinkedHashMap<String, Boolean>();
    /**
     * Compared with WordMergeActivity.VALUE_PDF_MERGE both in the holder constructor and in every
     * bind, so the two agree only because it never changes after construction.
     */
    private int mConvertType = 0;

    private static String TAG = "WordMergeManagerAdapter";

    public WordMergeManagerAdapter(Context context, int convertType) {
        this.context = context;
        this.mConvertType = convertType;
        datas = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<FileBean> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public List<FileBean> getDatas() {
        return datas;
    }

    /**
     * Returns the live map, not a copy; a path counts as selected only when its value is true.
     */
    public Map<String, Boolean> getSelectMap() {
        return mSelectMap;
    }
    // 获取item个数
    @Override
    public int getItemCount() {
        return datas.size();
    }

    // 创建viewholder
    @Override
    public WordMergeManagerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_word_merge, parent, false);
        WordMergeManagerAdapter.MyViewHolder holder = new WordMergeManagerAdapter.MyViewHolder(v);
        return holder;
    }

    // 绑定viewholder
    @Override
    public void onBindViewHolder(final WordMergeManagerAdapter.MyViewHolder holder, final int index) {

        // A new File is built on the path for both the time and the size; if nothing exists there
        // both calls give 0, so the row shows the epoch time and a zero size.
        String time = formatter.format(new Date(new File(datas.get(index).getPath()).lastModified()));
        holder.videotime.setText(time);
        holder.videosizetext.setText(StorageCleanUtils.getFormatSize(new File(datas.get(index).getPath()).length()));

        holder.videoname.setText(datas.get(index).getName());
        // Lower-cased so ".PDF" and ".pdf" get the same icon; other extensions get the Word icon,
        // as in AppUtils.
        String path = datas.get(index).getPath().toLowerCase();
        // Checks run in order and stop at the first match; e.g. report.PDF lower-cases to
        // report.pdf and gets the PDF icon, while report.xls falls through to the last branch.
        if (path.endsWith(".doc") || path.endsWith(".docx")) {
            holder.imageview.setImageResource(R.drawable.icon_suffixdox);
        } else if (path.endsWith(".pdf")) {
            holder.imageview.setImageResource(R.drawable.icon_suffixpdf);
        } else if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
            holder.imageview.setImageResource(R.drawable.icon_suffixppt);
        } else if (path.endsWith(".txt")) {
            holder.imageview.setImageResource(R.drawable.icon_suffixtxt);
        } else if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg") || path.endsWith(".gif")) {
            holder.imageview.setImageResource(R.drawable.icon_suffiximg);
        } else {
            holder.imageview.setImageResource(R.drawable.icon_suffixdox);
        }

        // Outside merge mode a row tap opens the file; in merge mode the holder's toggle listener stays.
        if (mConvertType != WordMergeActivity.VALUE_PDF_MERGE) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "imageview.setOnClickListener.onItemClickListener.onClick");
                if (onItemClickListener != null) {
                    // Uses the index captured at this bind; ischeckbox is false here because this
                    // listener is installed only outside merge mode.
                    onItemClickListener.onClick(index, datas.get(index).getPath(), false);
                }
            }
        });
        }

        if (mConvertType == WordMergeActivity.VALUE_PDF_MERGE) {
            // The listener is off while the box is set, so binding reports no tick.
            holder.checkBox.setOnCheckedChangeListener(null);
            // A path missing from the map counts as unticked, the same as an explicit false.
            if (mSelectMap.get(datas.get(index).getPath()) != null) {
                if (mSelectMap.get(datas.get(index).getPath())) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnCheckedChangeListener(holder);
        }
    }
    public class MyViewHolder extends RecyclerView.ViewHolder implements CheckBox.OnCheckedChangeListener {
        CheckBox checkBox;
        TextView videosizetext;
        TextView videotime;
        TextView videoname;
        ImageView imageview;

        public MyViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            videosizetext = itemView.findViewById(R.id.videosizetext);
            videotime = itemView.findViewById(R.id.videotime);
            videoname = itemView.findViewById(R.id.videoname);
            imageview = itemView.findViewById(R.id.imageview);

            // In merge mode a tap anywhere on the row toggles the box, and that toggle goes
            // through onCheckedChanged, so row taps and direct box taps update the map and the
            // listener the same way.
            if (mConvertType == WordMergeActivity.VALUE_PDF_MERGE) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
                checkBox.setOnCheckedChangeListener(this);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (onItemClickListener != null) {
                // The map is written only while a listener is set; both the write and the callback
                // use the adapter position at the moment the tick changes.
                mSelectMap.put(datas.get(getAdapterPosition()).getPath(), isChecked);
                onItemClickListener.onClick(getAdapterPosition(), datas.get(getAdapterPosition()).getPath(), isChecked);
            }
        }
    }

    /**
     * 超过19个字符时，只保留前8个和后8个字符，中间用...连接；否则原样返回
     * @param name
     * @return
     */
    public String getname(String name) {
        // Names longer than 19 characters shrink to exactly 19: the first 8, three dots and the
        // last 8, so a 30-character name becomes 8 + 3 + 8 characters; names of 19 or fewer pass
        // through unchanged.
        if (name.length() > 19) {
            name = name.substring(0, 8) + "..." + name.substring(name.length() - 8, name.length());
        }
        return name;
    }

    public interface OnItemClickListener {
        /**
         * ischeckbox carries the new tick state in merge mode and is false for plain row taps.
         */
        void onClick(int position, String path, boolean ischeckbox);

    }
}
