/*
 * Abstract item-detail screen that a subclass fills with data and that renders it into a fixed
 * layout. The order of calls matters: onCreate calls initActivity, which must set
 * activityLayoutResId, before inflating that layout and binding every view. The subclass then
 * fills the protected item fields and calls updateViews, which renders images, title, prices,
 * stock state, the add-to-cart buttons and a story built from a bracket-tagged string. Name, price
 * and button views come in plain and "01" pairs that both get the same content, and onScroll swaps
 * the two hover bars once the image header scrolls out of sight. A share popup sends WeChat share
 * requests back to the subclass.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.biz.CartBiz;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.StringUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.view.CartBadgeView;
import com.belremex.ec.android.view.HoverScrollView;
import com.belremex.ec.android.view.ItemDetailImgIndicatorView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class ItemDetailBaseActivity extends BaseActivity implements
        View.OnClickListener, HoverScrollView.OnScrollListener {
    /**
     * This one is passed to String.split, so it is a regular expression and the brackets are
     * escaped to match the literal "[br]"; the other keys are plain prefixes used with startsWith
     * and substring.
     */
    private final static String STORY_KEY_LINE_FEED = "\\[br\\]";
    private final static String STORY_KEY_TEXT = "[text]";
    private final static String STORY_KEY_IMG = "[img_";
    private final static String STORY_KEY_END = "]";

    /**
     * Must be set by initActivity, because onCreate passes it to setContentView straight
     * afterwards.
     */
    protected int activityLayoutResId;

    // UI Variables
    protected HoverScrollView scrollViewContainer;

    protected CartBadgeView bottomBadgeView;
    protected PopupWindow mSharePopupwindow;

    /**
     * onScroll shows 01 while the image header is visible and 02 after it scrolls away; 01 is made
     * INVISIBLE, not GONE, so it keeps its space.
     */
    protected LinearLayout hoverLinearLayout01, hoverLinearLayout02;
    protected ItemDetailImgIndicatorView imageIndicatorView = null;

    protected Button addToCartBtn;
    protected Button addToCartBtn01;

    protected TextView tvStoryTitle;
    /**
     * cookMethodTag is only made visible when cookBookUrl is non-empty; itemStoryTag visibility is
     * decided in updateItemStory.
     */
    protected View cookMethodTag, itemStoryTag, relativItemsTag;

    protected FrameLayout backFrameLayout;
    protected View cartRedBg;

    // Shared Variables
    private View wechatSession, wechaTimeline;
    private View goToXiachufang;

    /**
     * Read in onCreate from the "intent_data_key" extra, falling back to 11 when the extra is
     * absent.
     */
    protected int currentItemId; // activity param pass
    /**
     * A value of 0 opens ShoppingCartActivity from the cart button; any other value opens
     * ShoppingCartNightActivity. It is also passed to the cart count request.
     */
    protected int storeId;
    protected Bitmap shareBitmap;

    // remote or local result
    protected boolean canAddToCart;

    /**
     * These flags and canAddToCart are read together by updateDescriptionViews and
     * updateBtnBackground to choose the stock text and the button state.
     */
    protected boolean itemAvailable;
    protected boolean itemOutOfStock;
    protected boolean itemPresell;
    protected boolean itemCycleBuy;
    protected boolean itemSupplyFor;

    /**
     * Both must be non-null when updateViews runs, since updatePurchaseViews calls doubleValue on
     * them.
     */
    protected BigDecimal finalPrice;
    protected BigDecimal normalPrice;

    protected String itemTitle;
    protected String promotionTip;
    protected String shippingDesp;
    protected String itemDescription;
    protected String cookBookUrl;
    protected String itemStory;
    protected String itemStoryTitle;
    protected String cardName;
    protected String buttonName;
    /**
     * Comma-separated list of image URLs, split in updateImageViews.
     */
    protected String itemImgs;

    /**
     * Set by updateItemStory and read again by addRestStoryItems when the story is expanded.
     */
    private String[] storyItems;
    private TextView itemNameTextView,itemNameTextView01;
    private TextView itemCharacterTextView,itemCharacterTextView01;

    private TextView finalPriceTextView,finalPriceTextView01;
    private TextView finalPriceDespTextView,finalPriceDespTextView01;
    private TextView normalPriceTextView,normalPriceTextView01;
    private TextView itemAvailableTextView;
    private TextView itemShippingDespTextView;

    private TextView itemDescriptionTextView;

    private LinearLayout itemStoryLayout;
    private TextView itemDetailExpandTextView;

    /**
     * Called before setContentView, so views are not bound yet; it must set activityLayoutResId.
     */
    protected abstract void initActivity();

    /**
     * Called first in updateViews, before any view is refreshed.
     */
    protected abstract void initSharedFields();

    /**
     * Receives "share_weixin_seeion" for a chat share or "share_weixin_timeline" for a timeline
     * share.
     */
    protected abstract void shareWechat(String sharedPageChannel);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // subclass update data
        initActivity();
        setContentView(activityLayoutResId);
        getWindow().setBackgroundDrawable(null);
        currentItemId = getIntent().getIntExtra("intent_data_key", 11);
        // Must follow setContentView, because every findViewById in initViews needs the inflated
        // layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the badge count is requested again when the user comes back
        // from the cart screen.
        updateBadgeView();
    }

    protected void updateBadgeView() {
        if(bottomBadgeView != null) {
            CartBiz.reqCartCount(bottomBadgeView, cartRedBg, storeId);
        }
    }

    /**
     * Binds both copies of each paired view and registers this activity as the click and scroll
     * listener; updateViews depends on all of these fields being set.
     */
    private void initViews() {

        scrollViewContainer = (HoverScrollView) findViewById(R.id.scrollViewContainer);
        scrollViewContainer.setOnScrollListener(this);
        backFrameLayout = (FrameLayout) findViewById(R.id.nav_bar_btn_back);
        backFrameLayout.setOnClickListener(this);
        itemNameTextView = (TextView) findViewById(R.id.tv_item_name);
        itemNameTextView01 = (TextView) findViewById(R.id.tv_item_name_01);
        itemCharacterTextView = (TextView) findViewById(R.id.tv_item_character);
        itemCharacterTextView01 = (TextView) findViewById(R.id.tv_item_character_01);

        finalPriceTextView = (TextView) findViewById(R.id.tv_final_price);
        finalPriceTextView01 = (TextView) findViewById(R.id.tv_final_price_01);
        finalPriceDespTextView = (TextView) findViewById(R.id.tv_final_price_desp);
        finalPriceDespTextView01 = (TextView) findViewById(R.id.tv_final_price_desp_01);
        normalPriceTextView = (TextView) findViewById(R.id.tv_normal_price);
        normalPriceTextView01 = (TextView) findViewById(R.id.tv_normal_price_01);
        // setFlags replaces the whole paint flag set, so anti-aliasing is put back alongside the
        // strike-through.
        normalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        normalPriceTextView01.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        addToCartBtn = (Button) findViewById(R.id.btn_add_to_cart);
        addToCartBtn01 = (Button) findViewById(R.id.btn_add_to_cart_01);
        addToCartBtn.setOnClickListener(this);
        addToCartBtn01.setOnClickListener(this);
        itemAvailableTextView = (TextView) findViewById(R.id.tv_available);
        itemShippingDespTextView = (TextView) findViewById(R.id.tv_shipping_description);
        itemDescriptionTextView = (TextView) findViewById(R.id.tv_item_description);
        itemStoryLayout = (LinearLayout) findViewById(R.id.layout_item_story);

        itemDetailExpandTextView = (TextView) findViewById(R.id.tv_detail_expand);
        goToXiachufang = findViewById(R.id.layout_go_to_xiachufang);
        wechatSession = findViewById(R.id.layout_wechat_session);
        wechaTimeline = findViewById(R.id.layout_wechat_timeline);
        goToXiachufang.setOnClickListener(this);
        wechatSession.setOnClickListener(this);
        wechaTimeline.setOnClickListener(this);
        cookMethodTag = findViewById(R.id.section_tag_cookbooks);
        itemStoryTag = findViewById(R.id.section_tag_item_story);
        tvStoryTitle = (TextView) itemStoryTag
                .findViewById(R.id.tv_section_tag_name);
        tvStoryTitle.setText(R.string.item_detail_description); // default activity display init;
        relativItemsTag = findViewById(R.id.section_tag_relative_items);
        imageIndicatorView = (ItemDetailImgIndicatorView) findViewById(R.id.image_indicate_view);
        imageIndicatorView.setIndicateImageViewBg(R.drawable.image_indicator_focus,
                R.drawable.image_indicator);

        // 320 dp is converted to pixels before being handed to the scroll view with the image
        // header.
        scrollViewContainer.setBlowUpView(imageIndicatorView,
                DisplayUtil.dip2px(320));

        findViewById(R.id.nav_bar_btn_cart_01).setOnClickListener(this);
        findViewById(R.id.nav_bar_btn_share).setOnClickListener(this);

        hoverLinearLayout02 = (LinearLayout) findViewById(R.id.rl_hover_02);
        hoverLinearLayout01 = (LinearLayout) findViewById(R.id.rl_hover_01);

        // init cart badge view
        cartRedBg = findViewById(R.id.nav_bar_btn_cart_red);
        // The badge starts hidden; updateBadgeView asks CartBiz for the count with this badge and
        // the red background view.
        bottomBadgeView = new CartBadgeView(ItemDetailBaseActivity.this, cartRedBg);
        bottomBadgeView.hide();
    }

    @Override
    public void onClick(View v) {
        // The iv_weixin_friend, iv_weixin_circle and iv_share_exit ids belong to the popup layout
        // and only reach here after showSharePopuoWindow registers them. Each share case closes
        // the popup before calling shareWechat.
        switch (v.getId()) {
        case R.id.nav_bar_btn_back:
            // like keypad backKey
            goBackR();
            break;
        case R.id.nav_bar_btn_cart_01:
            if(storeId == 0){
                ShoppingCartActivity.start(this);
            }else{
                ShoppingCartNightActivity.start(this);
            }
            break;

            /**
             * wechat session /timeline share
             */
        case R.id.nav_bar_btn_share:
            showSharePopuoWindow();

            break;
        case R.id.layout_wechat_session:
        case R.id.iv_weixin_friend:
            hideSharePopuoWindow();

            shareWechat("share_weixin_seeion");
            break;
        case R.id.layout_wechat_timeline:
        case R.id.iv_weixin_circle:
            hideSharePopuoWindow();

            shareWechat("share_weixin_timeline");
            break;
        case R.id.iv_share_exit:
            hideSharePopuoWindow();

            break;

        // This listener is only attached in updateItemStory when the story section is shown.
        case R.id.tv_detail_expand:
            addRestStoryItems();
            break;

        default:
            break;
        }
    }

    /**
     * Clears the shortened first segment and re-adds every segment in full, including the first,
     * then hides the expand control so it cannot be clicked again.
     */
    private void addRestStoryItems() {

        itemStoryLayout.removeAllViews();

        for (String storyItem : storyItems) {
            addStoryItem(storyItem);
        }

        itemDetailExpandTextView.setVisibility(View.GONE);

    }

    /**
     * Refreshes all views from the fields filled in by the subclass.
     */
    protected void updateViews() {
        // initSharedFields goes first so the subclass can prepare its fields before any view reads
        // them.
        initSharedFields();

        // The default title set in initViews stays unless a non-empty story title is given.
        if (itemStoryTitle != null && itemStoryTitle.length() > 0) {
            tvStoryTitle.setText(itemStoryTitle);
        }

        updateImageViews();
        updateTitleViews();
        updatePurchaseViews();
        updateDescriptionViews();
        updateSectionTagViews();
    }

    private void updateImageViews() {

        // For example "a.jpg,b.jpg" becomes two URLs; a value with no comma becomes a one-element
        // list.
        itemImgs = NullUtil.parse(itemImgs);
        String[] imgArr = itemImgs.split(",");

        List<String> imgList = new ArrayList<String>();
        for (String img : imgArr) {
            imgList.add(img);
        }

        imageIndicatorView.setupLayoutByImageUrl(imgList);
        imageIndicatorView.show();
    }

    private void updateTitleViews() {

        itemNameTextView.setText(itemTitle);
        itemNameTextView01.setText(itemTitle);
        // With an empty tip nothing is changed, so the tip views keep whatever visibility the
        // layout gives them.
        if (!TextUtils.isEmpty(promotionTip)) {
            itemCharacterTextView.setText(promotionTip);
            itemCharacterTextView01.setText(promotionTip);
            itemCharacterTextView.setVisibility(View.VISIBLE);
            itemCharacterTextView01.setVisibility(View.VISIBLE);
        }

    }

    private void updatePurchaseViews() {
        String formatedFinalPrice = StringUtil.getFormatedPrice(finalPrice);
        finalPriceTextView.setText(formatedFinalPrice);
        finalPriceTextView01.setText(formatedFinalPrice);

        String formatedNormalPrice = StringUtil.getFormatedPrice(normalPrice);
        normalPriceTextView.setText(formatedNormalPrice);
        normalPriceTextView01.setText(formatedNormalPrice);
        // Compared as doubles: final 9.90 against normal 12.00 keeps the struck-through price,
        // while 12.00 against 12.00 or higher hides both copies.
        if (finalPrice.doubleValue() >= normalPrice.doubleValue()) {
            normalPriceTextView.setVisibility(View.GONE);
            normalPriceTextView01.setVisibility(View.GONE);
        }

        // cardName is shown as the price description only when non-empty; otherwise both copies
        // are removed from the layout.
        if (TextUtils.isEmpty(cardName)) {
            finalPriceDespTextView.setVisibility(View.GONE);
            finalPriceDespTextView01.setVisibility(View.GONE);
        } else {
            finalPriceDespTextView.setText(cardName);
            finalPriceDespTextView01.setText(cardName);
            finalPriceDespTextView.setVisibility(View.VISIBLE);
            finalPriceDespTextView01.setVisibility(View.VISIBLE);
        }
    }

    private void updateDescriptionViews() {

        itemShippingDespTextView.setText(shippingDesp);

        itemDescriptionTextView.setText(itemDescription);

        // Three outcomes: itemOutOfStock false gives item_out_of_stock; true with itemAvailable
        // false gives item_in_stock; both true gives item_in_soory, replaces the shipping text and
        // all four price texts, and clears every paint flag on the normal prices, dropping
        // strike-through and anti-aliasing.
        if(itemOutOfStock){
            itemAvailableTextView.setText(R.string.item_in_stock);

            if(itemAvailable){
                itemAvailableTextView.setText(R.string.item_in_soory);
                itemShippingDespTextView.setText(R.string.item_has_out_of_stock);
                finalPriceTextView.setText(R.string.item_under_line);
                finalPriceTextView01.setText(R.string.item_under_line);
                normalPriceTextView.setText(R.string.item_under_line);
                normalPriceTextView01.setText(R.string.item_under_line);
                normalPriceTextView.getPaint().setFlags(0);
                normalPriceTextView01.getPaint().setFlags(0);
            }
        }else {
            itemAvailableTextView.setText(R.string.item_out_of_stock);

        }

        //update addto cart btn background
        updateBtnBackground(itemOutOfStock,itemAvailable,itemPresell,itemCycleBuy,itemSupplyFor,buttonName,canAddToCart);



    }
    
    /**
     * The parameters shadow the fields of the same names. First match wins: itemSupplyFor gives
     * gray item_supply_for; else itemOutOfStock with itemAvailable false gives orange presale,
     * orange cycle-buy, or green add-to-cart, checked in that order, all with the boolean argument
     * true; itemOutOfStock with itemAvailable true gives gray item_sale_off_stock; itemOutOfStock
     * false gives gray item_temp_out_of_stock. The gray cases pass false.
     */
    private void updateBtnBackground(boolean itemOutOfStock,boolean itemAvailable,boolean itemPresell,boolean itemCycleBuy,
                                     boolean itemSupplyFor,
                                     String buttonName,boolean canAddToCart){
        if(itemSupplyFor){
            ViewUtil.setBtnBackground(this, R.string.item_supply_for, false,
                    R.drawable.bg_btn_gray_drawable, new Button[]{addToCartBtn,
                    addToCartBtn01});
        } else if(itemOutOfStock){
            if(!itemAvailable){
               if(itemPresell){
                   ViewUtil.setBtnBackground(this, R.string.item_presale, true,
                           R.drawable.bg_btn_orange_drawable, new Button[]{addToCartBtn,
                           addToCartBtn01});
               }else if(itemCycleBuy){
                   ViewUtil.setBtnBackground(this, R.string.item_cyclebuy, true,
                           R.drawable.bg_btn_orange_drawable, new Button[]{addToCartBtn,
                           addToCartBtn01});

               }else {
                   ViewUtil.setBtnBackground(this, R.string.item_add_to_cart, true,
                           R.drawable.bg_btn_green_drawable, new Button[]{addToCartBtn,
                           addToCartBtn01});
               }
            }else {
                ViewUtil.setBtnBackground(this, R.string.item_sale_off_stock, false,
                        R.drawable.bg_btn_gray_drawable, new Button[]{addToCartBtn,
                        addToCartBtn01});
            }
        }else {
            ViewUtil.setBtnBackground(this, R.string.item_temp_out_of_stock, false,
                    R.drawable.bg_btn_gray_drawable, new Button[]{addToCartBtn,
                    addToCartBtn01});
        }

        // A non-empty buttonName overrides the label chosen above, with canAddToCart alone picking
        // green and true or gray and false.
        if (!NullUtil.isEmpty(buttonName) && buttonName.length() > 0) {
            if (canAddToCart) {
                ViewUtil.setBtnBackground(this, buttonName, true,
                        R.drawable.bg_btn_green_drawable, new Button[]{addToCartBtn,
                        addToCartBtn01});
            } else {
                ViewUtil.setBtnBackground(this, buttonName, false,
                        R.drawable.bg_btn_gray_drawable, new Button[]{addToCartBtn,
                        addToCartBtn01});
            }
        }
    }

    private void updateSectionTagViews() {

        // The cookbook tag and the go-to link are only ever made visible here, never hidden again.
        if (!TextUtils.isEmpty(cookBookUrl)) {
            cookMethodTag.setVisibility(View.VISIBLE);
            goToXiachufang.setVisibility(View.VISIBLE);
        }

        updateItemStory();
    }

    private void updateItemStory() {

        final int maxTextLength = 50;

        if (!TextUtils.isEmpty(itemStory)) {
            storyItems = itemStory.split(STORY_KEY_LINE_FEED);
            // Needed because split drops trailing empty strings, so a story of just "[br]" yields
            // zero segments.
            if (storyItems.length >= 1) {
                String storyItem = storyItems[0];
                addStoryItem(storyItem);

                // A first segment with neither prefix adds no view, so getChildAt returns null and
                // the instanceof check skips the shortening.
                View firstItem = itemStoryLayout.getChildAt(0);
                if (firstItem instanceof TextView) {
                    TextView firstItemTextView = (TextView) firstItem;
                    int textLength = firstItemTextView.getText().length() <= maxTextLength ? firstItemTextView
                            .getText().length() : maxTextLength;
                    firstItemTextView.setText(firstItemTextView.getText()
                            .subSequence(0, textLength)
                            + getString(R.string.item_ellipsis));
                }

                String subStory = "";
                if (storyItems[0].startsWith(STORY_KEY_TEXT)) {
                    subStory = storyItems[0].substring(STORY_KEY_TEXT.length());
                } else if (storyItems[0].startsWith(STORY_KEY_IMG)) {
                    subStory = storyItems[0].substring(STORY_KEY_IMG.length());
                }

                // subStory is whatever follows the prefix: "[text]" or "[text]a" leaves one
                // character or fewer and hides the whole section, as does a segment with neither
                // prefix, which leaves subStory empty.
                if (subStory.length() <= 1) {
                    itemStoryTag.setVisibility(View.GONE);
                    itemStoryLayout.setVisibility(View.GONE);
                    itemDetailExpandTextView.setVisibility(View.GONE);
                } else {
                    itemStoryTag.setVisibility(View.VISIBLE);
                    itemStoryLayout.setVisibility(View.VISIBLE);
                    itemDetailExpandTextView.setVisibility(View.VISIBLE);
                    // Attaching the expand listener only here means addRestStoryItems never runs
                    // before storyItems is set.
                    itemDetailExpandTextView.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Segments with neither prefix add nothing. For images the height keeps the given aspect ratio
     * across the content width: screen width 1080, margins 40 and "640x480" give 1040 × 480 / 640
     * = 780 px. A missing "]" makes substring throw, and non-numeric sizes make parseDouble throw
     * NumberFormatException.
     */
    private void addStoryItem(String storyItem) {
        if (storyItem.startsWith(STORY_KEY_TEXT)) {
            TextView textView = new TextView(this);
            String txt = storyItem.substring(STORY_KEY_TEXT.length());
            textView.setText(txt);
            textView.setTextColor(getColor_(R.color.text_color_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getDimension_(R.dimen.text_size_large));
            itemStoryLayout.addView(textView);

        } else if (storyItem.startsWith(STORY_KEY_IMG)) {

            // image item format: [img_<width>x<height>]<url>
            String[] whs = storyItem.substring(STORY_KEY_IMG.length(),
                    storyItem.indexOf(STORY_KEY_END)).split("x");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams
                    .height = (int) ((Env.screenWidth - getDimension_(R.dimen.home_list_margins)) * (Double
                    .parseDouble(whs[1]) / Double.parseDouble(whs[0])));
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            // The URL is everything after the first "]", which closes the size tag.
            String imgUrl = storyItem.substring(storyItem.indexOf(STORY_KEY_END) + 1);
            ImageLoaderUtil.displayImage(imgUrl, imageView);
            itemStoryLayout.addView(imageView);
        }
    }

    /**
     * Works as a toggle: if the popup is already showing it is hidden and false is returned;
     * otherwise a new popup is built and shown, returning true.
     */
    @SuppressLint("InflateParams")
    private boolean showSharePopuoWindow() {
        boolean shown = false;
        if (!hideSharePopuoWindow()) { // if not exist, add

            // show background imgview
            DisplayUtil.showBackgroundImageView(this);

            LinearLayout rightLayout = (LinearLayout) getLayoutInflater()
                    .inflate(R.layout.popupwindow_share, null);
            rightLayout.findViewById(R.id.iv_weixin_friend)
                    .setOnClickListener(this);
            rightLayout.findViewById(R.id.iv_weixin_circle)
                    .setOnClickListener(this);
            rightLayout.findViewById(R.id.iv_share_exit).setOnClickListener(
                    this);

            // A new popup is built on each show. Focusable and outside-touchable plus a background
            // drawable let a touch outside or the back key dismiss it.
            mSharePopupwindow = new PopupWindow(rightLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mSharePopupwindow
                    .setAnimationStyle(R.style.popwindow_up_down_anim_style);
            mSharePopupwindow.setFocusable(true);
            mSharePopupwindow.setOutsideTouchable(true);
            mSharePopupwindow.setBackgroundDrawable(new BitmapDrawable());
            mSharePopupwindow.showAtLocation(
                    (View) findViewById(R.id.scrollViewContainer), Gravity.BOTTOM, 0,
                    0);
            // Every dismissal path, including hideSharePopuoWindow, goes through this listener, so
            // the dimmed background is always removed with the popup.
            mSharePopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // hide background imgview
                    DisplayUtil.hideBackgroundImageView(ItemDetailBaseActivity.this);
                }

            });
            shown = true;
        }

        return shown;
    }

    /**
     * Returns true only when a showing popup was dismissed; the field is cleared so the next show
     * builds a fresh one.
     */
    private boolean hideSharePopuoWindow() {
        boolean hidden = false;
        if (mSharePopupwindow != null && mSharePopupwindow.isShowing()) {
            mSharePopupwindow.dismiss();
            mSharePopupwindow = null;
            hidden = true;
        }

        return hidden;
    }

    @Override
    public void onScroll(int scrollY) {
        Rect scrollBounds = new Rect();
        // getLocalVisibleRect returns false once no part of the image header is on screen. The
        // visibility checks make the swap happen only on a change, not on every scroll event.
        if (!imageIndicatorView.getLocalVisibleRect(scrollBounds)) {
            if (hoverLinearLayout01.getVisibility() == View.VISIBLE) {
                hoverLinearLayout01.setVisibility(View.INVISIBLE);
                hoverLinearLayout02.setVisibility(View.VISIBLE);
            }
        } else {
            if (hoverLinearLayout01.getVisibility() == View.INVISIBLE) {
                hoverLinearLayout01.setVisibility(View.VISIBLE);
                hoverLinearLayout02.setVisibility(View.GONE);
            }
        }
    }

    // mapping onBackPressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to goBackR, the same path as the nav bar back button, and
        // reported as handled; other keys go to the superclass.
        boolean handled = false; // event handled, no need to inherant

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackR();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
