/*
 * Tests CompressActivity, CropActivity and SetsizeActivity with native graphics, so bitmaps are
 * really encoded and decoded. Each tool gets its picture through answer, which taps a button,
 * takes the activity the tool started and feeds back RESULT_OK with a uri to a PNG written here.
 * The tool then starts CompressPreviewActivity. That intent is built into a preview activity to
 * check the size text and that saving puts the file into the Pictures folder of external files.
 */
package com.elredor.treasure.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.view.sonview.tool.CompressActivity;
import com.elredor.treasure.view.sonview.tool.CompressPreviewActivity;
import com.elredor.treasure.view.sonview.tool.CropActivity;
import com.elredor.treasure.view.sonview.tool.SetsizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/** The image tools: compress, crop and set size (and the system picker answered here, shared with ScanTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToolTest {

    /** Writes a one-colour image, as a camera or picker would hand it over. */
    static File image(File file, int w, int h, int color) throws IOException {
        // ARGB_8888 filled with one colour and written as PNG, which is lossless and ignores the
        // quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Uri picked(int w, int h, int color) throws IOException {
        // A temp file in the JVM's temp directory, passed on as a file uri.
        return Uri.fromFile(image(File.createTempFile("picked", ".png"), w, h, color));
    }

    /** The file behind a FileProvider uri of the app (what the camera or crop app writes to). */
    static File providerFile(Uri uri) {
        // For example, /external_cache/a.jpg maps to a.jpg in the external cache dir. Any other
        // path is treated as starting with /external_files/.
        String path = uri.getPath();
        Context app = RuntimeEnvironment.getApplication();
        if (path.startsWith("/external_cache/")) {
            return new File(app.getExternalCacheDir(), path.substring("/external_cache/".length()));
        }
        return new File(app.getExternalFilesDir(null), path.substring("/external_files/".length()));
    }

    static Intent answer(Activity activity, int viewId, Intent data) {
        activity.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent from the queue, so a later call sees only what
        // the tool starts after the result.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Delivers the result for the started intent, so the tool's onActivityResult receives data
        // with the given uri.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        return started;
    }

    static void assertColor(int expected, int actual) {
        // Each of red, green and blue may differ by at most 15, allowing for encoding loss; alpha
        // is not compared. The failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }

    /** A noisy PNG, large on disk, picked through the system picker. */
    private static Uri noisyImage(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Seed 1 gives the same noise on every run. Random 24-bit colours leave PNG little to
        // compress, so the source file is large and the compressed output can be smaller.
        Random random = new Random(1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The alpha bits are forced to full, so every pixel is opaque.
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        File file = File.createTempFile("noisy", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void compressGivesSmallerFileAndSavesIt() throws Exception {
        CompressActivity compress = Robolectric.buildActivity(CompressActivity.class).setup().get();
        Uri source = noisyImage(200, 200);
        answer(compress, R.id.txtv_select, new Intent().setData(source));
        ((SeekBar) compress.findViewById(R.id.seekbar_quality)).setProgress(30);
        // Compresses at the quality 30 set on the seekbar.
        compress.findViewById(R.id.txtv_compress).performClick();

        Intent toPreview = shadowOf(compress).getNextStartedActivity();
        File out = new File(toPreview.getStringExtra(CompressPreviewActivity.PARAM_FILE_APTH));
        // The message shows both sizes when the output is not smaller than the source.
        assertTrue(out.length() + " < " + new File(source.getPath()).length(), out.length() < new File(source.getPath()).length());
        CompressPreviewActivity preview = Robolectric.buildActivity(CompressPreviewActivity.class, toPreview).setup().get();
        // Compression keeps the 200x200 dimensions.
        assertTrue(((TextView) preview.findViewById(R.id.txtv_size)).getText().toString().contains("200x200"));
        preview.findViewById(R.id.txtv_save).performClick();
        assertTrue(new File(preview.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getName()).exists());
    }

    @Test
    public void cropResultIsPreviewedAndSaved() throws Exception {
        TestUtil.clearFileProviderCache();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        Uri source = picked(300, 200, Color.MAGENTA);
        answer(crop, R.id.txtv_select, new Intent().setData(source));
        crop.findViewById(R.id.txtv_crop).performClick();

        Intent cropIntent = shadowOf(crop).getNextStartedActivity();
        // The crop runs in another app through the CROP action on the source uri; here the test
        // plays that app.
        assertEquals("com.android.camera.action.CROP", cropIntent.getAction());
        assertEquals(source, cropIntent.getData());
        // As the crop app would, the test writes a 150x100 image to the file behind EXTRA_OUTPUT
        // and returns RESULT_OK with no data, so the tool has to read the result from that file.
        File out = image(providerFile(cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 150, 100, Color.MAGENTA);
        shadowOf(crop).receiveResult(cropIntent, Activity.RESULT_OK, null);

        Intent toPreview = shadowOf(crop).getNextStartedActivity();
        // The preview receives that same output path.
        assertEquals(out.getPath(), toPreview.getStringExtra(CompressPreviewActivity.PARAM_FILE_APTH));
        CompressPreviewActivity preview = Robolectric.buildActivity(CompressPreviewActivity.class, toPreview).setup().get();
        assertTrue(((TextView) preview.findViewById(R.id.txtv_size)).getText().toString().contains("150x100"));
        preview.findViewById(R.id.txtv_save).performClick();
        assertTrue(new File(preview.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getName()).exists());
    }

    private static SetsizeActivity setsize(String width, String height) throws Exception {
        SetsizeActivity setsize = Robolectric.buildActivity(SetsizeActivity.class).setup().get();
        // The source is 300x200 cyan.
        answer(setsize, R.id.txtv_select, new Intent().setData(picked(300, 200, Color.CYAN)));
        ((EditText) setsize.findViewById(R.id.edt_width)).setText(width);
        ((EditText) setsize.findViewById(R.id.edt_height)).setText(height);
        setsize.findViewById(R.id.txtv_setsize).performClick();
        return setsize;
    }

    @Test
    public void setSizeGivesEnteredPixelSize() throws Exception {
        // The output must be exactly the entered 120 by 80 pixels.
        Intent toPreview = shadowOf(setsize("120", "80")).getNextStartedActivity();
        Bitmap bitmap = BitmapFactory.decodeFile(toPreview.getStringExtra(CompressPreviewActivity.PARAM_FILE_APTH));
        assertEquals(120, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
    }

    @Test
    public void emptySizeFieldRefused() throws Exception {
        SetsizeActivity setsize = setsize("120", "");
        // An empty height starts no preview and shows the toast asking for width and height.
        assertNull(shadowOf(setsize).getNextStartedActivity());
        assertEquals("请输入宽度和高度", ShadowToast.getTextOfLatestToast());
    }
}
