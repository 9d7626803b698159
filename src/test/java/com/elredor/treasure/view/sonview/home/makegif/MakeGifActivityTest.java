/*
 * Robolectric tests, with native graphics, for MakeGifActivity and PreviewgifActivity. pick()
 * opens the maker and answers its picker with three 60x40 PNGs in red, green and blue, then waits
 * for three rows. makeGif() presses preview, takes the GIF path from the intent it starts, decodes
 * every frame with javax.imageio and returns each frame's centre colour. The tests use these
 * colours to check frame order after saving, after a drag and with no pictures at all. They also
 * check that leaving the preview without saving deletes the file.
 */
package com.elredor.treasure.view.sonview.home.makegif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.utils.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/** GIF maker: pick pictures, order them, make the GIF, preview and save it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeGifActivityTest {

    /**
     * The order of the picked pictures; frame i is expected to be COLORS[i] unless the frames are
     * reordered.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    @Before
    public void setUp() {
        SharedUtil.init(RuntimeEnvironment.getApplication());
    }

    /** Opens the maker and answers its picker with one picture of each colour. */
    private MakeGifActivity pick() throws Exception {
        MakeGifActivity activity = Robolectric.buildActivity(MakeGifActivity.class).setup().get();
        activity.findViewById(R.id.addimage).performClick();
        // The picker is started for a result, and its intent is needed to send the reply.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // startActivityForResult also lands in the plain started-activities queue. Draining it
        // here means makeGif's getNextStartedActivity returns the preview intent, not the picker.
        shadowOf(activity).getNextStartedActivity();
        ClipData clip = null;
        for (int color : COLORS) {
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            // Naming each file by its colour's hex value gives a distinct file per colour:
            // Color.RED becomes "ffff0000.png".
            File file = new File(activity.getCacheDir(), Integer.toHexString(color) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The first picture creates the ClipData and the rest are appended, so the items keep
            // COLORS order.
            if (clip == null) {
                clip = ClipData.newRawUri("", Uri.fromFile(file));
            } else {
                clip.addItem(new ClipData.Item(Uri.fromFile(file)));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data);
        TestUtil.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.makegifre)).getChildCount() == 3);
        return activity;
    }

    /** Presses preview and returns the GIF's frames' middle colours, from the file the preview gets. */
    private int[] makeGif(MakeGifActivity activity, StringBuilder path) throws Exception {
        activity.findViewById(R.id.preview).performClick();
        // The preview may start only after later work, so the test waits with peek and then takes
        // the intent.
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewgifActivity.class.getName(), preview.getComponent().getClassName());
        // The StringBuilder returns the GIF path to the caller alongside the colours.
        path.append(preview.getStringExtra("gifpath"));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new File(path.toString())));
        // getNumImages(true) scans the whole file to count the frames.
        int[] colors = new int[reader.getNumImages(true)];
        for (int i = 0; i < colors.length; i++) {
            BufferedImage frame = reader.read(i);
            // Every frame is 340x600 although the pictures are 60x40, so the test reads the pixel
            // at that canvas's centre.
            assertEquals(340, frame.getWidth());
            assertEquals(600, frame.getHeight());
            // Setting the alpha byte to full makes the value comparable with Color constants:
            // 0x00FF0000 becomes 0xFFFF0000, which is Color.RED.
            colors[i] = frame.getRGB(170, 300) | 0xFF000000;
        }
        return colors;
    }

    @Test
    public void threePicturesMakeAGifOfThreeFramesThatSaveKeeps() throws Exception {
        MakeGifActivity activity = pick();
        StringBuilder path = new StringBuilder();
        int[] colors = makeGif(activity, path);
        assertEquals(3, colors.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(COLORS[i], colors[i]);
        }

        // The preview is built by hand from the same path, since Robolectric only records the
        // started intent.
        Intent intent = new Intent(activity, PreviewgifActivity.class).putExtra("gifpath", path.toString());
        PreviewgifActivity preview = Robolectric.buildActivity(PreviewgifActivity.class, intent).setup().get();
        // Saving must finish both screens and leave the GIF file in place.
        preview.findViewById(R.id.save).performClick();
        assertTrue(preview.isFinishing());
        assertTrue(activity.isFinishing());
        assertTrue(new File(path.toString()).exists());
    }

    @Test
    public void leavingThePreviewWithoutSavingDeletesTheGif() throws Exception {
        // The file only has to exist; the test checks whether the preview deletes it.
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "left.gif");
        gif.createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewgifActivity.class).putExtra("gifpath", gif.getAbsolutePath());
        ActivityController<PreviewgifActivity> preview = Robolectric.buildActivity(PreviewgifActivity.class, intent).setup();
        // A rotation keeps it for the recreated screen.
        preview.recreate();
        assertTrue(gif.exists());
        // Closing the preview without pressing save must delete the file.
        preview.pause().stop().destroy();
        assertFalse(gif.exists());
    }

    @Test
    public void previewWithNoPicturesIsRefused() {
        MakeGifActivity activity = Robolectric.buildActivity(MakeGifActivity.class).setup().get();
        activity.findViewById(R.id.preview).performClick();
        TestUtil.waitFor(() -> true);
        assertEquals("请添加素材", ShadowToast.getTextOfLatestToast());
        // No preview may start when no pictures have been added.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void draggingTheFirstFrameDownSwapsTheGifFrames() throws Exception {
        MakeGifActivity activity = pick();
        RecyclerView list = activity.findViewById(R.id.makegifre);
        // ItemTouchHelper keeps its callback in the private mCallback field. The helper is read as
        // the list's first item decoration.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(0));
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Moving row 0 onto row 1 must be accepted; clearView then ends the drag as a finished
        // gesture would.
        assertTrue(callback.onMove(list, first, list.findViewHolderForAdapterPosition(1)));
        callback.clearView(list, first);
        // Waits until row 1's marketnumber label shows the text expected after the swap.
        TestUtil.waitFor(() -> "第2帧".equals(((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.marketnumber)).getText().toString()));

        int[] colors = makeGif(activity, new StringBuilder());
        // After the swap, green comes first, red second and blue stays third.
        assertEquals(COLORS[1], colors[0]);
        assertEquals(COLORS[0], colors[1]);
        assertEquals(COLORS[2], colors[2]);
    }
}
