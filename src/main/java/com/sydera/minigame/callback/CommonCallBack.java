/*
 * Reports an asynchronous result to the caller as one string, on success or failure.
 */
package com.sydera.minigame.callback;

public interface CommonCallBack {

    void onSuccess(String result);

    void onFailure(String error);
}
