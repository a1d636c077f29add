/*
 * Shows the user-center page opened from the floating icon. `init` reads the "status" extra and
 * fills one URL per page type from the floating URL list. It then loads the page for that status
 * and wires the five account icons to `onClick`. `onResume` asks the presenter for user info each
 * time. `receiveGetUserInfo` copies the reply into the static `SDKSettings` and swaps the email
 * and phone icons between bind and unbind images. `onClick` reads those same flags to pick the
 * bind or unbind screen. The menu built by `showPopupWindow` routes its buttons through the same
 * `onClick`.
 */
package com.dornebex.usercenter.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.floatingView.config.FloatingUrlConfig;
import com.dornebex.usercenter.UserCenterPresenter;
import com.dornebex.usercenter.UserCenterView;
import com.dornebex.util.ParamCodec;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity<UserCenterView, UserCenterPresenter> implements UserCenterView, View.OnClickListener {

    private Button userBtn;
    private Button msgBtn;
    private Button giftBtn;
    private Button prefectureBtn;
    private Button forumBtn;
    private TextView tv_userName;
    private TextView tv_userId;
    private ImageView iv_modify_pwd;
    private ImageView iv_band_email;
    private ImageView iv_band_phone;
    private ImageView iv_certification;
    private ImageView iv_custody;
    /**
     * Key of the page currently shown: "usercenter", "gift", "game", "service" or "bbs".
     */
    private String status;
    /**
     * Each page URL starts as "", so a type id missing from the list leaves that page with an
     * empty URL.
     */
    private String userCenterUrl = "";
    private String giftUrl = "";
    private String gameUrl = "";
    private String serviceUrl = "";
    private String bbsUrl = "";
    private Map mapData;
    /**
     * Stays null until `showPopupWindow` runs; the popup-button branches of `onClick` dismiss it,
     * so they need that call first.
     */
    private PopupWindow popupWindow = null;

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, "sh_user_gift");
    }

    @Override
    protected UserCenterPresenter CreatePresenter() {
        return new UserCenterPresenter();
    }

    @Override
    protected void init() {
        //接受浮标传的参数
        Bundle bundle = this.getIntent().getExtras();
        // `showSelectView` calls `equals` on this value, so the extra must be present.
        status = bundle.getString("status");
        bundle.getString("url");
        // The URLs must be filled before `showSelectView` picks one, or it would load the empty
        // default.
        getUrlData(FloatingUrlConfig.getURLLIST());
        showSelectView(status);

        getLeftButton().setVisibility(View.INVISIBLE);
        getLeftButton().setOnClickListener(new BackClickListener(this));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every show, so the bind icons follow a form that has just closed.
        presenter.getUserInfo(this);
    }

    //获取url接口的数据
    private void getUrlData(List<String> ulist) {
        // Every entry is parsed into a map with "id" and "url". For example, id "2" stores its url
        // in `gameUrl`. A later entry with the same id overwrites the earlier one, and ids outside
        // 0–4 are skipped.
        for (int l = 0; l < FloatingUrlConfig.getURLLIST().size(); l++) {
            mapData = FloatingUrlConfig.getJsonData(FloatingUrlConfig.getURLLIST().get(l));
            int type = Integer.valueOf(mapData.get("id").toString());
            /*0用户相关1礼包领取2游戏攻略3客服中心4版块*/
            if (type == 0) {
                userCenterUrl = mapData.get("url").toString();
            } else if (type == 1) {
                giftUrl = mapData.get("url").toString();
            } else if (type == 2) {
                gameUrl = mapData.get("url").toString();
            } else if (type == 3) {
                serviceUrl = mapData.get("url").toString();
            } else if (type == 4) {
                bbsUrl = mapData.get("url").toString();
            }
        }
    }

    //选择
    private void showSelectView(String status) {
        // An unknown key matches no branch and leaves the current content as it is.
        this.status = status;
        if (status.equals("usercenter")) {
            baseSetContentView(userCenterUrl);

        } else if (status.equals("gift")) {
            baseSetContentView(giftUrl);

        } else if (status.equals("game")) {
            baseSetContentView(gameUrl);

        } else if (status.equals("service")) {
            baseSetContentView(serviceUrl);

        } else if (status.equals("bbs")) {
            baseSetContentView(bbsUrl);

        }
    }

    private void initView() {
        //uid
        tv_userId = (TextView) findViewById(ResourceUtil.getId(this, "tv_user_id"));

        tv_userName = (TextView) findViewById(ResourceUtil.getId(this, "tv_user_name"));

        // Label text plus the cached static uid. `receiveGetUserInfo` updates `SDKSettings.uid`
        // and `uname` but does not rewrite these two labels.
        tv_userId.setText(getString(ResourceUtil.getStringId(this, "shsdk_player921_text")) + SDKSettings.uid);
        tv_userName.setText(getString(ResourceUtil.getStringId(this, "shsdk_account_text")) + SDKSettings.uname);
        iv_modify_pwd = (ImageView) findViewById(ResourceUtil.getId(this, "iv_modify_pwd"));
        iv_band_email = (ImageView) findViewById(ResourceUtil.getId(this, "iv_band_email"));
        iv_band_phone = (ImageView) findViewById(ResourceUtil.getId(this, "iv_band_phone"));
        iv_certification = (ImageView) findViewById(ResourceUtil.getId(this, "iv_certification"));
        iv_custody = (ImageView) findViewById(ResourceUtil.getId(this, "iv_custody"));
        // All five icons share this activity's `onClick`, which tells them apart by id.
        iv_modify_pwd.setOnClickListener(this);
        iv_band_email.setOnClickListener(this);
        iv_band_phone.setOnClickListener(this);
        iv_certification.setOnClickListener(this);
        iv_custody.setOnClickListener(this);
    }

    @Override
    public void receiveGetUserInfo(int code, String message) {

        // Only code 0 is handled; any other code keeps the previous settings and icons.
        if (code == 0) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // The current value is the fallback, so an absent uid or uname keeps the old one.
                // The bind flags fall back to false and phone/mail to "".
                SDKSettings.uid = jsonObject.optString("uid", SDKSettings.uid);
                SDKSettings.uname = jsonObject.optString("uname", SDKSettings.uname);
                SDKSettings.bPhoneBind = jsonObject.optBoolean("bPhoneBind");
                SDKSettings.bMailBind = jsonObject.optBoolean("bMailBind");
                SDKSettings.phone = jsonObject.optString("phone");
                SDKSettings.mail = jsonObject.optString("mail");

                // A bound account shows the "unband" image, so the icon shows the action a tap
                // will take, matching the branch `onClick` chooses.
                if (SDKSettings.bMailBind) {
                    iv_band_email.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "sh_unband_email"));
                } else {
                    iv_band_email.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "sh_user_band_email"));
                }

                if (SDKSettings.bPhoneBind) {
                    iv_band_phone.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "sh_unband_phone"));
                } else {
                    iv_band_phone.setBackgroundResource(ResourceUtil.getDrawableId(getApplicationContext(), "sh_user_band_phone"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids come from `ResourceUtil` lookups by name, not constants, so they are compared in an
        // if/else chain rather than a switch.
        int id = v.getId();
        if (id == ResourceUtil.getId(this, "iv_modify_pwd")) {
            Utils.startActivity(this, UserCenterModifyPwdActivity.class, null);

        } else if (id == ResourceUtil.getId(this, "iv_band_email")) {
            // This reads the flag last written by `receiveGetUserInfo`, which runs on every
            // resume.
            if (SDKSettings.bMailBind) {
                Utils.startActivity(this, UserCenterUnbandEmailActivity.class, null);
            } else {
                Utils.startActivity(this, UserCenterBandEmailActivity.class, null);
            }

        } else if (id == ResourceUtil.getId(this, "iv_band_phone")) {
            if (SDKSettings.bPhoneBind) {
                Utils.startActivity(this, UserCenterUnbandPhoneActivity.class, null);
            } else {
                Utils.startActivity(this, UserCenterBandPhoneActivity.class, null);
            }

        } else if (id == ResourceUtil.getId(this, "ib_center_close")) {//关闭
            super.finish();
        } else if (id == ResourceUtil.getId(this, "bt_user")) {
            // The popup is closed before the page switches, so the menu does not stay over the new
            // content.
            popupWindow.dismiss();
            showSelectView("usercenter");

        } else if (id == ResourceUtil.getId(this, "bt_msg")) {
            // "bt_msg" and "bt_forum" only close the popup; neither loads a page.
            popupWindow.dismiss();

        } else if (id == ResourceUtil.getId(this, "bt_gift")) {
            popupWindow.dismiss();
            showSelectView("gift");

        } else if (id == ResourceUtil.getId(this, "bt_forum")) {
            popupWindow.dismiss();

        } else if (id == ResourceUtil.getId(this, "bt_prefecture")) {
            popupWindow.dismiss();
            showSelectView("bbs");

        } else if (id == ResourceUtil.getId(this, "iv_certification")) {//实名认证
            Bundle bundle = new Bundle();
            // Game id, channel id and token go to `ParamCodec.getDecodeParams` in this order. Its
            // result is Base64-encoded into the "param" query value.
            String[] keys = new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token};
            String signedParams = ParamCodec.getDecodeParams(keys);

            // `baseUrl` is joined straight to the path, so it has to end with "/".
            String realnameUrl = SDKSettings.baseUrl + "userExt/act_realname?param=" + Utils.getBase64(signedParams);
            bundle.putString("url", realnameUrl);
            Utils.startActivity(UserCenterActivity.this, UserCertificationActivity.class, bundle);

        } else if (id == ResourceUtil.getId(this, "iv_custody")) {//监护支付
            Bundle bundle = new Bundle();
            // The custody page reuses `UserCertificationActivity` as a page viewer; only the "url"
            // extra differs from the real-name case.
            String custodyUrl = "http://wap.platform.example/parent/?hidetop=1";
            bundle.putString("url", custodyUrl);
            Utils.startActivity(UserCenterActivity.this, UserCertificationActivity.class, bundle);

        }
    }


    /**
     * Inflates a new menu on every call, replacing `popupWindow` and the five button fields, then
     * anchors it below the given view.
     */
    final void showPopupWindow(View view) {
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = getLayoutInflater();
        View popupWindowView = layoutInflater.inflate(ResourceUtil.getLayoutId(this, "sh_popwindow_view"), null);
        userBtn = (Button) popupWindowView.findViewById(ResourceUtil.getId(this, "bt_user"));
        msgBtn = (Button) popupWindowView.findViewById(ResourceUtil.getId(this, "bt_msg"));
        giftBtn = (Button) popupWindowView.findViewById(ResourceUtil.getId(this, "bt_gift"));
        // `prefectureBtn` holds "bt_forum" and `forumBtn` holds "bt_prefecture". `onClick`
        // dispatches by view id, so the id alone decides the branch.
        prefectureBtn = (Button) popupWindowView.findViewById(ResourceUtil.getId(this, "bt_forum"));
        forumBtn = (Button) popupWindowView.findViewById(ResourceUtil.getId(this, "bt_prefecture"));
        userBtn.setOnClickListener(this);
        msgBtn.setOnClickListener(this);
        giftBtn.setOnClickListener(this);
        prefectureBtn.setOnClickListener(this);
        forumBtn.setOnClickListener(this);
        popupWindow = new PopupWindow(UserCenterActivity.this);
        popupWindow.setContentView(popupWindowView);
        // 设置宽度
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置高度
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // With focus, outside touch and a non-null background all set, a touch outside the menu
        // dismisses it.
        popupWindow.setFocusable(true);
        // 设置popWindow弹出窗体可点击
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The interceptor returns false, so touches are never swallowed before the popup handles
        // them.
        popupWindow.setTouchInterceptor(new PopupTouchListener(UserCenterActivity.this));
        // 在底部显示
        popupWindow.showAsDropDown(view);
    }

    /**
     * This method only hides a button; a non-empty url leaves the button's visibility unchanged.
     */
    private void isShowButtion(String url, Button btn) {
        if (url.equals("")) {
            btn.setVisibility(View.GONE);
        }

    }


}
