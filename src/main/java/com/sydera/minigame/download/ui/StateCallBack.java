/*
 * Receives download state changes and byte progress from a download view holder.
 */
package com.sydera.minigame.download.ui;

import com.sydera.minigame.download.DownloadState;

public interface StateCallBack {
    void progress(long total, long current);

    void getState(DownloadState state);
}
