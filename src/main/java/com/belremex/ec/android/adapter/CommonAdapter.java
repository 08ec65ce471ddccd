/*
 * Backs a ListView whose rows all come from one layout: getView asks CommonViewHolder for the
 * recycled row's holder or a newly inflated one, hands the holder, the item and its position to
 * the subclass's convert, then returns the row.
 */
package com.belremex.ec.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行由同一个布局生成，子类在convert中绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context rootContext;
    protected List<T> mDatas;
    protected int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.rootContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
        // list is read directly, so changes to it appear after notifyDataSetChanged.
        this.mDatas = mDatas != null ? mDatas : new ArrayList<T>();
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(rootContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(CommonViewHolder helper, T item, int position);
}
