/*
 * Wraps an inflated footer layout and gives XListView three controls: setState switches between
 * hint texts and a progress bar, the bottom margin of the content view holds the pull-up stretch,
 * and hide and show collapse or restore the content. The margin and height methods cast the
 * content's layout params to MarginLayoutParams, so the layout must place the content in a parent
 * that supports margins.
 */
package com.belremex.ec.android.vendor.view.maxwinz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;

/**
 * Footer shown below XListView's rows. It tells the user to pull up for more, shows a progress
 * bar while the next page loads, and a closing hint once everything is loaded.
 */
public class XListViewFooter extends LinearLayout {
    /**
     * States for setState; any other value is shown like STATE_NORMAL.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    public final static int STATE_NO_MORE = 3;

    private View contentView;
    private View progressBar;
    private TextView hintView;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View moreView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        // Every call starts from hint shown and progress hidden, so each state only changes what
        // differs.
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.VISIBLE);
        switch (state) {
            case STATE_READY:
                hintView.setText(R.string.xlistview_footer_hint_ready);
                break;
            case STATE_LOADING:
                // Loading swaps the hint for the progress bar; INVISIBLE keeps the space of the
                // hidden view.
                hintView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case STATE_NO_MORE:
                hintView.setText(R.string.xlistview_footer_hint_no_more);
                break;
            default:
                hintView.setText(R.string.xlistview_footer_hint_normal);
                break;
        }
    }

    /**
     * 上拉时底部留白的高度（内容视图需在带边距的父布局中）
     */
    public void setBottomMargin(int height) {
        // A negative height is ignored and the previous margin stays; XListView can pass one when
        // the footer is pushed back down.
        if (height < 0) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * hide footer when disable pull load more
     */
    public void hide() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Zero height plus GONE collapses the content so it takes no space in the list, while the
        // footer stays added.
        lp.height = 0;
        contentView.setLayoutParams(lp);
        contentView.setVisibility(View.GONE);
    }

    /**
     * show footer
     */
    public void show() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Gives back a height that follows the content, undoing hide.
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
        contentView.setVisibility(View.VISIBLE);
    }
}
