package com.melrerex.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import java.util.List;

public abstract class AdapterDelegate {
    /**
     * Delegate方法，必须实现
     * 判断给定的data[position]是否在当前Delegate中处理
     *
     * @param data     数据源列表
     * @param position 索引
     * @return 是否在当前Delegate中处理
     */
    protected abstract boolean isForViewType(@NonNull List<Object> data, int position);

    /**
     * Delegate方法，必须实现
     * 创建ViewHolder
     */
    protected abstract BaseHeaderFooterAdapter.BaseViewHolder createViewHolder(@NonNull ViewGroup parent);

    /**
     * Delegate方法，必须实现
     * 绑定ViewHolder
     *
     * @param holder   ViewHolder
     * @param data     数据源列表
     * @param position 索引
     */
    protected abstract void bindViewHolder(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder, @NonNull List<Object> data, int position);

    /**
     * Delegate方法，非必须重写
     * 绑定ViewHolder with Payload
     *
     * @param holder   ViewHolder
     * @param data     数据源列表
     * @param position 索引
     * @param payloads payload
     */
    protected void bindViewHolderWithPayloads(@NonNull BaseHeaderFooterAdapter.BaseViewHolder holder, @NonNull List<Object> data, int position, List<Object> payloads) {
        // By default payloads are ignored and the row is fully rebound.
        bindViewHolder(holder, data, position);
    }

    /**
     * 获取列表内容
     */
    @Nullable
    protected Object getItem(@NonNull List<Object> data, int idx) {
        // Returns null rather than throwing for a negative index or any index on an empty list.
        if (idx >= 0 && idx <= data.size() - 1) {
            return data.get(idx);
        }
        return null;
    }
}
