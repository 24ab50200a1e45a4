// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), a recognition service that can't be reached here: the service's access token.
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private String accessToken;
    private int expiresIn;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }
}
