/*
 * Renders the home feed as a RecyclerView list in which each entry's integer item type picks one
 * of five layouts, all filled from one AppIndexModel. The constructor maps seven type codes to
 * layouts, and convert routes each holder by its view type to a bind method. The bind methods show
 * or hide text through setTextOrHide, choose colours from isBlackTheme (the hot list uses fixed
 * colours), tag the row with its title for GrowingIO and make a tap open the model's link. The
 * hot-list type also builds a nested list backed by HotItemAdapter.
 */
package com.belremex.ec.android.adapter.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.model.home.AppIndexModel;
import com.belremex.ec.android.net.glide.GlideImageUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.util.ActivityNavigator;

import java.util.List;

public class AppIndexAdapter extends BaseMultiItemQuickAdapter<AppIndexModel, BaseViewHolder> {
    /**
     * Types 2, 5 and 7 share the simple layout, so they look the same and differ only by code.
     * Each layout must contain every view id its bind method looks up, such as text_main.
     */
    public AppIndexAdapter(List<AppIndexModel> data) {
        super(data);
        addItemType(2, R.layout.adapter_home2youxuan_simple_item);
        addItemType(5, R.layout.adapter_home2youxuan_simple_item);
        addItemType(7, R.layout.adapter_home2youxuan_simple_item);
        addItemType(4, R.layout.adapter_home2youxuan_read_item);
        addItemType(3, R.layout.adapter_home2youxuan_stats_item);
        addItemType(6, R.layout.adapter_home2youxuan_datetime_item);
        addItemType(1, R.layout.adapter_home2youxuan_hotlist_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final AppIndexModel model) {
        // Every type registered in the constructor has a case here; a new type needs both an
        // addItemType call and a case, or its row is inflated but never filled.
        switch (baseViewHolder.getItemViewType()) {
            case 2:
            case 5:
            case 7:
                bindSimpleItem(baseViewHolder, model);
                break;
            case 4:
                bindReadItem(baseViewHolder, model);
                break;
            case 3:
                bindStatsItem(baseViewHolder, model);
                break;
            case 6:
                bindDatetimeItem(baseViewHolder, model);
                break;
            case 1:
                bindHotListItem(baseViewHolder, model);
                break;
        }
    }

    /**
     * 绑定热销列表
     */
    private void bindHotListItem(BaseViewHolder baseViewHolder, final AppIndexModel model) {
        // 热销列表
        setTextOrHide((TextView) baseViewHolder.getView(R.id.text_main), model.getTitle());
        // Unlike the other bind methods, the hot-list colours are fixed and ignore isBlackTheme.
        baseViewHolder.setTextColor(R.id.text_main,
                ResourceUtils.getColorRes(R.color.textColorWhite));
        setTextOrHide((TextView) baseViewHolder.getView(R.id.text_sub), model.getSubTitle());
        baseViewHolder.setTextColor(R.id.text_sub,
                ResourceUtils.getColorRes(R.color.textColorContent));
        // The nested list is only set up when there are hot items; otherwise the inner
        // RecyclerView is not touched in this bind.
        if (EmptyUtils2.isNotEmpty(model.getHotItems())) {
            RecyclerView recyclerView = baseViewHolder.getView(R.id.recycler_view);
            // A new layout manager and adapter are created on every bind, including when a
            // recycled holder is reused.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer feed.
            recyclerView.setNestedScrollingEnabled(false);
            // The section's link is passed down, so a tap on any hot item opens the same page as a
            // tap on the section.
            HotItemAdapter adapter = new HotItemAdapter(model.getHotItems(), model.getLink());
            recyclerView.setAdapter(adapter);
        }
        // The title is attached to the row view for GrowingIO, which uses it to label this view's
        // events.
        GrowingIO.setViewInfo(baseViewHolder.itemView, model.getTitle());
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to the GrowingIO agent before navigation runs.
                VdsAgent.onClick(this, v);
                // Any exception from opening the link is printed and dropped, so the tap does
                // nothing instead of throwing out of the click handler.
                try {
                    ActivityNavigator.openUrl(mContext, model.getLink());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定：日历
     */
    private void bindDatetimeItem(BaseViewHolder baseViewHolder, final AppIndexModel model) {
        GlideImageUtils.loadRoundedSmall(model.getImg(), (ImageView) baseViewHolder.getView(R.id.img));
        // BaseViewHolder.setGone takes a visible flag: the play icon is VISIBLE when the model has
        // a non-empty video value and GONE otherwise.
        baseViewHolder.setGone(R.id.icon_play, EmptyUtils2.isNotEmpty(model.getVideo()));
        setTextOrHide((TextView) baseViewHolder.getView(R.id.text_main), model.getTitle());
        baseViewHolder.setTextColor(R.id.text_main, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorWhite) :
                ResourceUtils.getColorRes(R.color.textColorBlack));

        // The emptiness check sees the formatted string, not getDatetimeStr itself, so this line
        // is hidden only when the whole formatted result is empty.
        setTextOrHide((TextView) baseViewHolder.getView(R.id.text_sub), ResourceUtils.getFormattedString(R.string.format_appindex_datetime_channel_sub_title,
                model.getDatetimeStr()));
        // In the dark theme the secondary line uses the muted colour; in the light theme every
        // text in this layout is black.
        baseViewHolder.setTextColor(R.id.text_sub, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorContentSecond) :
                ResourceUtils.getColorRes(R.color.textColorBlack));

        // The description line shows the subtitle placed inside a format template, not the raw
        // subtitle.
        setTextOrHide((TextView) baseViewHolder.getView(R.id.text_desc), ResourceUtils.getFormattedString(R.string.format_appindex_datetime_channel_desc,
                model.getSubTitle()));
        baseViewHolder.setTextColor(R.id.text_desc, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorWhite) :
                ResourceUtils.getColorRes(R.color.textColorBlack));

        GrowingIO.setViewInfo(baseViewHolder.itemView, model.getTitle());
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    ActivityNavigator.openUrl(mContext, model.getLink());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定：统计
     */
    private void bindStatsItem(BaseViewHolder baseViewHolder, final AppIndexModel model) {
        GlideImageUtils.loadRoundedSmall(model.getImg(), (ImageView) baseViewHolder.getView(R.id.img));
        baseViewHolder.setGone(R.id.icon_play, EmptyUtils2.isNotEmpty(model.getVideo()));
        setTextOrHide((TextView) baseViewHolder.getView(R.id.text_main), model.getTitle());
        baseViewHolder.setTextColor(R.id.text_main, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorWhite) :
                ResourceUtils.getColorRes(R.color.textColorBlack));

        setTextOrHide((TextView) baseViewHolder.getView(R.id.text_sub), model.getSubTitle());
        baseViewHolder.setTextColor(R.id.text_sub, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorContentSecond) :
                ResourceUtils.getColorRes(R.color.textColorBlack));

        // The like and favourite counts use setText directly rather than setTextOrHide, so they
        // always stay visible even when a count string is empty.
        baseViewHolder.setText(R.id.text_like,
                ResourceUtils.getFormattedString(R.string.format_appindex_text_like,
                        model.getLikeCountStr()));
        baseViewHolder.setTextColor(R.id.text_like, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorContentSecond) :
                ResourceUtils.getColorRes(R.color.textColorBlack));

        baseViewHolder.setText(R.id.text_fav,
                ResourceUtils.getFormattedString(R.string.format_appindex_text_fav,
                        model.getFavoriteCountStr()));
        baseViewHolder.setTextColor(R.id.text_fav, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorContentSecond) :
                ResourceUtils.getColorRes(R.color.textColorBlack));

        // The divider's background takes the same colour pair as the secondary text, so it follows
        // the theme.
        baseViewHolder.setBackgroundColor(R.id.bottom_line, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorContentSecond) :
                ResourceUtils.getColorRes(R.color.textColorBlack));
        GrowingIO.setViewInfo(baseViewHolder.itemView, model.getTitle());
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    ActivityNavigator.openUrl(mContext, model.getLink());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定：阅读
     */
    private void bindReadItem(BaseViewHolder baseViewHolder, final AppIndexModel model) {
        GlideImageUtils.loadRoundedSmall(model.getImg(), (ImageView) baseViewHolder.getView(R.id.img));
        baseViewHolder.setGone(R.id.icon_play, EmptyUtils2.isNotEmpty(model.getVideo()));
        setTextOrHide((TextView) baseViewHolder.getView(R.id.text_main), model.getTitle());
        baseViewHolder.setTextColor(R.id.text_main, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorWhite) :
                ResourceUtils.getColorRes(R.color.textColorBlack));

        // This layout uses the icon_like and icon_read format strings, which differ from the text
        // formats used by the stats item.
        baseViewHolder.setText(R.id.text_like,
                ResourceUtils.getFormattedString(R.string.format_appindex_icon_like,
                        model.getLikeCountStr()));
        baseViewHolder.setTextColor(R.id.text_like, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorContentSecond) :
                ResourceUtils.getColorRes(R.color.textColorBlack));

        // The text_fav view shows the read count here, not a favourite count; the view id is
        // shared with the stats layout.
        baseViewHolder.setText(R.id.text_fav,
                ResourceUtils.getFormattedString(R.string.format_appindex_icon_read,
                        model.getReadCountStr()));
        baseViewHolder.setTextColor(R.id.text_fav, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorContentSecond) :
                ResourceUtils.getColorRes(R.color.textColorBlack));

        baseViewHolder.setBackgroundColor(R.id.bottom_line, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorContentSecond) :
                ResourceUtils.getColorRes(R.color.textColorBlack));

        // The author avatar is circle-cropped, while the main image uses the small rounded style.
        GlideImageUtils.loadCircleCrop(model.getAuthorAvatar(), (ImageView) baseViewHolder.getView(R.id.select_avatar));
        // The subtitle is shown in the author-name view and is hidden when empty.
        setTextOrHide((TextView) baseViewHolder.getView(R.id.select_name), model.getSubTitle());
        baseViewHolder.setTextColor(R.id.select_name, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorWhite) :
                ResourceUtils.getColorRes(R.color.textColorBlack));

        GrowingIO.setViewInfo(baseViewHolder.itemView, model.getTitle());
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    ActivityNavigator.openUrl(mContext, model.getLink());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定：简介
     */
    private void bindSimpleItem(BaseViewHolder baseViewHolder, final AppIndexModel model) {
        // Same steps as the other image items, but with only the title and subtitle lines.
        GlideImageUtils.loadRoundedSmall(model.getImg(), (ImageView) baseViewHolder.getView(R.id.img));
        baseViewHolder.setGone(R.id.icon_play, EmptyUtils2.isNotEmpty(model.getVideo()));
        setTextOrHide((TextView) baseViewHolder.getView(R.id.text_main), model.getTitle());
        baseViewHolder.setTextColor(R.id.text_main, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorWhite) :
                ResourceUtils.getColorRes(R.color.textColorBlack));
        setTextOrHide((TextView) baseViewHolder.getView(R.id.text_sub), model.getSubTitle());
        baseViewHolder.setTextColor(R.id.text_sub, model.isBlackTheme() ?
                ResourceUtils.getColorRes(R.color.textColorContentSecond) :
                ResourceUtils.getColorRes(R.color.textColorBlack));
        GrowingIO.setViewInfo(baseViewHolder.itemView, model.getTitle());
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    ActivityNavigator.openUrl(mContext, model.getLink());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置文字，或隐藏
     */
    private void setTextOrHide(TextView textView, String content) {
        // TextUtils.isEmpty is true for both null and "", so either one hides the view. For
        // example, null makes it GONE, while "Sale" sets the text and makes it VISIBLE.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
            // Visibility is set back explicitly because a recycled view may have been hidden for
            // an earlier item.
            textView.setVisibility(View.VISIBLE);
        } else {
            // The old text is left in place but not shown; it is replaced the next time content is
            // non-empty.
            textView.setVisibility(View.GONE);
        }
    }

}
