// Stand-in for the JPush SDK's NotificationMessage (SDK not served).
package cn.jpush.android.api;

public class NotificationMessage {
}
