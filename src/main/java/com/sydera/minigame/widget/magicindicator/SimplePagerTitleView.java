/*
 * Text title that switches its text color between two stored ARGB colors as CommonNavigator
 * selects or deselects it. Both colors start at 0, which is fully transparent, and changing a
 * color shows only at the next selection change, so set them before the first selection.
 */
package com.sydera.minigame.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private int mNormalColor;
    private int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
    }

    public SimplePagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected() {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected() {
        setTextColor(mNormalColor);
    }
}
