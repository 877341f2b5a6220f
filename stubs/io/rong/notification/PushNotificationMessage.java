// Stand-in for the RongCloud IM library's io.rong.notification.PushNotificationMessage: a push
// notice handed to RongIMClient.OnReceivePushMessageListener. No push channel exists here, so
// none is ever made; callers only take it as a parameter.
package io.rong.notification;

public class PushNotificationMessage {
}
