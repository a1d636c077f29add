package com.dornebex.usercenter.activity;

import com.dornebex.base.BaseActivity;
import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;
import com.dornebex.util.ResourceUtil;

/** Shows the page of its "url" extra (real-name or custody page). */
public class UserCertificationActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> implements BaseView {

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, "sh_user_form");
    }

    @Override
    protected BasePresenter<BaseView> CreatePresenter() {
        return new BasePresenter<BaseView>();
    }

    @Override
    protected void init() {
        baseSetContentView(getIntent().getStringExtra("url"));
    }
}
