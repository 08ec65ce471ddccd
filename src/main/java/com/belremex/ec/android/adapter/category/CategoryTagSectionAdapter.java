/*
 * Lays out tags from a HomeTagModel in two groups, taken from the first and second tag categories,
 * with one header between them. A group with more than 8 tags starts collapsed to 7 tags plus an
 * expand entry with id -101 or -102. Tapping that entry clears the matching collapse flag and
 * rebuilds the list from the stored model. Other tags open TagItemListActivity.
 */
package com.belremex.ec.android.adapter.category;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.TagItemListActivity;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.model.category.HomeTagModel;
import com.belremex.ec.android.model.category.TagModelSection;
import com.belremex.ec.android.model.tag.TagModel;
import com.belremex.ec.android.vendor.view.titlebar.TitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryTagSectionAdapter extends BaseSectionQuickAdapter<TagModelSection, BaseViewHolder> {
    private HomeTagModel homeTag;

    /**
     * Both groups start collapsed. Once a group is expanded, nothing here collapses it again.
     */
    private boolean collapseFirst = true, collapseSecond = true;

    public CategoryTagSectionAdapter() {
        super(R.layout.item_tag, R.layout.item_tag_header, null);
    }

    /**
     * Header rows are bound with nothing beyond their layout.
     */
    @Override
    protected void convertHead(BaseViewHolder helper, TagModelSection item) {
    }

    @Override
    protected void convert(BaseViewHolder helper, TagModelSection item) {
        FrameLayout flWrapper = helper.getView(R.id.fl_wrapper);
        ViewGroup.MarginLayoutParams flWrapperLp = (ViewGroup.MarginLayoutParams) flWrapper.getLayoutParams();
        // Even positions within a group get a wide left margin and odd ones a wide right margin,
        // so cells alternate sides.
        if (item.getPosition() % 2 == 0) {
            flWrapperLp.setMargins(SizeUtils.dp2px(25), 0, SizeUtils.dp2px(5), 0);
        } else {
            flWrapperLp.setMargins(SizeUtils.dp2px(5), 0, SizeUtils.dp2px(25), 0);
        }

        final TagModel tag = item.t;

        helper.setText(R.id.tv_name, tag.getName());
        // The expand entries are coloured differently from real tags.
        helper.setTextColor(R.id.tv_name, ResourceUtils.getColorRes(tag.getId() == -101 || tag.getId() == -102 ? R.color.fire_brick : R.color.cadet_blue));

        helper.itemView.setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                if (tag.getId() == -101) {//-101展开一级标签
                    collapseFirst = false;
                    loadTags(homeTag);
                } else if (tag.getId() == -102) {//-102展开二级标签
                    collapseSecond = false;
                    loadTags(homeTag);
                } else {
                    TagItemListActivity.start(mContext, tag.getId());
                }
            }
        });
    }

    /**
     * Requires at least two tag categories, since indices 0 and 1 are read. The model is kept so
     * expand taps can rebuild from it.
     */
    public void loadTags(HomeTagModel homeTag) {
        this.homeTag = homeTag;
        List<TagModelSection> list = new ArrayList<TagModelSection>();
        List<TagModel> tags1 = homeTag.getTagCategories().get(0).getTags();
        int index;
        // Example: 9 tags give tags 0 to 6 plus the expand entry at index 7, eight cells in all;
        // exactly 8 tags are shown in full.
        if (collapseFirst && tags1.size() > 8) {
            for (index = 0; index < 7; index ++) {//最多展开7个, 第8个显示更多
                list.add(new TagModelSection(tags1.get(index), index));
            }
            TagModel tag = new TagModel();
            tag.setId(-101);//-101展开一级标签
            tag.setName(ResourceUtils.getStringRes(R.string.tag_expand));
            list.add(new TagModelSection(tag, index));
        } else {
            for (index = 0; index < tags1.size(); index ++) {
                list.add(new TagModelSection(tags1.get(index), index));
            }
        }

        // A header with fixed title text separates the two groups.
        list.add(new TagModelSection(true, "食养"));

        List<TagModel> tags2 = homeTag.getTagCategories().get(1).getTags();
        if (collapseSecond && tags2.size() > 8) {
            // Indices restart at 0 for the second group so its side alternation starts fresh.
            for (index = 0; index < 7; index ++) {//最多展开7个, 第8个显示更多
                list.add(new TagModelSection(tags2.get(index), index));
            }
            TagModel tag = new TagModel();
            tag.setId(-102);//-102展开二级标签
            tag.setName(ResourceUtils.getStringRes(R.string.tag_expand));
            list.add(new TagModelSection(tag, index));
        } else {
            for (index = 0; index < tags2.size(); index ++) {
                list.add(new TagModelSection(tags2.get(index), index));
            }
        }

        // Replaces the adapter's whole data set with the rebuilt list.
        setNewData(list);
    }
}
