/*
 * Holds app-wide constants; both hosts are read from system properties once, when the class first
 * loads.
 */
package com.sm.xchamber.app.tools;

//全局常量：接口地址和IM地址可由系统属性 api.host / im.host 指定
public class MyUtils {
    public static final String CONNECTIVITY_CHANGE = "com.sm.xchamber.app.CONNECTIVITY_CHANGE";
    public static final String API_HOST = System.getProperty("api.host", "https://api.service.example/");
    public static final String IM_HOST = System.getProperty("im.host", "im.chat.example:88");
}
