package com.netease.nim.uikit.business.session.actions;

/** Stand-in for the chat UI kit: an action of the input panel, with its icon and title. */
public abstract class BaseAction {
    protected final int iconResId;
    protected final int titleId;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getTitleId() {
        return titleId;
    }

    public abstract void onClick();
}
