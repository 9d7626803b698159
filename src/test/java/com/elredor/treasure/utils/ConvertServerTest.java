/*
 * Calls the conversion helpers directly, without screens, against the local server started in
 * setUp and, for failure cases, an address with nothing listening or a small server of its own.
 * setUp writes a one-page PDF with the line Quarterly report, so converted output can be checked
 * for that text. Each callback stores its result in the shared seen map under a key and each test
 * polls that map; keys are removed between steps so the next wait needs a fresh callback. Host
 * changes go through SharedUtil under HostUtil.HOST, which points the helpers at another address.
 */
package com.elredor.treasure.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elredor.treasure.TestUtil;
import com.elredor.treasure.entity.FYGConvertFileEntity;

import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/** Conversion through FanYiGouUtils, GetConvertFileTask and PdftowordUtil against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConvertServerTest {

    private File pdf;
    /**
     * Hands results from callbacks to the test under the keys data, error, key and down.
     */
    private final Map<String, Object> seen = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        pdf = File.createTempFile("report", ".pdf");
        // PDFBox's default page is Letter size; text starts 72 points from the left and 700 up
        // from the bottom, near the top of the page.
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA, 14);
                cs.newLineAtOffset(72, 700);
                cs.showText("Quarterly report");
                cs.endText();
            }
            doc.save(pdf);
        }
    }

    /**
     * One listener for both upload and query: onNext stores the response's data and onError the
     * message, while onCompleted is ignored.
     */
    private FanYiGouUtils.OndateListener listener() {
        return new FanYiGouUtils.OndateListener() {
            public void onCompleted() {
            }

            public void onError(String msg) {
                seen.put("error", msg);
            }

            public void onNext(FYGConvertFileEntity response) {
                seen.put("data", response.getData());
            }
        };
    }

    /**
     * The nonce string is sent unchanged with each request.
     */
    private Map<String, String> param(String format) {
        Map<String, String> param = new HashMap<>();
        param.put("conversionFormat", format);
        param.put("nonce_str", "a2jzJizJ");
        return param;
    }

    @Test
    public void pdfToWordGivesDocxWithThePdfText() throws Exception {
        FanYiGouUtils.convertFileFormat(param("-1"), pdf, listener());
        TestUtil.waitFor(() -> seen.containsKey("data"));
        // remove rather than get, so the query below must deliver new data before the next wait
        // ends.
        String tid = ((FYGConvertFileEntity.Data) seen.remove("data")).getTid();

        FanYiGouUtils.getConvertFileQuery(tid, listener());
        TestUtil.waitFor(() -> seen.containsKey("data"));
        assertEquals(314, ((FYGConvertFileEntity.Data) seen.get("data")).getStatus());

        // The output keeps a .doc suffix, but its bytes are read below as an OOXML document.
        File out = File.createTempFile("report_after", ".doc");
        new GetConvertFileTask(result -> seen.put("down", result)).execute(tid, out.getPath());
        TestUtil.waitFor(() -> seen.containsKey("down"));
        // "100" in PARAM_CODE is the code a good download must give; the missing-file case below
        // must give another.
        assertEquals("100", ((Map<?, ?>) seen.get("down")).get(GetConvertFileTask.PARAM_CODE));
        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(out))) {
            assertTrue(new XWPFWordExtractor(doc).getText().contains("Quarterly report"));
        }
    }

    @Test
    public void unknownFormatReachesOnError() {
        // With -9 as the format the reply ends in onError, carrying the message checked next.
        FanYiGouUtils.convertFileFormat(param("-9"), pdf, listener());
        TestUtil.waitFor(() -> seen.containsKey("error"));
        assertTrue(((String) seen.get("error")).contains("不支持的转换格式"));
    }

    @Test
    public void failedUploadReachesOnError() throws Exception {
        int port;
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // the upload cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Points the helpers at that empty port.
        SharedUtil.putString(HostUtil.HOST, "http://127.0.0.1:" + port);
        PdftowordUtil.convertFileFormat("jpg2pdf", new HashMap<String, String>(), pdf, new PdftowordUtil.OndateListener() {
            public void onCompleted() {
            }

            public void onError(String e) {
                seen.put("error", e);
            }

            public void onNext(String response) {
            }
        });
        // Passes as soon as onError receives any message.
        TestUtil.waitFor(() -> seen.containsKey("error"));
    }

    @Test
    public void zzDownloadFetchesTheGivenFileAndFailsOnAMissingOne() throws Exception {
        // The pdf2jpg upload hands back a file key through onNext, used next as the download key.
        PdftowordUtil.convertFileFormat("pdf2jpg", new HashMap<String, String>(), pdf, new PdftowordUtil.OndateListener() {
            public void onCompleted() {
            }

            public void onError(String e) {
            }

            public void onNext(String fileKey) {
                seen.put("key", fileKey);
            }
        });
        TestUtil.waitFor(() -> seen.containsKey("key"));
        File zip = File.createTempFile("report", ".zip");
        // Arguments are the file key, the format, the target zip path and its folder.
        new GetZZConvertFileTask(result -> seen.put("down", result)).execute((String) seen.get("key"), "pdf2jpg", zip.getPath(), zip.getParent());
        TestUtil.waitFor(() -> seen.containsKey("down"));
        // remove lets the second download's wait end only on its own result.
        assertEquals("100", ((Map<?, ?>) seen.remove("down")).get(GetZZConvertFileTask.PARAM_CODE));
        try (ZipFile entries = new ZipFile(zip)) {
            // The first zip entry is named after the PDF, whose temp file name starts with report.
            assertTrue(entries.entries().nextElement().getName().startsWith("report"));
        }

        // An unknown key must give a code other than 100.
        new GetZZConvertFileTask(result -> seen.put("down", result)).execute("missing", "pdf2jpg", zip.getPath(), zip.getParent());
        TestUtil.waitFor(() -> seen.containsKey("down"));
        assertNotEquals("100", ((Map<?, ?>) seen.get("down")).get(GetZZConvertFileTask.PARAM_CODE));
    }

    @Test
    public void anEmptyDownloadReplyIsAFailure() throws Exception {
        // Port 0 takes any free port on the loopback address.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            // Answers every request with 502 and a length of -1, which tells HttpServer to send no
            // body.
            ex.sendResponseHeaders(502, -1);
            ex.close();
        });
        empty.start();
        try {
            SharedUtil.putString(HostUtil.HOST, "http://127.0.0.1:" + empty.getAddress().getPort());
            // Sentinel: the result may be null, which get alone could not tell from no callback,
            // so the wait looks for any change from none.
            seen.put("down", "none");
            new GetConvertFileTask(result -> seen.put("down", result)).execute("tid", File.createTempFile("out", ".doc").getPath());
            TestUtil.waitFor(() -> !"none".equals(seen.get("down")));
            // A 502 with no body must give a null result rather than a map.
            assertNull(seen.get("down"));
        } finally {
            // Stops the server at once, even after a failed assertion.
            empty.stop(0);
        }
    }
}
