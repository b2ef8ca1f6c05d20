/*
 * Lists download states with fixed int codes. value() exposes the code, which DownloadManager
 * compares against FINISHED, and valueOf maps a code back to a state.
 */
package com.sydera.minigame.download;

/**
 * 下载状态,进行中的状态(INIT, WAITING, STARTED)小于FINISHED
 */
public enum DownloadState {
    INIT(0), WAITING(1), STARTED(2), FINISHED(3), STOPPED(4), ERROR(5), INSTALLED(6), UNZIP(7), ADD(8), UPDATE(9);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Linear search over all states; an unknown code such as 42 falls back to INIT instead of
     * throwing.
     */
    public static DownloadState valueOf(int value) {
        for (DownloadState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return INIT;
    }
}
