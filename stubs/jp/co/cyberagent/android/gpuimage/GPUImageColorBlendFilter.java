/*
 * Stand-in for GPUImage's colour blend filter, computed on the CPU instead of in a shader: each
 * pixel takes its hue and saturation from the filter's bitmap (scaled to the image) and its
 * luminosity from the image.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GPUImageColorBlendFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    Bitmap apply(Bitmap image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] base = new int[w * h];
        int[] blend = new int[w * h];
        image.getPixels(base, 0, w, 0, 0, w, h);
        Bitmap.createScaledBitmap(bitmap, w, h, true).getPixels(blend, 0, w, 0, 0, w, h);
        for (int i = 0; i < base.length; i++) {
            int c = blend[i];
            float[] rgb = {Color.red(c), Color.green(c), Color.blue(c)};
            float l = lum(Color.red(base[i]), Color.green(base[i]), Color.blue(base[i]));
            float d = l - lum(rgb[0], rgb[1], rgb[2]);
            float min = 255, max = 0;
            for (int k = 0; k < 3; k++) {
                rgb[k] += d;
                min = Math.min(min, rgb[k]);
                max = Math.max(max, rgb[k]);
            }
            for (int k = 0; k < 3; k++) {
                if (min < 0) rgb[k] = l + (rgb[k] - l) * l / (l - min);
                if (max > 255) rgb[k] = l + (rgb[k] - l) * (255 - l) / (max - l);
            }
            base[i] = Color.argb(Color.alpha(base[i]), Math.round(rgb[0]), Math.round(rgb[1]), Math.round(rgb[2]));
        }
        return Bitmap.createBitmap(base, w, h, Bitmap.Config.ARGB_8888);
    }

    private static float lum(float r, float g, float b) {
        return 0.3f * r + 0.59f * g + 0.11f * b;
    }
}
