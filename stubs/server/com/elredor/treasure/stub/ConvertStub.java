package com.elredor.treasure.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.util.Units;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the document-conversion server (the code's fixed IP: /auth/login, /upload,
 * /pollings, /download) and FanYiGou's TranslateApi (convertFile, queryConvertProgress, trans,
 * queryTransProgress, downloadFile). Conversions are done for real with pdfbox and poi; document
 * translation is a plain stand-in that marks the text with the language pair.
 */
public class ConvertStub {

    /** A job of either server: its result files (name to bytes) or its error. */
    static class Job {
        Map<String, byte[]> files = new LinkedHashMap<>();
        String error;
        String text;
    }

    static final Map<String, Job> jobs = new ConcurrentHashMap<>();

    static void register(HttpServer server) {
        System.setProperty("java.awt.headless", "true");
        server.createContext("/auth/login", ex -> StubServer.json(ex,
                "{\"code\":0,\"msg\":\"success\",\"data\":{\"token\":\"zz-" + UUID.randomUUID() + "\"}}"));
        server.createContext("/upload", ConvertStub::zzUpload);
        server.createContext("/pollings", ex -> {
            Map<String, String> p = params(ex, null);
            Job job = jobs.get(String.valueOf(p.get("file_key")));
            if (job == null) {
                StubServer.json(ex, "{\"code\":1004,\"msg\":\"文件不存在\"}");
                return;
            }
            JsonObject d = new JsonObject();
            d.addProperty("file_key", p.get("file_key"));
            d.addProperty("handle_type", p.get("handle_type"));
            // The job was finished during the upload, so a poll reports only done (3) or failed
            // (2), never a job still running.
            d.addProperty("state", job.error == null ? 3 : 2);
            StubServer.json(ex, "{\"code\":0,\"msg\":\"success\",\"data\":[" + d + "]}");
        });
        server.createContext("/download", ex -> {
            Job job = jobs.get(String.valueOf(params(ex, StubServer.body(ex)).get("file_key")));
            if (job == null || job.error != null) {
                StubServer.send(ex, 404, "application/json; charset=utf-8",
                        "{\"code\":1004,\"msg\":\"文件不存在\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Map.Entry<String, byte[]> f : job.files.entrySet()) {
                    zip.putNextEntry(new ZipEntry(f.getKey()));
                    zip.write(f.getValue());
                    zip.closeEntry();
                }
            }
            StubServer.send(ex, 200, "application/zip", out.toByteArray());
        });
        server.createContext("/TranslateApi/api/convertFile", ex -> fygStart(ex, false));
        server.createContext("/TranslateApi/api/trans", ex -> fygStart(ex, true));
        server.createContext("/TranslateApi/api/queryConvertProgress", ConvertStub::fygQuery);
        server.createContext("/TranslateApi/api/queryTransProgress", ConvertStub::fygQuery);
        server.createContext("/TranslateApi/api/downloadFile", ex -> {
            Job job = jobs.get(String.valueOf(params(ex, StubServer.body(ex)).get("tid")));
            if (job == null || job.error != null) {
                StubServer.json(ex, "{\"code\":204,\"msg\":\"任务不存在或未完成\"}");
                return;
            }
            StubServer.send(ex, 200, "application/octet-stream", job.files.values().iterator().next());
        });
    }

    /** /upload: multipart handle_type, option ({"data_format":...}) and file; answers a file_key. */
    static void zzUpload(HttpExchange ex) throws IOException {
        Map<String, Object> p = multipart(ex);
        String type = (String) p.get("handle_type");
        byte[] file = (byte[]) p.get("file");
        String format = "jpg";
        if (p.get("option") != null) {
            JsonObject option = new Gson().fromJson((String) p.get("option"), JsonObject.class);
            if (option != null && option.has("data_format") && !"pdf".equals(option.get("data_format").getAsString())) {
                format = option.get("data_format").getAsString().replace("jpeg", "jpg");
            }
        }
        String base = baseName((String) p.get("file.name"));
        if (file == null) {
            StubServer.json(ex, "{\"code\":1002,\"msg\":\"缺少文件\"}");
            return;
        }
        Job job = new Job();
        try {
            if ("pdf2jpg".equals(type)) {
                images(job, base, pdfImages(file, format), format);
            } else if ("word2img".equals(type)) {
                images(job, base, pdfImages(textPdf(docxText(file)), format), format);
            } else if ("jpg2pdf".equals(type)) {
                job.files.put(base + ".pdf", imagePdf(file));
            } else {
                StubServer.json(ex, "{\"code\":1001,\"msg\":\"不支持的处理类型: " + type + "\"}");
                return;
            }
        } catch (Exception e) {
            job.error = "文件解析失败: " + e.getMessage();
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        jobs.put(key, job);
        JsonObject d = new JsonObject();
        d.addProperty("file_key", key);
        d.addProperty("handle_type", type);
        StubServer.json(ex, "{\"code\":0,\"msg\":\"success\",\"data\":" + d + "}");
    }

    /**
     * FanYiGou convertFile (conversionFormat -1 Word, -6 PPT, -8 PDF) and trans (from, to): multipart
     * with the file; answers a tid.
     */
    static void fygStart(HttpExchange ex, boolean trans) throws IOException {
        Map<String, Object> p = multipart(ex);
        byte[] file = (byte[]) p.get("file");
        String format = (String) p.get("conversionFormat");
        if (file == null) {
            StubServer.json(ex, "{\"code\":202,\"msg\":\"缺少文件\"}");
            return;
        }
        if (!trans && !"-1".equals(format) && !"-6".equals(format) && !"-8".equals(format)) {
            StubServer.json(ex, "{\"code\":201,\"msg\":\"不支持的转换格式: " + format + "\"}");
            return;
        }
        Job job = new Job();
        String base = baseName((String) p.get("file.name"));
        try {
            boolean pdf = new String(file, 0, Math.min(4, file.length), StandardCharsets.ISO_8859_1).equals("%PDF");
            boolean image = !pdf && ImageIO.read(new ByteArrayInputStream(file)) != null;
            if (trans) {
                List<String> lines = pdf ? pdfText(file) : file.length > 1 && file[0] == 'P' && file[1] == 'K'
                        ? docxText(file) : List.of(new String(file, StandardCharsets.UTF_8).split("\r?\n"));
                job.text = "[" + p.get("from") + "->" + p.get("to") + "] " + String.join("\n", lines);
                job.files.put(base + ".txt", job.text.getBytes(StandardCharsets.UTF_8));
            } else if ("-1".equals(format)) {
                job.files.put(base + ".docx", image ? imageDocx(file) : linesDocx(pdfText(file)));
            } else if ("-6".equals(format)) {
                job.files.put(base + ".pptx", pdfPptx(file));
            } else {
                job.files.put(base + ".pdf", image ? imagePdf(file) : textPdf(docxText(file)));
            }
        } catch (Exception e) {
            job.error = "文件解析失败: " + e.getMessage();
        }
        String tid = UUID.randomUUID().toString().replace("-", "");
        jobs.put(tid, job);
        StubServer.json(ex, "{\"code\":0,\"msg\":\"success\",\"data\":{\"tid\":\"" + tid + "\"}}");
    }

    /** FanYiGou query: form tid; status 314 done (with the file url, and text for a translation), 316 failed. */
    static void fygQuery(HttpExchange ex) throws IOException {
        String tid = String.valueOf(params(ex, StubServer.body(ex)).get("tid"));
        Job job = jobs.get(tid);
        if (job == null) {
            StubServer.json(ex, "{\"code\":204,\"msg\":\"任务不存在\"}");
            return;
        }
        JsonObject d = new JsonObject();
        d.addProperty("tid", tid);
        // Likewise only 314 or 316 here, because the job ended before its tid was answered.
        d.addProperty("status", job.error == null ? 314 : 316);
        d.addProperty("msg", job.error != null ? job.error : job.text != null ? "翻译完成" : "转换完成");
        if (job.error == null) {
            d.addProperty("fileUrl", StubServer.base() + "/TranslateApi/api/downloadFile?tid=" + tid);
        }
        if (job.text != null) {
            d.addProperty("text", job.text);
        }
        StubServer.json(ex, "{\"code\":0,\"msg\":\"success\",\"data\":" + d + "}");
    }

    // ---- conversions ----

    static List<String> pdfText(byte[] pdf) throws IOException {
        List<String> lines = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDFTextStripper stripper = new PDFTextStripper();
            for (int i = 1; i <= doc.getNumberOfPages(); i++) {
                stripper.setStartPage(i);
                stripper.setEndPage(i);
                for (String line : stripper.getText(doc).split("\r?\n")) {
                    lines.add(line);
                }
                lines.add("\f");
            }
        }
        return lines;
    }

    static List<String> docxText(byte[] docx) throws IOException {
        List<String> lines = new ArrayList<>();
        try (XWPFDocument doc = new XWPFDocument(new ByteArrayInputStream(docx))) {
            for (XWPFParagraph p : doc.getParagraphs()) {
                lines.add(p.getText());
            }
        }
        return lines;
    }

    /** One paragraph a line; "\f" starts a new page. */
    static byte[] linesDocx(List<String> lines) throws IOException {
        try (XWPFDocument doc = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < lines.size(); i++) {
                XWPFRun run = doc.createParagraph().createRun();
                if (lines.get(i).equals("\f")) {
                    if (i < lines.size() - 1) {
                        run.addBreak(BreakType.PAGE);
                    }
                } else {
                    run.setText(lines.get(i));
                }
            }
            doc.write(out);
            return out.toByteArray();
        }
    }

    static byte[] imageDocx(byte[] image) throws Exception {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
        double scale = Math.min(1, 450.0 / img.getWidth());
        try (XWPFDocument doc = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            doc.createParagraph().createRun().addPicture(new ByteArrayInputStream(png(img)), Document.PICTURE_TYPE_PNG,
                    "image.png", Units.toEMU(img.getWidth() * scale), Units.toEMU(img.getHeight() * scale));
            doc.write(out);
            return out.toByteArray();
        }
    }

    /** Text on A4 pages, wrapped to the page width. */
    static byte[] textPdf(List<String> lines) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
            PDFont font = ttf.exists() ? PDType0Font.load(doc, ttf) : PDType1Font.HELVETICA;
            float size = 12, width = PDRectangle.A4.getWidth() - 100;
            List<String> wrapped = new ArrayList<>();
            for (String line : lines) {
                StringBuilder sb = new StringBuilder();
                for (int cp : line.codePoints().toArray()) {
                    String c = new String(Character.toChars(cp));
                    try {
                        font.encode(c);
                    } catch (Exception e) {
                        c = "?";
                    }
                    if (font.getStringWidth(sb + c) / 1000 * size > width) {
                        wrapped.add(sb.toString());
                        sb.setLength(0);
                    }
                    sb.append(c);
                }
                wrapped.add(sb.toString());
            }
            if (wrapped.isEmpty()) {
                wrapped.add("");
            }
            PDPageContentStream cs = null;
            float y = 0;
            for (String line : wrapped) {
                if (cs == null || y < 50) {
                    if (cs != null) {
                        cs.endText();
                        cs.close();
                    }
                    PDPage page = new PDPage(PDRectangle.A4);
                    doc.addPage(page);
                    cs = new PDPageContentStream(doc, page);
                    cs.beginText();
                    cs.setFont(font, size);
                    y = PDRectangle.A4.getHeight() - 50;
                    cs.newLineAtOffset(50, y);
                }
                cs.showText(line);
                cs.newLineAtOffset(0, -size * 1.5f);
                y -= size * 1.5f;
            }
            cs.endText();
            cs.close();
            doc.save(out);
            return out.toByteArray();
        }
    }

    static byte[] imagePdf(byte[] image) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage(new PDRectangle(img.getWidth(), img.getHeight()));
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.drawImage(LosslessFactory.createFromImage(doc, img), 0, 0);
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    static List<BufferedImage> pdfImages(byte[] pdf, String format) throws IOException {
        List<BufferedImage> images = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(pdf)) {
            PDFRenderer renderer = new PDFRenderer(doc);
            for (int i = 0; i < doc.getNumberOfPages(); i++) {
                images.add(renderer.renderImageWithDPI(i, 96, format.equals("png") ? ImageType.ARGB : ImageType.RGB));
            }
        }
        return images;
    }

    static void images(Job job, String base, List<BufferedImage> images, String format) throws IOException {
        for (int i = 0; i < images.size(); i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(images.get(i), format, out);
            job.files.put(base + "_" + (i + 1) + "." + format, out.toByteArray());
        }
    }

    /** One slide a page, the page rendered as a picture filling the slide. */
    static byte[] pdfPptx(byte[] pdf) throws IOException {
        List<BufferedImage> pages = pdfImages(pdf, "png");
        try (XMLSlideShow ppt = new XMLSlideShow(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            BufferedImage first = pages.get(0);
            ppt.setPageSize(new Dimension(first.getWidth() * 72 / 96, first.getHeight() * 72 / 96));
            for (BufferedImage page : pages) {
                ppt.createSlide().createPicture(ppt.addPicture(png(page), PictureData.PictureType.PNG))
                        .setAnchor(new Rectangle(0, 0, ppt.getPageSize().width, ppt.getPageSize().height));
            }
            ppt.write(out);
            return out.toByteArray();
        }
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- requests ----

    static String baseName(String name) {
        if (name == null || name.isEmpty()) {
            return "result";
        }
        return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /** The query string and, when given, a form-encoded body. */
    static Map<String, String> params(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> map = new HashMap<>();
        String all = ex.getRequestURI().getRawQuery() + "&" + (body == null ? "" : new String(body, StandardCharsets.UTF_8));
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** multipart/form-data: text fields as strings, file fields as bytes (and their name under "NAME.name"). */
    static Map<String, Object> multipart(HttpExchange ex) throws IOException {
        Map<String, Object> map = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(StubServer.body(ex), StandardCharsets.ISO_8859_1);
        if (!type.contains("boundary=")) {
            return map;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String head = part.substring(0, split);
            byte[] data = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                map.put(name.group(1), data);
                map.put(name.group(1) + ".name", new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                map.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
