package com.tallerel.sdk.common.util;

import android.text.TextUtils;
import android.widget.ImageView;

public class AvatarHelper {
    // no image download: the placeholder stays while a url is given, the error image when none
    public void loadImage(ImageView view, int loadingRes, int errorRes, String url) {
        view.setImageResource(TextUtils.isEmpty(url) ? errorRes : loadingRes);
    }
}
