// Stand-in for the JPush SDK (cn.jpush.android), a push service that can't be reached here: a custom (in-app) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String extra;
}
