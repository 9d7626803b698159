/*
 * Lists files for conversion, one row per FileBean, with its name, formatted size, last-modified
 * time and a type icon chosen from the lower-cased path suffix. setDatas replaces the list by
 * reference and redraws every row. Each bind installs a new row click listener that reports the
 * bound index and path to the single OnItemClickListener. A tap therefore describes the item the
 * row showed at its latest bind.
 */
package com.elredor.treasure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.entity.bean.FileBean;
import com.elredor.treasure.utils.StorageCleanUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//文档转换的文件列表适配器
public class WordTransManagerAdapter extends RecyclerView.Adapter<WordTransManagerAdapter.MyViewHolder> {

    private List<FileBean> datas;//数据
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * One formatter shared by all instances and applied in each bind to the file's modification
     * time.
     */
    static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static String TAG = "WordTransManagerAdapter";

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WordTransManagerAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<FileBean> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public List<FileBean> getDatas() {
        return datas;
    }

    // 获取item个数
    @Override
    public int getItemCount() {
        return datas.size();
    }

    // 创建viewholder
    @Override
    public WordTransManagerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_musicmanager, parent, false);
        WordTransManagerAdapter.MyViewHolder holder = new WordTransManagerAdapter.MyViewHolder(v);
        return holder;
    }

    // 绑定viewholder
    @Override
    public void onBindViewHolder(final WordTransManagerAdapter.MyViewHolder holder, final int index) {

        // The path is wrapped in a new File for both the time and the size; if no file exists
        // there both calls give 0, so the row shows the epoch time and a zero size.
        String time = formatter.format(new Date(new File(datas.get(index).getPath()).lastModified()));
        holder.videotime.setText(time);
        holder.videosizetext.setText(StorageCleanUtils.getFormatSize(new File(datas.get(index).getPath()).length()));
        holder.videoname.setText(datas.get(index).getName());

        // Lower-cased so ".PDF" matches; other extensions get the Word icon, as in AppUtils.
        String path = datas.get(index).getPath().toLowerCase();
        // There is no image branch, so a picture goes to the final else; e.g. scan.JPG lower-cases
        // to scan.jpg, matches none of the checks and gets the Word icon.
        if (path.endsWith(".doc") || path.endsWith(".docx")) {
            holder.imageview.setImageResource(R.drawable.icon_suffixdox);
        } else if (path.endsWith(".pdf")) {
            holder.imageview.setImageResource(R.drawable.icon_suffixpdf);
        } else if (path.endsWith(".ppt") || path.endsWith(".pptx")) {
            holder.imageview.setImageResource(R.drawable.icon_suffixppt);
        } else if (path.endsWith(".txt")) {
            holder.imageview.setImageResource(R.drawable.icon_suffixtxt);
        } else {
            holder.imageview.setImageResource(R.drawable.icon_suffixdox);
        }

        // Set again on every bind, so a recycled holder does not keep an earlier row's listener;
        // the index captured here is the position at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "imageview.setOnClickListener.onItemClickListener.onClick");
                if (onItemClickListener != null) {
                    // Nothing is reported until setOnItemClickListener has been called.
                    onItemClickListener.onClick(index, datas.get(index).getPath());
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView videosizetext;
        TextView videotime;
        TextView videoname;
        ImageView imageview;

        /**
         * Views are looked up once per holder and reused across binds; no listener is set here
         * because onBindViewHolder sets the row click.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            videosizetext = itemView.findViewById(R.id.videosizetext);
            videotime = itemView.findViewById(R.id.videotime);
            videoname = itemView.findViewById(R.id.videoname);
            imageview = itemView.findViewById(R.id.imageview);
        }
    }

    /**
     * 超过19个字符时，只保留前8个和后8个字符，中间用...连接；否则原样返回
     * @param name
     * @return
     */
    public String getname(String name) {
        // Keeps at most 19 characters: for a 25-character name, substring(0, 8) plus the three
        // dots plus substring(17, 25) gives 19, and a name of exactly 19 is returned as is.
        if (name.length() > 19) {
            name = name.substring(0, 8) + "..." + name.substring(name.length() - 8, name.length());
        }
        return name;
    }

    public interface OnItemClickListener {
        /**
         * path is the FileBean's full path string, not the display name shown in the row.
         */
        void onClick(int position, String path);
    }
}
