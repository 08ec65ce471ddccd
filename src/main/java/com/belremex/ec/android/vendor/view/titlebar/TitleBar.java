/*
 * A configurable app title bar that inflates a fixed layout into itself and then exposes its child
 * views as public fields. The constructor order is required: initViews fills the fields,
 * setListeners attaches click handlers to them, and parseAttributes then calls the same public
 * setters a caller would use. Every click handler forwards to one optional TitleBarListener, which
 * is read at click time. Most setters make the view they fill visible and return the bar for
 * chaining. Right text and right image are shown, hidden and clicked through their enclosing
 * layouts rather than the views themselves.
 */
package com.belremex.ec.android.vendor.view.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belremex.ec.android.R;
import com.belremex.ec.android.vendor.view.tablayout.SlidingTabLayout;
import com.belremex.ec.android.vendor.view.tablayout.widget.CartMsgView;
import com.belremex.ec.android.vendor.view.tablayout.widget.MsgView;
import com.belremex.ec.android.view.CleanableEditText;

public class TitleBar extends LinearLayout {

    /**
     * Filled by initViews from the inflated layout, so these are null until the constructor has
     * run it; writing to a child through these fields skips the visibility changes the setters
     * make.
     */
    public android.widget.LinearLayout rootLayout;
    public android.widget.FrameLayout barContainer;
    public android.view.View divider;
    public android.widget.TextView titleText;
    public SlidingTabLayout tabLayout;
    public android.widget.TextView leftText;
    public android.widget.TextView leftSecondaryText;
    public android.widget.TextView rightText;
    public android.widget.TextView rightSecondaryText;
    public ImageView leftImage;
    public ImageView leftSecondaryImage;
    public ImageView rightImage;
    public ImageView rightSecondaryImage;
    public CartMsgView cartMsgView;
    public MsgView msgView;
    public FrameLayout searchLayout;
    public CleanableEditText searchEditText;
    public TextView searchHintText;
    /** The same views as titleText, rightText and rightSecondaryImage, under the names some callers use. */
    public TextView titleView;
    public TextView rightTextView;
    public ImageView rightSecondaryImg;
    /** A white layer behind the bar's contents; pages that scroll under the bar fade it in. */
    public View fadeView;
    /**
     * Receives every click callback; while it is null, clicks on the bar do nothing.
     */
    private TitleBarListener listener;

    /**
     * Used when the bar is built in code; no XML attributes are passed on.
     */
    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * inflate attaches layout_title_bar as children of this bar, which is why findViewById in
     * initViews finds them. defStyleAttr goes only to the superclass: parseAttributes reads the
     * tb_ attributes without it.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_title_bar, this);

        initViews();
        setListeners();
        parseAttributes(context, attrs);
    }

    /**
     * Only attributes actually present are visited, so setters that show a view run only for
     * attributes written in XML, and absent ones leave the layout's own defaults. The array is
     * recycled at the end and must not be read after that.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            applyAttribute(typedArray.getIndex(i), typedArray);
        }
        typedArray.recycle();
    }

    // attr is an index into R.styleable.TitleBar
    protected void applyAttribute(int attr, TypedArray typedArray) {
        // A subclass that overrides this can handle further indices and call super for these.
        if (attr == R.styleable.TitleBar_tb_left_text) {
            setLeftText(typedArray.getText(attr));

        } else if (attr == R.styleable.TitleBar_tb_left_secondary_text) {
            setLeftSecondaryText(typedArray.getText(attr));

        } else if (attr == R.styleable.TitleBar_tb_title) {
            setTitle(typedArray.getText(attr));

        } else if (attr == R.styleable.TitleBar_tb_right_text) {
            setRightText(typedArray.getText(attr));

        } else if (attr == R.styleable.TitleBar_tb_right_secondary_text) {
            setRightSecondaryText(typedArray.getText(attr));

        } else if (attr == R.styleable.TitleBar_tb_left_text_drawable) {
            // Each drawable attribute goes through the matching public setter, so it is shown at
            // its intrinsic size on the end side of the text, and that label is made visible.
            setLeftTextDrawable(typedArray.getDrawable(attr));

        } else if (attr == R.styleable.TitleBar_tb_left_secondary_text_drawable) {
            setLeftSecondaryTextDrawable(typedArray.getDrawable(attr));

        } else if (attr == R.styleable.TitleBar_tb_title_drawable) {
            setTitleDrawable(typedArray.getDrawable(attr));

        } else if (attr == R.styleable.TitleBar_tb_right_text_drawable) {
            setRightTextDrawable(typedArray.getDrawable(attr));

        } else if (attr == R.styleable.TitleBar_tb_right_secondary_text_drawable) {
            setRightSecondaryTextDrawable(typedArray.getDrawable(attr));

        } else if (attr == R.styleable.TitleBar_tb_left_image) {
            setLeftImage(typedArray.getDrawable(attr));

        } else if (attr == R.styleable.TitleBar_tb_left_secondary_image) {
            setLeftSecondaryImage(typedArray.getDrawable(attr));

        } else if (attr == R.styleable.TitleBar_tb_right_image) {
            setRightImage(typedArray.getDrawable(attr));

        } else if (attr == R.styleable.TitleBar_tb_right_secondary_image) {
            setRightSecondaryImage(typedArray.getDrawable(attr));

        } else if (attr == R.styleable.TitleBar_tb_action_text_size) {
            // getDimensionPixelSize returns pixels, so the fallback is built in pixels too, e.g.
            // 12sp at a scale of 2.0 gives 24px. The size is then set with COMPLEX_UNIT_PX; plain
            // setTextSize(float) would treat the number as sp and scale it again.
            int def = spToPx(getContext(), 12);
            int textSize = typedArray.getDimensionPixelSize(attr, def);
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            leftSecondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            rightSecondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        } else if (attr == R.styleable.TitleBar_tb_title_size) {
            int def = spToPx(getContext(), 16);
            int textSize = typedArray.getDimensionPixelSize(attr, def);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        } else if (attr == R.styleable.TitleBar_tb_action_text_color) {
            // One color list is shared by all four side labels, so per-state colors such as
            // pressed apply to each of them alike.
            ColorStateList textColor = typedArray.getColorStateList(attr);
            leftText.setTextColor(textColor);
            leftSecondaryText.setTextColor(textColor);
            rightText.setTextColor(textColor);
            rightSecondaryText.setTextColor(textColor);

        } else if (attr == R.styleable.TitleBar_tb_title_color) {
            ColorStateList textColor = typedArray.getColorStateList(attr);
            titleText.setTextColor(textColor);

        } else if (attr == R.styleable.TitleBar_tb_title_drawable_padding) {
            // The default padding is 3dp, truncated to whole pixels: at density 1.5 it is 4.5, so
            // 4px.
            int def = dpToPx(getContext(), 3);
            titleText.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(attr, def));

        } else if (attr == R.styleable.TitleBar_tb_left_text_drawable_padding) {
            int def = dpToPx(getContext(), 3);
            leftText.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(attr, def));
            // The same value is read a second time so that both left labels get equal padding.
            leftSecondaryText.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(attr, def));

        } else if (attr == R.styleable.TitleBar_tb_right_text_drawable_padding) {
            int def = dpToPx(getContext(), 3);
            rightText.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(attr, def));
            rightSecondaryText.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(attr, def));

        } else if (attr == R.styleable.TitleBar_tb_title_bold) {
            // The typeface is set on the label's Paint rather than through TextView.setTypeface,
            // so no relayout is asked for; here it runs in the constructor, before the first
            // measure.
            titleText.getPaint().setTypeface(toTypeface(typedArray.getBoolean(attr, false)));

        } else if (attr == R.styleable.TitleBar_tb_left_bold) {
            leftText.getPaint().setTypeface(toTypeface(typedArray.getBoolean(attr, false)));
            leftSecondaryText.getPaint().setTypeface(toTypeface(typedArray.getBoolean(attr, false)));

        } else if (attr == R.styleable.TitleBar_tb_right_bold) {
            rightText.getPaint().setTypeface(toTypeface(typedArray.getBoolean(attr, false)));
            rightSecondaryText.getPaint().setTypeface(toTypeface(typedArray.getBoolean(attr, false)));

        } else if (attr == R.styleable.TitleBar_tb_search_mode) {
            // The value goes to setSearchMode; its fallback of 0 hides the search box.
            setSearchMode(typedArray.getInt(attr, 0));

        } else if (attr == R.styleable.TitleBar_tb_search_text) {
            setSearchText(typedArray.getText(attr));

        } else if (attr == R.styleable.TitleBar_tb_search_hint) {
            setSearchHint(typedArray.getText(attr));

        } else if (attr == R.styleable.TitleBar_tb_show_divider) {
            // Defaults to true, so the divider is shown unless the attribute says false.
            divider.setVisibility(typedArray.getBoolean(attr, true) ? View.VISIBLE : View.GONE);

        } else if (attr == R.styleable.TitleBar_tb_tall_bar) {
            // The existing LayoutParams height is changed in place without setLayoutParams, which
            // holds because this runs in the constructor before the first layout. Tall is 73dp and
            // normal is 48dp, e.g. 146px or 96px at density 2.0.
            ViewGroup.LayoutParams params = barContainer.getLayoutParams();
            if (typedArray.getBoolean(attr, false)) {
                params.height = dpToPx(getContext(), 73);
            } else {
                params.height = dpToPx(getContext(), 48);
            }

        } else if (attr == R.styleable.TitleBar_tb_bar_background) {
            // Replaces the bar container's background; the outer LinearLayout keeps its own.
            barContainer.setBackground(typedArray.getDrawable(attr));
        }
    }

    /**
     * Must run before setListeners and parseAttributes, which both use these fields. The three
     * alias fields are assigned after their originals, so each refers to the same view object.
     */
    protected void initViews() {
        rootLayout = findViewById(R.id.root);
        barContainer = findViewById(R.id.title_bar_container);
        divider = findViewById(R.id.divider);
        tabLayout = findViewById(R.id.tab_layout);
        leftText = findViewById(R.id.left_text_view);
        leftSecondaryText = findViewById(R.id.left_text_2_view);
        rightText = findViewById(R.id.right_text_view);
        rightSecondaryText = findViewById(R.id.right_text_2_view);
        titleText = findViewById(R.id.title_text_view);
        leftImage = findViewById(R.id.left_image_view);
        leftSecondaryImage = findViewById(R.id.left_image_2_view);
        rightImage = findViewById(R.id.right_image_view);
        rightSecondaryImage = findViewById(R.id.right_image_2_view);
        cartMsgView = findViewById(R.id.cart_msg_view);
        msgView = findViewById(R.id.msg_view);
        searchLayout = findViewById(R.id.search_layout);
        searchEditText = findViewById(R.id.search_edit_view);
        searchHintText = findViewById(R.id.search_hint_view);
        titleView = titleText;
        rightTextView = rightText;
        rightSecondaryImg = rightSecondaryImage;
        fadeView = findViewById(R.id.fade_view);
    }

    /**
     * Each handler reads the listener field when the click happens, so setTitleBarListener can be
     * called at any time. Each view's handler calls exactly one listener method.
     */
    protected void setListeners() {
        leftText.setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onClickLeftTv();
                }
            }
        });
        titleText.setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onClickTitleTv();
                }
            }
        });
        // The handler sits on right_text_layout, not on rightText, so the whole layout is the tap
        // target; disableRightText acts on this same layout.
        findViewById(R.id.right_text_layout).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onClickRightTv();
                }
            }
        });
        rightSecondaryText.setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onClickRightSecondaryTv();
                }
            }
        });
        leftSecondaryText.setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onClickLeftSecondaryTv();
                }
            }
        });

        leftImage.setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onClickLeftImg();
                }
            }
        });
        leftSecondaryImage.setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onClickLeftSecondaryImg();
                }
            }
        });
        // Like the right text, the right image is clicked through its enclosing
        // right_image_layout.
        findViewById(R.id.right_image_layout).setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onClickRightImg();
                }
            }
        });
        rightSecondaryImage.setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onClickRightSecondaryImg();
                }
            }
        });
        // A tap on the search box area reports onClickSearch whatever the search mode is.
        searchLayout.setOnClickListener(new TitleBarClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onClickSearch();
                }
            }
        });
    }

    /**
     * The title is made visible whatever the text is, so passing null or "" still shows an empty
     * label.
     */
    public TitleBar setTitle(CharSequence title) {
        titleText.setText(title);
        titleText.setVisibility(VISIBLE);
        return this;
    }

    public TitleBar setLeftText(CharSequence text) {
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
        return this;
    }

    public TitleBar setLeftSecondaryText(CharSequence text) {
        leftSecondaryText.setText(text);
        leftSecondaryText.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Visibility is set on right_text_layout, the same container that hideRightText and
     * showRightText toggle.
     */
    public TitleBar setRightText(CharSequence text) {
        this.rightText.setText(text);
        findViewById(R.id.right_text_layout).setVisibility(VISIBLE);
        return this;
    }

    public TitleBar setRightSecondaryText(CharSequence text) {
        this.rightSecondaryText.setText(text);
        this.rightSecondaryText.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Bounds are set to the intrinsic size because setCompoundDrawables draws with whatever bounds
     * the drawable already has. The drawable is placed on the right of the text, and the same
     * holds for the other drawable setters below.
     */
    public TitleBar setRightTextDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.rightText.setCompoundDrawables(null, null, drawable, null);
        findViewById(R.id.right_text_layout).setVisibility(VISIBLE);
        return this;
    }

    public TitleBar setLeftTextDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        leftText.setCompoundDrawables(null, null, drawable, null);
        leftText.setVisibility(VISIBLE);
        return this;
    }

    public TitleBar setRightSecondaryTextDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.rightSecondaryText.setCompoundDrawables(null, null, drawable, null);
        this.rightSecondaryText.setVisibility(VISIBLE);
        return this;
    }

    public TitleBar setLeftSecondaryTextDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.leftSecondaryText.setCompoundDrawables(null, null, drawable, null);
        this.leftSecondaryText.setVisibility(VISIBLE);
        return this;
    }

    public TitleBar setTitleDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        titleText.setCompoundDrawables(null, null, drawable, null);
        titleText.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Replaces the image and shows the view; the click handler set up in setListeners keeps
     * working.
     */
    public TitleBar setLeftImage(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
        leftImage.setVisibility(VISIBLE);
        return this;
    }

    public TitleBar setLeftSecondaryImage(Drawable drawable) {
        leftSecondaryImage.setImageDrawable(drawable);
        leftSecondaryImage.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Shows right_image_layout, the container that showRightImage and hideRightImage also control.
     */
    public TitleBar setRightImage(Drawable drawable) {
        rightImage.setImageDrawable(drawable);
        findViewById(R.id.right_image_layout).setVisibility(VISIBLE);
        return this;
    }

    public TitleBar setRightSecondaryImage(Drawable drawable) {
        rightSecondaryImage.setImageDrawable(drawable);
        rightSecondaryImage.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Hands the pager to the tab strip and shows it; the title text is not hidden here, so both
     * may be visible.
     */
    public TitleBar setViewPager(ViewPager viewPager) {
        tabLayout.setViewPager(viewPager);
        tabLayout.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public TitleBar setTitleBarListener(TitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * false gives the default face, so a bold attribute set to false resets the typeface rather
     * than leaving it untouched.
     */
    private Typeface toTypeface(boolean bold) {
        return bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
    }

    /**
     * GONE releases the container's space, so neighbouring views can take it.
     */
    public void hideRightText() {
        findViewById(R.id.right_text_layout).setVisibility(View.GONE);
    }

    public void showRightText() {
        findViewById(R.id.right_text_layout).setVisibility(View.VISIBLE);
    }

    public void hideRightImage() {
        findViewById(R.id.right_image_layout).setVisibility(View.GONE);
    }

    public void showRightImage() {
        findViewById(R.id.right_image_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Only the container is disabled, but it is the view holding the click listener, and a
     * disabled view does not perform clicks, so onClickRightTv stops until enableRightText.
     */
    public void disableRightText() {
        findViewById(R.id.right_text_layout).setEnabled(false);
    }

    public void enableRightText() {
        findViewById(R.id.right_text_layout).setEnabled(true);
    }

    /**
     * 0 hides the whole search box; 1 shows the editable field and hides the hint label; 2 shows
     * only the hint label. Any other value changes nothing and still returns the bar.
     */
    public TitleBar setSearchMode(int mode) {
        switch (mode) {
            case 0:
                searchLayout.setVisibility(View.GONE);
                break;

            case 1:
                searchLayout.setVisibility(View.VISIBLE);
                searchEditText.setVisibility(View.VISIBLE);
                searchHintText.setVisibility(View.GONE);
                break;

            case 2:
                searchLayout.setVisibility(View.VISIBLE);
                searchEditText.setVisibility(View.GONE);
                searchHintText.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    /**
     * Both views get the same text so that switching between modes 1 and 2 shows the same content.
     */
    public TitleBar setSearchText(CharSequence text) {
        searchEditText.setText(text);
        searchHintText.setText(text);
        return this;
    }

    /**
     * The hint goes to both views for the same reason, so each mode shows the same placeholder.
     */
    public TitleBar setSearchHint(CharSequence hint) {
        searchEditText.setHint(hint);
        searchHintText.setHint(hint);
        return this;
    }

    /**
     * One callback for each tappable part of the bar; a single click calls exactly one of them.
     */
    public interface TitleBarListener {

        void onClickLeftTv();

        void onClickRightTv();

        void onClickLeftSecondaryTv();

        void onClickRightSecondaryTv();

        void onClickTitleTv();

        void onClickLeftImg();

        void onClickRightImg();

        void onClickLeftSecondaryImg();

        void onClickRightSecondaryImg();

        void onClickSearch();
    }

    /**
     * Every method is empty, so callers can subclass this and override only the callbacks they
     * need.
     */
    public static class EmptyTitleBarListener implements TitleBarListener {

        @Override
        public void onClickLeftTv() {
        }

        @Override
        public void onClickRightTv() {
        }

        @Override
        public void onClickLeftSecondaryTv() {
        }

        @Override
        public void onClickRightSecondaryTv() {
        }

        @Override
        public void onClickTitleTv() {
        }

        @Override
        public void onClickLeftImg() {
        }

        @Override
        public void onClickRightImg() {
        }

        @Override
        public void onClickLeftSecondaryImg() {
        }

        @Override
        public void onClickRightSecondaryImg() {
        }

        @Override
        public void onClickSearch() {
        }
    }

    /**
     * applyDimension multiplies dp by the display density, and the int cast truncates toward zero:
     * 48dp at density 2.75 is 132px, and 3dp at 1.5 is 4.5, so 4px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the scaled density, which includes the user's font scale: 16sp at density 2.0 with a
     * font scale of 1.15 is 36.8, truncated to 36px.
     */
    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
