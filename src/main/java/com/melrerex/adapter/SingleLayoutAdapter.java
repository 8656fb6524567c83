/*
 * Adapter base for lists whose data rows all use one layout. Every data row reports type
 * 2147483644, is inflated from getLayoutId, and is then passed to initViewHolder for one-time
 * setup before binding.
 */
package com.melrerex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 使用单一布局的列表Adapter基类
 */
public abstract class SingleLayoutAdapter<T> extends BaseListAdapter<T> {

    public SingleLayoutAdapter(List<T> items) {
        this(items, null);
    }

    public SingleLayoutAdapter(List<T> items, BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener) {
        super(items, onItemClickListener);
    }

    @Override
    protected final BaseViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so it gets correct layout params, but not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        BaseViewHolder viewHolder = new BaseViewHolder(view);
        initViewHolder(viewHolder);
        return viewHolder;
    }

    @Override
    protected final int getDataItemViewType(int position) {
        return 2147483644;
    }

    /**
     * 初始化ViewHolder
     */
    protected void initViewHolder(BaseViewHolder holder) {
        // 可以在子类实现，对createDataViewHolder中创建的ViewHolder做一些额外的初始化工作
        // 或在这里获取所有的控件，在后续将数据绑定到ViewHolder中时进行赋值或view相关的操作
    }

    /**
     * 获取layout id
     */
    protected abstract int getLayoutId();
}
