package com.dornebex.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.client.X5client.X5WebView;
import com.dornebex.util.ResourceUtil;

/** Screen with a presenter, a left button, a close button and a web view for pages. */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends Activity implements View.OnClickListener {

    protected P presenter;
    private X5WebView webView;

    protected abstract int getLayoutResId();

    protected abstract P CreatePresenter();

    protected abstract void init();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(getLayoutResId());
        presenter = CreatePresenter();
        // Unchecked cast: the subclass has to implement V itself.
        presenter.attachView((V) this);
        findViewById(ResourceUtil.getId(this, "ib_center_close")).setOnClickListener(this);
        // init() runs last, once the presenter is attached and can send requests.
        init();
    }

    protected View getLeftButton() {
        return findViewById(ResourceUtil.getId(this, "bt_left"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "ib_center_close")) {
            finish();
        }
    }

    protected void baseSetContentView(String url) {
        // The web view is made on the first call and reused after; fl_content must be in the
        // layout.
        if (webView == null) {
            webView = new X5WebView(this, null);
            ((ViewGroup) findViewById(ResourceUtil.getId(this, "fl_content"))).addView(webView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        webView.loadUrl(url);
    }
}
