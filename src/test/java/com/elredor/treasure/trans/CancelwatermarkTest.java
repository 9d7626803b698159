/*
 * Tests the video watermark flow against the local server whose base URL setUp keeps in base. One
 * path goes from a share text on the clipboard through the link screen to the player and a saved
 * .mp4; another closes the player right after tapping save and checks that nothing is inserted
 * into the media store; a third feeds text without a link and expects a refusal. setUp also resets
 * the static last-click time of OnMultiClickListener before each test.
 */
package com.elredor.treasure.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.utils.OnMultiClickListener;
import com.elredor.treasure.view.sonview.home.MediaPlayerView;
import com.elredor.treasure.view.sonview.home.removewatermark.CancelwatermarkActivity;
import com.elredor.treasure.view.sonview.home.removewatermark.MediaPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** Video watermark removal: a share text in, the stand-in's video played and saved. */
@RunWith(RobolectricTestRunner.class)
public class CancelwatermarkTest {

    /**
     * Base URL of the server started in setUp; the expected video path is built from it.
     */
    String base;

    @Before
    public void setUp() throws Exception {
        base = TestUtil.startServer();
        // gotodown ignores a tap within a second of the last one; that time is static, so a tap in
        // an earlier test would count against this one's clock.
        Field last = OnMultiClickListener.class.getDeclaredField("lastClickTime");
        // getDeclaredField reaches a non-public field and setAccessible lets it be written; the
        // null target works because the field is static.
        last.setAccessible(true);
        // Zero puts the last tap far in the past, so the first tap in this test lies well outside
        // the one-second window.
        last.setLong(null, 0);
    }

    @Test
    public void pastedShareTextPlaysAndSavesVideo() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds a share message with a link in the middle of other text, set before
        // the screen opens.
        clipboard.setPrimaryClip(ClipData.newPlainText("share",
                "3.51 看看这个视频 https://v.douyin.com/iRNBho6/ 复制此链接，打开抖音搜索"));
        CancelwatermarkActivity cancel = Robolectric.buildActivity(CancelwatermarkActivity.class).setup().get();
        EditText input = cancel.findViewById(R.id.senttext);
        // The clipboard is read half a second after the screen shows; the paste button puts in its URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cancel.findViewById(R.id.copytext).performClick();
        // Only the link is kept, with the trailing slash of the copied text dropped.
        assertEquals("https://v.douyin.com/iRNBho6", input.getText().toString());
        cancel.findViewById(R.id.gotodown).performClick();

        // The player is started after work off the main thread, so the test polls with peek, which
        // leaves the Intent queued for the get that follows.
        TestUtil.waitFor(() -> shadowOf(cancel).peekNextStartedActivity() != null);
        Intent intent = shadowOf(cancel).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), intent.getComponent().getClassName());
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        MediaPlayerView view = player.findViewById(R.id.mediaplay);
        ShadowVideoView video = shadowOf(view);
        // The player got the file served under base, not the short link that was typed in.
        assertEquals(base + "/files/inpaint.mp4", video.getVideoPath());
        // START shows playback was begun, not only that the path was set.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        player.findViewById(R.id.savevideo).performClick();
        File dir = new File(player.getExternalFilesDir(null), "videowatermark");
        // Saving runs in the background; the test waits until exactly one non-empty .mp4 sits in
        // the videowatermark folder under external files.
        TestUtil.waitFor(() -> {
            File[] files = dir.listFiles((d, name) -> name.endsWith(".mp4"));
            return files != null && files.length == 1 && files[0].length() > 0;
        });
    }

    @Test
    public void closingThePlayerWhileSavingDropsTheSave() throws Exception {
        // Opens the player directly with the videopath extra, skipping the link screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra("videopath", base + "/files/inpaint.mp4");
        ActivityController<MediaPlayerActivity> player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup();
        player.get().findViewById(R.id.savevideo).performClick();
        // Tears the screen down right after the save tap, while the save is still under way.
        player.pause().stop().destroy();
        // A real sleep gives the background save time to end, and idling the main looper then runs
        // anything it posted back.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        // The closed screen puts nothing into the gallery.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void textWithoutUrlIsRefused() {
        CancelwatermarkActivity cancel = Robolectric.buildActivity(CancelwatermarkActivity.class).setup().get();
        // Lets the screen's delayed start-up work run first, so nothing it does can overwrite the
        // text set next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) cancel.findViewById(R.id.senttext)).setText("看看这个视频");
        cancel.findViewById(R.id.gotodown).performClick();
        // Polls until the refusal message is the latest toast.
        TestUtil.waitFor(() -> "请输入正确的视频链接".equals(ShadowToast.getTextOfLatestToast()));
        // No screen was started for the refused text.
        assertNull(shadowOf(cancel).getNextStartedActivity());
    }
}
