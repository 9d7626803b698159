/*
 * Keeps one picture and its edits (mosaic strokes, doodle paths and stickers), all stored in
 * picture-pixel coordinates. drawPicture layers the edits in that order over the picture, which it
 * draws with the filter paint. onDraw wraps drawPicture in the fit-and-centre matrix from
 * fitMatrix, and savebitmapimage runs it at full size, so the screen and the saved file show the
 * same result. onTouchEvent maps each touch back through the inverse of that matrix, and the mode
 * from setMode decides at ACTION_DOWN whether a gesture drags a sticker or starts a stroke.
 * Drawing, touches, stickers and saving all need setImageBitmap first.
 */
package com.elredor.treasure.view.sonview.home.addwatermark.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elredor.treasure.utils.PhotoBitmapUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One picture of the watermark editor with what is added on it: image and text stickers (moved
 * by finger in NONE mode), doodle lines, mosaic strokes and a colour filter. Everything is kept in
 * the picture's own pixels, so savebitmapimage writes it at full size.
 */
public class IMGView extends View {

    /**
     * Only read here, never drawn into. Its width and height define the coordinate space of every
     * path and sticker.
     */
    private Bitmap mImage;
    private IMGMode mMode = IMGMode.NONE;
    /**
     * Holds the colour filter from addfilter, which applies to the base picture only, not to
     * strokes or stickers.
     */
    private Paint mImagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private List<Sticker> mStickers = new ArrayList<>();
    private List<Path> mDoodlePaths = new ArrayList<>();
    /**
     * Parallel to mMosaicPaints: paint i belongs to path i, so both lists are always added to and
     * removed from together.
     */
    private List<Path> mMosaicPaths = new ArrayList<>();
    private List<Paint> mMosaicPaints = new ArrayList<>();
    private Paint mDoodlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mMosaicBrush;
    /**
     * A pixelated copy of the picture, built lazily by mosaicPaint. setImageBitmap resets it so
     * that a new picture gets its own copy.
     */
    private Shader mPixelShader;
    private Matrix mMatrix = new Matrix();

    private Path mPath;
    private Sticker mMoving;
    private float mLastX, mLastY;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDoodlePaint.setStyle(Paint.Style.STROKE);
        mDoodlePaint.setStrokeCap(Paint.Cap.ROUND);
        mDoodlePaint.setStrokeJoin(Paint.Join.ROUND);
        mDoodlePaint.setColor(0xFFFF4152);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImage = bitmap;
        mPixelShader = null;
        invalidate();
    }

    public IMGMode getMode() {
        return mMode;
    }

    public void setMode(IMGMode mode) {
        mMode = mode;
    }

    public void addStickerimage(Bitmap bitmap) {
        if (mImage == null || bitmap == null) return;
        Sticker sticker = new Sticker();
        sticker.bitmap = bitmap;
        sticker.x = mImage.getWidth() / 2f;
        sticker.y = mImage.getHeight() / 2f;
        // New stickers start at the picture centre and go last in the list, so they draw on top
        // and are the first hit when grabbing.
        mStickers.add(sticker);
        invalidate();
    }

    public void addStickerText(IMGText text) {
        if (mImage == null) return;
        Sticker sticker = new Sticker();
        sticker.text = text;
        sticker.x = mImage.getWidth() / 2f;
        sticker.y = mImage.getHeight() / 2f;
        mStickers.add(sticker);
        invalidate();
    }

    public void undoDoodle() {
        if (!mDoodlePaths.isEmpty()) {
            mDoodlePaths.remove(mDoodlePaths.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mMosaicPaths.isEmpty()) {
            mMosaicPaths.remove(mMosaicPaths.size() - 1);
            mMosaicPaints.remove(mMosaicPaints.size() - 1);
            invalidate();
        }
    }

    /**
     * Strokes painted after this use the named tile from assets icon_mosaics/ instead of the
     * picture's own big squares.
     */
    public void addMosaicBitmap(String fileName) {
        try {
            InputStream in = getContext().getAssets().open("icon_mosaics/" + fileName);
            // If opening the file fails, the old brush stays. If the file cannot be decoded,
            // decodeStream gives null and later strokes use the pixelated picture.
            mMosaicBrush = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Log.d("print", getClass().getSimpleName() + ">>>>----马赛克--------->" + e);
        }
    }

    /**
     * position is the filter list index: 0 is the original colours, 1 to 10 a colour matrix each.
     */
    public void addfilter(String position) {
        ColorMatrix matrix = new ColorMatrix();
        // A non-numeric position throws NumberFormatException. A number outside 0 to 10 also ends
        // with the identity matrix, which clears the filter.
        switch (Integer.parseInt(position)) {
            case 1://黑白
                matrix.setSaturation(0);
                break;
            case 2://怀旧
                matrix.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 3://暖色
                // Scales each channel separately, clamped to 255: a grey pixel of 200, 200, 200
                // becomes 230, 210, 170.
                matrix.setScale(1.15f, 1.05f, 0.85f, 1);
                break;
            case 4://冷色
                matrix.setScale(0.85f, 1.0f, 1.2f, 1);
                break;
            case 5://鲜艳
                matrix.setSaturation(1.7f);
                break;
            case 6://淡雅
                matrix.setSaturation(0.4f);
                break;
            case 7://明亮
                // The fifth value in each row is an offset added after scaling, so every colour
                // channel gains 40: 100 becomes 140, and 230 clamps to 255.
                matrix.set(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0});
                break;
            case 8://暗调
                matrix.set(new float[]{0.8f, 0, 0, 0, -20, 0, 0.8f, 0, 0, -20, 0, 0, 0.8f, 0, -20, 0, 0, 0, 1, 0});
                break;
            case 9://高对比
                // Each channel becomes 1.5 times its value minus 64, which stretches values around
                // 128: 128 stays 128, 64 becomes 32, 200 becomes 236.
                matrix.set(new float[]{1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0});
                break;
            case 10://反色
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
        }
        mImagePaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        invalidate();
    }

    /**
     * Draws the picture with everything on it at full size and saves it as a new file in the
     * gallery.
     */
    public void savebitmapimage() {
        if (mImage == null) return;
        // Sized to the picture, not the view, so the saved file keeps the picture's full
        // resolution.
        Bitmap bitmap = Bitmap.createBitmap(mImage.getWidth(), mImage.getHeight(), Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(bitmap));
        String path = PhotoBitmapUtils.savePhotoToSD(bitmap, getContext(), "addwatermark");
        Log.d("print", getClass().getSimpleName() + ">>>>----保存--------->" + path);
        MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
    }

    private void drawPicture(Canvas canvas) {
        canvas.drawBitmap(mImage, 0, 0, mImagePaint);
        for (int i = 0; i < mMosaicPaths.size(); i++) {
            canvas.drawPath(mMosaicPaths.get(i), mMosaicPaints.get(i));
        }
        // Doodle width follows the picture, so lines keep the same relative thickness: a 1000 px
        // wide picture gives 11 px lines. Every doodle shares this one width.
        mDoodlePaint.setStrokeWidth(mImage.getWidth() / 100f + 1);
        for (Path path : mDoodlePaths) {
            canvas.drawPath(path, mDoodlePaint);
        }
        for (Sticker sticker : mStickers) {
            sticker.draw(canvas, mImage.getWidth());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImage == null) return;
        fitMatrix();
        canvas.save();
        canvas.concat(mMatrix);
        canvas.clipRect(0, 0, mImage.getWidth(), mImage.getHeight());
        drawPicture(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mImage == null) return false;
        fitMatrix();
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMoving = null;
                mPath = null;
                if (mMode == IMGMode.NONE) {
                    for (int i = mStickers.size() - 1; i >= 0 && mMoving == null; i--) {
                        if (mStickers.get(i).bounds(mImage.getWidth()).contains(point[0], point[1])) {
                            mMoving = mStickers.get(i);
                        }
                    }
                    // Returning false on ACTION_DOWN means the rest of this gesture is not
                    // delivered here, so a touch that misses every sticker in NONE mode passes on.
                    if (mMoving == null) return false;
                } else {
                    mPath = new Path();
                    mPath.moveTo(point[0], point[1]);
                    // The path joins its list at once, so it shows while it is still being drawn.
                    // Each mosaic stroke gets its own paint, built from whichever brush is current
                    // at this moment.
                    if (mMode == IMGMode.DOODLE) {
                        mDoodlePaths.add(mPath);
                    } else {
                        mMosaicPaths.add(mPath);
                        mMosaicPaints.add(mosaicPaint());
                    }
                }
                // Keeps the pager from taking a sideways stroke as a page swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMoving != null) {
                    // mLastX and mLastY are set at the end for every action, including
                    // ACTION_DOWN, so the first move is measured from the touch-down point.
                    mMoving.x += point[0] - mLastX;
                    mMoving.y += point[1] - mLastY;
                } else if (mPath != null) {
                    mPath.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoving = null;
                mPath = null;
                break;
        }
        mLastX = point[0];
        mLastY = point[1];
        invalidate();
        return true;
    }

    /**
     * The picture is fitted into the view and centred; touches go back through the inverse.
     */
    private void fitMatrix() {
        // Example: a 1080 by 1080 view and a 2160 by 1440 picture give scale min(0.5, 0.75) = 0.5
        // and offset 0, 180. A touch at 540, 540 then maps back to picture point 1080, 720, the
        // picture's centre.
        float scale = Math.min((float) getWidth() / mImage.getWidth(), (float) getHeight() / mImage.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mImage.getWidth() * scale) / 2, (getHeight() - mImage.getHeight() * scale) / 2);
    }

    private Paint mosaicPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Mosaic strokes are wide: picture width / 12 + 1, so a 1200 px picture gives 101 px
        // strokes.
        paint.setStrokeWidth(mImage.getWidth() / 12f + 1);
        if (mMosaicBrush != null) {
            Shader shader = new BitmapShader(mMosaicBrush, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix matrix = new Matrix();
            // The tile only grows, and only for pictures wider than 480 px: 960 px gives scale 2,
            // while 320 px stays at 1.
            float scale = Math.max(1, mImage.getWidth() / 480f);
            matrix.setScale(scale, scale);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        } else {
            if (mPixelShader == null) {
                // The picture itself shrunk to squares of a 32nd of its width and blown up again.
                int block = Math.max(1, mImage.getWidth() / 32);
                // For a 1000 by 800 picture: block is 31 and the small bitmap is 32 by 25. Blown
                // up again without filtering, it gives hard squares about 31 by 32 px. The max(1,
                // ...) guards keep every size above zero.
                Bitmap small = Bitmap.createScaledBitmap(mImage, Math.max(1, mImage.getWidth() / block), Math.max(1, mImage.getHeight() / block), false);
                Bitmap big = Bitmap.createScaledBitmap(small, mImage.getWidth(), mImage.getHeight(), false);
                mPixelShader = new BitmapShader(big, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            paint.setShader(mPixelShader);
        }
        return paint;
    }

    /**
     * An image or a text, centred on x, y in picture pixels.
     */
    private static class Sticker {
        Bitmap bitmap;
        IMGText text;
        float x, y;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        RectF bounds(int pictureWidth) {
            float w, h;
            if (bitmap != null) {
                // An image sticker takes a third of the picture's width.
                w = pictureWidth / 3f;
                // Keeps the image's aspect ratio: a 300 by 150 sticker on a 1200 px picture is
                // drawn 400 by 200.
                h = w * bitmap.getHeight() / bitmap.getWidth();
            } else {
                // Text size scales with the picture: size 18 on a 720 px picture gives 36 px. draw
                // relies on this, since it draws with the text size set here.
                paint.setTextSize(text.getSize() * pictureWidth / 360f);
                w = paint.measureText(text.getText());
                h = paint.getTextSize();
            }
            return new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
        }

        void draw(Canvas canvas, int pictureWidth) {
            RectF rect = bounds(pictureWidth);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, paint);
            } else {
                paint.setColor(text.getColor());
                canvas.drawText(text.getText(), rect.left, rect.bottom - paint.descent(), paint);
            }
        }
    }
}
