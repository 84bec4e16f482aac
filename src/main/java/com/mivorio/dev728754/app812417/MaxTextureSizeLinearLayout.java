/*
 * LinearLayout that draws once to record the hardware canvas's maximum bitmap width and height in
 * TextureLimits, then stops receiving onDraw.
 */
package com.mivorio.dev728754.app812417;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);    // required, because by default ViewGroups do not call onDraw()!
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        this.setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Record the hardware canvas bitmap limits, then stop drawing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Only a hardware-accelerated canvas reports its texture limits; on a software canvas
            // the stored values stay as they were.
            if (canvas.isHardwareAccelerated()) {
                TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
                TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
            }
        }
        // Turns drawing off after the first pass, so the limits are read at most once and a first
        // software draw records nothing.
        this.setWillNotDraw(true);
    }
}
