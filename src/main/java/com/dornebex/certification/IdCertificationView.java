package com.dornebex.certification;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.shenhai.sjxl.am.R;

import sdk.core.http.ApiRequest;

/** Real-name form (name and ID number) that shows itself in a dialog. */
public class IdCertificationView extends FrameLayout implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;
    private final EditText name;
    private final EditText idNumber;
    private CertificationListener listener;

    public IdCertificationView(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.sh_certification, this);
        name = findViewById(R.id.sh_cert_name);
        idNumber = findViewById(R.id.sh_cert_id);
        findViewById(R.id.sh_cert_submit).setOnClickListener(this);
        findViewById(R.id.sh_cert_cancel).setOnClickListener(this);
        dialog = new Dialog(activity);
        dialog.setTitle(R.string.sh_cert_title);
        dialog.setContentView(this);
        dialog.show();
    }

    public void setForceView() {
        findViewById(R.id.sh_cert_cancel).setVisibility(View.GONE);
        dialog.setCancelable(false);
    }

    public void setCertificationListener(CertificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sh_cert_cancel) {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancelClick();
            }
            return;
        }
        String n = name.getText().toString().trim();
        String id = idNumber.getText().toString().trim();
        if (n.isEmpty() || id.isEmpty()) {
            ToastUtil.show(activity, activity.getString(R.string.sh_cert_empty));
            return;
        }
        new BasePresenter<BaseView>() {
            @Override
            protected void onRequestResult(String rid, int ret, String msg, String message) {
                if (ret == 0) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    ToastUtil.show(activity, msg);
                }
            }
        }.sendRequestWithProgress(new ApiRequest("userExt/realname", SDKSettings.gameId, SDKSettings.channelId,
                SDKSettings.token, n, id), activity, "");
    }
}
