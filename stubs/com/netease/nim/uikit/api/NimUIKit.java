package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the chat UI kit: sign-in, the team cache, the conversation screens and what the
 * app registers for them (view holders of its attachments, the conversations' actions).
 */
public final class NimUIKit {
    private static Context context;
    private static String account;
    private static final TeamProvider TEAM_PROVIDER = new TeamProvider();
    static final Map<Class<?>, Class<? extends MsgViewHolderBase>> VIEW_HOLDERS = new HashMap<>();
    static final Map<SessionTypeEnum, SessionCustomization> CUSTOMIZATIONS = new HashMap<>();

    /** Starts the chat stand-in; called once by the application. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void login(LoginInfo info, RequestCallback<LoginInfo> callback) {
        // The callback goes straight to the SDK, so the kit's account stays unset, while the kit's
        // own login also sets that account on success.
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
    }

    /** The kit's own account: set by the app after sign-in, not cleared by logout. */
    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static TeamProvider getTeamProvider() {
        return TEAM_PROVIDER;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        VIEW_HOLDERS.put(attach, viewHolder);
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        CUSTOMIZATIONS.put(SessionTypeEnum.P2P, customization);
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        CUSTOMIZATIONS.put(SessionTypeEnum.Team, customization);
    }

    public static void startP2PSession(Context context, String account) {
        SessionActivity.start(context, account, SessionTypeEnum.P2P);
    }

    public static void startTeamSession(Context context, String tid) {
        SessionActivity.start(context, tid, SessionTypeEnum.Team);
    }
}
