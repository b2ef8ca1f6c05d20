// Stand-in for the com.chad.library quick-adapter library's load-more footer (not served by any registry): names the
// footer layout and its loading and end views.
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {

    public abstract int getLayoutId();

    public abstract int getLoadingViewId();

    public abstract int getLoadEndViewId();
}
