package com.tallerel.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.tallerel.sdk.common.util.DensityUtil;
import com.tallerel.sdk.ui.widget.LinkTextView;

public class NoticeDialog extends Dialog {
    /**
     * Note the order: content comes before title. Links in the HTML content go through
     * LinkTextView's handler.
     */
    public NoticeDialog(Activity activity, String content, String title) {
        super(activity);
        setTitle(title);
        LinkTextView view = new LinkTextView(activity);
        view.setId(android.R.id.message);
        int pad = DensityUtil.dip2px(16);
        view.setPadding(pad, pad, pad, pad);
        view.setLinkText(content);
        setContentView(view);
    }
}
