/*
 * An ImageView that draws two centred text lines and a tinted icon over its background, and can
 * render itself to a bitmap that is saved to storage. Text is centred horizontally on widthstart
 * and placed below heightstart, and the icon sits just left of the second line. setcolor recolours
 * the text paint and the icon together. Export uses the size recorded in onSizeChanged, so it
 * needs the view to have been laid out.
 */
package com.elredor.treasure.view.sonview.home.addwatermark.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.elredor.treasure.R;
import com.elredor.treasure.utils.PhotoBitmapUtils;
import com.elredor.treasure.utils.ToastUtil;

public class Editwatermark extends ImageView {
    private Paint paint ;

    public String name ="微商水印";
    public String number = "wssyxj";
    /**
     * The icon's natural pixel size, used as the source rectangle in onDraw.
     */
    private int width, height ;
    private int screenWidth , screenHeight;
    private Bitmap  wechatbitmap;

    /**
     * One line's height from the paint metrics at text size 50; computed once because the size
     * never changes.
     */
    private int textheigth;
   /**
    * Fixed pixel anchors: the horizontal centre of both text lines and the vertical offset of the
    * first line.
    */
   private int widthstart=190;
   private int heightstart=120;
    public Editwatermark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Editwatermark(Context context) {
        this(context, null);
    }

    public Editwatermark(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public void init(){
        paint = new Paint();

        paint.setAntiAlias(true);

        paint.setColor(Color.RED);

        paint.setTextSize(50);
        wechatbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sign_wx);
        // Tinted red to match the paint's starting colour.
        wechatbitmap=makeTintBitmap(wechatbitmap,Color.RED);


        //获取要实际画的图片的大小

         width=wechatbitmap.getWidth();//width

         height=wechatbitmap.getHeight();//height


       //得到文字的高度
        textheigth=(int) (paint.descent() - paint.ascent());

    }
    public void setcolor(int  color){

        paint.setColor(color);
        // Re-tints the already tinted icon; SRC_IN keeps its alpha, so the shape survives repeated
        // calls, and each call allocates a new bitmap.
        wechatbitmap=makeTintBitmap(wechatbitmap,color);
        invalidate();
    }
    /**
     * Draws the whole view, background included, into a bitmap of the laid-out size; a zero size
     * from before layout would make createBitmap fail.
     */
    private Bitmap getCurBitmap() {
        Bitmap viewBitmap = Bitmap.createBitmap(screenWidth,screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);

        draw(canvas);
        canvas.save();
        return viewBitmap;

    }
    public void savebitmapimage(){

        Bitmap bitmap = getCurBitmap();
        if (bitmap !=null){
          String path =  PhotoBitmapUtils.savePhotoToSD(bitmap, getContext(),"watermark");
            MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
            ToastUtil.showTextToas(getContext(),"保存成功");
        }

    }
    /**
     * 给图片也着色
     */
    public static Bitmap makeTintBitmap(Bitmap bm, int color){

        if (bm == null) {
            return null;
        }

        // Same size and config as the source, so the tint covers it pixel for pixel.
        Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());//创建空白位图

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();

        // SRC_IN keeps each source pixel's alpha and replaces its colour, so a half-transparent
        // edge stays half transparent in the new colour.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));//使用着色滤镜
        canvas.drawBitmap(bm, 0, 0, paint);//用带着色滤镜的画笔把原图画到新位图上
        return bitmap;
    }
    public void setname(String name){
         this.name = name;
         invalidate();
    }
    public void setnumber(String number){
        this.number = number;
        invalidate();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored so getCurBitmap can render the view at its laid-out size.
        this.screenWidth=w;
        this.screenHeight = h;
        Log.d("print",getClass().getSimpleName()+">>>>----宽高--------->"+w+h);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // x is widthstart minus half the measured width, which centres the text on 190; the
        // baseline is one line height below heightstart.
        canvas.drawText(name, widthstart-paint.measureText(name)/2, textheigth+heightstart, paint);
        // The second baseline is one line lower, pulled up by the descent so the lines sit close
        // together.
        canvas.drawText(number, widthstart-paint.measureText(number)/2, textheigth*2-paint.descent()+heightstart, paint);

          if(wechatbitmap!=null) {
              //截取图片
              Rect src = new Rect(0, 0, width, height);
              // A square one line high ending at the number text's left edge; for example with
              // textheigth 60 and number 200 px wide, x runs from 30 to 90 and y from 180 to 240.
              Rect dst = new Rect((int)(widthstart-paint.measureText(number)/2-textheigth), textheigth+heightstart, (int) (widthstart-paint.measureText(number)/2), textheigth*2+heightstart);
              //绘制图像
              canvas.drawBitmap(wechatbitmap, src, dst, new Paint());
          }

    }
}
