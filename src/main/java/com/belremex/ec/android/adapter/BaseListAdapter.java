package com.belremex.ec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类
 * <p>
 * Subclasses built with (context, list) draw their own rows in getView. Subclasses built with a
 * row layout id get a CommonViewHolder per row and fill it in convert (or bindItem).
 */
public class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> list;
    /**
     * Number of items in the list; refreshed by notifyDataSetChanged.
     */
    protected int size;

    private int layoutId;

    public BaseListAdapter(Context context, List<T> list) {
        this(context, list, 0);
    }

    public BaseListAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list != null ? list : new ArrayList<T>();
        this.size = this.list.size();
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        size = list.size();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * 绑定一行数据，默认交给bindItem
     */
    public void convert(CommonViewHolder viewHolder, T item, int position) {
        bindItem(viewHolder, item, position);
    }

    public void bindItem(CommonViewHolder viewHolder, T item, int position) {
    }
}
