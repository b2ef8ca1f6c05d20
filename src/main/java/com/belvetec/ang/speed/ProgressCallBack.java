/*
 * Notified by SpeedView once its progress animation reaches 100.
 */
package com.belvetec.ang.speed;

/**
 * 进度回调
 */
public interface ProgressCallBack {
    void onProgreeSuccess();
}
