package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Stand-in for the chat UI kit: shows one message with the content view of a subclass. */
public abstract class MsgViewHolderBase {
    protected View view;
    protected Context context;
    protected IMMessage message;

    /**
     * The adapter is ignored here, while the kit's holder keeps it to reach its message list.
     */
    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected abstract void onItemClick();

    /** Inflates the content view for parent (not attached), shows message in it and returns it. */
    public View bind(ViewGroup parent, IMMessage message) {
        this.context = parent.getContext();
        this.message = message;
        view = LayoutInflater.from(context).inflate(getContentResId(), parent, false);
        inflateContentView();
        bindContentView();
        view.setOnClickListener(v -> onItemClick());
        return view;
    }
}
