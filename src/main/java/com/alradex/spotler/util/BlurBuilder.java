package com.alradex.spotler.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Gives an overlay a blurred copy of the screen part it covers as its background.
 */
public final class BlurBuilder {

    /**
     * The source is drawn at this fraction of its size, which is cheaper to blur and blurs more.
     */
    private static final float BITMAP_SCALE = 0.125f;
    private static final int BLUR_RADIUS = 4;

    private BlurBuilder() {}

    /**
     * Sets the blurred part of source that lies under target as target's background. A view that
     * has not been laid out yet (a notification just shown) gets it after its next layout. A null
     * source does nothing.
     */
    public static void setBlurBg(final View target, final View source) {
        if (source == null) {
            return;
        }
        if (target.getWidth() > 0 && target.getHeight() > 0) {
            applyBlurBg(target, source);
        } else {
            target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (target.getWidth() > 0 && target.getHeight() > 0) {
                        target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        applyBlurBg(target, source);
                    }
                }
            });
        }
    }

    private static void applyBlurBg(View target, View source) {
        int width = Math.max(1, Math.round(target.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(target.getHeight() * BITMAP_SCALE));

        // Offset of target inside source, so that only the part under target is drawn.
        int[] targetLocation = new int[2];
        int[] sourceLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        source.getLocationInWindow(sourceLocation);

        // target itself is hidden while source is drawn, so it does not blur its own content.
        int visibility = target.getVisibility();
        target.setVisibility(View.INVISIBLE);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(BITMAP_SCALE, BITMAP_SCALE);
        canvas.translate(sourceLocation[0] - targetLocation[0], sourceLocation[1] - targetLocation[1]);
        source.draw(canvas);

        target.setVisibility(visibility);

        blur(bitmap, BLUR_RADIUS);
        target.setBackgroundDrawable(new BitmapDrawable(target.getResources(), bitmap));
    }

    /**
     * Box blur in place: one horizontal and one vertical pass over the pixels.
     */
    private static void blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxPass(pixels, out, w, h, radius, true);
        boxPass(out, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
