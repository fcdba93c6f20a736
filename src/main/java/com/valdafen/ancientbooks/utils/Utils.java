package com.valdafen.ancientbooks.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Utils {
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * An amount with two decimals, e.g. 6 gives "6.00"; an absent amount counts as 0.
     */
    public static String getStringPrice(Object money) {
        float value = money == null ? 0 : Float.parseFloat(money + "");
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * WeChat app-pay signature: the request's fields sorted by name as k=v joined with &amp;, then
     * &amp;key= and the merchant key, MD5 in upper-case hex.
     */
    public static String getSign(PayReq req) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", req.appId);
        fields.put("noncestr", req.nonceStr);
        fields.put("package", req.packageValue);
        fields.put("partnerid", req.partnerId);
        fields.put("prepayid", req.prepayId);
        fields.put("timestamp", req.timeStamp);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            sb.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        sb.append("key=").append(Constant.WX_API_KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The activity behind a context, unwrapping context wrappers; null when there is none.
     */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
