/*
 * Contract for objects that expose a selected flag, which callers read and toggle.
 */
package com.belremex.ec.android.model.common;

/**
 * 选择接口
 *
 */
public interface ISelect {

    boolean isSelected();

    void setSelected(boolean selected);
}
