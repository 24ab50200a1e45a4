package imlistener;

import com.tencent.imsdk.TIMMessage;

/**
 * Receives what the IM connection reports; each method does nothing until overridden.
 */
public class ImListenerAdapter {

    public void onNetworkChanged(boolean connected) {
    }

    public void onLoginStateChanged(boolean isOnLine, String cause) {
    }

    public void onJoinGroup(String groupId, boolean isSuccess) {
    }

    /** A message to a group the user joined. */
    public void onGroupMessage(TIMMessage message) {
    }

    /** A message to the user alone. */
    public void onMessage(TIMMessage message) {
    }

    public void onSendResult(boolean isSuccess, int code, TIMMessage message) {
    }
}
