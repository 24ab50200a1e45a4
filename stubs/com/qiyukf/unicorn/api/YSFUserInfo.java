// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), a service that can't be reached here: the signed-in user as the service shows it (id and a JSON list of key/value items).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
