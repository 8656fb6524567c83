/*
 * A contact-list entry with fixed display text and a target type, reported as item type 10 and
 * belonging to no group.
 */
package com.netease.nim.uikit.business.contact.core.item;

public class MoreItem extends AbsContactItem {
    private final String text;
    private final int targetType;

    public MoreItem(String text, int targetType) {
        this.text = text;
        this.targetType = targetType;
    }

    public final String getText() {
        return text;
    }

    public int getTargetType() {
        return targetType;
    }

    @Override
    public String belongsGroup() {
        return null;
    }

    @Override
    public int getItemType() {
        return 10;
    }
}
