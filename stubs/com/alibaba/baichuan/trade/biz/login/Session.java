// Stand-in for Alibaba Baichuan's login session (not served): who signed in, and when.
package com.alibaba.baichuan.trade.biz.login;

public class Session {
    public final String openId;
    public final long loginTime;

    Session(String openId, long loginTime) {
        this.openId = openId;
        this.loginTime = loginTime;
    }
}
