// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), a service that can't be reached here: told when the count of unread service messages changes.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
