/*
 * Registry that maps view type numbers to AdapterDelegate instances for lists with several
 * layouts. getViewType asks each delegate whether it handles a data position and returns the
 * matching key. createViewHolder and bindViewHolder then look the delegate up by that key, the
 * bind methods taking it from the holder's own view type. Each lookup throws when nothing matches,
 * so every data item must be claimed by a registered delegate.
 */
package com.melrerex.adapter;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

public class DelegateManager {
    /**
     * Keyed by view type, with one delegate per type as enforced by addDelegate.
     */
    private SparseArray<AdapterDelegate> delegates;

    public DelegateManager() {
        delegates = new SparseArray<>();
    }

    /**
     * 添加一个delegate
     *
     * @param viewType viewType
     * @param delegate 处理此viex type的delegate
     */
    public void addDelegate(int viewType, @NonNull AdapterDelegate delegate) {
        // Integer.MAX_VALUE、2147483646、2147483645分别预留给empty、header、footer
        if (viewType == 2147483646 || viewType == 2147483645 || viewType == Integer.MAX_VALUE) {
            throw new IllegalArgumentException("The ViewType " + viewType + " is reserved.");
        }
        // A second registration for the same type is rejected instead of replacing the first
        // delegate.
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("The ViewType " + viewType + " is already registered.");
        }
        delegates.put(viewType, delegate);
    }

    /**
     * 获取索引对应的view type
     *
     * @param data     数据源
     * @param position 索引
     * @return view type
     */
    public int getViewType(@NonNull List<Object> data, int position) {
        // SparseArray iterates keys in ascending order, so when several delegates accept the same
        // item, the one with the lowest view type wins.
        for (int i = 0, size = delegates.size(); i < size; i++) {
            if (delegates.valueAt(i).isForViewType(data, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new NullPointerException("No AdapterDelegate added that matches position " + position + " in data source");
    }

    /**
     * 为view type创建ViewHolder
     */
    public BaseHeaderFooterAdapter.BaseViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdapterDelegate delegate = delegates.get(viewType);
        if (delegate == null) {
            throw new NullPointerException("No AdapterDelegate found for ViewType " + viewType);
        }
        BaseHeaderFooterAdapter.BaseViewHolder viewHolder = delegate.createViewHolder(parent);
        // A null holder from a delegate is reported here, naming the delegate and type, instead of
        // failing later inside RecyclerView.
        if (viewHolder == null) {
            throw new NullPointerException("ViewHolder returned from AdapterDelegate " + delegate + " for ViewType " + viewType + " is null!");
        }
        return viewHolder;
    }

    /**
     * 为ViewHolder绑定数据
     */
    public void bindViewHolder(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder, @NonNull List<Object> data, int position) {
        // The holder keeps the view type it was created with, so binding reaches the same delegate
        // that built it.
        int viewType = holder.getItemViewType();
        AdapterDelegate delegate = delegates.get(viewType);
        if (delegate == null) {
            throw new NullPointerException("No AdapterDelegate found for ViewType " + viewType);
        }
        delegate.bindViewHolder(holder, data, position);
    }

    /**
     * 为ViewHolder绑定数据 with Payload
     */
    public void bindViewHolderWithPayloads(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder, @NonNull List<Object> data, int position, List<Object> payloads) {
        int viewType = holder.getItemViewType();
        AdapterDelegate delegate = delegates.get(viewType);
        if (delegate == null) {
            throw new NullPointerException("No AdapterDelegate found for ViewType " + viewType);
        }
        delegate.bindViewHolderWithPayloads(holder, data, position, payloads);
    }
}
