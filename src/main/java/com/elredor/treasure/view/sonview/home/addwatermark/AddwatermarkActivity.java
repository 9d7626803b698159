/*
 * Runs the watermark editing screen: it gathers one or more image paths, either from the "path"
 * extra or from a Matisse picker, and shows one fragment per image in a pager whose adapter shares
 * the mDatas list. Edit commands reach the fragments only through EventBus: FirstEvent messages
 * such as "addwatermark", "addfilter", "addmosaics", "onundoclick" and "saveimage", plus IMGText
 * and IMGMode objects. Two values in SharedUtil are read by the fragments: "numbertype" (true
 * means batch, so edits apply to every page) and "viewpagerposstion" (the page currently shown). A
 * save request locks paging until a "water_save_image_completed" event comes back. Five bottom
 * tabs toggle the watermark/QR, mosaic and filter panels and post the matching IMGMode.
 */
package com.elredor.treasure.view.sonview.home.addwatermark;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elredor.treasure.R;
import com.elredor.treasure.adapter.Addwatermarkadapter;
import com.elredor.treasure.adapter.FilterAdapter;
import com.elredor.treasure.adapter.MosaicsAdapter;
import com.elredor.treasure.adapter.WatermarkAdapter;
import com.elredor.treasure.entity.FirstEvent;
import com.elredor.treasure.utils.PathUtil;
import com.elredor.treasure.utils.SDCardUtil;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.ToastUtil;
import com.elredor.treasure.view.sonview.home.addwatermark.addqr.AddqrActivity;
import com.elredor.treasure.view.sonview.home.addwatermark.watermark.AddwatermarkiconActivity;
import com.elredor.treasure.view.sonview.home.addwatermark.weight.IMGMode;
import com.elredor.treasure.view.sonview.home.addwatermark.weight.IMGText;
import com.elredor.treasure.weight.NoScrollViewPager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddwatermarkActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = "print";

    /**
     * Image paths in page order. The same list object is handed to the pager adapter, so adding to
     * it and calling setDatas refreshes the pages.
     */
    private ArrayList<String> mDatas = new ArrayList<>();

    private Addwatermarkadapter adaaper;

    private RecyclerView watermarkry;
    private WatermarkAdapter watermarkAdapter;

    private LinearLayout addwatermarkly;
    private FilterAdapter filterAdapter;
    private LinearLayout addfilterly;
    private List<Integer> filterlist;
    private List<String> mosaicslist;
    private MosaicsAdapter mosaicsAdapter;
    private TextView tv_sign_in;
    private LinearLayout numbertype;
    private List<String> parentlist;
    private List<String> watermarkqrlist;

    private LinearLayout addmosaicsly;

    private NoScrollViewPager viewpager;

    /**
     * The five bottom tabs. bindEvent wires each one to onClick, and showFragment walks this array
     * to keep exactly one of them selected.
     */
    private int[] rids = {R.id.bottom_navigation_bar_1, R.id.bottom_navigation_bar_2, R.id.bottom_navigation_bar_3, R.id.bottom_navigation_bar_4,R.id.bottom_navigation_bar_5};

    /**
     * True from the moment a save is posted until the completion event arrives. While it is set,
     * further save taps and pager touches only show a wait toast.
     */
    private boolean isSaveImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addwatermark);

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_sign_in = findViewById(R.id.tv_sign_in);
        numbertype = findViewById(R.id.numbertype);

        TextView batch = findViewById(R.id.batch);
        TextView leaflet = findViewById(R.id.leaflet);

        batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batch.setSelected(true);
                leaflet.setSelected(false);
                ToastUtil.showTextToas(AddwatermarkActivity.this, "批量");
                SharedUtil.putBoolean("numbertype", true);
            }
        });
        // Batch is the default, and it is written to SharedUtil here as well, so fragments read
        // true even if the user never taps either button.
        batch.setSelected(true);
        SharedUtil.putBoolean("numbertype", true);
        leaflet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batch.setSelected(false);
                leaflet.setSelected(true);
                ToastUtil.showTextToas(AddwatermarkActivity.this, "单张");
                SharedUtil.putBoolean("numbertype", false);
            }
        });

        viewpager = findViewById(R.id.addframeviewpager);

        //滑动页点击 标记数据
        SharedUtil.putInt("viewpagerposstion",0);//选择第一个图

        // Touches are only observed here. The listener returns false so the pager still gets them,
        // and paging is blocked by setScroll(false) rather than by consuming events.
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                Log.d(TAG, "onTouch motionEvent : " + motionEvent.getAction());
                if (isSaveImage) {//正在保存图片
                    ToastUtil.showTextToas(AddwatermarkActivity.this, "正在处理,请稍后");
                }
                return false;
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the visible page so that, in single mode, each fragment can compare it
                // with its own position before applying a watermark.
                SharedUtil.putInt("viewpagerposstion",position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        adaaper = new Addwatermarkadapter(getSupportFragmentManager(), mDatas);
        viewpager.setAdapter(adaaper);
        findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "preview ... ");

                if (isSaveImage) {//正在保存图片
                    ToastUtil.showTextToas(AddwatermarkActivity.this, "正在处理,请稍后");
                } else {//开始保存图片
                    // The flag and the scroll lock must be set before posting. EventBus delivers
                    // MAIN-mode events synchronously when posting from the main thread, so the
                    // completion event can come back before post returns. Setting the flag
                    // afterwards would then leave it stuck at true.
                    isSaveImage = true;
                    viewpager.setScroll(false);
                    EventBus.getDefault().post(new FirstEvent("saveimage"));
                }


            }
        });
        bindEvent();

        //添加水印
        addwatermarkly = findViewById(R.id.addwatermarkly);
        watermarkry = findViewById(R.id.watermarkry);
        watermarkry.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        watermarkAdapter = new WatermarkAdapter(AddwatermarkActivity.this);
        watermarkAdapter.setOnItemClickListener(new WatermarkAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, String str) {
                // Item 0 is the header string that onResume puts in front of each list. Its text
                // picks which editor screen opens. Every other item is a file path, which is
                // forwarded to the fragments.
                if (position == 0) {
                    if (str.contains("水印")) {
                        startActivity(new Intent(AddwatermarkActivity.this, AddwatermarkiconActivity.class));
                    }
                    if (str.contains("二维码")) {
                        startActivity(new Intent(AddwatermarkActivity.this, AddqrActivity.class));
                    }
                } else {
                    EventBus.getDefault().post(new FirstEvent("addwatermark", str));
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

        watermarkry.setAdapter(watermarkAdapter);

        //滤镜
        filterlist = new ArrayList<>();
        // The list index, not the drawable id, is what gets posted when an item is clicked, so the
        // order of these entries is the filter numbering the fragments receive.
        filterlist.add(R.drawable.filter_effect_1);
        filterlist.add(R.drawable.filter_effect_2);
        filterlist.add(R.drawable.filter_effect_3);
        filterlist.add(R.drawable.filter_effect_4);
        filterlist.add(R.drawable.filter_effect_5);
        filterlist.add(R.drawable.filter_effect_6);
        filterlist.add(R.drawable.filter_effect_7);
        filterlist.add(R.drawable.filter_effect_8);
        filterlist.add(R.drawable.filter_effect_9);
        filterlist.add(R.drawable.filter_effect_10);
        filterlist.add(R.drawable.filter_effect_12);
        addfilterly = findViewById(R.id.addfilterly);
        RecyclerView filterry = findViewById(R.id.filterry);
        filterry.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(AddwatermarkActivity.this);
        filterry.setAdapter(filterAdapter);
        filterAdapter.setOnItemClickListener(new FilterAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int unSelPosition) {
                // The index is sent as a string; for example, the third item posts "2".
                EventBus.getDefault().post(new FirstEvent("addfilter", position + ""));
            }
        });
        filterAdapter.setDatas(filterlist);

        //马赛克
        mosaicslist = new ArrayList<>();
        try {
            // File names inside the "icon_mosaics" assets folder become the mosaic choices. On
            // IOException the list stays empty and the panel shows nothing.
            String[] arrayDir = this.getAssets().list("icon_mosaics");
            for (int i = 0; i < arrayDir.length; i++) {
                mosaicslist.add(arrayDir[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        addmosaicsly = findViewById(R.id.addmosaicsly);
        findViewById(R.id.onundoclickimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FirstEvent("onundoclick"));

            }
        });

        RecyclerView mosaicsry = findViewById(R.id.mosaicsry);
        mosaicsry.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mosaicsAdapter = new MosaicsAdapter(AddwatermarkActivity.this);
        mosaicsry.setAdapter(mosaicsAdapter);
        mosaicsAdapter.setOnItemClickListener(new MosaicsAdapter.OnItemClickListener() {

            @Override
            public void onClick(View view, int position, String str) {
                Log.d("print", getClass().getSimpleName() + ">>>>----文件--------->" + str);
                EventBus.getDefault().post(new FirstEvent("addmosaics", str));
            }

        });
        mosaicsAdapter.setDatas(mosaicslist);

        String path = getIntent().getStringExtra("path");
        // With a "path" extra the screen edits that single image. Otherwise the picker opens, and
        // cancelling it finishes the activity (see onActivityResult).
        if (path != null) {
            mDatas.add(path);
            adaaper.setDatas(mDatas);
            // A limit of size-1 keeps every page within range of any other, so all fragments stay
            // created for batch edits. For a single image this gives 0, which ViewPager treats as
            // below its minimum and replaces with its default of 1.
            viewpager.setOffscreenPageLimit(mDatas.size()-1);
        } else {
            callGallery(20);
        }

        // Registered last, so this activity only starts receiving events after the views it
        // touches have been found.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //水印文件。重新获取下
        parentlist = PathUtil.getlistwater();
        // The lists are rebuilt on each resume so that watermarks or QR images made in the
        // launched editor screens show up. The header is inserted at index 0, and the item click
        // handler depends on that index.
        parentlist.add(0, "水印");
        // The adapter is swapped only when the tab that owns the list is selected, so returning to
        // this screen does not replace the list shown under the other tab.
        if (findViewById(R.id.bottom_navigation_bar_1).isSelected()) {
            watermarkAdapter.setDatas(parentlist);
        }
        //二维码
        watermarkqrlist = PathUtil.getlistwatermarkqr();
        watermarkqrlist.add(0, "二维码");
        if (findViewById(R.id.bottom_navigation_bar_5).isSelected()) {
            watermarkAdapter.setDatas(watermarkqrlist);
        }
    }

    private void bindEvent() {
        for (int rid : rids) {
            findViewById(rid).setOnClickListener(this);
        }
    }

    /**
     * Each tab hides the panels it does not own, toggles its own panel and posts an IMGMode. The
     * fragments flip a mode back to NONE when the same mode arrives twice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_navigation_bar_1:
                showFragment(R.id.bottom_navigation_bar_1);

                //隐藏滤镜和马赛克面板
                addfilterly.setVisibility(View.GONE);
                addmosaicsly.setVisibility(View.GONE);
                //添加水印
                if (addwatermarkly.getVisibility() == View.VISIBLE) {
                    // The header text at index 0 shows which list is loaded. If the watermark list
                    // is already visible, a second tap hides the panel. If the QR list is visible,
                    // the tap switches to the watermark list instead.
                    if (watermarkAdapter.getDatas(0).contains("水印")) {
                        addwatermarkly.setVisibility(View.GONE);
                    } else {
                        addwatermarkly.setVisibility(View.VISIBLE);
                        watermarkAdapter.setDatas(parentlist);
                    }
                } else {
                    addwatermarkly.setVisibility(View.VISIBLE);
                    watermarkAdapter.setDatas(parentlist);
                }
                EventBus.getDefault().post(IMGMode.NONE);
                break;
            case R.id.bottom_navigation_bar_2:

                showFragment(R.id.bottom_navigation_bar_2);

                // Each subscribed fragment adds a text sticker with fixed text, red colour and
                // size 14, after which the mode is reset to NONE.
                IMGText mText = new IMGText("微商水印", Color.parseColor("#FF4152"), 14);
                EventBus.getDefault().post(mText);
                EventBus.getDefault().post(IMGMode.NONE);
                addfilterly.setVisibility(View.GONE);
                addmosaicsly.setVisibility(View.GONE);
                addwatermarkly.setVisibility(View.GONE);
                break;
            case R.id.bottom_navigation_bar_3:

                showFragment(R.id.bottom_navigation_bar_3);

                // MOSAIC is posted on every tap. The fragment turns a repeated MOSAIC into NONE,
                // so a second tap both hides the panel and leaves mosaic mode.
                EventBus.getDefault().post(IMGMode.MOSAIC);

                addfilterly.setVisibility(View.GONE);
                addwatermarkly.setVisibility(View.GONE);


                // The mosaic panel simply flips its visibility on each tap of this tab.
                if (addmosaicsly.getVisibility() == View.VISIBLE) {
                    addmosaicsly.setVisibility(View.GONE);
                } else {
                    addmosaicsly.setVisibility(View.VISIBLE);
                }


                break;

            case R.id.bottom_navigation_bar_4:
                showFragment(R.id.bottom_navigation_bar_4);

                addwatermarkly.setVisibility(View.GONE);
                addmosaicsly.setVisibility(View.GONE);
                if (addfilterly.getVisibility() == View.VISIBLE) {
                    addfilterly.setVisibility(View.GONE);
                } else {
                    addfilterly.setVisibility(View.VISIBLE);
                }
                EventBus.getDefault().post(IMGMode.NONE);
                break;
            case R.id.bottom_navigation_bar_5:
                showFragment(R.id.bottom_navigation_bar_5);

                //隐藏滤镜和马赛克面板
                addfilterly.setVisibility(View.GONE);
                addmosaicsly.setVisibility(View.GONE);
                //添加二维码
                if (addwatermarkly.getVisibility() == View.VISIBLE) {
                    // Same toggle as the watermark tab, keyed on the "二维码" header: a second tap
                    // hides the QR list, and a tap while the watermark list is shown switches to
                    // the QR list.
                    if (watermarkAdapter.getDatas(0).contains("二维码")) {
                        addwatermarkly.setVisibility(View.GONE);
                    } else {
                        addwatermarkly.setVisibility(View.VISIBLE);
                        watermarkAdapter.setDatas(watermarkqrlist);
                    }
                } else {
                    addwatermarkly.setVisibility(View.VISIBLE);
                    watermarkAdapter.setDatas(watermarkqrlist);
                }
                EventBus.getDefault().post(IMGMode.NONE);
                break;
        }
    }

    /**
     * Despite the name, this only updates the selected state of the five tabs; no fragment is
     * shown or hidden.
     */
    protected void showFragment(int id) {
        for (int rid : rids) {
            findViewById(rid).setSelected(id == rid);
        }
    }

    //选照片
    private void callGallery(int number) {
        //只允许选择图片格式
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))
                .countable(true)
                .maxSelectable(number)//可选的最大数
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//默认方向
                .thumbnailScale(0.85f)//缩放比例
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new PicassoEngine())
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".provider"))
                .forResult(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK finishes the screen, including the user backing out of the
        // picker opened from onCreate.
        if (resultCode == RESULT_OK) {
            if (data != null) {//相册
                // Request code 1 is the one used by callGallery's forResult.
                if (requestCode == 1) {
                    Log.e("print ", String.valueOf(Matisse.obtainOriginalState(data)));
                    List<Uri> mSelectedUris = Matisse.obtainResult(data);
                    for (Uri uri : mSelectedUris) {
                        // Each picked URI is turned into a file path and handed to the media
                        // scanner. The path is appended to mDatas, so images picked in a later
                        // pass follow the earlier ones.
                        String photoPaths = SDCardUtil.getphonepath(AddwatermarkActivity.this, uri);

                        Log.d("print", getClass().getSimpleName() + ">>>>------photoPaths------->" + photoPaths);
                        MediaScannerConnection.scanFile(this, new String[]{photoPaths}, null, null);

                        mDatas.add(photoPaths);

                    }
                    //多张图片时显示批量/单张选择
                    if (mDatas.size() != 1) {
                        // The batch/single chooser replaces the sign-in text whenever there is not
                        // exactly one image.
                        tv_sign_in.setVisibility(View.GONE);
                        numbertype.setVisibility(View.VISIBLE);
                    }
                    adaaper.setDatas(mDatas);
                    viewpager.setOffscreenPageLimit(mDatas.size()-1);
                }
            }
        } else {//点取消应返回上一界面
            finish();
        }
    }

    /**
     * Resolves a picker URI to a file path. Document URIs are resolved by provider, content URIs
     * by a column query and file URIs directly. The result is null when no branch matches or the
     * query finds no row.
     */
    private String getphotopath(Intent data) {
        String photoPath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上系统的处理
            Uri uri = data.getData();
            if (DocumentsContract.isDocumentUri(this, uri)) {//如果是document类型的uri，则通过document id处理
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {//解析出数字格式的id
                    // A media document id has the form "type:number". For example, "image:57"
                    // yields "57" and the selection "_id=57".
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    photoPath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // A downloads document id is parsed as a long, so an id that is not numeric
                    // throws NumberFormatException here.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    photoPath = getImagePath(contentUri, null);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {//如果是content类型的Uri
                photoPath = getImagePath(uri, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {//如果是file类型的Uri,直接获取图片对应的路径
                photoPath = uri.getPath();
            }
        } else {//4.4以下系统处理方法
            photoPath = getImagePath(data.getData(), null);
        }
        return photoPath;
    }

    //获取文件路径
    @SuppressLint("Range")
    private String getImagePath(Uri uri, String selection) {
        // Returns the DATA column of the first matching row. The result is null when the resolver
        // gives no cursor or the cursor is empty, and the cursor is closed in both of those cases.
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 通过文件路径，获取file的uri。
     */
    public Uri getImageContentUri(final File file) {
        // Finds the media-store URI for a file by matching its absolute path against the DATA
        // column. If no row matches, an existing file is inserted so that a new URI can be
        // returned. A file that does not exist yields null.
        final String filePath = file.getAbsolutePath();
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // The row id is appended to the external images URI; for example, id 42 gives that
            // base followed by "/42".
            return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent firstEvent) {
        Log.d(TAG, "onEventMainThread msg : " + firstEvent.getMsg());

        // Any fragment's completion releases the lock. In batch mode several fragments may each
        // post this event, and the later ones find the flag already cleared.
        if (firstEvent.getMsg().equals("water_save_image_completed")) {//图片保存完成
            if (isSaveImage) {
                isSaveImage = false;
            }
            viewpager.setScroll(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of onCreate, so no events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
