/*
 * Lets the user pick up to five images, reorder them by dragging, and encode them on a background
 * thread into a looping GIF that then opens in the preview screen. mDatas is the single ordered
 * list of file paths shared by the picker result, the list adapter, the drag callback and the
 * encoder, so the list order becomes the frame order. The preview button starts a worker thread
 * that runs makeGif and then posts message 0 to handler. Handler closes the progress dialog and
 * passes gifFile to PreviewgifActivity.
 */
package com.elredor.treasure.view.sonview.home.makegif;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elredor.treasure.R;
import com.elredor.treasure.adapter.MakegifListAdapter;
import com.elredor.treasure.utils.DestroyActivityUtil;
import com.elredor.treasure.utils.PhotoBitmapUtils;
import com.elredor.treasure.utils.SDCardUtil;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.utils.ToastUtil;
import com.elredor.treasure.utils.makegif.AnimatedGifEncoders;
import com.elredor.treasure.view.sonview.home.makegif.gifmaker.BitmapUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MakeGifActivity extends AppCompatActivity {

    private LinearLayout addimage;
    private RecyclerView recyclerView;

    /**
     * Holds decoded file paths, at most five in practice, because the picker is only ever asked
     * for the remaining slots.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private MakegifListAdapter makegifListAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Written by the worker thread in makeGif before it posts message 0, so handler reads the file
     * that the run just finished.
     */
    private File gifFile;
    private String path;
    private Showbuffer showbuffer;
    /**
     * Created during construction on the main thread, so handleMessage runs there and may start
     * activities and touch the dialog that the worker thread cannot.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Intent mintent = new Intent(MakeGifActivity.this, PreviewgifActivity.class);
                mintent.putExtra("gifpath", gifFile.getAbsolutePath());
                startActivity(mintent);
                if (showbuffer != null) showbuffer.closedialog();
                Toast.makeText(MakeGifActivity.this, "制作完成", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_gif);

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addimage = findViewById(R.id.addimage);
        addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests only the free slots; with two images already listed the picker allows
                // three more.
                callGallery(5 - mDatas.size());
            }
        });

        recyclerView = findViewById(R.id.makegifre);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        makegifListAdapter = new MakegifListAdapter(mDatas, MakeGifActivity.this);
        // Dragging starts only through this touch hook, since long-press dragging is disabled
        // below; mItemTouchHelper is assigned before any touch can arrive.
        makegifListAdapter.setOnTouchListener(new MakegifListAdapter.OnTouchListener() {
            @Override
            public void onTouch(BaseViewHolder viewHolder, View view, int position) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });

        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            //拖动回调
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Vertical drags are allowed and no swipe directions are set.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean isLongPressDragEnabled()
            {
                return false;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Swaps the backing list as well as the rows, so the encoder later sees frames in
                // the order the user arranged them.
                Collections.swap(mDatas, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                makegifListAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                mDatas.remove(viewHolder.getAdapterPosition());
                makegifListAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Rebinds every row once a drag ends, after the item moves made during the drag.
                makegifListAdapter.notifyDataSetChanged();
            }
        });
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(makegifListAdapter);

        makegifListAdapter.setOnItemClickListeners(new MakegifListAdapter.OnItemClickListener() {
            @Override
            public void onClickdelede(View view, int position) {
                // Removing any item drops the count below five, so the add button is shown again.
                mDatas.remove(position);
                makegifListAdapter.notifyDataSetChanged();
                addimage.setVisibility(View.VISIBLE);
            }
        });

        /**
         * 下一步操作
         */
        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no images there is nothing to encode, so no dialog or thread is started.
                if (mDatas.size() == 0) {
                    ToastUtil.showTextToas(MakeGifActivity.this, "请添加素材");
                } else {
                    // The dialog stays up until handler receives message 0 after encoding.
                    showbuffer = new Showbuffer().showdialog(MakeGifActivity.this);
                    // Encoding decodes and resizes every image and writes the file, so it runs off
                    // the main thread; message 0 is sent only after makeGif returns.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            makeGif(mDatas);
                            Message message = handler.obtainMessage();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }.start();

                }
            }
        });
        DestroyActivityUtil.destoryActivity("MakeGifActivity");
    }


    private void callGallery(int number) {
        // Request code 1 matches the case handled in onActivityResult; capture uses the app's own
        // file provider authority.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(number)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)

                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new PicassoEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".provider"))
                .forResult(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the list unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    Log.e("OnActivityResult ", String.valueOf(Matisse.obtainOriginalState(data)));
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    for (Uri uri : mSelected) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------uri------->" + uri);
                        // Each selected Uri is turned into a file path, because makeGif decodes
                        // images by path; the path is also media-scanned.
                        String path = SDCardUtil.getphonepath(this, uri);
                        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
                        mDatas.add(path);
                    }
                    makegifListAdapter.setNewData(mDatas);
                    makegifListAdapter.notifyDataSetChanged();
                    // Hides the add button once five images are listed; for example, three
                    // existing plus two picked gives five.
                    if (mDatas.size() > 4) {
                        addimage.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }

    /**
     * 制作Gif
     */
    private void makeGif(ArrayList<String> listpath) {
        Log.d("print", getClass().getSimpleName() + ">>>>----开始制作--------->");
        // Output goes to a makegif folder under the shared photo path and is created on first use.
        File dir = new File(PhotoBitmapUtils.path + "makegif/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A random name gives each run a new file, so an earlier GIF still open in preview is
        // never overwritten.
        gifFile = new File(dir, UUID.randomUUID().toString() + ".gif");
        if (!gifFile.exists()) {
            // If the file cannot be created, the error is only printed and encoding still goes
            // ahead with the same path.
            try {
                gifFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        AnimatedGifEncoders gifEncoders = new AnimatedGifEncoders();
        gifEncoders.setRepeat(0);
        gifEncoders.setTransparent(-1);
        gifEncoders.start(gifFile.getAbsolutePath());//生成gif
        for (int i = 0; i < listpath.size(); i++) {
            // Each frame lasts two seconds, so three images make a six-second cycle before it
            // repeats.
            gifEncoders.setDelay(2000);    //设置间隔2s

            // Every image is decoded at full size and then scaled to the 340 by 600 target before
            // it is added, so frames share one size.
            Bitmap mBitmap = BitmapFactory.decodeFile(listpath.get(i));
            mBitmap = BitmapUtil.resizeImage(mBitmap, 340, 600);
            Log.d("print", getClass().getSimpleName() + ">>>>----正在制作--------->" + i + listpath.get(i));

            gifEncoders.addFrame(mBitmap);  //添加帧
        }
        // Must run after the last frame so the file is complete before handler opens it in the
        // preview.
        gifEncoders.finish();
    }
}
