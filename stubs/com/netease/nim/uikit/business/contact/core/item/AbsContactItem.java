package com.netease.nim.uikit.business.contact.core.item;

/** Stand-in for the chat UI kit: an entry of the contact list. */
public abstract class AbsContactItem {

    public abstract int getItemType();

    public abstract String belongsGroup();
}
