/*
 * Robolectric tests that host WordTabFragment in a bare FragmentActivity, write files of chosen
 * ages into the app's external Pictures and "Word" folders, and check what the tab's two pages
 * list, open, rename and delete. Before each test, setUp resets the provider cache and SharedUtil
 * and builds a fresh activity. write gives each file a known age, so the listing order is
 * predictable. page finds a ViewPager page fragment by its switcher tag, waits until it has loaded
 * the expected number of rows, then lays it out; names reads the filename text of the rows that
 * are bound. The last test builds MainActivity with a stored page request and checks which tab it
 * selects.
 */
package com.elredor.treasure.view.main.fragment;

import static com.elredor.treasure.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.view.main.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Files tab: both folders listed newest first, open, rename, delete, and the page MainActivity asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilesTabTest {
    /**
     * Built once per test; the first test recreates it to check the tab survives being rebuilt.
     */
    private ActivityController<FragmentActivity> controller;
    private File pics;
    private File words;

    @Before
    public void setUp() throws Exception {
        TestUtil.clearFileProviderCache();
        // SharedUtil must be initialised with the application before any getInt or putInt,
        // including the one in showPage102OpensTheFilesPage.
        SharedUtil.init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The Pictures folder backs page 0 and the "Word" folder backs page 1, as the assertions
        // below show.
        pics = controller.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        words = controller.get().getExternalFilesDir("Word");
    }

    /**
     * PNG names get real 40x30 image bytes and other names get four bytes of text, so files of
     * both kinds can be opened. ageMs sets the modification time back from now, so a smaller age
     * means a newer file: 1000 is newer than 60000.
     */
    private static void write(File dir, String name, long ageMs) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (name.endsWith(".png")) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write("text".getBytes());
            }
        }
        // The time is set after the stream has closed, so no later write can move it.
        f.setLastModified(System.currentTimeMillis() - ageMs);
    }

    private WordTabFragment hostTab() {
        // commitNow attaches the tab synchronously, and the "tab" tag is how tests find it again
        // after recreate().
        WordTabFragment tab = new WordTabFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, tab, "tab").commitNow();
        return tab;
    }

    /** The page's list once it shows count rows, laid out so its rows are bound. */
    private static RecyclerView page(Fragment tab, int page, int count) {
        // The pages are children of the tab. Their tags follow the
        // "android:switcher:<viewId>:<position>" form that FragmentPagerAdapter gives, so position
        // 0 or 1 selects a page.
        FragmentManager fm = tab.getChildFragmentManager();
        waitFor(() -> fm.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page) != null);
        View root = fm.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // Waits until the bufferid view is gone and the adapter holds exactly count items, so a
        // half-loaded list is never read.
        waitFor(() -> root.findViewById(R.id.bufferid).getVisibility() == View.GONE
                && list.getAdapter().getItemCount() == count);
        // Without a measure and layout pass the RecyclerView has no child views, and names() would
        // return an empty list. 720x1280 is enough room for every row these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads only the laid-out children, in screen order, which is the order the list shows.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtv_filename)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsBothFoldersNewestFirstAndOpensThroughProvider() throws Exception {
        // Ages give Pictures new.png (1 s) before old.png (60 s), and Word c.txt (5 s), a.docx (30
        // s), b.pdf (90 s). That is the order the assertions below expect.
        write(pics, "old.png", 60000);
        write(pics, "new.png", 1000);
        write(words, "a.docx", 30000);
        write(words, "b.pdf", 90000);
        write(words, "c.txt", 5000);
        WordTabFragment tab = hostTab();

        assertEquals(Arrays.asList("new.png", "old.png"), names(page(tab, 0, 2)));
        RecyclerView wordList = page(tab, 1, 3);
        assertEquals(Arrays.asList("c.txt", "a.docx", "b.pdf"), names(wordList));

        // Row 1 of the Word page is a.docx, per the ordering traced above.
        wordList.getChildAt(1).performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", open.getType());
        // The file is handed out as a content URI under the app's provider authority, not as a
        // file path.
        assertEquals("content", open.getData().getScheme());
        assertEquals("com.elredor.treasure.provider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith("/Word/a.docx"));
        // With no app that views the file, a message instead of a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        wordList.getChildAt(1).performClick();
        assertEquals("没有可以打开此文件的应用", ShadowToast.getTextOfLatestToast());

        // Recreated, the 照片 page still lists the Pictures folder (the kept "str" argument).
        controller.recreate();
        Fragment restored = controller.get().getSupportFragmentManager().findFragmentByTag("tab");
        assertEquals(Arrays.asList("new.png", "old.png"), names(page(restored, 0, 2)));
    }

    @Test
    public void renameAndDeleteChangeTheFolder() throws Exception {
        write(words, "report.pdf", 1000);
        RecyclerView list = page(hostTab(), 1, 1);

        // Tapping the filename text, not the whole row, is what brings up the rename dialog.
        list.getChildAt(0).findViewById(R.id.txtv_filename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.content)).setText("summary");
        rename.findViewById(R.id.agree).performClick();
        assertFalse(rename.isShowing());
        assertEquals(Arrays.asList("summary.pdf"), Arrays.asList(words.list()));
        // Reads the Word page again from the hosting tab and waits for its single row before
        // checking the shown name.
        list = page(controller.get().getSupportFragmentManager().findFragmentByTag("tab"), 1, 1);
        assertEquals(Arrays.asList("summary.pdf"), names(list));

        // A long click asks for confirmation; cancelling must leave the one file in place.
        list.getChildAt(0).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除summary.pdf吗?", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        confirm.findViewById(R.id.cancel).performClick();
        assertEquals(1, words.list().length);

        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        assertEquals(0, words.list().length);
        // The empty-state view is searched from the list's root view, and the test waits for it to
        // show once the folder is empty.
        View root = list.getRootView();
        waitFor(() -> root.findViewById(R.id.tv_no_date).getVisibility() == View.VISIBLE);
    }

    @Test
    public void showPage102OpensTheFilesPage() throws Exception {
        TestUtil.startServer();
        // The page request is stored before MainActivity is built, so its setup sees it.
        SharedUtil.putInt(MainActivity.PARAM_SHOW_PAGE, MainActivity.VALUE_SHOW_WORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(WordTabFragment.class.getName()) != null);
        View tab = main.getSupportFragmentManager().findFragmentByTag(WordTabFragment.class.getName()).getView();
        // Index 1 is the Word page, the same page index used in the tests above.
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.viewpager)).getCurrentItem());
        TabLayout tabs = tab.findViewById(R.id.tab);
        assertEquals("文件", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        // The stored request must be reset to VALUE_SHOW_NONE, so it takes effect only once.
        assertEquals(MainActivity.VALUE_SHOW_NONE, SharedUtil.getInt(MainActivity.PARAM_SHOW_PAGE));
    }
}
