package com.valdafen.ancientbooks.utils;

public class Constant {
    public static final String privacyUrl = "http://www.vendor.example/books-privacy";
    public static final String vipUrl = "http://www.vendor.example/books-vip";
    /**
     * Key of the WeChat Pay merchant account, used to sign payment requests.
     */
    public static final String WX_API_KEY = "YOUR_WECHAT_PAY_API_KEY";
}
