/*
 * Tests document conversion and PDF merge. Media is registered as the media content provider. pdf
 * writes real PDFs with PDFBox into the Download folder of external storage and adds each path to
 * Media.paths, so the list screens see it. list opens WordMergeActivity with a convert type and
 * filter and waits until the RecyclerView of its first fragment has one row per path. convert
 * opens WordConvertFirstActivity and taps its convert button. Results are found by file-name
 * suffix in SDCardUtil's word directory and read back with PDFBox or POI.
 */
package com.elredor.treasure.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.TestUtil;
import com.elredor.treasure.utils.SDCardUtil;
import com.elredor.treasure.view.main.activity.MainActivity;
import com.elredor.treasure.view.sonview.home.merge.WordConvertFirstActivity;
import com.elredor.treasure.view.sonview.home.merge.WordMergeActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

/** Document conversion and PDF merge through WordMergeActivity and WordConvertFirstActivity against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WordConvertTest {

    /** The device's media table, which FileManager reads: one row per file in paths. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider Robolectric creates and the test read one list; setUp clears it
         * before each test.
         */
        static final List<String> paths = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns these columns and all listed rows, whatever the projection,
            // selection or order asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "mime_type", "_data", "_size", "date_modified"});
            for (String path : paths) {
                // _id is the row count before the add, giving 0, 1, 2 and so on. _size is the
                // file's current length, or 0 if it does not exist; mime_type is null and
                // date_modified is 0.
                cursor.addRow(new Object[]{cursor.getCount(), null, path, new File(path).length(), 0});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File dir;

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        Media.paths.clear();
        // Registers Media under the authority "media", which is MediaStore's authority, so queries
        // for media tables reach this provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
    }

    /**
     * Writes one page per string, each showing that string in 14 pt Helvetica at (72, 700), and
     * saves it under dir. Characters outside Helvetica's standard encoding would make showText
     * throw.
     */
    private File pdf(String name, String... pages) throws Exception {
        File file = new File(dir, name);
        try (PDDocument doc = new PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                doc.addPage(page);
                // The inner try closes each page's content stream before the next page is added
                // and before doc.save runs.
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 14);
                    cs.newLineAtOffset(72, 700);
                    cs.showText(text);
                    cs.endText();
                }
            }
            doc.save(file);
        }
        // The path is listed only after save, so the _size the provider reports is the final
        // length.
        Media.paths.add(file.getPath());
        return file;
    }

    /** Opens WordMergeActivity as the home tile does and waits for the local page's list. */
    private RecyclerView list(WordMergeActivity[] out, int convertType, int filter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordMergeActivity.class);
        intent.putExtra(WordMergeActivity.PARAM_FILE_CONVRT_TYPE, convertType);
        intent.putExtra(WordMergeActivity.PARAM_FILE_FILTER_TYPE, filter);
        out[0] = Robolectric.buildActivity(WordMergeActivity.class, intent).setup().get();
        RecyclerView rv = out[0].getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        // With no paths the wait ends at once, since 0 rows equals 0 paths.
        TestUtil.waitFor(() -> rv.getChildCount() == Media.paths.size());
        return rv;
    }

    /** Opens WordConvertFirstActivity as a list row does and taps txtv_trans. */
    private WordConvertFirstActivity convert(String path, int convertType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordConvertFirstActivity.class);
        intent.putExtra(WordConvertFirstActivity.PARAM_FILE_PATH, path);
        intent.putExtra(WordConvertFirstActivity.PARAM_CONVERT_TYPE, convertType);
        return convert(intent);
    }

    private WordConvertFirstActivity convert(Intent intent) {
        WordConvertFirstActivity activity = Robolectric.buildActivity(WordConvertFirstActivity.class, intent).setup().get();
        activity.findViewById(R.id.txtv_trans).performClick();
        return activity;
    }

    /**
     * Returns the first file whose name ends with suffix, in listFiles order. It returns null when
     * nothing matches or when the directory is missing, in which case listFiles gives null.
     */
    private File saved(String dirPath, String suffix) {
        File[] files = new File(dirPath).listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().endsWith(suffix)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void pdfToWordFromTheListSavesADocxAndOpensFiles() throws Exception {
        pdf("report.pdf", "Quarterly report");
        WordMergeActivity[] merge = new WordMergeActivity[1];
        RecyclerView rv = list(merge, WordMergeActivity.VALUE_PDF_WORD, 4);
        rv.getChildAt(0).performClick();
        // The row tap started WordConvertFirstActivity; that intent is built into the activity,
        // which then converts.
        WordConvertFirstActivity activity = convert(shadowOf(merge[0]).getNextStartedActivity());
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // After the conversion MainActivity is started with PARAM_SHOW_PAGE set to
        // VALUE_SHOW_WORD; the default 0 would show that the extra is missing.
        assertEquals(MainActivity.VALUE_SHOW_WORD, shadowOf(activity).getNextStartedActivity().getIntExtra(MainActivity.PARAM_SHOW_PAGE, 0));
        File out = saved(SDCardUtil.getWordDir(activity, false), "_after.doc");
        // The saved file is opened with POI's XWPF reader and must contain the text of the source
        // PDF's page.
        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(out))) {
            assertTrue(new XWPFWordExtractor(doc).getText().contains("Quarterly report"));
        }
    }

    @Test
    public void theListRecreatedAfterARotationStillOpensItsFile() throws Exception {
        File report = pdf("report.pdf", "Quarterly report");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordMergeActivity.class);
        intent.putExtra(WordMergeActivity.PARAM_FILE_CONVRT_TYPE, WordMergeActivity.VALUE_PDF_WORD);
        // No filter extra is passed here, so the screen uses whatever default it has.
        ActivityController<WordMergeActivity> controller = Robolectric.buildActivity(WordMergeActivity.class, intent).setup();
        // The system brings the pages back from their saved state.
        controller.recreate();
        // After recreate, controller.get() is the new activity, so its fragment and list are
        // looked up afresh.
        RecyclerView rv = controller.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        TestUtil.waitFor(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // The recreated row still passes its file path and convert type on unchanged.
        assertEquals(report.getPath(), next.getStringExtra(WordConvertFirstActivity.PARAM_FILE_PATH));
        assertEquals(WordMergeActivity.VALUE_PDF_WORD, next.getIntExtra(WordConvertFirstActivity.PARAM_CONVERT_TYPE, 0));
    }

    @Test
    public void pictureToPdfSavesAOnePagePdf() throws Exception {
        File jpg = new File(dir, "photo.jpg");
        // A 120x80 image; a new BufferedImage is all zeros, so it is black.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        WordConvertFirstActivity activity = convert(jpg.getPath(), WordMergeActivity.VALUE_PIC_PDF);
        TestUtil.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("转换成功", ShadowToast.getTextOfLatestToast());
        // The output name ends in _photo.pdf after the source's name, and one image gives one
        // page.
        try (PDDocument doc = PDDocument.load(saved(SDCardUtil.getWordDir(activity, false), "_photo.pdf"))) {
            assertEquals(1, doc.getNumberOfPages());
        }
    }

    /** A tap as a finger gives it: a view that is not clickable ignores it. */
    private static void tap(View view) {
        // Down and up at the same moment at (1, 1). Unlike performClick, this path honours
        // clickable. Idling the main looper runs the click that the view posts on ACTION_UP.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tickedPdfsMergeInTickOrderAndNothingTickedMergesNothing() throws Exception {
        List<String> names = Arrays.asList("report.pdf", "extra.pdf", "appendix.pdf");
        for (String name : names) {
            // Each file gets two pages: its name, then its name followed by " 2".
            pdf(name, name, name + " 2");
        }
        WordMergeActivity[] merge = new WordMergeActivity[1];
        RecyclerView rv = list(merge, WordMergeActivity.VALUE_PDF_MERGE, 4);
        View button = merge[0].getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.txtv_merge);
        String wordDir = SDCardUtil.getWordDir(merge[0], false);
        // Nothing is ticked, so the merge button must not respond at all: no toast and no
        // _merge.pdf.
        tap(button);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(saved(wordDir, "_merge.pdf"));

        // Ticked in the reverse of a HashMap's order of the paths, which a HashMap would not keep.
        List<String> ticked = new ArrayList<>(new HashSet<>(Media.paths));
        Collections.reverse(ticked);
        for (String path : ticked) {
            // Rows are matched when the path ends with "/" plus the row's videoname text. The
            // three names differ, so each path ticks exactly one row.
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView name = rv.getChildAt(i).findViewById(R.id.videoname);
                if (path.endsWith("/" + name.getText())) {
                    rv.getChildAt(i).performClick();
                }
            }
        }
        tap(button);

        assertEquals("合并成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.VALUE_SHOW_WORD, shadowOf(merge[0]).getNextStartedActivity().getIntExtra(MainActivity.PARAM_SHOW_PAGE, 0));
        try (PDDocument doc = PDDocument.load(saved(wordDir, "_merge.pdf"))) {
            // Three files of two pages each give six pages.
            assertEquals(6, doc.getNumberOfPages());
            PDFTextStripper stripper = new PDFTextStripper();
            // File i's first page sits at page 2i+1, that is 1, 3 and 5, and holds the file's
            // name, so matching names in tick order shows the merge followed tick order.
            for (int i = 0; i < ticked.size(); i++) {
                stripper.setStartPage(2 * i + 1);
                stripper.setEndPage(2 * i + 1);
                assertEquals(new File(ticked.get(i)).getName(), stripper.getText(doc).trim());
            }
        }
    }

    @Test
    public void failedConversionShowsItsMessageAndClosesTheDialog() throws Exception {
        File bad = new File(dir, "broken.pdf");
        // Bytes that are not a PDF make the conversion fail while parsing.
        java.nio.file.Files.write(bad.toPath(), "not a pdf".getBytes());
        WordConvertFirstActivity activity = convert(bad.getPath(), WordMergeActivity.VALUE_PDF_PPT);
        TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("转换失败:文件解析失败"));
        // The progress dialog is closed after the failure, and no next activity is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
