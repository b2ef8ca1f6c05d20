package com.sydera.minigame.callback;

public interface CommonCallBack {

    void onSuccess(String e);

    void onFailure(String error);
}
