// Stand-in for cn.jpush.android.api.NotificationMessage (JPush client): a pushed notification.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
