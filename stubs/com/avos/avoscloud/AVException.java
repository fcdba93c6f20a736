/*
 * Stand-in for the LeanCloud Android SDK (not served by any registry): a small working
 * replacement that talks to the in-process server in stubs/cloudserver. See README.
 */
package com.avos.avoscloud;

/**
 * A failed request. As with the real SDK, the message is the server's JSON answer,
 * {"code":N,"error":"..."}, which the screens parse.
 */
public class AVException extends Exception {
    private final int code;

    public AVException(int code, String error) {
        super(new com.alibaba.fastjson.JSONObject(true).fluentPut("code", code).fluentPut("error", error).toJSONString());
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
