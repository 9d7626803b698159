/*
 * Lists document files from the folder chosen by mStr, filtered by mFilterType, and acts on taps
 * according to mConvertType. The file list is loaded on a background thread into a shared field
 * and posted to the main thread through handler, which toggles between the list and an empty-state
 * view. In PDF-merge mode, taps only recount the ticked files: the merge button is enabled at two
 * or more, and pressing it joins those PDFs and opens MainActivity on the document page. In every
 * other mode, a tap opens WordConvertFirstActivity for the tapped file with the convert type.
 */
package com.elredor.treasure.view.sonview.home.trans;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elredor.treasure.R;
import com.elredor.treasure.adapter.WordMergeManagerAdapter;
import com.elredor.treasure.entity.bean.FileBean;
import com.elredor.treasure.managerutli.FileManager;
import com.elredor.treasure.utils.DateUtil;
import com.elredor.treasure.utils.SDCardUtil;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.ToastUtil;
import com.elredor.treasure.view.main.activity.MainActivity;
import com.elredor.treasure.view.sonview.home.merge.WordConvertFirstActivity;
import com.elredor.treasure.view.sonview.home.merge.WordMergeActivity;

import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WordMergeFrangment extends Fragment {
    private String mStr;//区分 文件夹
    private  int mConvertType;//转换类型
    private  int mFilterType;//过滤类型
    private RecyclerView recyclerView;
    private WordMergeManagerAdapter wordMergemanagerAdapter;
    /**
     * Written by the loading thread and read in the posted runnable; if mStr matches no folder
     * key, it keeps its previous value.
     */
    private List<FileBean> filesByTypedoc;
    private static String TAG = "WordMergeFrangment";
    ArrayList mMergeList;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; reloadData uses it to move UI updates off the loading thread.
     */
    Handler handler = new Handler();
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;
    private TextView txtv_merge;

    /**
     * Stores the values in both the fields and the arguments Bundle; onCreateView reads them back
     * from the arguments, so a fragment recreated by the system without this factory has them too.
     */
    public static WordMergeFrangment getInstance(String str,int convertType,int filterType ) {
        WordMergeFrangment detailFragment = new WordMergeFrangment();
        Bundle bundle = new Bundle();
        bundle.putString("str", str);
        bundle.putInt("convertType", convertType);
        bundle.putInt("filterType", filterType);
        detailFragment.mStr=str;
        detailFragment.mConvertType=convertType;
        detailFragment.mFilterType=filterType;
        Log.d(TAG, "WordMergeFrangment.convertType : " + convertType + " , filterType : " + filterType);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }


    private SwipeRefreshLayout mSwipeRefreshLayout;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_merge, null);
        // Arguments take precedence over the fields getInstance set, and getInstance always
        // attaches them, so this also covers fragments the system recreates.
        mStr = getArguments().getString("str");
        mConvertType = getArguments().getInt("convertType");
        mFilterType = getArguments().getInt("filterType");
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        tv_no_date = view.findViewById(R.id.tv_no_date);
        icon_novisitor = view.findViewById(R.id.image_no_visitor);
        bufferid= view.findViewById(R.id.bufferid);
        txtv_merge= view.findViewById(R.id.txtv_merge);
        recyclerView=view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        wordMergemanagerAdapter = new WordMergeManagerAdapter(getContext(),mConvertType);
        recyclerView.setAdapter(wordMergemanagerAdapter);

        wordMergemanagerAdapter.setOnItemClickListener(new WordMergeManagerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position,String key,boolean ischeck) {
              // In merge mode, taps only update the button state; the selection is counted again
              // from the adapter's map on every tap.
              if (mConvertType ==WordMergeActivity.VALUE_PDF_MERGE){//合并
                  List<String> merges = getSelectFile();
                  if (merges.size()>=2){//选中2个及以上才可以点击
                      txtv_merge.setBackground(getResources().getDrawable(R.drawable.shape_btn));
                      txtv_merge.setClickable(true);
                  }else {
                      txtv_merge.setBackground(getResources().getDrawable(R.drawable.shape_btn_gray));
                      txtv_merge.setClickable(false);
                  }
              } else{//其他转换
                    // The position indexes the list the adapter shows, which a reload in progress
                    // may not have replaced yet.
                    FileBean fileBean = wordMergemanagerAdapter.getDatas().get(position);
                 Log.d(TAG, "fileBean.getPath : " + fileBean.getPath() + " , isChecked : " + ischeck + ", mConvertType : " + mConvertType);
                    Intent intent = new Intent(getActivity(), WordConvertFirstActivity.class);
                    intent.putExtra(WordConvertFirstActivity.PARAM_FILE_PATH, fileBean.getPath());
                    intent.putExtra(WordConvertFirstActivity.PARAM_CONVERT_TYPE, mConvertType);
                    getActivity().startActivity(intent);
                }
            }
        });
        // The merge button is shown only in merge mode; in other modes it stays in its layout
        // visibility.
        if (mConvertType ==WordMergeActivity.VALUE_PDF_MERGE){
            txtv_merge.setVisibility(View.VISIBLE);
        }
        txtv_merge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the ticked PDFs into one PDF in the Word folder, then opens the Files tab.
                List<String> mergeList = getSelectFile();
                Log.d(TAG, "mergeList.size : " + mergeList.size());
                PDFMergerUtility merger = new PDFMergerUtility();
                // The output name starts with the current date from DateUtil.getDateAsName, so
                // each merge writes a new file instead of overwriting an earlier one.
                merger.setDestinationFileName(SDCardUtil.getWordFileName(getActivity(), DateUtil.getDateAsName() + "_merge.pdf", false));
                try {
                    for (int i=0;i<mergeList.size();i++){
                        merger.addSource(mergeList.get(i));
                    }
                    // setupMainMemoryOnly keeps all source documents in heap memory during the
                    // merge, so memory use grows with the total size of the ticked PDFs.
                    merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
                } catch (IOException e) {
                    ToastUtil.showTextToas(getActivity(), "合并失败:" + e.getMessage());
                    return;
                }
                ToastUtil.showTextToas(getActivity(), "合并成功");
                // The target page is saved in shared preferences and also put in the intent, so
                // MainActivity can find it either way.
                SharedUtil.putInt(MainActivity.PARAM_SHOW_PAGE, MainActivity.VALUE_SHOW_WORD);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra(MainActivity.PARAM_SHOW_PAGE, MainActivity.VALUE_SHOW_WORD);
                startActivity(intent);
            }
        });
        // setOnClickListener above makes the view clickable, so this must come after it to keep
        // the button disabled until two files are ticked.
        txtv_merge.setClickable(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "mSwipeRefreshLayout.onRefresh ... ");
              reloadData();
            }
        });
        return view;
    }

    /**
     * 获取选中的文件
     */
    public  List<String> getSelectFile(){
        // Order is the order in which the files were first ticked (the adapter's LinkedHashMap).
        // Keys mapped to false are skipped.
        List<String> mergeFileName = new ArrayList<>();
        Map<String, Boolean> selectMap = wordMergemanagerAdapter.getSelectMap();
        Set<String> valueSet = selectMap.keySet();
        // For example, a map of {a.pdf=true, b.pdf=false, c.pdf=true} gives [a.pdf, c.pdf].
        for (String key: selectMap.keySet()) {
            if(selectMap.get(key)){
                mergeFileName.add(key);
            }
        }
        Log.d(TAG, "getSelectFile.size : " + mergeFileName.size());
        return mergeFileName;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //文件管理
        Bundle args = getArguments();
        // The first load starts once the activity exists, because reloadData passes getActivity()
        // to FileManager; pull-to-refresh calls the same method later.
        reloadData();
    }

    public void reloadData() {
        new Thread(){
            public void run(){
                super.run();
                // The keys are checked in order loca, wx, qq, so a string containing more than one
                // key goes to the first match; for example, "wx_files" selects DIR_TYPE_WX.
                if (mStr.contains("loca")){
                    //区分所需要的文件
                    filesByTypedoc= FileManager.getInstance(getActivity()).getFilesByTypeAndFilter(FileManager.DIR_TYPE_LOCA,mFilterType);
                }else if (mStr.contains("wx")){
                    filesByTypedoc=FileManager.getInstance(getActivity()).getFilesByTypeAndFilter(FileManager.DIR_TYPE_WX,mFilterType);
                }else if (mStr.contains("qq")){
                    filesByTypedoc=FileManager.getInstance(getActivity()).getFilesByTypeAndFilter(FileManager.DIR_TYPE_QQ,mFilterType);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh spinner and the first-load progress bar are hidden whether
                        // or not files were found.
                        mSwipeRefreshLayout.setRefreshing(false);
                        bufferid.setVisibility(View.GONE);
                        // A null or empty result hides the list and shows the 未发现文档 empty state;
                        // the adapter keeps its previous data in that case.
                        if (filesByTypedoc != null && filesByTypedoc.size() != 0) {
                            tv_no_date.setVisibility(View.GONE);
                            icon_novisitor.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            wordMergemanagerAdapter.setDatas(filesByTypedoc);
                        }else {
                            tv_no_date.setText("未发现文档");
                            tv_no_date.setVisibility(View.VISIBLE);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
            };
        }.start();
    }
}
