/*
 * xUtils request callback with empty cancel and finish handlers, so subclasses supply only
 * onSuccess and onError.
 */
package com.sydera.minigame.callback;

import org.xutils.common.Callback;

public abstract class HttpCallBack<T> implements Callback.CommonCallback<T> {

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
