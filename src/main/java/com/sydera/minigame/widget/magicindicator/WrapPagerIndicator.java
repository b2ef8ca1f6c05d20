/*
 * Draws a filled pill behind the selected title. onSelected stores the title view and asks for a
 * redraw, and onDraw fills a rounded rectangle over that title's bounds.
 */
package com.sydera.minigame.widget.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

//选中标题背后的圆角背景
public class WrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private View mTarget;

    public WrapPagerIndicator(Context context) {
        super(context);
    }

    public WrapPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillColor(int fillColor) {
        mPaint.setColor(fillColor);
    }

    @Override
    public void onSelected(View titleView) {
        mTarget = titleView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first selection, or when the selected position had no title.
        if (mTarget == null) {
            return;
        }
        // A title's bounds are relative to the title container, which fills the same frame as this
        // indicator in CommonNavigator, so no offset is needed.
        mRect.set(mTarget.getLeft(), mTarget.getTop(), mTarget.getRight(), mTarget.getBottom());
        // Half the height as the radius makes fully round ends: a title 60 tall gets radius 30.
        float radius = mRect.height() / 2;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
