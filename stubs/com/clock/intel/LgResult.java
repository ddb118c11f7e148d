/*
 * Stand-in for the channel's sign-in and billing SDK (com.clock.intel), which no registry serves:
 * a login's answer, code 200 when signed in.
 */
package com.clock.intel;

public class LgResult {
    private int code;
    private String msg;
    private String openId;
    private String tokenId;

    public LgResult(int code, String msg, String openId, String tokenId) {
        this.code = code;
        this.msg = msg;
        this.openId = openId;
        this.tokenId = tokenId;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOpenId() {
        return openId;
    }

    public String getTokenId() {
        return tokenId;
    }
}
