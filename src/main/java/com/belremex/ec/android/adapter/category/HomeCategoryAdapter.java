package com.belremex.ec.android.adapter.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.TagItemListActivity;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.model.category.HomeTagCateModel;
import com.belremex.ec.android.model.category.HomeTagModel;
import com.belremex.ec.android.model.tag.TagModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.other.NullUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrap home category adapter which come from the home tag
 *
 */
public class HomeCategoryAdapter extends BaseAdapter {

    /**
     * the data list
     */
    private ArrayList<TagModel[]> listData = new ArrayList<TagModel[]>();

    /**
     * context should not be null
     */
    protected Context context;

    /**
     * the layout inflater
     */
    private LayoutInflater inflater;

    /**
     * unfold text
     */
    private String unfoldString;

    /**
     * shallow green background drawable
     */
    private Drawable shallowGreenBg;

    /**
     * first sub category open flag
     */
    private boolean firstSubCategoryOpen = false;

    /**
     * second sub category open flag
     */
    private boolean secondSubCategoryOpen = false;

    /**
     * the home tag model
     */
    private HomeTagModel homeTagModel;

    /**
     * green text color
     */
    private int greenText;

    /**
     * when get the hide flag ,then make all to be hide
     */
    private final static int HIDE_FLAG = -3;

    /**
     * when get the unfold flag , then make the text to open
     */
    private final static int UNFOLD_FLAG = -2;

    /**
     * when get the lines flag ,then make the current to be new-line
     */
    private final static int NEWLINE_FLAG = -1;

    /**
     * default constructor
     */
    public HomeCategoryAdapter(Context context, HomeTagModel tags) {
        //init the data
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.homeTagModel = tags;
        this.unfoldString = context.getString(R.string.category_unfold);
        this.shallowGreenBg = context.getResources().getDrawable(R.drawable.bg_btn_category_home);
        this.greenText = context.getResources().getColor(R.color.text_color_green);

        //add all top tag category
        try {
            // An exception from updateData is only printed, and the adapter is left without rows.
            updateData(tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reset fold all states
     */
    public void resetFoldState() {
        // With both flags false, each section again shows at most seven tags plus an unfold cell.
        this.firstSubCategoryOpen = false;
        this.secondSubCategoryOpen = false;

        //call to refresh the data
        try {
            updateData(this.homeTagModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update all data
     */
    public void updateData(HomeTagModel tagsData) throws Exception {
        // When the categories are empty, listData is left as it was and not cleared.
        List<HomeTagCateModel> data = tagsData.getTagCategories();
        if (!NullUtil.isEmpty(data)) {
            //first should clear all datas
            listData.clear();

            //the tag category of home should be 2
            if (data.size() != 2) {
                // listData was already cleared, so a count other than two leaves the adapter with
                // no rows.
                throw new Exception("the sub category of first bar is not 2");
            }
            //first layer
            List<TagModel> firstModel = data.get(0).getTags();
            // If the first section has no tags, only the second section is added.
            if (!NullUtil.isEmpty(firstModel)) {
                int ssize = firstModel.size();
                //according to the open or not to compare
                if (this.firstSubCategoryOpen) {
                    //when already open, then we should divider whole list.
                    addConvertData(this.listData, firstModel, HIDE_FLAG);
                } else {
                    //second if the ssize >= 8
                    if (ssize >= 8) {
                        //only the first seven are shown
                        List<TagModel> tms = new ArrayList<TagModel>();
                        // Eight or more tags fold to the first seven plus an unfold cell. That
                        // fills exactly four rows, [0,1] [2,3] [4,5] [6,unfold], which puts the
                        // first section's unfold cell at row 3. With exactly seven tags no unfold
                        // is offered, and the seventh tag is paired with a hide cell.
                        for (int i = 0; i < 7; i++) {
                            tms.add(firstModel.get(i));
                        }
                        //the last one should be unfold
                        addConvertData(this.listData, tms, UNFOLD_FLAG);
                    } else {
                        //we should divider whole list.
                        addConvertData(this.listData, firstModel, HIDE_FLAG);
                    }
                }
            }
            //second layer , follow the first
            addSecondModel(data);
        }
    }

    /**
     * add second model data to the listData
     */
    private void addSecondModel(List<HomeTagCateModel> data) {
        //second layer
        List<TagModel> secondModel = data.get(1).getTags();
        if (!NullUtil.isEmpty(secondModel)) {
            int ssize = secondModel.size();
            if (this.secondSubCategoryOpen) {
                //when already open, then we should divider whole list.
                addConvertData(this.listData, secondModel, HIDE_FLAG);
            } else {
                // Same fold rule as the first section: eight or more tags show seven plus an
                // unfold cell.
                if (ssize >= 8) {
                    //only the first seven are shown
                    List<TagModel> tms = new ArrayList<TagModel>();
                    for (int i = 0; i < 7; i++) {
                        tms.add(secondModel.get(i));
                    }
                    //the last one should be unfold
                    addConvertData(this.listData, tms, UNFOLD_FLAG);
                } else {
                    //we should divider whole list.
                    addConvertData(this.listData, secondModel, HIDE_FLAG);
                }
            }
        }
    }

    /**
     * split the tags into rows of two, then append a separator row
     */
    private void addConvertData(List<TagModel[]> rootArray, List<TagModel> data, int endFlag) {
        if (rootArray == null) {
            throw new NullPointerException("the root array should not be null");
        }
        // Empty input adds nothing, not even a separator row.
        if (!NullUtil.isEmpty(data)) {
            int size = data.size();
            //add current
            if (size % 2 == 0) {
                // Each row is a two-cell array. An odd count pairs the last tag with a placeholder
                // whose id is endFlag. For example, 5 tags give [0,1] [2,3] [4,flag]. An even
                // count adds no flag cell, and a separator row always follows.
                for (int i = 0; i < size; i += 2) {
                    TagModel[] tms = new TagModel[2];
                    tms[0] = data.get(i);
                    tms[1] = data.get(i + 1);
                    rootArray.add(tms);
                }
            } else {
                //add all fit two condition
                for (int i = 0; i < size - 1; i += 2) {
                    TagModel[] tms = new TagModel[2];
                    tms[0] = data.get(i);
                    tms[1] = data.get(i + 1);
                    rootArray.add(tms);
                }
                //add last item
                TagModel[] tms = new TagModel[2];
                tms[0] = data.get(size - 1);
                //second part add flag
                TagModel tm = new TagModel();
                // getView tells placeholder cells from real tags only by these negative ids.
                tm.setId(endFlag);
                tms[1] = tm;
                rootArray.add(tms);
            }
            //add separate line flag
            TagModel[] tms = new TagModel[2];
            // Both cells of the separator carry NEWLINE_FLAG, though getView checks only the left
            // one.
            for (int i = 0; i < 2; i++) {
                TagModel tm = new TagModel();
                tm.setId(NEWLINE_FLAG);
                tms[i] = tm;
            }
            this.listData.add(tms);
        }
    }

    @Override
    public int getCount() {
        return this.listData.size();
    }

    @Override
    public Object getItem(int position) {
        return this.listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        //first to check the convert view is null or not , if null, then create new view and finish all child views
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_t_category_home, null);
            holder.leftText = (TextView) convertView.findViewById(R.id.category_home_left_text);
            holder.rightText = (TextView) convertView.findViewById(R.id.category_home_right_text);
            holder.topMargin = convertView.findViewById(R.id.category_home_top_margin);
            //keep the holder in the convert view
            convertView.setTag(holder);
        } else {
            //convert view is not null, then just receive the holder
            holder = (ViewHolder) convertView.getTag();
        }

        TagModel[] data = (TagModel[]) getItem(position);

        //when first position we should display the margin top
        if (position == 0) {
            holder.topMargin.setVisibility(View.VISIBLE);
        } else {
            holder.topMargin.setVisibility(View.GONE);
        }

        //left text
        if (data[0].getId() == NEWLINE_FLAG) {
            holder.leftText.setText("");
            holder.rightText.setText("");
            //reset background
            BitmapUtils.setBackgroundCompat(holder.leftText, null);
            BitmapUtils.setBackgroundCompat(holder.rightText, null);
            holder.leftText.setOnClickListener(null);
            holder.rightText.setOnClickListener(null);
        } else {
            //reset background
            BitmapUtils.setBackgroundCompat(holder.leftText, this.shallowGreenBg);
            BitmapUtils.setBackgroundCompat(holder.rightText, this.shallowGreenBg);
            holder.rightText.setTextColor(Color.BLACK);

            //remove all listeners
            holder.leftText.setOnClickListener(null);
            holder.rightText.setOnClickListener(null);

            //right text
            if (data[1].getId() == UNFOLD_FLAG) {
                //unfold flag , just display the unfold string
                holder.leftText.setText(data[0].getName());
                holder.leftText.setOnClickListener(new WhenClickItem(data[0]));

                //un fold string
                holder.rightText.setText(this.unfoldString);
                holder.rightText.setTextColor(this.greenText);
                // The row position tells the unfold listener which section to open.
                holder.rightText.setOnClickListener(new WhenClickUnfold(position));
            } else if (data[1].getId() == HIDE_FLAG) {
                //hide flag , only the left item is shown
                holder.leftText.setText(data[0].getName());
                holder.leftText.setOnClickListener(new WhenClickItem(data[0]));
                // The right cell keeps the green background but has no listener, since listeners
                // were cleared above.
                holder.rightText.setText("");
            } else {
                //refresh the text and set the listener of text
                holder.leftText.setOnClickListener(new WhenClickItem(data[0]));
                holder.rightText.setOnClickListener(new WhenClickItem(data[1]));
                //redirect to normal text
                holder.leftText.setText(data[0].getName());
                holder.rightText.setText(data[1].getName());
            }
        }
        return convertView;
    }

    /**
     * finish the view holder
     */
    private class ViewHolder {
        public TextView leftText;
        public TextView rightText;
        public View topMargin;
    }

    /**
     * when click the item , then to the next
     */
    private class WhenClickItem implements View.OnClickListener {

        private TagModel tagModel = new TagModel();

        /**
         * default import the tag model into this
         */
        public WhenClickItem(TagModel tagModel) {
            this.tagModel = tagModel;
        }

        @Override
        public void onClick(View v) {
            ReqItemsModel data = new ReqItemsModel();
            //request by the tag id
            data.setReqId(tagModel.getId());
            data.setDescription(tagModel.getDescription());
            data.setTitle(tagModel.getName());
            // The context must be an Activity, or this cast throws.
            ActivityUtil.redirect((Activity) context, data, TagItemListActivity.class,
                    ActivityUtil.AnimationType.LEFT_RIGHT);
        }
    }

    /**
     * when click the unfold text
     */
    private class WhenClickUnfold implements View.OnClickListener {

        private int clickPosition = 0;

        /**
         * default constructor to finish the click position
         */
        public WhenClickUnfold(int pos) {
            this.clickPosition = pos;
        }

        @Override
        public void onClick(View v) {
            //row 3 holds the unfold text of the first section when it has tags, otherwise it is the second one
            if (this.clickPosition == 3 && !NullUtil.isEmpty(homeTagModel.getTagCategories().get(0).getTags())) {
                firstSubCategoryOpen = true;
                //then call to refresh the data
                try {
                    // The rebuild starts from the stored homeTagModel with the new flag. Setting
                    // one flag leaves the other section's fold state as it was. If updateData
                    // throws, notifyDataSetChanged is skipped.
                    updateData(homeTagModel);
                    HomeCategoryAdapter.this.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                secondSubCategoryOpen = true;
                //then call to refresh the data
                try {
                    updateData(homeTagModel);
                    HomeCategoryAdapter.this.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
