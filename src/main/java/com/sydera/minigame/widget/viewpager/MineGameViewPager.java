/*
 * ViewPager whose swiping can be switched off. When canScroll is false, both touch hooks return
 * false, so the pager neither takes gestures from its children nor pages by dragging.
 * setCurrentItem does not pass through these hooks.
 */
package com.sydera.minigame.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MineGameViewPager extends ViewPager {
    private boolean canScroll = true;

    public MineGameViewPager(Context context) {
        super(context);
    }

    public MineGameViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
