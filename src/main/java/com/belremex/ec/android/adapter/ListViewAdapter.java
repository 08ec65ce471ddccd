/*
 * Adapts a list to a ListView with one row layout, keeping a ViewHolder on each row's tag; getView
 * reuses or inflates the row, then calls the subclass's bindView with the holder, item and
 * position.
 */
package com.belremex.ec.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：每行由同一个布局生成，子类在bindView中绑定数据
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {

    protected Activity activity;
    protected List<T> dataList;
    private int layoutId;

    public ListViewAdapter(Activity activity, List<T> dataList, int layoutId) {
        this.activity = activity;
        // A null list is replaced by an empty one, so getCount returns 0 rather than throwing.
        this.dataList = dataList != null ? dataList : new ArrayList<T>();
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row whose tag is not a ViewHolder is not reused; a new row is inflated
        // instead, and the ViewHolder constructor tags it so the next pass can reuse it.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position), position);
        return convertView;
    }

    public abstract void bindView(ViewHolder holder, T item, int position);
}
