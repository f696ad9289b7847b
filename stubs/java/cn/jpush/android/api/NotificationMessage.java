// Stand-in for the JPush SDK's NotificationMessage (SDK not served).
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{" + notificationTitle + ", " + notificationContent + ", " + notificationExtras + "}";
    }
}
