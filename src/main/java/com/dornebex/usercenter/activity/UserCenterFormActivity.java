package com.dornebex.usercenter.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

import com.dornebex.base.BaseActivity;
import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;

import sdk.core.http.ApiRequest;

/** One user-center form: its fields, one request to its path with them, a toast of the answer, finish on success. */
abstract class UserCenterFormActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> implements BaseView {
    private final String path;
    private final String[] words;
    private String[] values;

    /** words: the submit button's text, then the hint of each field, in request order (string names). */
    UserCenterFormActivity(String path, String... words) {
        this.path = path;
        this.words = words;
    }

    protected void onDone(String[] values) {
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, "sh_user_form");
    }

    @Override
    protected BasePresenter<BaseView> CreatePresenter() {
        return new BasePresenter<BaseView>() {
            @Override
            protected void onRequestResult(String id, int ret, String msg, String message) {
                String answer = ret == 0 ? text("shsdk_form_done") : msg;
                ToastUtil.show(UserCenterFormActivity.this, answer.isEmpty() ? text("sh_account_history") : answer);
                if (ret == 0 && id.equals(path)) {
                    onDone(values);
                    finish();
                }
            }
        };
    }

    @Override
    protected void init() {
        Button submit = (Button) findViewById(ResourceUtil.getId(this, "bt_submit"));
        submit.setVisibility(View.VISIBLE);
        submit.setText(text(words[0]));
        submit.setOnClickListener(this);
        for (int i = 1; i < words.length; i++) {
            TextView field = field(i);
            field.setVisibility(View.VISIBLE);
            field.setHint(text(words[i]));
        }
    }

    TextView field(int i) {
        return (TextView) findViewById(ResourceUtil.getId(this, "et_field" + i));
    }

    String text(String name) {
        return getString(ResourceUtil.getStringId(this, name));
    }

    /** Text of field i (from 1), or null after a toast when it is empty. */
    String input(int i) {
        String s = field(i).getText().toString().trim();
        if (s.isEmpty()) {
            ToastUtil.show(this, text("shsdk_form_empty"));
            return null;
        }
        return s;
    }

    void send(String path, String... fields) {
        presenter.sendRequestWithProgress(new ApiRequest(path, fields), this, "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceUtil.getId(this, "bt_submit")) {
            String[] fields = new String[words.length + 2];
            fields[0] = SDKSettings.gameId;
            fields[1] = SDKSettings.channelId;
            fields[2] = SDKSettings.token;
            for (int i = 1; i < words.length; i++) {
                if ((fields[i + 2] = input(i)) == null) {
                    return;
                }
            }
            values = Arrays.copyOfRange(fields, 3, fields.length);
            send(path, fields);
        }
    }
}
