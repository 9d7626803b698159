/*
 * Produces an ID photo on a chosen background colour and lets the user save it. onCreate takes the
 * target pixel size from the sizeType extra, or from the pixel size of a passed size entry when
 * there is one, and preselects red. The first press of the make button runs Aiphoto. Aiphoto sends
 * the photo at path, with the colour and size, through GetimageTask, cuts a .jpg link out of the
 * reply, downloads it with Glide on a worker thread, and posts the result to the UI, which sets
 * isfirst to false. Later presses save that bitmap to storage and the media store, then open
 * MainActivity.
 */
package com.elredor.treasure.view.sonview.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.elredor.treasure.R;
import com.elredor.treasure.entity.Phototypelistentity;
import com.elredor.treasure.utils.DateUtil;
import com.elredor.treasure.utils.FileUtils;
import com.elredor.treasure.utils.GetimageTask;
import com.elredor.treasure.utils.SDCardUtil;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.view.main.activity.MainActivity;
import com.elredor.treasure.view.sonview.my.login.Constant;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制作成功页面
 */
public class MakesuccessActivity extends AppCompatActivity {
    /**
     * Size code from the intent; only onCreate reads it, to choose the default width and height.
     */
    private int mSizeType;
    private ImageView imageview;//合成的证件照
    private TextView makephoto;//生成照片的button
    /**
     * Hex code of the selected background, sent as the "background" field of the request.
     */
    String colorstr;
    private View view1,view2,views;//红色背景   蓝色背景
    private LinearLayout viewly;//选择背景色
    /**
     * True until a generated photo has been shown. It decides whether the make button requests a
     * photo or saves the one already received.
     */
    boolean isfirst = true;
    /**
     * Created along with the activity on the main thread, so runnables posted to it from the
     * worker threads run there and can update views.
     */
    Handler handler = new Handler();
    /**
     * Link cut from the service reply; Glide downloads the result from it.
     */
    private String uri;//获取的图片路径
    /**
     * Target size in pixels. Aiphoto sends it with the request, and getMosaicImages uses it as the
     * cell size.
     */
    private int width,height;
    /**
     * The downloaded result; the save branch does nothing while it is null.
     */
    private Bitmap bitmap1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makesuccess);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //穿透状态栏
            window.clearFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
            //把内容展示到状态栏，同时保留状态栏原本的颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // On Marshmallow and later, the light-status-bar flag draws the bar's icons dark over
            // the transparent bar. This call replaces the flags set just above rather than adding
            // to them, so it repeats the fullscreen flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_sign_in = findViewById(R.id.tv_sign_in);
        views=findViewById(R.id.view);
        imageview = findViewById(R.id.imageview);

        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        // Defaults to the one-inch size when the extra is missing.
        mSizeType = intent.getIntExtra("sizeType", Constant.PID_ONE_SIZE);

        Glide.with(this).load(R.drawable.icon_people).into(imageview);
        viewly=findViewById(R.id.viewly);

        view1=findViewById(R.id.view1);//红色背景
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setview first removes the border from both swatches, so only the tapped one
                // keeps the selected look.
                setview();
                colorstr ="#F34141";
                view1.setBackground(setShapeColors(Color.parseColor(colorstr),90));
                views.setBackgroundColor(Color.parseColor(colorstr));
            }
        });

        view2=findViewById(R.id.view2);//蓝色背景
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setview();
                colorstr ="#438EDB";
                view2.setBackground(setShapeColors(Color.parseColor(colorstr),90));
                views.setBackgroundColor(Color.parseColor(colorstr));
            }
        });

        //初始为  红色背景   蓝色背景
        setview();
        // Repeats the red click handler's steps, so red starts selected and colorstr is already
        // set when the first request is built.
        colorstr ="#F34141";
        view1.setBackground(setShapeColors(Color.parseColor(colorstr),90));
        views.setBackgroundColor(Color.parseColor(colorstr));

        makephoto=findViewById(R.id.makephoto);
        makephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isfirst){
                    Aiphoto(path);//生成图片
                }else{
                    // Save mode writes the file through SDCardUtil and decodes that file again to
                    // insert it into the media store. It then sends a scan broadcast for the same
                    // file.
                    if (bitmap1!=null){
                        //将裁剪得高清大图保存
                        String savePath = SDCardUtil.savePhotoToSD(bitmap1, MakesuccessActivity.this);
                        Toast.makeText(MakesuccessActivity.this,"保存至" + savePath, Toast.LENGTH_SHORT).show();
                        File file = new File(savePath);
                        MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        sendBroadcast(intent);

                        SharedUtil.putInt(MainActivity.PARAM_SHOW_PAGE, MainActivity.VALUE_SHOW_IMAGE);
                        Intent intent1=new Intent(MakesuccessActivity.this,MainActivity.class);
                        startActivity(intent1);
                    }
                }
            }
        });

        //适配拍照尺寸
        if (this.mSizeType == Constant.PID_ONE_SIZE) {//一寸
            // The final else takes every code other than the three checked, so an unknown code
            // gets the small one-inch size.
            width = 295;
            height = 413;

            tv_sign_in.setText("一寸证件照 "+DateUtil.getCurrentYearAndMonth());
        } else if (this.mSizeType == Constant.PID_TWO_SIZE) {//2寸照
            width = 413;
            height = 579;
            tv_sign_in.setText("二寸证件照 "+DateUtil.getCurrentYearAndMonth());
        } else if (this.mSizeType == Constant.PID_BIG_ONE_SIZE) {//大一寸
            width = 390;
            height = 567;
            tv_sign_in.setText("大一寸证件照 "+DateUtil.getCurrentYearAndMonth());
        } else {//小一寸
            width =  260;
            height =  378;
            tv_sign_in.setText("小一寸证件照 "+DateUtil.getCurrentYearAndMonth());
        }
        //从尺寸列表或搜索选的规格，用它的像素尺寸，如 "295x413"
        Phototypelistentity.DataBean dataBean = (Phototypelistentity.DataBean) intent.getSerializableExtra("date");
        if (dataBean != null) {
            // Splitting on runs of non-digits turns "295x413" into ["295","413"], so any separator
            // between the numbers works. The result replaces the size chosen above.
            String[] size = dataBean.getXiangsu_size().split("\\D+");
            width = Integer.parseInt(size[0]);
            height = Integer.parseInt(size[1]);
        }
    }

    /**
     * 横向竖向排列
     */
    public  Bitmap getMosaicImages(Bitmap bitmap) {
        /*
         * 每张图片之间留10像素间隔，按行列数铺满一张1500x1051的大图
         * */
        int cellWidth=width+10;
        // Each cell is the photo plus a 10 pixel gap, and 10 pixels are taken off the 1500x1051
        // sheet for the outer gap. For 295x413, a cellWidth of 305 gives 1490/305 = 4 columns and
        // a cellHeight of 423 gives 1041/423 = 2 rows. Integer division drops any partial cell.
        int columnCount=1490/cellWidth;
        int cellHeight=height+10;
        int rowCount=1041/cellHeight;
        Log.d("print",getClass().getSimpleName()+">>>>------------->");

        Bitmap newBitmap = Bitmap.createBitmap(1500,1051, Bitmap.Config.ARGB_8888);//生成一个大的Bitmap
        Canvas canvas = new Canvas(newBitmap);//在这个大的Bitmap上面作画
        // Fills the sheet with white so the gaps between photos are white rather than transparent.
        canvas.drawColor(Color.parseColor("#ffffff"));
        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                Log.d("print",getClass().getSimpleName()+">>>>------------->"+i*200+" "+j*200+" "+((i+1)*width)+" "+((j+1)*height));
                // Cell (i,j) starts after i photos and i+1 gaps; for width 295, column 1 spans x
                // from 315 to 610. A null source rectangle scales the whole bitmap into the cell.
                canvas.drawBitmap(bitmap, null, new Rect(i * width + ((i + 1) * 10), j * height + ((j + 1) * 10),((i + 1) * width)+((i + 1) * 10) , ((j + 1) * height)+((j + 1) * 10) ), new Paint());
            }
        }
        return newBitmap;
    }

    /*
    * 请求后台生成照片
     */
    public void Aiphoto(String path){
        // The dialog must be closed on every path that reaches a callback. The success branch, the
        // non-matching response branch and a failed download all close it.
        Showbuffer showdiog = new Showbuffer().showdialog(this);//显示进度条
        // Decoding the file and base64 encoding run off the UI thread, and GetimageTask then
        // receives the JSON as a string.
        new Thread() {//输入文件转成base64
            @Override
            public void run() {
                super.run();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                JSONObject jsonObject = new JSONObject();
                // A JSONException is only printed, and the request is still sent with whatever
                // fields were already added.
                try {
                    jsonObject.put("background", colorstr);
                    jsonObject.put("file_base64", FileUtils.bitmapToBase64(bitmap));
                    jsonObject.put("width", width);
                    jsonObject.put("height", height);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
                new GetimageTask(new GetimageTask.OnDownListener() {
                    @Override
                    public void downSucc(String response) {
                        Log.d("print",  "GetimageTask.downSucc.response : " + response);
                        // The URL is cut from between "result" and the first ".jpg" after it. The
                        // offset of 9 skips the six letters of "result" plus the next three
                        // characters of the response.
                        int start = response.indexOf("result") + 9;
                        if (response.contains("result")&&response.indexOf(".jpg", start)>=0){
                            uri=response.substring(start,response.indexOf(".jpg", start)+4);
                            Log.d("print",getClass().getSimpleName()+">>>>----获得图片链接--------->"+uri);
                            // submit() returns a future at once. Its get() blocks, which is why it
                            // is called on a separate thread.
                            FutureTarget<Bitmap> futureBitmap = Glide.with(MakesuccessActivity.this)
                                    .asBitmap()
                                    .load(uri)
                                    .submit();
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        // Assigned before the UI post, so the save branch finds it
                                        // set once isfirst turns false.
                                        bitmap1=futureBitmap.get();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showdiog.closedialog();//关闭进度条加载
                                                imageview.setImageBitmap(bitmap1);
                                                makephoto.setText("下载照片");
                                                views.setVisibility(View.GONE);
                                                viewly.setVisibility(View.GONE);
                                                // From here on the same button saves instead of
                                                // generating. The background swatches and the colour
                                                // preview have already been hidden.
                                                isfirst =false;
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("print",getClass().getSimpleName()+">>>>------------->"+e);
                                        handler.post(() -> {
                                            showdiog.closedialog();
                                            Toast.makeText(MakesuccessActivity.this,"照片下载失败，请重试",Toast.LENGTH_SHORT).show();
                                        });
                                    }
                                }
                            }.start();
                        }else{
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showdiog.closedialog();//关闭进度条加载
                                    // When the response holds no such link, the raw response text
                                    // is shown to the user.
                                    Toast.makeText(MakesuccessActivity.this,response,Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                }).execute(jsonObject.toString());

            }
        }.start();
    }

    //创建圆角背景色
    public static GradientDrawable setShapeColor(int color, int corners) {
        // Plain rounded fill with no border, used for the unselected swatches.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);//设置所定义的形状为矩形
        drawable.setCornerRadius(corners);//设置矩形的4个角的半径
        drawable.setColor(color);//设置填充色
        return drawable;
    }

    //创建带边框的圆角背景色
    public static GradientDrawable setShapeColors(int color, int corners) {
        // The same rounded fill with a 6 pixel border; the border marks the selected swatch.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);//设置所定义的形状为矩形
        drawable.setStroke(6,Color.parseColor("#F54254"));
        drawable.setCornerRadius(corners);//设置矩形的4个角的半径
        drawable.setColor(color);//设置填充色
        return drawable;
    }

    /**
     * Resets both swatches to the unselected look: the red swatch turns grey and the blue one
     * keeps its colour without a border. Callers then restyle the chosen swatch.
     */
    public void setview(){
        view1.setVisibility(View.VISIBLE);
        view1.setBackground(setShapeColor(Color.parseColor("#F5F5F5"),90));
        view2.setVisibility(View.VISIBLE);
        view2.setBackground(setShapeColor(Color.parseColor("#438EDB"),90));
    }
}
