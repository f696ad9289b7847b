// Stand-in for hyphenate EMClient: the served hyphenate-chat fails the JVM verifier and needs libhyphenate.so. Keeps the HMS token.
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private volatile String hmsPushToken;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void sendHMSPushTokenToServer(String token) {
        hmsPushToken = token;
    }

    public String getHMSPushToken() {
        return hmsPushToken;
    }
}
