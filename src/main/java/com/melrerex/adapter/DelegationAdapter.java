/*
 * List adapter whose rows can use several layouts, each handled by an AdapterDelegate registered
 * under a view type. Type lookup, holder creation and both bind paths go to a DelegateManager,
 * which receives the whole item list and a header-adjusted data index.
 */
package com.melrerex.adapter;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import java.util.List;

/**
 * Delegate模式
 * 使一种列表Adapter可以处理多种不同布局的列表
 */
public class DelegationAdapter extends BaseListAdapter<Object> {

    /**
     * Delegates must be added before rows are laid out, since type lookup throws for any item that
     * no delegate claims.
     */
    private DelegateManager delegateManager = new DelegateManager();

    /**
     * Built without an item click listener.
     */
    public DelegationAdapter(List<Object> items) {
        super(items);
    }

    /**
     * 添加AdapterDelegate
     *
     * @param viewType     viewType
     * @param adapterDelegate 处理此viex type的AdapterDelegate
     */
    public void addDelegate(int viewType, @NonNull AdapterDelegate adapterDelegate) {
        delegateManager.addDelegate(viewType, adapterDelegate);
    }

    @Override
    protected int getDataItemViewType(int position) {
        return delegateManager.getViewType(getItems(), getDataPosition(position));
    }

    @Override
    protected BaseHeaderFooterAdapter.BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return delegateManager.createViewHolder(parent, viewType);
    }

    @Override
    protected void bindDataViewHolder(BaseHeaderFooterAdapter.BaseViewHolder holder, int position) {
        delegateManager.bindViewHolder(holder, getItems(), getDataPosition(position));
    }

    @Override
    protected void bindViewHolderWithPayloads(BaseHeaderFooterAdapter.BaseViewHolder holder, int position, List<Object> payloads) {
        delegateManager.bindViewHolderWithPayloads(holder, getItems(), getDataPosition(position), payloads);
    }
}
