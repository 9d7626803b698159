/*
 * Shows one image in an IMGView and applies the edit commands that the host activity posts over
 * EventBus. It reads its path and page position from the arguments. It subscribes only between
 * onResume and onPause, so only resumed pages react. Watermark events respect the single/batch
 * flag and the shared page index. A save is done synchronously and is then reported back with
 * "water_save_image_completed".
 */
package com.elredor.treasure.view.sonview.home.addwatermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elredor.treasure.R;
import com.elredor.treasure.entity.FirstEvent;
import com.elredor.treasure.utils.PhotoBitmapUtils;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.utils.ToastUtil;
import com.elredor.treasure.view.sonview.home.addwatermark.weight.IMGMode;
import com.elredor.treasure.view.sonview.home.addwatermark.weight.IMGText;
import com.elredor.treasure.view.sonview.home.addwatermark.weight.IMGView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Watermarkfrangment extends Fragment {

    private IMGView mImgView;

    private String TAG = "Watermarkfrangment";

    private Showbuffer showdiog;

    /**
     * The page index from the arguments. In single mode it is compared with "viewpagerposstion" to
     * decide whether this page takes a watermark.
     */
    private int position;

    /**
     * Callers are expected to supply "path" and "position" in the arguments; onActivityCreated
     * reads both.
     */
    public static Watermarkfrangment getInstance(Bundle args) {
        Watermarkfrangment fragment = new Watermarkfrangment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_watermark, null);
        mImgView = v.findViewById(R.id.imgview);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        String path = args.getString("path");
        position = args.getInt("position");
        Bitmap bitmap = PhotoBitmapUtils.amendRotatePhotoBitmap(path, getActivity());
        mImgView.setImageBitmap(bitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to the resumed state, which is why events posted while a page is
        // paused never reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    final private int MSG_SAVE_IMAGE = 1000;
    final private int MSG_SAVE_COMPLETED = 1001;
    /**
     * Only MSG_SAVE_COMPLETED has a case here, and it shows the "saved" toast once the main-thread
     * queue reaches it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage.what :" + msg.what);
            switch (msg.what) {
                case MSG_SAVE_COMPLETED:
                    ToastUtil.showTextToas(getActivity(), "保存完成");
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent firstEvent) {


        if (firstEvent.getMsg().equals("addwatermark")) {
            // In single mode only the page whose position matches the stored pager index adds the
            // sticker. In batch mode every resumed page adds it. In both cases the file must exist
            // first.
            if (SharedUtil.getBoolean("numbertype") == false) {

                if (SharedUtil.getInt("viewpagerposstion") == position) {
                    if (new File(firstEvent.getDate()).exists()) {//存在
                        Bitmap stickerBitmap = BitmapFactory.decodeFile(firstEvent.getDate());
                        mImgView.addStickerimage(stickerBitmap);
                    }
                }

            } else {
                if (new File(firstEvent.getDate()).exists()) {//存在
                    Bitmap stickerBitmap = BitmapFactory.decodeFile(firstEvent.getDate());
                    mImgView.addStickerimage(stickerBitmap);
                }
            }


        }

        if (firstEvent.getMsg().equals("onundoclick")) {
            //获取当前选择状态
            IMGMode mode = mImgView.getMode();
            // Undo affects only doodle or mosaic strokes; in any other mode the event does
            // nothing.
            if (mode == IMGMode.DOODLE) {
                mImgView.undoDoodle();
            } else if (mode == IMGMode.MOSAIC) {
                mImgView.undoMosaic();
            }

        }

        if (firstEvent.getMsg().equals("saveimage")) {
            Log.d(TAG, "msg saveimage ");
            handler.sendEmptyMessage(MSG_SAVE_IMAGE);

            // The save runs inline on the main thread. The toast message is queued before the
            // completion event is posted, so the toast is shown after this handler returns.
            mImgView.savebitmapimage();
            handler.sendEmptyMessage(MSG_SAVE_COMPLETED);

            EventBus.getDefault().post(new FirstEvent("water_save_image_completed"));

        }

        if (firstEvent.getMsg().equals("addfilter")) {

            String filterPosition = firstEvent.getDate();
            mImgView.addfilter(filterPosition);
        }
        if (firstEvent.getMsg().equals("addmosaics")) {
            String mosaicFileName = firstEvent.getDate();
            mImgView.addMosaicBitmap(mosaicFileName);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMGText event) {
        mImgView.addStickerText(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMGMode mode) {
        //若当前已经是该模式，则关闭该模式
        if (mImgView.getMode() == mode) {
            // A repeated mode switches the view off. For example, MOSAIC while already in MOSAIC
            // sets NONE, and NONE while in NONE stays NONE.
            mode = IMGMode.NONE;
        }
        mImgView.setMode(mode);
    }

}
