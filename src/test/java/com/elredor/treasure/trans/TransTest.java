/*
 * Runs each translation screen against the local server started before each test and follows it to
 * the result screen, where the title and translated text are compared. Voice input comes from a
 * ShadowAudioRecord source that each voice test installs and tearDown clears, so one test's
 * microphone does not reach the next. Document translation registers MediaIndex as the media
 * provider so the screen's file list finds exactly one document. The helpers next and text wait
 * for the next started screen, build it from its Intent and read TextViews from it.
 */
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
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.view.sonview.home.trans.AudioTransActivity;
import com.elredor.treasure.view.sonview.home.trans.PictureTransActivity;
import com.elredor.treasure.view.sonview.home.trans.TransResultActivity;
import com.elredor.treasure.view.sonview.home.trans.WordTransActivity;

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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Voice, picture and document translation, each ending on the result screen. */
@RunWith(RobolectricTestRunner.class)
public class TransTest {

    /**
     * Storage and microphone permissions, granted together and reported back in one permission
     * result.
     */
    static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
    }

    @After
    public void tearDown() {
        // Removes the audio source a test installed so the next test starts without it.
        ShadowAudioRecord.clearSource();
    }

    /** Opens the screen the activity started last and returns the text of the given view. */
    static Activity next(Activity from, Class<? extends Activity> type) {
        // The next screen may be started from another thread, so the helper polls; peek leaves the
        // Intent queued for the get below.
        TestUtil.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the Intent off the queue, so each call of next moves
        // exactly one screen ahead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        // The view must be a TextView; any other view type throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void voiceRecordingAfterPermissionGrantShowsTranslation() {
        // The microphone: a 440 Hz tone, delivered in real time.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter kept across reads, so the sine wave continues smoothly from one
            // buffer to the next.
            int t;

            @Override
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                // Each 16-bit sample fills two bytes, low byte first; with i + 1 < size a
                // 3200-byte buffer takes 1600 samples.
                for (int i = 0; i + 1 < size; i += 2, t++) {
                    // t / 8000.0 treats the stream as 8000 samples per second; an amplitude of
                    // 8000 stays well inside the short range of 32767.
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 8000.0));
                    buf[off + i] = (byte) s;
                    buf[off + i + 1] = (byte) (s >> 8);
                }
                try {
                    // 16000 bytes are one second of 8000 two-byte samples, so a 3200-byte read
                    // sleeps 200 ms, pacing the reads in real time.
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    // Reports zero bytes read when the recording thread is interrupted.
                    return 0;
                }
                return size;
            }
        });
        AudioTransActivity audio = Robolectric.buildActivity(AudioTransActivity.class).setup().get();
        audio.findViewById(R.id.imgv_audio).performClick();
        // Nothing records until the grant comes back through the activity.
        assertEquals(1, shadowOf(audio).getLastRequestedPermission().requestCode);
        // Drops the Intents recorded so far, so next() further down only sees screens started
        // after the grant.
        shadowOf(audio).clearNextStartedActivities();
        File pcm = new File(audio.getExternalFilesDir("Audio"), "treasureBox.pcm");
        // No PCM file yet: the tap alone recorded nothing.
        assertFalse(pcm.exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // The app is granted first, then the result is delivered by hand with three
        // PERMISSION_GRANTED codes, one per entry of PERMS.
        audio.onRequestPermissionsResult(1, PERMS, new int[]{0, 0, 0});
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // More than 16000 bytes means over one second of the tone at the paced rate.
        TestUtil.waitFor(() -> pcm.length() > 16000);
        sheet.findViewById(R.id.txtv_over).performClick();
        assertFalse(sheet.isShowing());

        Activity result = next(audio, TransResultActivity.class);
        assertEquals("语音翻译", text(result, R.id.tv_sign_in));
        assertEquals("Hello, the weather is nice today.", text(result, R.id.txtv_content));
    }

    @Test
    public void closingTheRecordingSheetStopsWithoutErrorOrTranslation() throws Exception {
        // The microphone's read is held until the sheet is closed, so the loop reads on after it.
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                reading.countDown();
                try {
                    closed.await();
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Errors thrown on any thread without its own handler land in errors; the old handler is
        // put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
            AudioTransActivity audio = Robolectric.buildActivity(AudioTransActivity.class).setup().get();
            audio.findViewById(R.id.imgv_audio).performClick();
            // Waits up to 20 seconds for recording to reach its first read.
            assertTrue(reading.await(20, TimeUnit.SECONDS));
            ShadowDialog.getLatestDialog().findViewById(R.id.imgv_audio_view_close).performClick();
            // Releasing the read only after the close makes the loop receive data after recording
            // was stopped.
            closed.countDown();
            // Gives the recording thread time to run on before main-looper work is flushed.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // Comparing the list's text puts any caught error into the failure message.
            assertEquals("[]", errors.toString());
            // Only the recording sheet was shown: nothing is sent for translation.
            assertEquals(1, ShadowDialog.getShownDialogs().size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void pictureTranslationShowsTitleAndText() throws Exception {
        // A blank 64 by 48 PNG written to the cache folder serves as the photo to translate.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "menu.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureTransActivity.class)
                .putExtra(PictureTransActivity.PARAM_FILE_PATH, photo.getPath());
        PictureTransActivity picture = Robolectric.buildActivity(PictureTransActivity.class, intent).setup().get();
        // Polls until the screen's title field is set before tapping translate.
        TestUtil.waitFor(() -> picture.title != null);
        picture.findViewById(R.id.txtv_trans).performClick();

        Activity result = next(picture, TransResultActivity.class);
        assertEquals("中文转英文", text(result, R.id.tv_sign_in));
        assertEquals("Welcome", text(result, R.id.txtv_content));
    }

    /** The device's file index, holding one document. */
    public static class MediaIndex extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider; query reads it on
         * every call, so it must be set before the first query, since a null path makes new File
         * throw NullPointerException.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns use the media store's file column names, with _data holding the path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "mime_type", "_data", "_size", "date_modified"});
            // Returns the same single row whatever is asked: id 1, the Word document MIME type,
            // and the size read from the file at query time, 0 if the file is missing.
            cursor.addRow(new Object[]{1, "application/msword", path, new File(path).length(), 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods do nothing: no type, no insert, zero rows deleted or updated.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void documentTranslationOfListedFile() throws Exception {
        // The UTF-8 text has two lines; it reappears unchanged after the language prefix in the
        // expected result.
        File doc = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "notes.doc");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("今天开会\n明天出发".getBytes("UTF-8"));
        }
        MediaIndex.path = doc.getPath();
        // Registers MediaIndex under the authority media, the media store's authority, so the
        // screen's file query reaches it.
        Robolectric.setupContentProvider(MediaIndex.class, "media");
        WordTransActivity word = Robolectric.buildActivity(WordTransActivity.class).setup().get();
        RecyclerView list = word.findViewById(R.id.rv);
        // The list fills asynchronously; the test polls for its single item.
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // RecyclerView creates child views only on layout, so it is measured and laid out by hand
        // at 1080 by 1800 before getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1800);
        // findViewById on the activity finds the first videoname view, which is the only row's.
        assertEquals("notes.doc", text(word, R.id.videoname));
        list.getChildAt(0).performClick();

        Activity result = next(word, TransResultActivity.class);
        assertEquals("文档翻译", text(result, R.id.tv_sign_in));
        assertEquals("[zh->en] 今天开会\n明天出发", text(result, R.id.txtv_content));
    }
}
