// Stand-in for the JPush SDK (cn.jpush.android), a push service that can't be reached here: the result of a tag / alias operation.
package cn.jpush.android.api;

public class JPushMessage {
    private int errorCode;
    private int sequence;
    private String alias;

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }
}
