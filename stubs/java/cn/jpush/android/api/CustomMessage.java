// Stand-in for the JPush SDK's CustomMessage (SDK not served).
package cn.jpush.android.api;

public class CustomMessage {
}
