package com.netease.nim.uikit.common.ui.recyclerview.adapter;

/** Stand-in for the chat UI kit's message list adapter: the owner a message view holder is made for. */
public class BaseMultiItemFetchLoadAdapter {
}
