package com.tallerel.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.dornebex.util.SDKSettings;
import com.shenhai.sjxl.am.R;
import com.tallerel.sdk.common.util.DensityUtil;

// the customer service contacts init received
public class HelpDialog extends Dialog {
    public HelpDialog(Activity activity) {
        super(activity);
        setTitle(R.string.float_help);
        // values and labels pair up by index; keep both arrays the same length and order.
        String[] values = {SDKSettings.kf_phone, SDKSettings.kf_qq, SDKSettings.kf_weixin, SDKSettings.kf_qqun, SDKSettings.kf_time};
        int[] labels = {R.string.float_kf_phone, R.string.float_kf_qq, R.string.float_kf_weixin, R.string.float_kf_qqun, R.string.float_kf_time};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // Empty contacts are skipped along with their labels.
            if (!TextUtils.isEmpty(values[i])) {
                // Each label is a format string that takes the value as its one argument.
                text.append(activity.getString(labels[i], values[i])).append('\n');
            }
        }
        TextView view = new TextView(activity);
        view.setId(android.R.id.message);
        int pad = DensityUtil.dip2px(16);
        view.setPadding(pad, pad, pad, pad);
        // trim drops the last newline. With no contacts set, the dialog shows no text.
        view.setText(text.toString().trim());
        setContentView(view);
    }
}
