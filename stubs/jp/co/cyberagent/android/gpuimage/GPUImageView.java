/*
 * Stand-in for GPUImage's view. The real one renders through OpenGL on a GL thread, and its
 * capture() never returns under Robolectric; this one shows the image set on it, and capture()
 * returns that image with the filter applied on the CPU.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
    private Bitmap image;
    private GPUImageColorBlendFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageColorBlendFilter filter) {
        this.filter = filter;
    }

    public Bitmap capture() throws InterruptedException {
        return filter.apply(image);
    }
}
