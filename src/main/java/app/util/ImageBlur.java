/*
 * Blurs a bitmap with a stack blur. A horizontal pass over each row writes per-channel results
 * into r2, g and b. A vertical pass over each column then reads those arrays and writes the final
 * RGB back into pix, keeping each pixel's original alpha. Each pass keeps a window of 2*radius+1
 * pixels in the circular stack array, weighted 1,2,…,radius+1,…,2,1, and updates the weighted sums
 * by adding the incoming half and removing the outgoing half instead of re-summing.
 */
package app.util;

import android.graphics.Bitmap;

import androidx.core.view.ViewCompat;

import java.lang.reflect.Array;

public abstract class ImageBlur {
    public static Bitmap blurBitmap(Bitmap original, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap2;
        if (canReuseInBitmap) {
            bitmap2 = original;
        } else {
            // The copy is made mutable because setPixels at the end needs a mutable bitmap.
            bitmap2 = original.copy(original.getConfig(), true);
        }
        // A radius below 1 returns null; a copy made above is dropped, and a reused input is left
        // untouched.
        if (radius < 1) {
            return null;
        }
        int w = bitmap2.getWidth();
        int h = bitmap2.getHeight();
        int[] pix = new int[(w * h)];
        bitmap2.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // Window width: radius 3 gives div 7.
        int div = (radius + radius) + 1;
        int[] r2 = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int[] vmin = new int[Math.max(w, h)];
        // dv turns a weighted sum straight into its average. The weights sum to (radius+1)², which
        // is divsum2: for radius 3, divsum is 4 and divsum2 is 16, so a window of all-255 pixels
        // sums to 4080, which dv maps back to 255.
        int divsum = (div + 1) >> 1;
        int divsum2 = divsum * divsum;
        int[] dv = new int[(divsum2 * 256)];
        for (int i = 0; i < dv.length; i++) {
            dv[i] = i / divsum2;
        }
        // stack[k] holds the r, g and b of one window pixel and is used as a ring buffer indexed
        // by the stack pointer.
        int[][] stack = (int[][]) Array.newInstance(int.class, new int[]{div, 3});
        int r1 = radius + 1;
        int yi6 = 0;
        int yw = 0;
        for (int y = 0; y < h; y++) {
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            for (int i = -radius; i <= radius; i++) {
                // Offsets before the row start repeat pixel 0 and offsets past the end repeat the
                // last pixel, so edges are padded by clamping.
                int p = pix[yi6 + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                // The masks extract the red, green and blue bytes; alpha is not used in the sums.
                sir[0] = (p & 16711680) >> 16;
                sir[1] = (p & 65280) >> 8;
                sir[2] = (p & 255) >> 0;
                // Weights fall off from r1 at the center: radius 2 gives 1,2,3,2,1.
                int rbs3 = r1 - Math.abs(i);
                rsum += sir[0] * rbs3;
                gsum += sir[1] * rbs3;
                bsum += sir[2] * rbs3;
                // The in-sums cover the right half of the window (the incoming side); the out-sums
                // cover the center and left half (the outgoing side).
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer2 = radius;
            int y2 = 0;
            while (true) {
                int y3 = y2;
                if (y3 >= w) {
                    break;
                }
                r2[yi6] = dv[rsum];
                g[yi6] = dv[gsum];
                b[yi6] = dv[bsum];
                // Sliding one step: the out half is subtracted, and the oldest slot is replaced by
                // the pixel radius+1 ahead, clamped through vmin, which joins the in half. Then
                // the slot now at the center moves from the in sums to the out sums.
                int rsum2 = rsum - routsum;
                int gsum2 = gsum - goutsum;
                int bsum2 = bsum - boutsum;
                int[] sir2 = stack[((stackpointer2 - radius) + div) % div];
                int routsum2 = routsum - sir2[0];
                int goutsum2 = goutsum - sir2[1];
                int boutsum2 = boutsum - sir2[2];
                // vmin depends only on the column, so it is filled on the first row and reused for
                // every later row.
                if (y == 0) {
                    vmin[y3] = Math.min(y3 + r1, wm);
                }
                int p2 = pix[yw + vmin[y3]];
                sir2[0] = (p2 & 16711680) >> 16;
                sir2[1] = (p2 & 65280) >> 8;
                sir2[2] = (p2 & 255) >> 0;
                int rinsum2 = rinsum + sir2[0];
                int ginsum2 = ginsum + sir2[1];
                int binsum2 = binsum + sir2[2];
                rsum = rsum2 + rinsum2;
                gsum = gsum2 + ginsum2;
                bsum = bsum2 + binsum2;
                stackpointer2 = (stackpointer2 + 1) % div;
                int[] sir3 = stack[stackpointer2 % div];
                routsum = routsum2 + sir3[0];
                goutsum = goutsum2 + sir3[1];
                boutsum = boutsum2 + sir3[2];
                rinsum = rinsum2 - sir3[0];
                ginsum = ginsum2 - sir3[1];
                binsum = binsum2 - sir3[2];
                yi6++;
                y2 = y3 + 1;
            }
            yw += w;
        }
        int x3 = 0;
        while (x3 < w) {
            int bsum3 = 0;
            int gsum3 = 0;
            int rsum3 = 0;
            int boutsum2 = 0;
            int goutsum3 = 0;
            int routsum3 = 0;
            int binsum3 = 0;
            int ginsum3 = 0;
            int rinsum3 = 0;
            // yp starts above the image, and Math.max(0, yp) clamps those rows to row 0.
            int yp = (-radius) * w;
            int i = -radius;
            while (i <= radius) {
                int yi8 = Math.max(0, yp) + x3;
                int[] sir4 = stack[i + radius];
                sir4[0] = r2[yi8];
                sir4[1] = g[yi8];
                sir4[2] = b[yi8];
                int rbs5 = r1 - Math.abs(i);
                rsum3 += r2[yi8] * rbs5;
                gsum3 += g[yi8] * rbs5;
                bsum3 += b[yi8] * rbs5;
                if (i > 0) {
                    rinsum3 += sir4[0];
                    ginsum3 += sir4[1];
                    binsum3 += sir4[2];
                } else {
                    routsum3 += sir4[0];
                    goutsum3 += sir4[1];
                    boutsum2 += sir4[2];
                }
                // yp stops advancing once i reaches hm, so in short images the later window
                // entries repeat the bottom row.
                if (i < hm) {
                    yp += w;
                }
                i++;
            }
            int stackpointer3 = radius;
            int yi = x3;
            int y4 = 0;
            while (y4 < h) {
                // ViewCompat.MEASURED_STATE_MASK is 0xFF000000, so this keeps the source alpha and
                // writes the blurred RGB.
                pix[yi] = (pix[yi] & ViewCompat.MEASURED_STATE_MASK) | (dv[rsum3] << 16) | (dv[gsum3] << 8) | dv[bsum3];
                int rsum4 = rsum3 - routsum3;
                int gsum4 = gsum3 - goutsum3;
                int bsum4 = bsum3 - boutsum2;
                int[] sir5 = stack[((stackpointer3 - radius) + div) % div];
                int routsum4 = routsum3 - sir5[0];
                int goutsum4 = goutsum3 - sir5[1];
                boutsum2 -= sir5[2];
                if (x3 == 0) {
                    // In this pass vmin holds a row offset (row times w) instead of a column,
                    // filled while processing the first column.
                    vmin[y4] = Math.min(y4 + r1, hm) * w;
                }
                int p3 = x3 + vmin[y4];
                sir5[0] = r2[p3];
                sir5[1] = g[p3];
                sir5[2] = b[p3];
                int rinsum4 = rinsum3 + sir5[0];
                int ginsum4 = ginsum3 + sir5[1];
                int binsum4 = binsum3 + sir5[2];
                rsum3 = rsum4 + rinsum4;
                gsum3 = gsum4 + ginsum4;
                bsum3 = bsum4 + binsum4;
                stackpointer3 = (stackpointer3 + 1) % div;
                int[] sir6 = stack[stackpointer3];
                routsum3 = routsum4 + sir6[0];
                goutsum3 = goutsum4 + sir6[1];
                boutsum2 += sir6[2];
                rinsum3 = rinsum4 - sir6[0];
                ginsum3 = ginsum4 - sir6[1];
                binsum3 = binsum4 - sir6[2];
                yi += w;
                y4++;
            }
            x3++;
        }
        bitmap2.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap2;
    }
}
