// Stand-in for cn.jpush.android.api.CustomMessage (JPush client): a pushed message for the app.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;
}
