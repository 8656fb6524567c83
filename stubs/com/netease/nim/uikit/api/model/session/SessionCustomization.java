package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.ArrayList;

/** Stand-in for the chat UI kit: what the app adds to a kind of conversation, its input actions. */
public class SessionCustomization {
    public ArrayList<BaseAction> actions;
}
