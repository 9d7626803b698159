/*
 * Lists the files in one of two app folders, picked by the "str" argument: the external Pictures
 * folder when the value contains "img", otherwise a "Word" folder. It also lets the user delete,
 * rename or open each entry. Every load goes through reloadData. A worker thread fills
 * pictureList, then posts MSG_REFRESH_VIEW to the main-thread handler, which pushes the list into
 * the adapter and toggles the empty-state views. The views must exist before reloadData runs,
 * because it shows bufferid at once; the first load therefore comes from onActivityCreated, after
 * onCreateView. Later loads come from pull-to-refresh, a successful delete or rename, and the
 * EventBus messages "picture_load" and "word_load".
 */
package com.elredor.treasure.view.main.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elredor.treasure.R;
import com.elredor.treasure.adapter.ListDividerItemDecoration;
import com.elredor.treasure.adapter.PictureAdapter;
import com.elredor.treasure.entity.FileEntity;
import com.elredor.treasure.entity.FirstEvent;
import com.elredor.treasure.utils.FileUtils;
import com.elredor.treasure.utils.Showdiog;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureSecFragment extends Fragment implements PictureAdapter.OnPictureLongClickListener{
    private static String TAG = "print";
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Built once in onCreateView with this fragment as its click listener; handleMessage replaces
     * its data after each load.
     */
    PictureAdapter mPictureAdapter;

    /**
     * Chooses the folder in reloadData: any value containing "img" lists pictures; null or
     * anything else lists the Word folder.
     */
    private String mStr;
    /**
     * Root view cached across onCreateView calls, so the list, adapter and listeners are built
     * only once per instance.
     */
    View mView;
    private ProgressBar bufferid;  //缓冲圈
    /**
     * Written on the worker thread in reloadData and read in handleMessage once MSG_REFRESH_VIEW
     * arrives.
     */
    private List<FileEntity> pictureList;
    /**
     * This label and the icon below are shown only when a load returns no files; they hide the
     * list.
     */
    private TextView tv_no_date;
    private ImageView icon_novisitor;

    /**
     * The string goes into the arguments bundle, which survives recreation; onCreateView keeps it
     * in mStr.
     */
    public static PictureSecFragment getInstance(String str){
        PictureSecFragment pictureSecFragment = new PictureSecFragment();
        Bundle bundle = new Bundle();
        bundle.putString("str", str);
        pictureSecFragment.mStr = str;
        pictureSecFragment.setArguments(bundle);
        return  pictureSecFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments on each call, because after the system recreates the fragment
        // the field set in getInstance is lost and only the bundle remains.
        mStr = getArguments().getString("str");
        Log.d(TAG,"PictureSecFragment.onCreateView.mStr :" +mStr);
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned again.
        if (mView != null) {
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mView);
            }
            Log.d(TAG,"PictureSecFragment.return mView" );
            return mView;
        }

        mView = inflater.inflate(R.layout.fragment_sec_picture, container, false);
        mRecyclerView = mView.findViewById(R.id.recyclerview);
        mSwipeRefreshLayout = mView.findViewById(R.id.swipe_refresh_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);//线性布局管理器

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator()); //默认动画
        //添加分割线
        Drawable drawable = getResources().getDrawable(R.drawable.divider_list_shape);
        mRecyclerView.addItemDecoration(new ListDividerItemDecoration(drawable));

        // mStr goes to the adapter as well, so the adapter knows which folder's entries it shows.
        mPictureAdapter = new PictureAdapter(getActivity(), this, mStr);
        mRecyclerView.setAdapter(mPictureAdapter);

        tv_no_date = mView.findViewById(R.id.tv_no_date);
        icon_novisitor = mView.findViewById(R.id.image_no_visitor);
        bufferid = mView.findViewById(R.id.bufferid);


        // The refresh spinner is switched off in handleMessage once the reload finishes, not here.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "mSwipeRefreshLayout.onRefresh ... ");
                reloadData();
            }
        });

        Log.d(TAG,"PictureSecFragment.onCreateView.mView 2");

        return mView;
    }

    @Override
    public void onLongClick(FileEntity file) {
        Log.d(TAG, "PictureSecFragment.onLongClick :" + file.getFileName());
        new Showdiog().showDelConfirmDialog(getActivity(), new Showdiog.OnClickListenerEdit() {
            @Override
            public void onOkClick(String cancheText) {
                boolean flag = FileUtils.deleteSingleFile(file.getFilePath());
                if(flag) {
                    reloadData();
                } else {
                    Toast.makeText(getActivity(), "删除失败,请重新操作!", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onCancel() {
            }
        }, file.getFileName());
    }

    @Override
    public void onRenameClick(FileEntity file) {
        new Showdiog().showFileRenameDialog(getActivity(), new Showdiog.OnClickListenerEdit() {
            @Override
            public void onOkClick(String returnText) {
                // fileRename hands back the old path when the rename fails.
                String newPathName = FileUtils.fileRename(file.getFilePath(), returnText);
                // Compares the returned path with the old one; an equal path means the rename
                // failed.
                Toast.makeText(getActivity(), newPathName.equals(file.getFilePath()) ? "修改失败" : "修改成功", Toast.LENGTH_SHORT ).show();
                // The steps below run whatever the rename outcome, so after a failure newFile is
                // the original file.
                File newFile = new File(newPathName);
                // Decodes the file into a bitmap and inserts it into MediaStore, with the file
                // name as title and no description.
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                BitmapFactory.decodeFile(newFile.getAbsolutePath()), newFile.getName(), null);

                // 最后通知图库更新
                getActivity().sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));

                reloadData();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onItemClick(FileEntity fileEntity) {
        Log.d(TAG, "onItemClick ...");

        String mimeType = FileUtils.getMIMEType(fileEntity.getFilePath());
        Log.d(TAG, "onItemClick.mimeType :" + mimeType  + " , fileEntity.path :" +  fileEntity.getFilePath());
        File file = new File(fileEntity.getFilePath());
        Uri uri;
        Intent intent = new Intent();
        Log.d(TAG, "onItemClick SDK_INT :" + Build.VERSION.SDK_INT + " , BuildConfig.APPLICATION_ID : com.elredor.treasure");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //通过FileProvider创建一个content类型的Uri
            uri = FileProvider.getUriForFile(getActivity(), "com.elredor.treasure.provider", file);
        }
        else {
            uri = Uri.fromFile(file.getAbsoluteFile());
        }
        // Lets the receiving app read the content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予目录临时共享权限
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);

        intent.setDataAndType(uri, mimeType);
        // Shows a toast instead of crashing when no installed app handles this MIME type.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * reloadData runs after the activity exists, because it takes getActivity() for its worker
     * thread.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG,"PictureSecFragment.onActivityCreated.mView.mStr : " + mStr);
        Bundle bundle = getArguments();
        // The argument is read here only for logging; reloadData uses mStr.
        String type = bundle.getString("str");
        Log.d(TAG, "onActivityCreated.id : " + type);
        reloadData();

    }

    /**
     * Shows the buffer spinner, then lists the chosen folder on a new thread with files sorted by
     * modification time. Each call starts its own thread.
     */
    public void reloadData(){
        Log.d(TAG,"PictureSecFragment.reloadData...");
        bufferid.setVisibility(View.VISIBLE);
        // The activity is taken on the calling thread before the worker starts, so the worker
        // never calls getActivity itself.
        final Context context = getActivity();
        new Thread(){
            @Override
            public void run() {
                super.run();
                Log.d(TAG, "onActivityCreated.run : " + mStr);
                if (mStr != null && mStr.contains("img")) {
                    Log.d(TAG, "onActivityCreated.run.img ");
                    File pictureFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    pictureList = FileUtils.listFileSortByModifyTime(pictureFolder.getAbsolutePath(), null);
                    Log.d(TAG, "pictureFolder : " + pictureFolder.getAbsolutePath());
                } else {
                    Log.d(TAG, "onActivityCreated.run.word ");
                    File wordFolder = context.getExternalFilesDir("Word");
                    pictureList = FileUtils.listFileSortByModifyTime(wordFolder.getAbsolutePath(), null);
                    Log.d(TAG, "wordFolder : " + wordFolder.getAbsolutePath());
                }
                Log.d(TAG, "onCreateView.pictureList.size : " + pictureList.size());
                // This local constant has the same value as the field below; the two must stay
                // equal, or handleMessage ignores the message.
                final int MSG_REFRESH_VIEW = 1001;
                Message viewMessage = handler.obtainMessage(MSG_REFRESH_VIEW);
                handler.sendMessage(viewMessage);
            }
        }.start();

    }

    private final int MSG_REFRESH_VIEW = 1001;
    /**
     * Created when the fragment is constructed, so it runs on the looper of the thread that builds
     * the fragment. Here that is the main thread, where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH_VIEW) {
                // Stops the pull-to-refresh indicator whatever the result, even for loads that
                // refresh did not start.
                mSwipeRefreshLayout.setRefreshing(false);
                // Set before the empty check, so an empty result also clears the rows left over
                // from the previous load.
                mPictureAdapter.setData(pictureList);
                bufferid.setVisibility(View.GONE);
                // For an empty or null list the "no documents" text and icon are shown in place of
                // the list.
                if (pictureList == null || pictureList.size() == 0) {
                    tv_no_date.setText("未发现文档");
                    tv_no_date.setVisibility(View.VISIBLE);
                    icon_novisitor.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    Log.d(TAG, "onCreateView.pictureList.size 0 ");
                } else {
                    tv_no_date.setVisibility(View.GONE);
                    icon_novisitor.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mPictureAdapter.setData(pictureList);
                    Log.d(TAG, "onCreateView.pictureList.size : " + pictureList.size());
                }
            }
        }
    };

    /**
     * Runs on the main thread. Each attached instance reloads its own folder on either message, so
     * one post refreshes both pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event){
        Log.d(TAG,"PictureSecFragment.onMsgEvent.msg : " + event.getMsg());
        if (event.getMsg().equals("picture_load") || event.getMsg().equals("word_load")) {
            reloadData();
        }
    }


/**
 * EventBus registration is paired with onAttach and onDetach. Registering twice would make
 * EventBus throw, and this pairing gives one registration per attachment.
 */
@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "PictureSecFragment.onAttach.mView.mStr : " + mStr);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "PictureSecFragment.onDetach.mView.mStr : " + mStr);
        EventBus.getDefault().unregister(this);
    }
}
