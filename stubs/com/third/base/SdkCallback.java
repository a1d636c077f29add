// Stand-in for the channel SDK's callback interface: the answers the channel SDK gives the game SDK.
package com.third.base;

public interface SdkCallback {
    void onInitCallback(boolean success, String msg);

    void onUserCenterCallback(boolean success, String msg);

    void onUploadInfoCallback(boolean success, String msg);

    void onPayExtParamCallback(boolean success, Object obj, String url);

    void onPayFinishCallback(boolean success, String msg);

    void onPayInitCallback(boolean success, String msg);

    void onLoginCallback(boolean success, String msg);

    void onLogOutCallback(boolean success, String msg);

    void onExiGameCallback(boolean success, String msg);
}
