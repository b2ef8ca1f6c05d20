/*
 * Callback pair for HttpUrl.Post: onSuccess gets the reply text and onFailure gets the error
 * message.
 */
package com.sydera.minigame.http;

public interface HttpCallBackInterface {
    void onSuccess(String result);

    void onFailure(String error);
}
