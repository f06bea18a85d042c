// Stand-in for Alibaba Baichuan's login (not served; a sign-in service is not rebuilt here):
// keeps a local session. showLogin signs in with a new id, logout signs out.
package com.alibaba.baichuan.trade.biz.login;

import java.util.UUID;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        session = new Session(UUID.randomUUID().toString(), System.currentTimeMillis());
        callback.onSuccess(0, "login success", session.openId);
    }

    public void logout(AlibcLoginCallback callback) {
        session = null;
        callback.onSuccess(0, "logout success", null);
    }

    public boolean isLogin() {
        return session != null;
    }

    public Session getSession() {
        return session;
    }
}
