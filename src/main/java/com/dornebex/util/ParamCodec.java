package com.dornebex.util;

public class ParamCodec {
    /** URL-encodes each value and joins them with ",". */
    public static String getURLEncoded(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(Utils.toURLEncoded(values[i]));
        }
        return sb.toString();
    }

    /** The joined values followed by their signature, the MD5 of the join plus the sign key. */
    public static String getDecodeParams(String[] values) {
        String joined = getURLEncoded(values);
        return joined + "," + MD5Util.getMD5(joined + "YOUR_SIGN_KEY");
    }
}
