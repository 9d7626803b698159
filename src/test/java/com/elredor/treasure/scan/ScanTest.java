/*
 * Drives three camera flows end to end under Robolectric with native graphics, so pictures written
 * and decoded here hold real pixels. Each test builds one screen, taps a control, takes the Intent
 * that screen recorded as started, and builds the next screen from that Intent, so the extras one
 * screen sets are the ones the next screen reads. Camera, gallery and crop answers come from
 * ImageToolTest helpers: pictures are written to the file an outgoing Intent offered in
 * EXTRA_OUTPUT, and picked pictures come back as activity results. Saved files are located through
 * the path in the latest toast and checked against the app's external Pictures folder.
 */
package com.elredor.treasure.scan;

import static com.elredor.treasure.scan.ImageToolTest.answer;
import static com.elredor.treasure.scan.ImageToolTest.assertColor;
import static com.elredor.treasure.scan.ImageToolTest.image;
import static com.elredor.treasure.scan.ImageToolTest.picked;
import static com.elredor.treasure.scan.ImageToolTest.providerFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.login.MyTabTest;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.view.main.activity.MainActivity;
import com.elredor.treasure.view.main.fragment.CameraCommonActivity;
import com.elredor.treasure.view.main.fragment.CameraFileScanActivity;
import com.elredor.treasure.view.sonview.home.imageprocess.OldPictureRepaireActivity;
import com.elredor.treasure.view.sonview.home.imageprocess.PicturePreviewActivity;
import com.elredor.treasure.view.sonview.home.pidscan.PidPreviewTwoActivity;
import com.elredor.treasure.view.sonview.home.pidscan.PidScanActivity;
import com.elredor.treasure.view.sonview.tool.CompressPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The camera screen's flows: document scan (two sides on one page), file scan from the 拍照扫描 tile, photo repair against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    @Before
    public void clearFileProviderCache() throws Exception {
        // Runs before each test so FileProvider lookups start from an empty cache, not from
        // mappings left by an earlier test in the same process.
        TestUtil.clearFileProviderCache();
    }

    @Test
    public void pidScanTypeReachesCameraScreen() {
        // SharedUtil must be initialised with the application before any put; the user ID and
        // member flag are stored before the screen is built so they are in place when it starts.
        SharedUtil.init(RuntimeEnvironment.getApplication());
        SharedUtil.putString("userID", "u1");
        SharedUtil.putBoolean("member", true);
        PidScanActivity scan = Robolectric.buildActivity(PidScanActivity.class).setup().get();
        // The type tile is tapped before the make button, so the camera Intent checked below
        // carries the type chosen here.
        scan.findViewById(R.id.lly_hz).performClick();
        scan.findViewById(R.id.txtv_make).performClick();

        Intent intent = shadowOf(scan).getNextStartedActivity();
        assertEquals(CameraCommonActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 differs from the expected 4, so a missing extra fails instead of
        // passing by accident.
        assertEquals(4, intent.getIntExtra(CameraCommonActivity.PARAM_PID_TYPE, 0));
        // The camera screen is built from the exact Intent the scan screen started, so the title
        // checked next comes from the extras passed along.
        CameraCommonActivity camera = Robolectric.buildActivity(CameraCommonActivity.class, intent).setup().get();
        assertEquals("护照", ((TextView) camera.findViewById(R.id.tv_sign_in)).getText().toString());
    }

    @Test
    public void twoSidedScanSavedAsOnePage() throws Exception {
        SharedUtil.init(RuntimeEnvironment.getApplication());
        // Camera permission is granted before the screen exists, so the camera tap sends the
        // capture Intent checked below rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraCommonActivity.class);
        intent.putExtra(CameraCommonActivity.PARAM_ACTION_TYPE, CameraCommonActivity.VALUE_ACTION_PID_SCAN);
        intent.putExtra(CameraCommonActivity.PARAM_PID_TYPE, 1);
        CameraCommonActivity camera = Robolectric.buildActivity(CameraCommonActivity.class, intent).setup().get();

        // front through the system camera (writes into the offered file), back through the picker
        camera.findViewById(R.id.txtv_camera).performClick();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Plays the camera: writes a 400 by 300 red picture into the file behind the content URI
        // the capture Intent offered.
        image(providerFile(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 400, 300, Color.RED);
        // Result data is null, as for a real capture that wrote into EXTRA_OUTPUT, so the screen
        // has to read the front from that file.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // The back comes from the gallery as a 300 by 400 blue picture; after this second side the
        // screen moves on to the two-sided preview.
        answer(camera, R.id.txtv_album, new Intent().setData(picked(300, 400, Color.BLUE)));

        Intent preview = shadowOf(camera).getNextStartedActivity();
        assertEquals(PidPreviewTwoActivity.class.getName(), preview.getComponent().getClassName());
        // startsWith leaves room for more text after the document type in the title.
        assertTrue(preview.getStringExtra(PidPreviewTwoActivity.PARAM_TITLE).startsWith("身份证"));
        PidPreviewTwoActivity two = Robolectric.buildActivity(PidPreviewTwoActivity.class, preview).setup().get();
        two.findViewById(R.id.saveimage).performClick();

        // The save toast is a prefix followed by the full path; stripping the prefix leaves the
        // file path.
        String path = ShadowToast.getTextOfLatestToast().replace("保存至", "");
        assertEquals(two.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new File(path).getParentFile());
        Bitmap page = BitmapFactory.decodeFile(path);
        // The page is 750 by 1334, so each side gets a 750 by 667 half. The 400 by 300 front
        // scales by min(750/400, 667/300) = 1.875 to about 750 by 562, leaving 105 spare rows; the
        // 300 by 400 back scales by min(2.5, 1.6675) to about 500 by 667, leaving 250 spare
        // columns.
        assertEquals(750, page.getWidth());
        assertEquals(1334, page.getHeight());
        // each side fitted whole into its half: front above the middle, back below, margins white
        assertColor(Color.WHITE, page.getPixel(375, 40));
        assertColor(Color.RED, page.getPixel(375, 400));
        assertColor(Color.BLUE, page.getPixel(375, 1000));
        assertColor(Color.WHITE, page.getPixel(40, 1000));
        // After saving, the preview sends the user back to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void captureScanTileOpensFileScanWhichCropsAndSaves() throws Exception {
        // Signs in through the login test's helper, then marks the user as a member before the
        // home screen is built.
        MyTabTest.signIn("13812340032");
        SharedUtil.putBoolean("member", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.lly_capture_scan).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraFileScanActivity.class.getName(), intent.getComponent().getClassName());
        // serviceType must arrive as 1; the default of 0 makes a missing extra fail.
        assertEquals(1, intent.getIntExtra("serviceType", 0));
        CameraFileScanActivity scan = Robolectric.buildActivity(CameraFileScanActivity.class, intent).setup().get();
        assertEquals("文件扫描", ((TextView) scan.findViewById(R.id.tv_sign_in)).getText().toString());
        // A 200 by 300 green picture comes back from the gallery; file scan then asks for a crop
        // rather than saving it straight away.
        answer(scan, R.id.txtv_album, new Intent().setData(picked(200, 300, Color.GREEN)));

        Intent crop = shadowOf(scan).getNextStartedActivity();
        // The crop goes out through the camera app's crop action, with its output file given in
        // EXTRA_OUTPUT.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Writes the 150 by 200 cropped result where the crop Intent asked; that file is the one
        // the screen then reports as saved.
        File out = image(providerFile(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 150, 200, Color.GREEN);
        shadowOf(scan).receiveResult(crop, Activity.RESULT_OK, null);

        // The crop output already sits in the app's external Pictures folder, and the toast names
        // exactly that path.
        assertEquals(scan.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getParentFile());
        assertEquals("保存至" + out.getPath(), ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(scan).getNextStartedActivity();
        // The main screen is asked to open on its image page.
        assertEquals(MainActivity.VALUE_SHOW_IMAGE, main.getIntExtra(MainActivity.PARAM_SHOW_PAGE, 0));
    }

    @Test
    public void oldPhotoRepairFromPickedPhotoToSavedResult() throws Exception {
        // Starts the local server before any screen is built; the preview step below finishes
        // asynchronously, hence the wait there.
        TestUtil.startServer();
        SharedUtil.putString("userID", "u1");
        SharedUtil.putBoolean("member", true);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OldPictureRepaireActivity.class);
        // Opens the processing screen in its repair mode; the camera it opens must get the
        // picture-processing action, checked next.
        start.putExtra(OldPictureRepaireActivity.PARAM_PROGRESS_TYPE, OldPictureRepaireActivity.VALUE_OLD_PIC_REPAIR);
        OldPictureRepaireActivity repair = Robolectric.buildActivity(OldPictureRepaireActivity.class, start).setup().get();
        repair.findViewById(R.id.txtv_make).performClick();
        Intent toCamera = shadowOf(repair).getNextStartedActivity();
        assertEquals(CameraCommonActivity.VALUE_ACTION_PIC_PROGRESS, toCamera.getIntExtra(CameraCommonActivity.PARAM_ACTION_TYPE, 0));

        CameraCommonActivity camera = Robolectric.buildActivity(CameraCommonActivity.class, toCamera).setup().get();
        // A small 120 by 90 grey picture from the gallery moves the camera on to the preview
        // screen.
        answer(camera, R.id.txtv_album, new Intent().setData(picked(120, 90, Color.GRAY)));
        Intent toPreview = shadowOf(camera).getNextStartedActivity();
        // Checks the action code the camera hands to the preview; the default of 0 makes a missing
        // extra fail.
        assertEquals(10001, toPreview.getIntExtra(PicturePreviewActivity.PARMA_ACTION_TYPE, 0));

        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, toPreview).setup().get();
        preview.findViewById(R.id.imgv_ok).performClick();
        // A one-slot array lets the lambda keep the Intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] result = new Intent[1];
        // The next screen starts only after work off the main thread, so the test polls;
        // getNextStartedActivity removes the Intent from the queue, which is why it is stored in
        // the array.
        TestUtil.waitFor(() -> (result[0] = shadowOf(preview).getNextStartedActivity()) != null);
        String path = result[0].getStringExtra(CompressPreviewActivity.PARAM_FILE_APTH);
        // A missing or unreadable file would make decodeFile return null and fail here, so this
        // proves a real picture was written.
        assertTrue(BitmapFactory.decodeFile(path).getWidth() > 0);

        CompressPreviewActivity done = Robolectric.buildActivity(CompressPreviewActivity.class, result[0]).setup().get();
        done.findViewById(R.id.txtv_save).performClick();
        File pictures = done.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File saved = new File(ShadowToast.getTextOfLatestToast().replace("保存至", ""));
        assertEquals(pictures, saved.getParentFile());
        assertTrue(saved.length() > 0);
        // Checks that no as_after.txt file ends up in Pictures beside the saved picture.
        assertFalse(new File(pictures, "as_after.txt").exists());
    }
}
