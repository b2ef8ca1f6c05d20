/*
 * RecyclerView that installs a vertical LinearLayoutManager when it is constructed, so no manager
 * needs to be set. The one-argument constructor passes null attributes.
 */
package com.sydera.minigame.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ModuleRecyclerView extends RecyclerView {

    public ModuleRecyclerView(Context context) {
        this(context, null);
    }

    public ModuleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
