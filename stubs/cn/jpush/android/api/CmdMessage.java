// Stand-in for the JPush SDK (cn.jpush.android), a push service that can't be reached here: a command result from the push service.
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
}
