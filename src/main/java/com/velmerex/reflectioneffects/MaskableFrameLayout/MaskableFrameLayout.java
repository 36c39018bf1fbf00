/*
 * Draws the children into an offscreen layer, then draws the mask over them in a second layer
 * whose paint combines with DST_IN. Each child pixel is kept, scaled by the mask's alpha at that
 * point. With no mask set, the children draw as in a plain FrameLayout.
 */
package com.velmerex.reflectioneffects.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout whose children show only where its mask drawable is opaque. */
public class MaskableFrameLayout extends FrameLayout {
    private final Paint maskPaint = new Paint();
    private Drawable mask;

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The outer layer holds the children on their own, so DST_IN cuts them and not whatever
        // the parent drew below.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if (mask != null) {
            canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint, Canvas.ALL_SAVE_FLAG);
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(canvas);
        }
        canvas.restoreToCount(count);
    }
}
