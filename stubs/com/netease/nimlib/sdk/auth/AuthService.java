package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StandInServer;

/** Stand-in for the chat SDK sign-in: checks the token with the in-memory server and keeps the signed-in account. */
public class AuthService {
    private String account;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        int code = StandInServer.checkToken(info.getAccount(), info.getToken());
        if (code != 200) {
            return InvocationFuture.failed(code);
        }
        account = info.getAccount();
        return InvocationFuture.success(info);
    }

    public void logout() {
        account = null;
    }

    public String getAccount() {
        return account;
    }
}
