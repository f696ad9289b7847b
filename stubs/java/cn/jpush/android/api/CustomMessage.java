// Stand-in for the JPush SDK's CustomMessage (SDK not served).
package cn.jpush.android.api;

public class CustomMessage {
    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{" + title + ", " + message + ", " + extra + "}";
    }
}
