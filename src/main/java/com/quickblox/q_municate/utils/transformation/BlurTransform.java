package com.quickblox.q_municate.utils.transformation;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs a picture with a box blur (one horizontal and one vertical pass) for backgrounds.
 */
public class BlurTransform implements Transformation {

    private static final int RADIUS = 8;

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] buffer = new int[pixels.length];
        blurPass(pixels, buffer, width, height, 1, width);
        blurPass(buffer, pixels, height, width, width, 1);

        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        source.recycle();
        return blurred;
    }

    /**
     * Averages each pixel with its RADIUS neighbours on either side along one direction: lines of
     * {@code length} pixels {@code step} apart, the lines starting {@code lineStep} apart.
     */
    private static void blurPass(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int pixel = in[start + k * step];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    @Override
    public String key() {
        return "blur(" + RADIUS + ")";
    }
}
