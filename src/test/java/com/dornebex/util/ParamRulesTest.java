package com.dornebex.util;

import static org.junit.Assert.*;

import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;

import java.util.Arrays;

import org.junit.Test;
import sdk.core.http.ApiRequest;
import sdkstub.SdkServer;
import testsupport.SdkTestCase;

public class ParamRulesTest extends SdkTestCase {
    int ret = 99;

    @Test
    public void initSendsSignedFieldsInOrder() {
        initGame("1001");
        assertEquals(Arrays.asList("1001", SDKSettings.channelId, SDKSettings.imei, "android", SDKSettings.version), SdkServer.fields("index/activate"));
        waitFor(() -> SdkServer.paths().contains("index/hotfix"));
        assertEquals(Arrays.asList("1001", SDKSettings.channelId, SDKSettings.version), SdkServer.fields("index/hotfix"));
    }

    @Test
    public void badSignatureIsRefused() {
        ApiRequest request = new ApiRequest("index/hotfix", "1001", "", "9");
        request.addRequestFormParam("param", Utils.getBase64("1001,,9," + MD5Util.getMD5("1001,,9")));
        new BasePresenter<BaseView>() {
            protected void onRequestResult(String id, int r, String msg, String m) { ret = r; }
        }.sendRequest(request);
        waitFor(() -> ret != 99);
        assertEquals(-2, ret);
    }

    @Test
    public void fieldsAreEncodedBeforeJoining() {
        String signed = ParamCodec.getDecodeParams(new String[]{"a,b", null});
        assertEquals("a%2Cb,," + MD5Util.getMD5("a%2Cb,YOUR_SIGN_KEY"), signed);
    }
}
