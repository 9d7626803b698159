// Stand-in for the ID-photo service the app calls through GetimagesTask (check) and GetimageTask
// (make): the check answers "图片正常" for a usable photo or a problem text; the make replaces the
// background (pixels joined to the border and close to its colour) with the chosen colour, scales
// to the requested pixel size with java.awt, keeps the .jpg in memory and answers its URL.
package com.elredor.treasure.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class PhotoStub {

    static final int MIN_SIZE = 100;
    static final int TOLERANCE = 60;
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    static final AtomicInteger COUNT = new AtomicInteger();

    static void register(HttpServer server) {
        server.createContext("/api/check_photo", ex -> {
            BufferedImage img = image(ex);
            String problem = img == null ? "未检测到照片"
                    : img.getWidth() < MIN_SIZE || img.getHeight() < MIN_SIZE ? "照片尺寸过小" : "图片正常";
            text(ex, problem);
        });
        server.createContext("/api/make_photo", ex -> {
            JsonObject req = JsonParser.parseString(new String(StubServer.body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
            BufferedImage img = decode(req);
            if (img == null) {
                text(ex, "未检测到照片");
                return;
            }
            Color bg = Color.decode(req.get("background").getAsString());
            BufferedImage out = scale(replaceBackground(img, bg.getRGB()), req.get("width").getAsInt(), req.get("height").getAsInt());
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", jpg);
            String name = "pid_" + COUNT.incrementAndGet() + ".jpg";
            FILES.put(name, jpg.toByteArray());
            StubServer.json(ex, "{\"code\":1,\"msg\":\"success\",\"result\":\"" + StubServer.base() + "/idphoto/files/" + name + "\"}");
        });
        server.createContext("/idphoto/files/", ex -> {
            byte[] data = FILES.get(ex.getRequestURI().getPath().substring("/idphoto/files/".length()));
            if (data == null) {
                StubServer.send(ex, 404, "text/plain", new byte[0]);
            } else {
                StubServer.send(ex, 200, "image/jpeg", data);
            }
        });
    }

    static BufferedImage image(HttpExchange ex) throws IOException {
        return decode(JsonParser.parseString(new String(StubServer.body(ex), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    static BufferedImage decode(JsonObject req) throws IOException {
        if (!req.has("file_base64") || req.get("file_base64").getAsString().isEmpty()) {
            return null;
        }
        return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(req.get("file_base64").getAsString())));
    }

    /** Floods from the border over pixels close to the mean border colour and paints them bg. */
    static BufferedImage replaceBackground(BufferedImage src, int bg) {
        int w = src.getWidth(), h = src.getHeight();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().drawImage(src, 0, 0, null);
        long r = 0, g = 0, b = 0, n = 0;
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        for (int x = 0; x < w; x++) {
            for (int y : new int[] {0, h - 1}) {
                int c = img.getRGB(x, y);
                r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; n++;
                queue.add(new int[] {x, y});
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x : new int[] {0, w - 1}) {
                int c = img.getRGB(x, y);
                r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; n++;
                queue.add(new int[] {x, y});
            }
        }
        int br = (int) (r / n), bgr = (int) (g / n), bb = (int) (b / n);
        boolean[] seen = new boolean[w * h];
        while (!queue.isEmpty()) {
            int[] p = queue.poll();
            int x = p[0], y = p[1];
            if (x < 0 || y < 0 || x >= w || y >= h || seen[y * w + x]) {
                continue;
            }
            seen[y * w + x] = true;
            int c = img.getRGB(x, y);
            if (Math.abs(((c >> 16) & 255) - br) + Math.abs(((c >> 8) & 255) - bgr) + Math.abs((c & 255) - bb) > TOLERANCE) {
                continue;
            }
            img.setRGB(x, y, bg);
            queue.add(new int[] {x + 1, y});
            queue.add(new int[] {x - 1, y});
            queue.add(new int[] {x, y + 1});
            queue.add(new int[] {x, y - 1});
        }
        return img;
    }

    /** Centre-crops to the requested aspect and scales to width x height. */
    static BufferedImage scale(BufferedImage src, int width, int height) {
        int sw = src.getWidth(), sh = src.getHeight();
        int cw = sw, ch = sh;
        if ((long) sw * height > (long) sh * width) {
            cw = (int) ((long) sh * width / height);
        } else {
            ch = (int) ((long) sw * height / width);
        }
        int x = (sw - cw) / 2, y = (sh - ch) / 2;
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, width, height, x, y, x + cw, y + ch, null);
        g.dispose();
        return out;
    }

    static void text(HttpExchange ex, String msg) throws IOException {
        StubServer.send(ex, 200, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
    }
}
