/*
 * Robolectric tests, with native graphics, for the batch watermark editor AddwatermarkActivity and
 * the screens it opens. setUp writes a 300x200 all-white PNG; open() starts the editor on it
 * through the "path" extra. save() presses preview, runs the main looper, expects the done toast
 * and returns only the files added to the addwatermark folder. The tests then count non-white
 * pixels on given rows to tell whether a sticker, stroke or watermark reached the saved picture.
 * Other tests follow the chain from the watermark list through AddwatermarkiconActivity to
 * EditWatermarkActivity, check colour-swatch taps, a watermark path that is a file, and a QR code
 * decoded back with ZXing.
 */
package com.elredor.treasure.view.sonview.home.addwatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.adapter.Addwatermarkadapter;
import com.elredor.treasure.adapter.WatermarkAdapter;
import com.elredor.treasure.utils.PhotoBitmapUtils;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.view.sonview.home.addwatermark.addqr.AddqrActivity;
import com.elredor.treasure.view.sonview.home.addwatermark.watermark.AddwatermarkiconActivity;
import com.elredor.treasure.view.sonview.home.addwatermark.watermark.EditWatermarkActivity;
import com.elredor.treasure.view.sonview.home.addwatermark.weight.IMGMode;
import com.elredor.treasure.view.sonview.home.addwatermark.weight.IMGView;
import com.elredor.treasure.weight.NoScrollViewPager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Watermarks: the batch editor's pages, making a watermark, and the QR watermark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddwatermarkActivityTest {

    /**
     * The 300x200 size is what the pixel coordinates in every test assume: row 100 is the middle
     * row and x 150 the middle column.
     */
    private File picture;
    /**
     * Kept in a field so tearDown can close whichever editor a test built.
     */
    private ActivityController<AddwatermarkActivity> controller;

    @Before
    public void setUp() throws Exception {
        SharedUtil.init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Starting all white means any non-white pixel in a saved picture was drawn by the editor.
        bitmap.eraseColor(Color.WHITE);
        picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "white.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The editor's pages listen on the shared EventBus: close it so later tests' events miss it. */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private ActivityController<AddwatermarkActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddwatermarkActivity.class).putExtra("path", picture.getAbsolutePath());
        controller = Robolectric.buildActivity(AddwatermarkActivity.class, intent).setup();
        // Waits until the editor's image view exists before any test touches it.
        TestUtil.waitFor(() -> controller.get().findViewById(R.id.imgview) != null);
        return controller;
    }

    /** Presses save and returns the pictures the pages wrote. */
    private List<Bitmap> save(AddwatermarkActivity activity) {
        File folder = new File(PhotoBitmapUtils.path + "addwatermark/");
        // Takes a snapshot of the existing files, so only pictures written by this save are
        // returned; a missing folder counts as empty. File equality compares paths.
        List<File> before = folder.exists() ? Arrays.asList(folder.listFiles()) : new ArrayList<>();
        activity.findViewById(R.id.preview).performClick();
        // Runs the work the click posted to the main looper before the toast is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        List<Bitmap> saved = new ArrayList<>();
        for (File file : folder.listFiles()) {
            if (!before.contains(file)) saved.add(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        return saved;
    }

    @Test
    public void aTextStickerChangesEveryPickedPictureSaved() {
        // Built without a "path" extra, so the editor starts a picker itself, which the next lines
        // expect.
        controller = Robolectric.buildActivity(AddwatermarkActivity.class).setup();
        AddwatermarkActivity activity = controller.get();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Two clip items point at the same file, which gives two pictures and so two pager pages.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture)));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        NoScrollViewPager pager = activity.findViewById(R.id.addframeviewpager);
        TestUtil.waitFor(() -> pager.getChildCount() == 2);
        // With more than one picture the numbertype view must show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.numbertype).getVisibility());

        // Going by the test's name, the second bottom tab adds a text sticker; save must return
        // one changed picture per page.
        activity.findViewById(R.id.bottom_navigation_bar_2).performClick();
        List<Bitmap> saved = save(activity);
        assertEquals(2, saved.size());
        // Each picture keeps its 300 px width and its white corner at (5,5). More than 10 of the
        // 300 pixels on the middle row must differ from white.
        for (Bitmap page : saved) {
            assertEquals(300, page.getWidth());
            assertEquals(Color.WHITE, page.getPixel(5, 5));
            int changed = 0;
            for (int x = 0; x < 300; x++) {
                if (page.getPixel(x, 100) != Color.WHITE) changed++;
            }
            assertTrue(changed > 10);
        }
    }

    /** Draws a line across the middle of the page's picture, at picture row y. */
    private void stroke(IMGView view, int y) {
        // The picture is taken to be fitted into the view, so one picture pixel spans the smaller
        // ratio. For a 600x600 view, min(2, 3) = 2.
        float scale = Math.min(view.getWidth() / 300f, view.getHeight() / 200f);
        // The view centre maps to picture pixel (150,100), so picture row y lies (y - 100) * scale
        // from the centre. For y = 40 and scale 2, that is 120 px above the centre.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f + (y - 100) * scale;
        long t = SystemClock.uptimeMillis();
        // Down, move and up run from 50 picture pixels left of the centre to 50 right, so the
        // stroke covers x 100 to 200, which includes the x 150 checked later.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 50 * scale, cy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, cx + 50 * scale, cy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, cx + 50 * scale, cy, 0));
    }

    @Test
    public void oneUndoRemovesOneStroke() {
        AddwatermarkActivity activity = open().get();
        IMGView view = activity.findViewById(R.id.imgview);
        // The third bottom tab shows the brush list; the first brush is picked before drawing.
        activity.findViewById(R.id.bottom_navigation_bar_3).performClick();
        RecyclerView brushes = activity.findViewById(R.id.mosaicsry);
        TestUtil.waitFor(() -> brushes.getChildCount() > 0);
        brushes.getChildAt(0).performClick();
        // Two strokes at rows 40 and 80 and one undo should leave row 40 drawn and row 80 white.
        stroke(view, 40);
        stroke(view, 80);
        activity.findViewById(R.id.onundoclickimage).performClick();
        // Doodle mode has no tab; its undo is the one the page once ran twice.
        EventBus.getDefault().post(IMGMode.DOODLE);
        // In doodle mode, rows 120 and 160 then one undo should keep 120 and clear only 160.
        stroke(view, 120);
        stroke(view, 160);
        activity.findViewById(R.id.onundoclickimage).performClick();
        Bitmap saved = save(activity).get(0);
        // Checks the middle column on each stroked row against the expectation traced above.
        assertNotEquals(Color.WHITE, saved.getPixel(150, 40));
        assertEquals(Color.WHITE, saved.getPixel(150, 80));
        assertNotEquals(Color.WHITE, saved.getPixel(150, 120));
        assertEquals(Color.WHITE, saved.getPixel(150, 160));
    }

    @Test
    public void aMadeWatermarkIsListed() {
        AddwatermarkActivity activity = open().get();
        RecyclerView list = activity.findViewById(R.id.watermarkry);
        // The first bottom tab shows the watermark list, whose row 0 opens
        // AddwatermarkiconActivity.
        activity.findViewById(R.id.bottom_navigation_bar_1).performClick();
        TestUtil.waitFor(() -> list.getChildCount() > 0);
        // The count before making a watermark; the new one is expected at index before, at the
        // end.
        int before = list.getAdapter().getItemCount();
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddwatermarkiconActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records started intents but does not launch them, so each next screen is
        // built from the captured intent.
        AddwatermarkiconActivity icon = Robolectric.buildActivity(AddwatermarkiconActivity.class, next).setup().get();
        icon.findViewById(R.id.watermarkframe).performClick();
        next = shadowOf(icon).getNextStartedActivity();
        assertEquals(EditWatermarkActivity.class.getName(), next.getComponent().getClassName());
        EditWatermarkActivity edit = Robolectric.buildActivity(EditWatermarkActivity.class, next).setup().get();
        // Waits until the text field has been laid out before the colour and preview buttons are
        // used.
        TestUtil.waitFor(() -> edit.findViewById(R.id.editwatermark).getWidth() > 0);
        // Confirming the colour dialog without a pick keeps the red text.
        edit.findViewById(R.id.setcolor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
        edit.findViewById(R.id.preview).performClick();
        // Preview must finish both the edit screen and the icon screen that opened it.
        assertTrue(edit.isFinishing());
        assertTrue(icon.isFinishing());

        // Cycles the editor through pause, stop, restart, start and resume, as when returning to
        // it; the test then expects the list to grow by one.
        controller.pause().stop().restart().start().resume();
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        Bitmap made = BitmapFactory.decodeFile(((WatermarkAdapter) list.getAdapter()).getDatas(before));
        // Counts pixels that are exactly red across the whole watermark image; more than 50 shows
        // the red text was drawn.
        int red = 0;
        for (int y = 0; y < made.getHeight(); y++) {
            for (int x = 0; x < made.getWidth(); x++) {
                if (made.getPixel(x, y) == Color.RED) red++;
            }
        }
        assertTrue(red > 50);

        // Tapping it puts it on the page as an image sticker.
        TestUtil.waitFor(() -> list.getChildCount() == before + 1);
        list.getChildAt(before).performClick();
        Bitmap page = save(activity).get(0);
        int changed = 0;
        // More than 50 non-white pixels on the middle row show the watermark sticker was saved
        // onto the picture.
        for (int x = 0; x < 300; x++) {
            if (page.getPixel(x, 100) != Color.WHITE) changed++;
        }
        assertTrue(changed > 50);
    }

    @Test
    public void aNewListReplacesTheShownPicture() throws Exception {
        AddwatermarkActivity activity = open().get();
        // A black picture of the same size, so the saved corner pixel tells which picture the page
        // showed.
        Bitmap black = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        File other = new File(picture.getParent(), "black.png");
        try (FileOutputStream out = new FileOutputStream(other)) {
            black.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NoScrollViewPager pager = activity.findViewById(R.id.addframeviewpager);
        ((Addwatermarkadapter) pager.getAdapter()).setDatas(new ArrayList<>(Arrays.asList(other.getAbsolutePath())));
        // Lets the pager rebuild from the new list before saving; the corner must then be black,
        // not white.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, save(activity).get(0).getPixel(5, 5));
    }

    @Test
    public void aSecondSwatchTapBeforeLayoutIsIgnored() {
        // Built with no intent; only the colour dialog is exercised.
        EditWatermarkActivity edit = Robolectric.buildActivity(EditWatermarkActivity.class).setup().get();
        edit.findViewById(R.id.setcolor).performClick();
        RecyclerView swatches = ShadowDialog.getLatestDialog().findViewById(R.id.colorry);
        TestUtil.waitFor(() -> swatches.getChildCount() > 1);
        // Both taps happen before the looper runs. The first swatch must stay marked as chosen, so
        // the second tap has no effect.
        swatches.getChildAt(0).performClick();
        swatches.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, swatches.getChildAt(0).findViewById(R.id.choiceokimage).getVisibility());
    }

    @Test
    public void anUnreadableWatermarkFolderListsNone() throws Exception {
        // A file where the folder should be: it can be neither made nor listed.
        File folder = new File(PhotoBitmapUtils.path + "watermark");
        // Moves any existing watermark folder aside and puts a plain file at its path. The finally
        // block removes the file and moves the folder back, so other tests keep their watermarks.
        File aside = new File(PhotoBitmapUtils.path + "watermark_aside");
        // The parent is created so that createNewFile can succeed even on a fresh storage.
        folder.getParentFile().mkdirs();
        folder.renameTo(aside);
        try {
            folder.createNewFile();
            AddwatermarkActivity activity = open().get();
            activity.findViewById(R.id.bottom_navigation_bar_1).performClick();
            // Only one row is expected, the row at position 0 that aMadeWatermarkIsListed uses to
            // open the maker.
            assertEquals(1, ((RecyclerView) activity.findViewById(R.id.watermarkry)).getAdapter().getItemCount());
        } finally {
            folder.delete();
            aside.renameTo(folder);
        }
    }

    @Test
    public void aQrCodeIsMadeOfTheTextAndSaved() throws Exception {
        AddqrActivity activity = Robolectric.buildActivity(AddqrActivity.class).setup().get();
        // The exchange button takes one tap a second (OnMultiClickListener, on the real clock).
        Thread.sleep(1100);
        // The first press, with the text field empty, must be refused with a toast.
        activity.findViewById(R.id.exchange).performClick();
        assertEquals("链接不能为空", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100);
        ((EditText) activity.findViewById(R.id.freepurchase)).setText("https://example.com/二维码");
        activity.findViewById(R.id.exchange).performClick();
        File folder = new File(PhotoBitmapUtils.path + "watermarkqr/");
        // Presses preview again on each poll of waitFor and stops once the activity is finishing.
        TestUtil.waitFor(() -> {
            activity.findViewById(R.id.preview).performClick();
            return activity.isFinishing();
        });
        File[] files = folder.listFiles();
        // Decodes the last file that listFiles returns from the watermarkqr folder; it must be 400
        // px wide.
        Bitmap qr = BitmapFactory.decodeFile(files[files.length - 1].getAbsolutePath());
        assertEquals(400, qr.getWidth());
        // The 400x400 ARGB pixels are turned into a luminance source, binarised and read by
        // ZXing's QR reader; the result must equal the typed text.
        int[] pixels = new int[400 * 400];
        qr.getPixels(pixels, 0, 400, 0, 0, 400, 400);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)));
        assertEquals("https://example.com/二维码", new QRCodeReader().decode(binary).getText());
    }
}
