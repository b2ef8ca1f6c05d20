/*
 * Callback CommonNavigator uses to tell an indicator which title view is selected.
 */
package com.sydera.minigame.widget.magicindicator;

import android.view.View;

public interface IPagerIndicator {
    //titleView为选中的标题
    void onSelected(View titleView);
}
