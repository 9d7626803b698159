package com.elredor.treasure.utils.makegif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes an animated GIF89a file: start, then addFrame for each picture (all of the first one's
 * size), then finish. Each frame gets its own 256-colour table, chosen by median cut over its
 * colours, and its pixels packed with the GIF variant of LZW.
 */
public class AnimatedGifEncoders {

    private OutputStream out;
    private int width, height;
    /**
     * Frame delay in hundredths of a second.
     */
    private int delay = 0;
    /**
     * -1 plays the frames once; 0 loops for ever; n repeats n times.
     */
    private int repeat = -1;
    /**
     * The colour drawn transparent, or -1 for none.
     */
    private int transparent = -1;
    /**
     * The header is written by the first addFrame, because the size comes from the first bitmap;
     * start sets this back to true.
     */
    private boolean firstFrame = true;

    /**
     * 256 RGB triples, rebuilt by quantise for every frame.
     */
    private byte[] palette = new byte[768];
    /**
     * Indexed by (prefix << 8) | byte. Prefixes stay below 4096, so 4096 * 256 = 1 << 20 keys fit.
     */
    private int[] codes = new int[1 << 20];
    /**
     * An entry in codes counts only while its stamp equals generation, so raising generation
     * empties the table without clearing a million ints.
     */
    private int[] stamps = new int[1 << 20];
    private int generation = 0;
    private ByteArrayOutputStream packed;
    private int bitBuffer, bitCount, codeSize;

    public void setDelay(int ms) {
        // Rounded to hundredths, so 150 ms gives 15 and 4 ms gives 0.
        delay = Math.round(ms / 10.0f);
    }

    public void setRepeat(int iter) {
        // Read only when the first frame is added, so it must be set before that.
        repeat = iter;
    }

    public void setTransparent(int color) {
        // Only the RGB part is compared. Its nearest palette entry is made transparent, so every
        // pixel mapped to that entry disappears.
        transparent = color;
    }

    public boolean start(String file) {
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write("GIF89a".getBytes("US-ASCII"));
            firstFrame = true;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean addFrame(Bitmap bitmap) {
        if (out == null || bitmap == null) {
            return false;
        }
        try {
            if (firstFrame) {
                // Later frames are read at this size. A larger bitmap is cut to its top-left part;
                // a smaller one makes getPixels throw IllegalArgumentException.
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                // Logical screen: no global colour table, 8 bits per primary, background 0.
                writeShort(width);
                writeShort(height);
                out.write(0x70);
                out.write(0);
                out.write(0);
                if (repeat >= 0) {
                    // NETSCAPE2.0 application block: loop count, 0 for ever.
                    out.write(0x21);
                    out.write(0xFF);
                    out.write(11);
                    out.write("NETSCAPE2.0".getBytes("US-ASCII"));
                    // 3 is the sub-block length and 1 its id; the loop count follows
                    // little-endian.
                    out.write(3);
                    out.write(1);
                    writeShort(repeat);
                    out.write(0);
                }
                firstFrame = false;
            }
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // This overwrites palette, so nearest below searches this frame's colours.
            byte[] indices = quantise(pixels);

            int transIndex = transparent == -1 ? -1 : nearest(transparent);
            // Graphic control block: disposal, transparency and delay of this frame.
            out.write(0x21);
            out.write(0xF9);
            out.write(4);
            // Disposal 2 (restore to background) sits in bits 2-4 and the transparency flag in bit
            // 0, giving 9. Without transparency no disposal is given.
            out.write(transIndex >= 0 ? (2 << 2) | 1 : 0);
            writeShort(delay);
            out.write(transIndex >= 0 ? transIndex : 0);
            out.write(0);
            // Image descriptor with a local colour table of 256 entries.
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            // 0x80 flags a local table. 7 means 2^(7+1) = 256 entries, which matches the 768-byte
            // palette.
            out.write(0x80 | 7);
            out.write(palette);
            writePixels(indices);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean finish() {
        if (out == null) {
            return false;
        }
        try {
            out.write(0x3B);
            out.flush();
            out.close();
            // After finish, addFrame returns false until start is called again.
            out = null;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Median cut: colours are cut to 5 bits a primary, boxes of them are split at the pixel-count
     * median of their widest primary until there are 256, and each box's mean colour becomes one
     * palette entry.
     */
    private byte[] quantise(int[] pixels) {
        // 32768 = 2^15 keys: 5 bits each of red, green and blue.
        int[] count = new int[32768];
        long[] sumR = new long[32768], sumG = new long[32768], sumB = new long[32768];
        for (int p : pixels) {
            // Alpha is dropped. For example, 0xFF8040 gives red 31, green 16 and blue 8, so key =
            // 31<<10 | 16<<5 | 8 = 32264.
            int key = ((p >> 9) & 0x7C00) | ((p >> 6) & 0x3E0) | ((p >> 3) & 0x1F);
            count[key]++;
            sumR[key] += (p >> 16) & 0xFF;
            sumG[key] += (p >> 8) & 0xFF;
            sumB[key] += p & 0xFF;
        }
        int n = 0;
        int[] keys = new int[32768];
        for (int key = 0; key < 32768; key++) {
            if (count[key] > 0) keys[n++] = key;
        }
        List<int[]> boxes = new ArrayList<>();
        // A box is {first key index, end key index, pixel count} over keys.
        boxes.add(new int[]{0, n, pixels.length});
        while (boxes.size() < 256) {
            int[] box = null;
            for (int[] b : boxes) {
                // Splits the box with the most pixels among those with more than one colour; on
                // equal counts the first found is kept.
                if (b[1] - b[0] > 1 && (box == null || b[2] > box[2])) box = b;
            }
            // With fewer than 256 distinct colours this stops early, and the spare palette entries
            // stay black.
            if (box == null) break;
            int shift = widestShift(keys, box[0], box[1]);
            // The chosen primary's 5 bits are copied to bits 15-19, so the sort orders by that
            // primary first. They are masked off again after the sort.
            for (int i = box[0]; i < box[1]; i++) keys[i] |= ((keys[i] >> shift) & 0x1F) << 15;
            Arrays.sort(keys, box[0], box[1]);
            for (int i = box[0]; i < box[1]; i++) keys[i] &= 0x7FFF;
            int half = 0, cut = box[0] + 1;
            // The loop stops one short of the end, so both halves keep at least one colour. For
            // counts 1, 1, 10 (12 pixels) the cut falls before the 10, giving boxes of 2 and 10
            // pixels.
            for (int i = box[0]; i < box[1] - 1; i++) {
                half += count[keys[i]];
                cut = i + 1;
                if (half * 2 >= box[2]) break;
            }
            boxes.remove(box);
            boxes.add(new int[]{box[0], cut, half});
            boxes.add(new int[]{cut, box[1], box[2] - half});
        }
        // Cleared so unused entries do not keep the previous frame's colours.
        Arrays.fill(palette, (byte) 0);
        int[] lookup = new int[32768];
        for (int b = 0; b < boxes.size(); b++) {
            int[] box = boxes.get(b);
            long r = 0, g = 0, bl = 0, c = 0;
            for (int i = box[0]; i < box[1]; i++) {
                lookup[keys[i]] = b;
                r += sumR[keys[i]];
                g += sumG[keys[i]];
                bl += sumB[keys[i]];
                c += count[keys[i]];
            }
            // c is never 0, since every box holds at least one colour with pixels. The mean is
            // taken over the full 8-bit values.
            palette[b * 3] = (byte) (r / c);
            palette[b * 3 + 1] = (byte) (g / c);
            palette[b * 3 + 2] = (byte) (bl / c);
        }
        byte[] indices = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Every pixel's key lies in exactly one box, and b < 256 fits the byte.
            indices[i] = (byte) lookup[((p >> 9) & 0x7C00) | ((p >> 6) & 0x3E0) | ((p >> 3) & 0x1F)];
        }
        return indices;
    }

    /**
     * Shift (10 red, 5 green, 0 blue) of the primary spread widest among the keys.
     */
    private int widestShift(int[] keys, int from, int to) {
        int best = 0, bestRange = -1;
        // The comparison is strict, so on equal spread blue wins over green, and green over red.
        for (int shift = 0; shift <= 10; shift += 5) {
            int min = 31, max = 0;
            for (int i = from; i < to; i++) {
                int v = (keys[i] >> shift) & 0x1F;
                if (v < min) min = v;
                if (v > max) max = v;
            }
            if (max - min > bestRange) {
                bestRange = max - min;
                best = shift;
            }
        }
        return best;
    }

    private int nearest(int color) {
        // Squared RGB distance over all 256 entries, including black unused ones. On a tie the
        // lowest index wins.
        int best = 0, bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < 256; i++) {
            int dr = (palette[i * 3] & 0xFF) - ((color >> 16) & 0xFF);
            int dg = (palette[i * 3 + 1] & 0xFF) - ((color >> 8) & 0xFF);
            int db = (palette[i * 3 + 2] & 0xFF) - (color & 0xFF);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    /**
     * LZW with 8-bit roots: clear code 256, end code 257, codes of 9 to 12 bits written low bit
     * first; the table starts again with a clear code when it holds 4096 entries. The packed bytes
     * go out in blocks of at most 255.
     */
    private void writePixels(byte[] indices) throws IOException {
        final int clear = 256, end = 257;
        packed = new ByteArrayOutputStream();
        bitBuffer = 0;
        bitCount = 0;
        codeSize = 9;
        // 258 is the first code after clear and end.
        int next = 258;
        generation++;
        writeCode(clear);
        // Needs at least one pixel.
        int prefix = indices[0] & 0xFF;
        for (int i = 1; i < indices.length; i++) {
            int k = indices[i] & 0xFF;
            int key = (prefix << 8) | k;
            // prefix followed by k already has a code, so the run is extended.
            if (stamps[key] == generation) {
                prefix = codes[key];
                continue;
            }
            writeCode(prefix);
            // The reader adds its entry one code later, so it widens its codes once the entry
            // count before this one reaches the current limit.
            if (next >= (1 << codeSize) && codeSize < 12) codeSize++;
            // Once 4096 codes exist, a clear is sent at the current width instead of adding the
            // entry, and the reader starts again at 9 bits.
            if (next < 4096) {
                stamps[key] = generation;
                codes[key] = next++;
            } else {
                writeCode(clear);
                generation++;
                codeSize = 9;
                next = 258;
            }
            prefix = k;
        }
        writeCode(prefix);
        // The end code follows the same widening rule as every other code.
        if (next >= (1 << codeSize) && codeSize < 12) codeSize++;
        writeCode(end);
        // The leftover bits go out zero-padded in one last byte.
        if (bitCount > 0) packed.write(bitBuffer & 0xFF);

        // 8 is the LZW minimum code size, so codes start at 9 bits.
        out.write(8);
        byte[] data = packed.toByteArray();
        // For example, 600 packed bytes go out as blocks of 255, 255 and 90; the 0 after them ends
        // the data.
        for (int off = 0; off < data.length; off += 255) {
            int len = Math.min(255, data.length - off);
            out.write(len);
            out.write(data, off, len);
        }
        out.write(0);
    }

    private void writeCode(int code) {
        // Fewer than 8 bits are left in the buffer before this, plus at most 12 new ones, so at
        // most 19 bits are used.
        bitBuffer |= code << bitCount;
        bitCount += codeSize;
        while (bitCount >= 8) {
            packed.write(bitBuffer & 0xFF);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        // GIF numbers are little-endian, so 300 is written as 0x2C then 0x01.
        out.write((value >> 8) & 0xFF);
    }
}
