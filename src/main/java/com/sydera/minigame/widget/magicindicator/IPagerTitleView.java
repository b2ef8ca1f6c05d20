/*
 * Selection callbacks CommonNavigator calls on each title: onSelected for the chosen index and
 * onDeselected for the rest.
 */
package com.sydera.minigame.widget.magicindicator;

public interface IPagerTitleView {
    void onSelected();

    void onDeselected();
}
