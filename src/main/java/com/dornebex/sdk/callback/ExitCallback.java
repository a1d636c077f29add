package com.dornebex.sdk.callback;

public interface ExitCallback {
    void onExit(boolean exit);
}
