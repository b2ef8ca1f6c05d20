/*
 * Abstract download entry that each subclass fills in from one JSON object through set.
 */
package com.sydera.minigame.entity;

import com.sydera.minigame.download.DownloadInfo;

import org.json.JSONObject;

public abstract class BaseDownItemInfo extends DownloadInfo {

    public abstract void set(JSONObject jsonObject) throws Exception;
}
