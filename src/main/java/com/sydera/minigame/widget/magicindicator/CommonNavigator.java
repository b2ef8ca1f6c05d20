/*
 * Horizontally scrolling title bar. init, called by MagicIndicator.setNavigator, builds a
 * HorizontalScrollView around a FrameLayout that holds the adapter's indicator underneath a
 * LinearLayout of title views. The adapter, adjust mode and paddings are read only in init, so
 * they must be set before it, and the adapter must not be null. onPageSelected marks one title
 * selected and the others deselected, points the indicator at that title and scrolls to center it.
 * A position chosen before init is kept in mSelected and applied when init finishes.
 */
package com.sydera.minigame.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

//可横向滚动的标题栏，指示器画在标题后面
public class CommonNavigator extends FrameLayout {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private int mLeftPadding;
    private int mRightPadding;
    private int mSelected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setLeftPadding(int leftPadding) {
        mLeftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        mRightPadding = rightPadding;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    void init() {
        removeAllViews();
        Context context = getContext();
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        // In adjust mode the content is stretched to the viewport, so the weighted titles share
        // the full width instead of collapsing.
        mScrollView.setFillViewport(mAdjustMode);
        FrameLayout content = new FrameLayout(context);
        mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, MATCH));
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setPadding(mLeftPadding, 0, mRightPadding, 0);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Adjust mode gives each title width 0 and weight 1, an equal share; otherwise titles
            // wrap their content. Titles must be Views because of the cast.
            mTitleContainer.addView((View) mAdapter.getTitleView(context, i), mAdjustMode
                    ? new LinearLayout.LayoutParams(0, MATCH, 1) : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, MATCH));
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator != null) {
            // The indicator is added before the titles, so it is drawn behind them.
            content.addView((View) mIndicator, new LayoutParams(MATCH, MATCH));
        }
        content.addView(mTitleContainer, new LayoutParams(MATCH, MATCH));
        addView(mScrollView, new LayoutParams(MATCH, MATCH));
        // Reapplies a selection made before init, or position 0 by default.
        onPageSelected(mSelected);
    }

    public void onPageSelected(int position) {
        mSelected = position;
        // Before init there are no titles, so the position is only recorded.
        if (mTitleContainer == null) {
            return;
        }
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected();
            } else {
                title.onDeselected();
            }
        }
        // A position with no title gives null, so the indicator receives null and no scrolling
        // happens.
        View selected = mTitleContainer.getChildAt(position);
        if (mIndicator != null) {
            mIndicator.onSelected(selected);
        }
        if (selected != null) {
            // Centers the title in the navigator. Example: left 400, width 100, navigator width
            // 300 gives scrollX 400 + (100 - 300) / 2 = 300, putting the title's center 450 at 300
            // + 150. HorizontalScrollView clamps the result to its content.
            mScrollView.scrollTo(selected.getLeft() + (selected.getWidth() - getWidth()) / 2, 0);
        }
    }
}
