package com.dornebex.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import sdkstub.SdkServer;
import testsupport.SdkTestCase;

public class ParamRulesTest extends SdkTestCase {
    @Test
    public void initSendsSignedFieldsInOrder() {
        initGame("1001");
        // Activation sends game, channel, device id, platform and version in this order.
        assertEquals(Arrays.asList("1001", SDKSettings.channelId, SDKSettings.imei, "android", SDKSettings.version), SdkServer.fields("index/activate"));
        waitFor(() -> SdkServer.paths().contains("index/hotfix"));
        assertEquals(Arrays.asList("1001", SDKSettings.channelId, SDKSettings.version), SdkServer.fields("index/hotfix"));
    }

    @Test
    public void fieldsAreEncodedBeforeJoining() {
        String signed = ParamCodec.getDecodeParams(new String[]{"a,b", null});
        // "a,b" becomes "a%2Cb" so its comma cannot split fields. A null joins as an empty field,
        // but the MD5 input holds only the encoded field and the key.
        assertEquals("a%2Cb,," + MD5Util.getMD5("a%2Cb,YOUR_SIGN_KEY"), signed);
    }
}
