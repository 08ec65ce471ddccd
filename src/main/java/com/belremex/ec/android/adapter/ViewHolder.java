/*
 * Caches a row's child views by id so each is found once per row; the constructor stores the
 * holder as the row's tag, which ListViewAdapter checks to reuse the row.
 */
package com.belremex.ec.android.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder for ListViewAdapter: caches the row's child views by id.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
        itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // An id with no such child caches null and is searched again on each call; setText on
            // such an id then fails on the null view.
            views.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, String text) {
        TextView tv = findView(viewId);
        tv.setText(text);
    }

    public void setText(int viewId, int stringResId) {
        TextView tv = findView(viewId);
        tv.setText(stringResId);
    }
}
