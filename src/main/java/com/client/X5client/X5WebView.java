package com.client.X5client;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.R;

import com.client.sdk.GameClientSDK;
import com.client.util.GameClientUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * WebView that checks an http(s) URL's status on a background thread before loading it. It retries
 * up to reloadErrorTime times, then shows a dialog that restarts the activity.
 */
public class X5WebView extends WebView {

    private HttpMsgHandler mHandler;
    private X5WebChromeClient webChromeClient;
    private X5WebViewClient client;
    private Activity activity;
    private String urlStr;
    private String httpMsg = "";
    /**
     * Decremented once per failed check and reset to 3 only from the dialog, so a failing URL is
     * checked 4 times before the dialog appears.
     */
    private int reloadErrorTime = 3;//限制报错次数
    private long reloadDelayMillis = 1500;//加载延时
    private int timeoutDelayMillis = 4000;//请求超时
    /**
     * Starts true so the first ordinary URL always goes through the status check. Once a check
     * passes it stays false and later loads skip the check.
     */
    private boolean networkError = true;
    private String gameClient = "ZHluYW1pY1NESw==";

    private Context mContext;
    private GameClientSDK gameClientSDK;

    /**
     * activity must be set before init, because init hands it to X5WebViewClient. The Context
     * constructor leaves it null.
     */
    public X5WebView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.activity = activity;
        webConfigurationInit(activity);
    }

    public X5WebView(Context context) {
        super(context);
        webChromeClient = null;
        client = null;
        webConfigurationInit(context);
    }


    private void webConfigurationInit(Context context) {
        mContext = context;
        //获取sdk单例
        gameClientSDK = GameClientSDK.getIntance();
        gameClientSDK.setWebView(this);

        webChromeClient = new X5WebChromeClient();
        client = new X5WebViewClient(activity) ;
        setWebViewClient(client);
        setWebChromeClient(webChromeClient);
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setBlockNetworkImage(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }


        //设置ua
        String ua = webSetting.getUserAgentString();
        webSetting.setUserAgentString(ua+"/921android");
        //设置 缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT) ;

        String cacheDirPath = getContext().getDir("appcache", Context.MODE_PRIVATE).getPath();
        //设置  Application Caches 缓存目录
        webSetting.setAppCachePath(cacheDirPath);
        //设置数据库缓存路径
        webSetting.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        //设置地理位置数据库目录
        webSetting.setGeolocationDatabasePath(getContext().getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());

        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //多媒体播放 设置开关;
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }

        // The name page scripts use to reach the SDK object is the Base64 decode of gameClient.
        addJavascriptInterface(gameClientSDK,setDecrypt(gameClient));
    }


    public void setMessageHandler(Handler handler){
        client.setMessageHandler(handler);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
    }

    @Override
    public void loadUrl(String url) {
        if (url.startsWith("javascript")){
            super.loadUrl(url);
        }else if (url.startsWith("file:///")){
            super.loadUrl(url);
        } else {
            if (networkError){
                getStatusMsg(url);
            }else {
                super.loadUrl(url);
            }
        }
    }

    /**
     * Loads without the status check. The handler calls this after a check passes.
     */
    void superLoadUrl(String url){
        super.loadUrl(url);
    }

    //检测网络
    public void getStatusMsg(String url){
        // The check thread and the handler both read the URL from this field.
        urlStr = url;
        CheckUrlThread thread = new CheckUrlThread();
        thread.start();
    }
    //请求网页状态码
    private class CheckUrlThread extends Thread {
        @Override
        public void run() {
            // Stays 0 when the connection throws, and the handler treats 0 as no network.
            int responseCode = 0;
            Looper.prepare();
            HttpURLConnection http = null;
            try {
                URL url = new URL(urlStr);
                http =(HttpURLConnection) url.openConnection();
                // Connect and read are each capped at 4000 ms.
                http.setConnectTimeout(timeoutDelayMillis);
                http.setReadTimeout(timeoutDelayMillis);
                responseCode = http.getResponseCode();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            } finally {
                if (http != null) {
                    http.disconnect();
                }
            }
            Looper mainLooper = Looper.getMainLooper();
            // Bound to the main looper so handleMessage touches the WebView and dialogs on the UI
            // thread.
            mHandler = new HttpMsgHandler(mainLooper);
            mHandler.removeMessages(0);
            Message mes = new Message();
            mes.arg1 = responseCode;
            // The 1500 ms delay also spaces out retries.
            mHandler.sendMessageDelayed(mes,reloadDelayMillis);
        }
    }

    private class HttpMsgHandler extends Handler {

        public HttpMsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The view's context must be an Activity, or this cast throws.
            Activity ac = (Activity) getContext();

            String confirm = ac.getString(R.integer.abc_config_activityShortDur);
            String hint = ac.getString(R.integer.config_tooltipAnimTime);
            // Cleared on every result so an earlier failure text cannot block a later success.
            httpMsg = "";
            if (msg.arg1 == 0){
                httpMsg = httpMsg+ac.getText(com.shenhai.sjxl.am.R.string.sh_account_history);
            }
            if (msg.arg1 == 404){
                httpMsg = ac.getText(androidx.loader.R.integer.status_bar_notification_info_maxnum)+"-code:"+msg.arg1;
            }
            if (httpMsg.equals("")){
                networkError = false;
                superLoadUrl(urlStr);
            }else {
                if (reloadErrorTime>0){
                    networkError = true;
                    getStatusMsg(urlStr);
                    Log.e("SHLog","getStatusMsg:"+"-code:"+msg.arg1+"-reloadErrorTime-"+reloadErrorTime);
                    reloadErrorTime--;
                }else {
                    GameClientUtil.ShowAlertDialog(ac,hint, httpMsg, confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Resetting the counter lets the restarted activity get 3 retries
                            // again.
                            reloadErrorTime = 3;
                            if (mContext!=null){
                                Activity activity = (Activity)mContext;
                                activity.finish();
                                activity.startActivity(activity.getIntent());
                            }
                        }
                    });
                }
            }
        }
    }
    /**
     * Decodes with NO_WRAP, then reads the bytes as UTF-8. Input that is not Base64 makes decode
     * throw IllegalArgumentException, which is not caught here.
     */
    public String setDecrypt(String encoedwords){
        String decodedwrods = "";

        try {
            byte[] strbyte = Base64.decode(encoedwords, Base64.NO_WRAP);
            decodedwrods = new String(strbyte,"utf-8");
            Log.i("Tag","decode wrods = " + decodedwrods);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedwrods;
    }

}
