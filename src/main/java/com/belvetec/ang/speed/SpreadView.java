/*
 * Draws three white rings that grow from the centre and fade out. Each frame advances a shared
 * step counter and schedules the next redraw, so the animation drives itself.
 */
package com.belvetec.ang.speed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 从中心向外扩散的圆圈，可见时持续动画
 */
public class SpreadView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step = 0;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float max = Math.min(getWidth(), getHeight()) / 2f;
        //三个圆，相位各差三分之一
        for (int i = 0; i < 3; i++) {
            // f is the ring's progress from 0 to 0.99. With step 50 the rings get f 0.5, 0.83 and
            // 0.16, radii of that share of max, and alpha 60, about 20 and about 100.
            float f = ((step + i * 33) % 100) / 100f;
            paint.setAlpha((int) (120 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
        // Wrapping at 100 keeps the phase cycle 100 frames long, at least about three seconds with
        // a 30 ms delay per frame.
        step = (step + 1) % 100;
        // 不可见时不再绘制，动画随之停止；重新可见时系统会重绘
        postInvalidateDelayed(30);
    }
}
