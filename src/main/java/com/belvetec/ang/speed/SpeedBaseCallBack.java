/*
 * Result of SpeedActivity.testSpeed, delivered on its worker thread, not the UI thread.
 */
package com.belvetec.ang.speed;

public interface SpeedBaseCallBack {
    void onSuccess();
    void onFailure();
}
