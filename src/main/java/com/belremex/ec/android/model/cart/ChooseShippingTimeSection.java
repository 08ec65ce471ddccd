/*
 * Turns shipping time ranges into rows for a sectioned picker and tracks which ShippingTimeModel
 * is the default. getChooseSection emits, per range, a header row holding the range name and tips,
 * followed by one row per time. getDefaultTime reads the default flags and setDefaultTime rewrites
 * them in place, so later readers of the same list see the change.
 */
package com.belremex.ec.android.model.cart;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 选配送时间的RecyclerView的Section数据模型类
 */
public class ChooseShippingTimeSection extends SectionEntity<ShippingTimeModel> {

    /**
     * 标题提示信息
     */
    @Getter
    @Setter
    private String headerTips;

    public ChooseShippingTimeSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ChooseShippingTimeSection(ShippingTimeModel shippingTime) {
        super(shippingTime);
    }

    /**
     * 将List转换为带Section的List
     */
    public static final List<ChooseShippingTimeSection> getChooseSection(List<ShippingTimeRangeModel> shippingTimeRangeList) {

        List<ChooseShippingTimeSection> list = new ArrayList<>();

        for (ShippingTimeRangeModel range : shippingTimeRangeList) {
            // 添加标题
            ChooseShippingTimeSection header = new ChooseShippingTimeSection(true, "");
            header.header = range.getName();
            header.setHeaderTips(range.getTips());
            list.add(header);

            // 添加选项
            for (ShippingTimeModel item : range.getShippingTimeList()) {
                // Item rows keep no link to their range; only their order places them under a
                // header.
                ChooseShippingTimeSection itemEntity = new ChooseShippingTimeSection(item);
                list.add(itemEntity);
            }
        }

        return list;
    }

    /**
     * 从配送时间列表中获取默认时间
     */
    public static ShippingTimeModel getDefaultTime(List<ShippingTimeRangeModel> shippingTimeRangeList) {
        // A null or empty list gives null. Otherwise the first time flagged as default wins,
        // scanning ranges and then times in order. If none is flagged, the first time of the first
        // range is returned, which needs that range's list to be non-empty.
        if (EmptyUtils2.isEmpty(shippingTimeRangeList)) {
            return null;
        }

        for (ShippingTimeRangeModel shippingTimeRange : shippingTimeRangeList) {
            for (ShippingTimeModel shippingTime : shippingTimeRange.getShippingTimeList()) {
                if (shippingTime.isDefault()) {
                    return shippingTime;
                }
            }
        }

        // 默认取第一个值
        return shippingTimeRangeList.get(0).getShippingTimeList().get(0);
    }

    /**
     * 将配送时间中的某一项设置为默认值
     */
    public static List<ShippingTimeRangeModel> setDefaultTime(List<ShippingTimeRangeModel> shippingTimeRangeList, ShippingTimeModel defaultTime) {

        for (ShippingTimeRangeModel shippingTimeRange : shippingTimeRangeList) {
            for (ShippingTimeModel shippingTime : shippingTimeRange.getShippingTimeList()) {
                // Only the times whose id equals defaultTime's id are flagged, and all others are
                // cleared: ids 3, 5 and 7 with a defaultTime id of 5 leave only 5 set. A null
                // defaultTime id compares as -1, and every time in the list needs a non-null id.
                if (shippingTime.getId().intValue() == ParseUtils.intValueOrDefault(defaultTime.getId(), -1)) {
                    shippingTime.setDefault(true);
                } else {
                    shippingTime.setDefault(false);
                }
            }
        }

        return shippingTimeRangeList;
    }
}
