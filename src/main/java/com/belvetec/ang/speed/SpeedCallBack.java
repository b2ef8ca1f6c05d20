/*
 * Fired by SpeedManager's minute-by-minute check once the user's time runs out.
 */
package com.belvetec.ang.speed;

public interface SpeedCallBack {
    void onTimeOut();
}
