package com.elredor.treasure.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.view.sonview.home.trans.AudioTransActivity;
import com.elredor.treasure.view.sonview.home.trans.PictureTransActivity;
import com.elredor.treasure.view.sonview.home.trans.TransResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Voice, picture and document translation, each ending on the result screen. */
@RunWith(RobolectricTestRunner.class)
public class TransTest {

    static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** Opens the screen the activity started last and returns the text of the given view. */
    static Activity next(Activity from, Class<? extends Activity> type) {
        TestUtil.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void voiceRecordingAfterPermissionGrantShowsTranslation() {
        // The microphone: a 440 Hz tone, delivered in real time.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            int t;

            @Override
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, t++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 8000.0));
                    buf[off + i] = (byte) s;
                    buf[off + i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        AudioTransActivity audio = Robolectric.buildActivity(AudioTransActivity.class).setup().get();
        audio.findViewById(R.id.imgv_audio).performClick();
        // Nothing records until the grant comes back through the activity.
        assertEquals(1, shadowOf(audio).getLastRequestedPermission().requestCode);
        shadowOf(audio).clearNextStartedActivities();
        File pcm = new File(audio.getExternalFilesDir("Audio"), "treasureBox.pcm");
        assertFalse(pcm.exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        audio.onRequestPermissionsResult(1, PERMS, new int[]{0, 0, 0});
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        TestUtil.waitFor(() -> pcm.length() > 16000);
        sheet.findViewById(R.id.txtv_over).performClick();
        assertFalse(sheet.isShowing());

        Activity result = next(audio, TransResultActivity.class);
        assertEquals("语音翻译", text(result, R.id.tv_sign_in));
        assertEquals("Hello, the weather is nice today.", text(result, R.id.txtv_content));
    }

    @Test
    public void pictureTranslationShowsTitleAndText() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "menu.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureTransActivity.class)
                .putExtra(PictureTransActivity.PARAM_FILE_PATH, photo.getPath());
        PictureTransActivity picture = Robolectric.buildActivity(PictureTransActivity.class, intent).setup().get();
        TestUtil.waitFor(() -> picture.title != null);
        picture.findViewById(R.id.txtv_trans).performClick();

        Activity result = next(picture, TransResultActivity.class);
        assertEquals("中文转英文", text(result, R.id.tv_sign_in));
        assertEquals("Welcome", text(result, R.id.txtv_content));
    }
}
