/*
 * Builds and reads back the rows of a process-info picker. getChooseSection walks each
 * ProcessInfoModel, fills in a missing default and selection, then emits a header row, a row for
 * the default value and one row per option, all pointing at the same model object. Because the
 * rows share that object, a selection written to it is seen by every row's isSelected and by
 * getProcessInfoModesByChooseSection, which collects the models back from the header rows.
 */
package com.belremex.ec.android.model.cart;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class ChooseProcessInfoSection extends SectionEntity<String> {

    @Getter
    @Setter
    private ProcessInfoModel processInfoModel;

    public ChooseProcessInfoSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ChooseProcessInfoSection(String value) {
        super(value);
    }

    /**
     * 将List转换为带section的List
     */
    public static List<ChooseProcessInfoSection> getChooseSection(List<ProcessInfoModel> processInfos) {

        List<ChooseProcessInfoSection> list = new ArrayList<>();

        // processInfos and each info's option list must be non-null. Example: an info named A with
        // an empty default and selection and options x and y becomes four rows (header A, the
        // string-resource default, x, y), and its selection becomes that default.
        for (ProcessInfoModel info : processInfos) {

            if (EmptyUtils2.isEmpty(info.getDefaultProcessInfo())) {
                info.setDefaultProcessInfo(ResourceUtils.getStringRes(R.string.process_info_leave_out));
            }

            if (EmptyUtils2.isEmpty(info.getSelectedProcessInfo())) {
                info.setSelectedProcessInfo(info.getDefaultProcessInfo());
            }

            // 添加标题
            ChooseProcessInfoSection header = new ChooseProcessInfoSection(true, info.getItemName());
            header.setProcessInfoModel(info);
            list.add(header);

            // 添加默认选项
            ChooseProcessInfoSection defaultItem = new ChooseProcessInfoSection(info.getDefaultProcessInfo());
            defaultItem.setProcessInfoModel(info);
            list.add(defaultItem);

            // 添加子选项
            for (String item : info.getProcessInfos()) {
                ChooseProcessInfoSection itemEntity = new ChooseProcessInfoSection(item);
                itemEntity.setProcessInfoModel(info);
                list.add(itemEntity);
            }
        }

        return list;
    }

    /**
     * 从ChooseProcessInfoSection列表中得到ProcessInfoModel列表
     */
    public static List<ProcessInfoModel> getProcessInfoModesByChooseSection(List<ChooseProcessInfoSection> sectionList) {
        List<ProcessInfoModel> modelList = new ArrayList<>();

        for (ChooseProcessInfoSection section : sectionList) {
            // Only header rows are read, so each model comes out once, in input order.
            if (section.isHeader) {
                modelList.add(section.getProcessInfoModel());
            }
        }

        return modelList;
    }

    public boolean isSelected() {
        if (processInfoModel == null) {
            return false;
        }

        // Case-insensitive match of this row's value t against the model's current selection.
        return t.equalsIgnoreCase(processInfoModel.getSelectedProcessInfo());
    }
}
