/*
 * Robolectric tests that drive the ID photo flow one screen at a time. Each test builds an
 * activity, clicks its views, takes the intent it started with next, and builds the following
 * activity from that intent. Results travel back through receiveResult or a direct
 * onActivityResult call. setUp starts the local test server before every test. photo writes a
 * synthetic JPEG as input, agree presses the agree button on the latest dialog, and makeAndSave
 * performs the make-then-save sequence. Network steps finish off the main thread, so the tests
 * wait with TestUtil.waitFor rather than a single looper idle.
 */
package com.elredor.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import com.elredor.treasure.entity.Groupnameentity;
import com.elredor.treasure.entity.Phototypelistentity;
import com.elredor.treasure.login.MyTabTest;
import com.elredor.treasure.stub.StubServer;
import com.elredor.treasure.utils.HostUtil;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.view.main.activity.MainActivity;
import com.elredor.treasure.view.main.fragment.Camera4Activity;
import com.elredor.treasure.view.sonview.home.AllsizeActivity;
import com.elredor.treasure.view.sonview.home.MakesuccessActivity;
import com.elredor.treasure.view.sonview.home.PidPreviewActivity;
import com.elredor.treasure.view.sonview.home.SearchActivity;
import com.elredor.treasure.view.sonview.home.SizedetailSecActivity;
import com.elredor.treasure.view.sonview.home.SizedetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** ID photo from album through check, make and save; a failed check; camera and retake; a spec browsed and searched from its tile; a Downloads pick; a failed make or download. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdPhotoTest {

    /**
     * Runs before each test, so every activity built afterwards finds the server running, its host
     * stored and both storage permissions granted under Robolectric.
     */
    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A white picture with a dark figure in the middle, saved as a JPEG. */
    private static String photo(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.DKGRAY);
        // The oval covers 30–70% of the width and 20–90% of the height. For photo(400, 500) that
        // is x 120–280 and y 100–450, leaving the corners white.
        c.drawOval(w * 0.3f, h * 0.2f, w * 0.7f, h * 0.9f, p);
        // The width is part of the file name, so photo(400, 500) and photo(60, 80) write separate
        // files, while two calls with the same width overwrite one file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face" + w + ".jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        return f.getAbsolutePath();
    }

    /**
     * Each call consumes one started intent. A second call for a single launch gets null back, and
     * the getComponent call then throws.
     */
    private static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void agree() {
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
    }

    /** Makes the photo in MakesuccessActivity (blue background) and saves it; returns the saved file. */
    private static Bitmap makeAndSave(Intent makeIntent) {
        MakesuccessActivity make = Robolectric.buildActivity(MakesuccessActivity.class, makeIntent).setup().get();
        make.findViewById(R.id.view2).performClick();
        make.findViewById(R.id.makephoto).performClick();
        // The first makephoto click starts the make. The test waits until that same button shows
        // the download label before the second click, which saves.
        TestUtil.waitFor(() -> "下载照片".contentEquals(((TextView) make.findViewById(R.id.makephoto)).getText()));
        make.findViewById(R.id.makephoto).performClick();
        // The save toast is a fixed prefix followed by the saved file's path, so cutting the
        // prefix off leaves a path that can be decoded.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存至"));
        // Saving also opens MainActivity, which is consumed here so that the caller's next intents
        // are not mixed up.
        next(make, MainActivity.class);
        return BitmapFactory.decodeFile(toast.substring("保存至".length()));
    }

    @Test
    public void albumPhotoIsCheckedMadeAndSaved() throws Exception {
        SizedetailsActivity sizes = Robolectric.buildActivity(SizedetailsActivity.class,
                new Intent().putExtra("sizeType", 1)).setup().get();
        sizes.findViewById(R.id.txtv_make).performClick();
        SizedetailSecActivity sec = Robolectric.buildActivity(SizedetailSecActivity.class,
                next(sizes, SizedetailSecActivity.class)).setup().get();
        // sizeType 1 leads to the spec whose size line reads 25 * 35mm on the second screen.
        assertEquals("尺寸：25 * 35mm", ((TextView) sec.findViewById(R.id.txtv_pid_size)).getText().toString());

        sec.findViewById(R.id.txtv_album).performClick();
        Intent pick = shadowOf(sec).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        String path = photo(400, 500);
        Uri uri = Uri.parse("content://picker.test/images/7");
        // The fake cursor answers column 0 for any column name and returns the JPEG path for every
        // string read, so resolving the picked content uri yields the file just written.
        shadowOf(sec.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return path; }
            @Override public void close() { }
        });
        // Delivers the picker result as though the user chose that image, which makes sec open the
        // preview.
        shadowOf(sec).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        Intent previewIntent = next(sec, PidPreviewActivity.class);
        PidPreviewActivity preview = Robolectric.buildActivity(PidPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.txtv_use).performClick();
        // The use button finishes the preview with code 9, and that code and intent are handed
        // back to sec exactly as the preview set them.
        assertEquals(9, shadowOf(preview).getResultCode());
        shadowOf(sec).receiveResult(previewIntent, 9, shadowOf(preview).getResultIntent());

        agree();
        // After agreeing, the check runs asynchronously, and the test polls until sec starts its
        // next screen.
        TestUtil.waitFor(() -> shadowOf(sec).peekNextStartedActivity() != null);
        Bitmap saved = makeAndSave(next(sec, MakesuccessActivity.class));
        // The saved file has the spec's pixel size rather than the 400 × 500 input size.
        assertEquals(295, saved.getWidth());
        assertEquals(413, saved.getHeight());
        // Pixel (3, 3) lies outside the oval and started white, so a blue channel above 170 with
        // red below 110 shows that the blue background chosen in makeAndSave was applied.
        int corner = saved.getPixel(3, 3);
        assertTrue(Integer.toHexString(corner), Color.blue(corner) > 170 && Color.red(corner) < 110);
        // Saving stores the show-image page value, which MainActivity reads under PARAM_SHOW_PAGE.
        assertEquals(MainActivity.VALUE_SHOW_IMAGE, SharedUtil.getInt(MainActivity.PARAM_SHOW_PAGE));
    }

    @Test
    public void failedCheckShowsTheProblem() throws Exception {
        SizedetailSecActivity sec = Robolectric.buildActivity(SizedetailSecActivity.class).setup().get();
        // Skips picker and preview by calling onActivityResult with request 8 and the preview's
        // code 9. A 60 × 80 photo fails the size check.
        sec.onActivityResult(8, 9, new Intent().putExtra("path", photo(60, 80)));
        agree();
        TestUtil.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The latest dialog may be one that is closed or still in preparation, so its content
            // is read only while it is showing.
            TextView content = d.isShowing() ? d.findViewById(R.id.content) : null;
            return content != null && content.getText().toString().contains("照片尺寸过小");
        });
        // A failed check must not open any following screen.
        assertEquals(null, shadowOf(sec).peekNextStartedActivity());
    }

    @Test
    public void cameraPhotoGoesToPreviewAndRetakeReopensTheCamera() {
        SizedetailSecActivity sec = Robolectric.buildActivity(SizedetailSecActivity.class).setup().get();
        sec.findViewById(R.id.txtv_camera).performClick();
        Intent camIntent = next(sec, Camera4Activity.class);
        Camera4Activity cam = Robolectric.buildActivity(Camera4Activity.class, camIntent).setup().get();
        Intent capture = shadowOf(cam).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture output is a content uri from the app's FileProvider authority, not a raw
        // file path.
        assertEquals("com.elredor.treasure.provider", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // A RESULT_OK with no data is enough for Camera4Activity to finish with code 2 and pass a
        // path on to sec.
        shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(2, shadowOf(cam).getResultCode());
        shadowOf(sec).receiveResult(camIntent, 2, shadowOf(cam).getResultIntent());

        Intent previewIntent = next(sec, PidPreviewActivity.class);
        assertTrue(previewIntent.getStringExtra("path").endsWith(".jpg"));
        PidPreviewActivity preview = Robolectric.buildActivity(PidPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.txtv_retake).performClick();
        // Retake finishes the preview with code 16. When sec receives it, sec starts
        // Camera4Activity again, which the last line checks.
        assertEquals(16, shadowOf(preview).getResultCode());
        shadowOf(sec).receiveResult(previewIntent, 16, shadowOf(preview).getResultIntent());
        next(sec, Camera4Activity.class);
    }

    @Test
    public void downloadsPickWithAPathIdGoesToPreview() throws Exception {
        String authority = "com.android.providers.downloads.documents";
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = "com.android.providers.downloads";
        info.name = "DownloadStorageProvider";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addOrUpdateProvider(info);
        // Registering a PROVIDER_INTERFACE filter for the Downloads provider makes the built uri
        // count as a document uri, so sec takes its Downloads branch.
        pm.addIntentFilterForProvider(new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        SizedetailSecActivity sec = Robolectric.buildActivity(SizedetailSecActivity.class).setup().get();
        String path = photo(400, 500);
        // A document id of the form raw: followed by a path must come out in the preview's path
        // extra as exactly that path.
        sec.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(authority, "raw:" + path)));
        assertEquals(path, next(sec, PidPreviewActivity.class).getStringExtra("path"));
    }

    /** A make reply with no link after "result", then a link that does not download: each closes the dialog with a message. */
    @Test
    public void failedMakeOrDownloadClosesTheDialogWithAMessage() throws Exception {
        // A one-element array, so the server lambda always sends whatever reply the test stored
        // last.
        String[] reply = {"{\"code\":0,\"msg\":\"face.jpg 未检测到人脸\",\"result\":\"\"}"};
        // Port 0 asks for any free port, and the real port is read back on the next line to build
        // base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> StubServer.send(ex, ex.getRequestURI().getPath().endsWith(".jpg") ? 404 : 200,
                "application/json", reply[0].getBytes("UTF-8")));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Points the app at this server for this test only, in place of the one setUp started.
        SharedUtil.putString(HostUtil.HOST, base);
        MakesuccessActivity make = Robolectric.buildActivity(MakesuccessActivity.class,
                new Intent().putExtra("path", photo(400, 500))).setup().get();
        try {
            make.findViewById(R.id.makephoto).performClick();
            // Code 0 with an empty result counts as a failure, and the toast repeats the whole
            // reply string unchanged.
            TestUtil.waitFor(() -> reply[0].equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Code 1 with a link passes the make step, but the server answers every path ending in
            // .jpg with 404, so the download fails.
            reply[0] = "{\"code\":1,\"result\":\"" + base + "/files/none.jpg\"}";
            make.findViewById(R.id.makephoto).performClick();
            TestUtil.waitFor(() -> "照片下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
    }

    private static List<String> search(SearchActivity search, String term) {
        ((EditText) search.findViewById(R.id.searchedittext)).setText(term);
        search.findViewById(R.id.searchtext).performClick();
        // The search counts as finished once the bufferid loading view is no longer visible.
        TestUtil.waitFor(() -> search.findViewById(R.id.bufferid).getVisibility() != View.VISIBLE);
        // The history is read back from the searchnamelist preference as stored JSON, not from the
        // screen.
        return new Gson().fromJson(SharedUtil.getString("searchnamelist"), Groupnameentity.class).getList();
    }

    @Test
    public void specBrowsedFromItsTileAndSearchedReachesThePhoto() throws Exception {
        // Signs in and marks the account as a member before MainActivity is built.
        MyTabTest.signIn("13812340031");
        SharedUtil.putBoolean("member", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lly_all_size).performClick();
        AllsizeActivity all = Robolectric.buildActivity(AllsizeActivity.class, next(main, AllsizeActivity.class)).setup().get();
        all.findViewById(R.id.searchly).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next(all, SearchActivity.class)).setup().get();

        // 16 terms: the history keeps the newest 15, so the first term is the one dropped.
        List<String> newestFirst = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            search(search, "词" + i);
            // Inserting at index 0 keeps the expected list newest first, so after the loop it runs
            // from 词15 down to 词1.
            newestFirst.add(0, "词" + i);
        }
        newestFirst.add(0, "四六级");
        newestFirst.remove("词1");
        assertEquals(newestFirst, search(search, "四六级"));
        // A term searched again keeps one copy.
        assertEquals(newestFirst, search(search, "四六级"));
        RecyclerView rl = search.findViewById(R.id.rl);
        // Waits until results are both in the adapter and laid out as children before clicking the
        // first one.
        TestUtil.waitFor(() -> rl.getAdapter().getItemCount() > 0 && rl.getChildCount() > 0);
        rl.getChildAt(0).performClick();

        Intent sizesIntent = next(search, SizedetailsActivity.class);
        // The chosen spec travels in the "date" extra, and its pixel size is checked against the
        // saved file at the end.
        Phototypelistentity.DataBean spec = (Phototypelistentity.DataBean) sizesIntent.getSerializableExtra("date");
        SizedetailsActivity sizes = Robolectric.buildActivity(SizedetailsActivity.class, sizesIntent).setup().get();
        sizes.findViewById(R.id.txtv_make).performClick();
        SizedetailSecActivity sec = Robolectric.buildActivity(SizedetailSecActivity.class,
                next(sizes, SizedetailSecActivity.class)).setup().get();
        // startm receives the photo path directly, bypassing picker and preview, and then leads to
        // MakesuccessActivity.
        sec.startm(photo(400, 500));

        Bitmap saved = makeAndSave(next(sec, MakesuccessActivity.class));
        // Runs of non-digits become single spaces, so a value such as 295*413px becomes "295 413"
        // and is compared with the saved width and height.
        assertEquals(spec.getXiangsu_size().replaceAll("\\D+", " ").trim(), saved.getWidth() + " " + saved.getHeight());
    }
}
