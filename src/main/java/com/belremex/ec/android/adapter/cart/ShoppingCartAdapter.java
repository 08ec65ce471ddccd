/*
 * Builds the shopping-cart screen as a fixed set of section rows drawn from a CartModel, and turns
 * taps on those rows into cart-change requests. The adapter reports categorySize + 3 rows:
 * out-of-stock goods, regular items and combos, one row per category that holds items, and a final
 * row for first-buy and global gift promotions. Each row is inflated as a whole and kept in an
 * LruCache until it is handed out. Checkbox, delete, gift and quantity actions build a
 * CartReqModel seeded with the selected card and shipping date, then send it through the static
 * requestService, which passes the server's new cart to dataListener. Plus and minus taps first
 * change the shown count and then go through DelayUtil, whose callback may ask for confirmation
 * before a quantity reaches zero; a horizontal swipe on the list shows or hides the delete button
 * of the row last pressed.
 */
package com.belremex.ec.android.adapter.cart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import androidx.collection.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.ComboDetailActivity;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.activity.ReachPromotionActivity;
import com.belremex.ec.android.listener.DataChangeListener;
import com.belremex.ec.android.listener.ItemClickListener;
import com.belremex.ec.android.model.cart.CartCardModel;
import com.belremex.ec.android.model.cart.CartComboModel;
import com.belremex.ec.android.model.cart.CartGiftItemModel;
import com.belremex.ec.android.model.cart.CartItemCategoryModel;
import com.belremex.ec.android.model.cart.CartItemModel;
import com.belremex.ec.android.model.cart.CartModel;
import com.belremex.ec.android.model.cart.CartPromotionModel;
import com.belremex.ec.android.model.cart.CartReqItemModel;
import com.belremex.ec.android.model.cart.CartReqModel;
import com.belremex.ec.android.model.item.ReqItemsModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DelayUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.ImageLoaderUtil;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.NumUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.maxwinz.XListView;
import com.belremex.ec.android.view.ChooseWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lint hint is silenced because the gift-quantity and delayed-click maps are HashMaps keyed by
 * Integer ids rather than sparse arrays.
 */
@SuppressLint("UseSparseArrays")
public class ShoppingCartAdapter extends BaseAdapter {
    
    /**
     * Step values passed to DelayUtil.delayClick by the plus and minus buttons; the delayed
     * callback later receives per-id values in idAddMap that are compared against the current
     * quantity.
     */
    public static final int ADD_PLUS_1 = 1;
    public static final int ADD_MINUS_1 = -1;
    
    /**
     * Actions for requestItemChanged. NOT_SELECT and SELECT both send a SELECTED action that
     * differs only in the selected flag, ADD sends num as an add quantity, and REMOVE sends a
     * remove action.
     */
    public static final int STATE_NOT_SELECT = 0;
    public static final int STATE_SELECT = 1;
    public static final int STATE_ADD = 2;
    public static final int STATE_REMOVE = 3;
    
    /**
     * Created without an explicit Looper, so it posts to the thread that built the adapter;
     * postRequestAddItem uses it to run requestAddItem on that thread's queue.
     */
    private final Handler handler = new Handler();
    /**
     * Header kinds for the which argument of addPromoteHeader; they select the label text and
     * background, and only FULL_GIFT_CATE may turn an unmet tip into a link to
     * ReachPromotionActivity.
     */
    private int FULL_GIFT_CATE = 0, FULL_GIFT_GLOBAL = 1,BUY_GIFT = 2 ,FIRST_GIFT = 3;
    /**
     * Kinds for makeEntryToDetailActivity: TYPE_ITEM opens ItemDetailActivity and TYPE_COMBO opens
     * ComboDetailActivity, both with the id of the tapped row.
     */
    private int TYPE_ITEM = 0, TYPE_COMBO = 1;
    /**
     * Static and volatile, so the one-request-at-a-time gate is shared by every adapter instance
     * and by both requestService overloads.
     */
    private static volatile boolean requestFlag = false;
    private Context context;
    private LayoutInflater inflater;
    private CartModel cartModel;
    /**
     * Filled in checkData from the selected card and copied into every request by
     * createRootRequest; they start at 0 and are overwritten only when a selected card is found.
     */
    private int cardID = 0, cardOldFlag = 0;
    private String shippingDate = "";
    /**
     * categorySize counts categories that contain items and drives getCount; the initial 25 and 40
     * are replaced by their pixel conversions in the constructor before any touch is handled.
     */
    private int categorySize = 0, dp25 = 25, dpExpand = 40;
    /**
     * Built rows keyed by list position; checkData replaces the cache with a new one sized to
     * getCount, so every data change drops all previously built rows.
     */
    private LruCache<Integer, View> viewMap;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on a cart row, written by the row's touch
     * listener and reset to 0 on ACTION_UP by the list's listener; the swipe test measures
     * movement from them.
     */
    private float globalPx = 0, globalPy = 0;
    /**
     * Set during ACTION_MOVE by the list listener and read on ACTION_UP to decide whether the
     * pending delete button is shown or hidden.
     */
    private boolean showDelete = false;
    /**
     * Delete button of the row that received the last ACTION_DOWN; showDelete and hideDelete act
     * on this one view only.
     */
    private volatile TextView registerDelete;
    /**
     * Sent as the store_id query parameter of every cart-change request; stays 0 unless the
     * five-argument constructor is used.
     */
    private int storeID = 0;
    /**
     * The gift picker currently or last shown; its listeners dismiss it before a gift request is
     * sent.
     */
    private ChooseWindow<GiftChooseAdapter> window;
    private DataChangeListener<CartModel> dataListener;
    /**
     * Collects plus and minus taps and later calls delayListener with the gathered per-id values.
     */
    private DelayUtil delayUtil;

    /**
     * Field initializers, including delayListener, run before this body, so the listener handed to
     * DelayUtil is already set. checkData must run after cartModel is assigned because it reads
     * the model and creates viewMap.
     */
    public ShoppingCartAdapter(Context context, XListView listview, CartModel cartModel, DataChangeListener<CartModel> dataListener) {
        this.context = context;
        this.cartModel = cartModel;
        this.dataListener = dataListener;
        inflater = LayoutInflater.from(context);

        checkData();
        setListTouchListener(listview);

        // The dp values become pixels here: dp25 is the minimum horizontal swipe distance and
        // dpExpand is the extra touch area given to the checkbox and the quantity buttons.
        dp25 = DisplayUtil.dip2px(25);
        dpExpand = DisplayUtil.dip2px(40);
        
        delayUtil = new DelayUtil(delayListener);
    }

    public ShoppingCartAdapter(Context context, XListView listview, CartModel cartModel, DataChangeListener<CartModel> dataListener,
            int storeId) {
        // Delegates all setup to the four-argument constructor and only then sets storeID, so
        // requests built later use the given store.
        this(context, listview, cartModel, dataListener);
        this.storeID = storeId;
    }

    /**
     * Replaces the model, recounts categories and starts a fresh row cache, then lets the list
     * call getView again so every row is rebuilt from the new data.
     */
    public void notifyDataSetChanged(CartModel model) {
        this.cartModel = model;
        checkData();
        super.notifyDataSetChanged();
    }

    /**
     * get(4) already drops categories without items, so this loop counts every element of the
     * filtered list. For example, categories holding 3, 0 and 2 items filter to two entries,
     * giving categorySize 2 and a row count of 5.
     */
    public void checkData() {
        List<CartItemCategoryModel> category = (List<CartItemCategoryModel>) get(4);//filter empty category
        int size = 0;
        if (!NullUtil.isEmpty(category)) {
            for (CartItemCategoryModel c : category) {
                if (!NullUtil.isEmpty(c.getItems())) {
                    size++;
                }
            }
        }
        categorySize = size;
        
        // A null or empty card list becomes an empty one so the loop simply finds no card; if
        // several cards are marked selected, the last one wins.
        List<CartCardModel> cards = cartModel.getCards();
        if(NullUtil.isEmpty(cards)){
            cards = new ArrayList<CartCardModel>();
        }
        for(CartCardModel ccm : cards){
            if(ccm.isSelected()){
                this.cardID = ccm.getCardId();
                this.cardOldFlag = ccm.getOldFlag();
            }
        }        
        // The shipping date is captured here and sent unchanged with every request until the next
        // checkData.
        this.shippingDate = cartModel.getShippingDate();
        
        // LruCache counts entries by default, so a capacity of getCount lets every row of the
        // current layout stay cached at once.
        viewMap = new LruCache<Integer, View>(getCount());
    }

    @Override
    public int getCount() {
        // With two non-empty categories this gives 5 rows: 0 stock-out, 1 items and combos, 2 and
        // 3 the categories, 4 the gifts. With no categories the count is 3 and position 2 is the
        // gift row.
        return categorySize + 3; // stock-out view + items/combos view + category views + gift view
    }

    @Override
    public Object getItem(int position) {
        // Rows are built and looked up by position only, so no item object or id is exposed to the
        // list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A cached row is removed as it is returned, so it is handed out once and the next request for
     * the same position builds a new view. Positions between 1 and count - 1 map to category index
     * pos - 2; with count 5, position 3 shows category 1.
     */
    public View getView(int pos) {
        int count = getCount();
        View cache = viewMap.get(pos);
        if (cache != null) {
            viewMap.remove(pos);
            // postInvalidate schedules a redraw of the reused view.
            cache.postInvalidate();
        }
        else{
            if (pos == 0) {
                cache = getStockOutView();
            } else if (pos == 1) {
                cache = getItemAndCombos();
            } else if (pos == count - 1) {
                cache = getFirstOrGlobalGift();
            } else {
                cache = getCategoryPromotionView(pos - 2);
            }
            viewMap.put(pos, cache);
        }
        return cache;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored because each position holds a differently built section rather
        // than a recyclable row.
        return getView(position);
    }

    @SuppressLint("InflateParams")
    public View getMainContainer() {
        return inflater.inflate(R.layout.list_item_shopping_cart_container, null);
    }

    public LinearLayout findContainer(View v) {
        return (LinearLayout) v.findViewById(R.id.shopping_cart_item_container);
    }

    /**
     * The view is inflated without a parent; callers add it to their own container.
     */
    public View create(int id) {
        return inflater.inflate(id, null);
    }

    /**
     * Slides the view horizontally by 100 pixels over 200 ms with acceleration, entering from the
     * right when in is true and leaving to the right otherwise; showDelete is the only caller here
     * and passes true.
     */
    private void addAnimation(View v, boolean in) {
        AnimationSet anim = new AnimationSet(true);
        TranslateAnimation ta;
        if (in) {
            ta = new TranslateAnimation(100f, 0f, 0f, 0f);
        } else {
            ta = new TranslateAnimation(0f, 100f, 0f, 0f);
        }
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setDuration(200);
        anim.addAnimation(ta);
        v.startAnimation(anim);
    }

    /**
     * The isShown check keeps repeated ACTION_UP events from restarting the slide-in on a button
     * that is already visible.
     */
    private void showDelete() {
        if (registerDelete != null && !registerDelete.isShown()) {
            addAnimation(registerDelete, true);
            registerDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding happens at once without an animation.
     */
    private void hideDelete() {
        if (registerDelete != null && registerDelete.isShown()) {
            registerDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Turns list gestures into show or hide of the registered delete button: a press hides it, a
     * clear horizontal move chooses the state, and the release applies it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setListTouchListener(XListView listview) {
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showDelete = false;
                    hideDelete();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX();
                    float y = event.getRawY();
                    float dx = x - globalPx;
                    float dy = y - globalPy;
                    // A move counts as a swipe only when it exceeds dp25 horizontally and is more
                    // than 1.2 times the vertical distance. At density 2, dp25 is 50 px: dx -60
                    // with dy 30 passes (60 > 50 and 60 > 36), while dx -60 with dy 60 fails
                    // because 60 is not above 72.
                    if (Math.abs(dx) > dp25 && Math.abs(dx) > 1.2 * Math.abs(dy)) {
                        if (dx > 0f) {
                            showDelete = false;
                            hideDelete();
                        } else {
                            showDelete = true;
                            // A leftward swipe consumes this move event, and the button appears
                            // only on ACTION_UP.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The origin goes back to 0 so the next gesture measures from the coordinates
                    // recorded by a row's fresh ACTION_DOWN.
                    globalPx = globalPy = 0f;
                    if (showDelete) {
                        showDelete();
                    } else {
                        hideDelete();
                    }
                    // performClick is called on release to keep click and accessibility behavior
                    // consistent with a custom touch listener, which is why the lint warning is
                    // suppressed.
                    v.performClick();
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Sets a click listener that opens the detail page for id; context is cast to Activity, and a
     * type other than TYPE_ITEM or TYPE_COMBO makes the click do nothing.
     */
    public void makeEntryToDetailActivity(View view, final int id, final int type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == TYPE_ITEM) {
                    ActivityUtil.redirect((Activity) context, id, ItemDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                } else if (type == TYPE_COMBO) {
                    ActivityUtil.redirect((Activity) context, id, ComboDetailActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                }
            }
        });
    }

    /**
     * Inflates one cart row, fills a Body holder with its views, wires the delete button to
     * clickDelete and appends the row to container. Its touch listener records this row as the
     * swipe target so the list listener can reveal this row's delete button.
     */
    public Body createGeneralItem(ViewGroup container, View.OnClickListener clickDelete) {
        View view = create(R.layout.list_item_shopping_cart);
        Body holder = new Body();
        holder.item = view;
        holder.checkBox = (CheckBox) view.findViewById(R.id.shopping_cart_item_check);
        holder.img = (ImageView) view.findViewById(R.id.shopping_cart_item_goods_img);
        holder.name = (TextView) view.findViewById(R.id.shopping_cart_item_goods_name);
        holder.specification = (TextView) view.findViewById(R.id.shopping_cart_item_goods_weight);
        holder.num = (TextView) view.findViewById(R.id.shopping_cart_item_goods_nums);
        holder.charge = (TextView) view.findViewById(R.id.shopping_cart_item_charge);
        holder.minus = (ImageView) view.findViewById(R.id.shopping_cart_item_minus_goods);
        holder.plus = (ImageView) view.findViewById(R.id.shopping_cart_item_plus_goods);
        holder.limitMsg = (TextView) view.findViewById(R.id.shopping_cart_item_limit_msg);
        holder.bottomLine = view.findViewById(R.id.shopping_cart_item_bottom_line);
        holder.delete = (TextView) view.findViewById(R.id.shopping_cart_item_delete);
        holder.delete.setOnClickListener(clickDelete);
        
        // dpExpand is already in pixels, so the checkbox and both quantity buttons receive the 40
        // dp value converted for this screen.
        ViewUtil.expandTouchArea(holder.checkBox, dpExpand);
        ViewUtil.expandTouchArea(holder.minus, dpExpand);
        ViewUtil.expandTouchArea(holder.plus, dpExpand);
        
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any delete button open on another row is hidden first, then this row's
                    // button becomes the one a later swipe reveals.
                    hideDelete();
                    registerDelete = holder.delete;
                    globalPx = event.getRawX();
                    globalPy = event.getRawY();
                    showDelete = false;
                    break;

                case MotionEvent.ACTION_UP:
                    v.performClick();
                    break;
                }
                // Returning false leaves the event to the row's normal click and child handling.
                return false;
            }
        });

        container.addView(view);
        return holder;
    }
    
    /**
     * Row 0: out-of-stock items and combos under a title that can clear them all. When both lists
     * are empty, a bare View set to GONE is returned so the position still exists but takes no
     * space.
     */
    public View getStockOutView() {
        View mainLayout = getMainContainer();
        final LinearLayout container = findContainer(mainLayout);
        final List<CartItemModel> dataItem = (List<CartItemModel>) get(0); // item
        final List<CartComboModel> dataCombo = (List<CartComboModel>) get(1); // combo

        if (NullUtil.isEmpty(dataItem) && NullUtil.isEmpty(dataCombo)) {
            mainLayout = new View(context);// empty view
            mainLayout.setVisibility(View.GONE);
        } else {
            View title = create(R.layout.list_item_shopping_cart_stockout);
            TextView clearStockoutList = (TextView) title.findViewById(R.id.shopping_cart_item_clear_stockout);
            // The clear action first asks for confirmation; see clearStockoutListWrapper.
            clearStockoutList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStockoutListWrapper(dataItem, dataCombo);
                }
            });
            container.addView(title);

            int size = 0;
            if (!NullUtil.isEmpty(dataItem)) {
                size = dataItem.size();
                for (int i = 0; i < size; i++) {
                    final CartItemModel cim = dataItem.get(i);
                    // For items, the bottom line of the last entry is hidden only when no combos
                    // follow; combos always pass true because they end the section.
                    initOutOfItems(container, cim, i, size, NullUtil.isEmpty(dataCombo), cim.getSelected(), cim.getImg1(), cim.getName(),
                            cim.getSpecification(), cim.getQty(), cim.getSubAmount());
                }
            }

            if (!NullUtil.isEmpty(dataCombo)) {
                size = dataCombo.size();
                for (int i = 0; i < size; i++) {
                    final CartComboModel cim = dataCombo.get(i);
                    initOutOfItems(container, cim, i, size, true, cim.getSelected(), cim.getImg(), cim.getName(), "", cim.getQty(),
                            cim.getSubAmount());
                }
            }
        }
        return mainLayout;
    }

    /**
     * Draws a read-only out-of-stock row: the checkbox is disabled, the charge is blank, the text
     * is gray and no quantity listeners are set. Delete sends a REMOVE request with quantity 0,
     * and tapping the image opens the matching detail page.
     */
    public void initOutOfItems(ViewGroup container, final Object cim, int pos, int size, boolean showLastLine, boolean select, String img,
            String name, String specification, Integer num, BigDecimal charge) {
        final Body body = createGeneralItem(container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestItemChanged(cim, STATE_REMOVE, 0);
            }
        });

        int gray = context.getResources().getColor(R.color.text_color_gray);
        body.checkBox.setChecked(select);
        body.checkBox.setEnabled(false);
        ImageLoaderUtil.displayItemListImage(img, body.img);
        body.name.setText(NullUtil.parse(name));
        body.specification.setText(NullUtil.parse(specification));
        body.num.setText(String.valueOf(num));
        body.charge.setText("");

        body.name.setTextColor(gray);
        body.specification.setTextColor(gray);
        body.num.setTextColor(gray);

        // The last row's divider is hidden only when it also ends the section, which the caller
        // signals through showLastLine.
        if (pos == size - 1 && showLastLine) {
            body.bottomLine.setVisibility(View.GONE);
        }

        if (cim instanceof CartComboModel) {
            makeEntryToDetailActivity(body.img, ((CartComboModel) cim).getId(), TYPE_COMBO);
        } else if (cim instanceof CartItemModel) {
            makeEntryToDetailActivity(body.img, ((CartItemModel) cim).getId(), TYPE_ITEM);
        }
    }

    /**
     * Appends one row per combo with checkbox, quantity buttons, delete and a stock warning; a
     * null or empty list adds nothing.
     */
    public void setComboItems(List<CartComboModel> dataCombo, final ViewGroup container) {
        if (!NullUtil.isEmpty(dataCombo)) {
            int size = dataCombo.size();
            for (int i = 0; i < size; i++) {
                final CartComboModel cim = dataCombo.get(i);
                final Body body = createGeneralItem(container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestItemChanged(cim, STATE_REMOVE, 0);
                    }
                });
                
                // A null quantity is shown as 0 and a null sellable quantity becomes
                // Integer.MAX_VALUE, so no stock warning appears. With qty 3 and q4s 2 the
                // remaining-stock message shows 2 and the row gets a brown background.
                int qty = cim.getQty() == null ? 0 : cim.getQty();
                int canSaleQty = cim.getQ4s() == null ? Integer.MAX_VALUE : cim.getQ4s();
                body.checkBox.setChecked(cim.getSelected());
                ImageLoaderUtil.displayItemListImage(cim.getImg(), body.img);
                body.name.setText(NullUtil.parse(cim.getName()));
                body.specification.setText(NullUtil.parse(""));
                body.num.setText(qty + "");
                body.charge.setText(NullUtil.parse(cim.getSubAmount()));
                
                if(canSaleQty < qty){
                    body.limitMsg.setText(context.getString(R.string.shopping_cart_remain_msg, canSaleQty));
                    body.item.setBackgroundColor(context.getResources().getColor(R.color.bg_shallow_brown));
                }
                else{
                    body.limitMsg.setText("");
                }
                // Combos are the last rows of their section, so the final combo always loses its
                // bottom line.
                if (i == size - 1) {
                    body.bottomLine.setVisibility(View.GONE);
                }

                // The listener is attached after setChecked, so filling in the initial state does
                // not send a request.
                body.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            requestItemChanged(cim, STATE_SELECT, 0);
                        } else {
                            requestItemChanged(cim, STATE_NOT_SELECT, 0);
                        }
                    }
                });
                body.minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shown count changes at once, while the delayed click carries the
                        // model's quantity, not the shown one, together with the combo type and a
                        // step of -1.
                        applyNumChange(body.num, false);
                        delayUtil.delayClick(cim.getId(), cim.getQty(), CartReqItemModel.CART_REQ_TYPE_COMBO, ADD_MINUS_1);
                    }
                });
                body.plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyNumChange(body.num, true);
                        delayUtil.delayClick(cim.getId(), cim.getQty(), CartReqItemModel.CART_REQ_TYPE_COMBO, ADD_PLUS_1);
                    }
                });
                makeEntryToDetailActivity(body.img, cim.getId(), TYPE_COMBO);
            }
        }
    }

    /**
     * Appends one row per item with checkbox, quantity buttons, delete and limit or stock
     * warnings; an item that has its own promotion gets a BUY_GIFT header just above its row.
     */
    public void setItemItems(List<CartItemModel> dataItem, final ViewGroup container, boolean hideLastLine) {
        if (!NullUtil.isEmpty(dataItem)) {
            int size = dataItem.size();
            for (int i = 0; i < size; i++) {
                final CartItemModel cim = dataItem.get(i);

                if (cim.getPromotion() != null) {
                    addPromoteHeader(container, cim.getPromotion(), BUY_GIFT, true);
                }

                final Body body = createGeneralItem(container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestItemChanged(cim, STATE_REMOVE, 0);
                    }
                });
                // Null quantity becomes 0, a null purchase limit becomes Integer.MAX_VALUE (no
                // limit) and a null count already in orders becomes 0.
                int qty = cim.getQty() == null ? 0 : cim.getQty();
                int limitqty = cim.getBuyLimitQty() == null ? Integer.MAX_VALUE : cim.getBuyLimitQty();
                int canSaleQty = cim.getQ4s(); 
                int hasBuyItem = cim.getQtyInOrder() == null ? 0 : cim.getQtyInOrder();
                
                body.checkBox.setChecked(cim.getSelected());
                ImageLoaderUtil.displayItemListImage(cim.getImg1(), body.img);
                body.name.setText(NullUtil.parse(cim.getName()));
                body.specification.setText(NullUtil.parse(cim.getSpecification()));
                body.num.setText(qty + "");
                body.charge.setText(NullUtil.parse(cim.getSubAmount()));

                // The purchase-limit check wins over the stock check and applies only to selected
                // items. With limit 5, 2 already in orders and qty 4, 5 - 2 = 3 is below 4, so the
                // limit message for 5 is shown followed by the message naming 2 already bought.
                if (limitqty - hasBuyItem < qty && cim.getSelected()) {
                    String buyText = "";
                    if (hasBuyItem != 0) {
                        buyText = context.getString(R.string.shopping_cart_limit_msg2, hasBuyItem);
                    }
                    String limitText = context.getString(R.string.shopping_cart_limit_msg, limitqty);
                    body.limitMsg.setText(limitText + buyText);
                    body.item.setBackgroundColor(context.getResources().getColor(R.color.bg_shallow_brown));
                }
                else if(canSaleQty < qty){
                    body.limitMsg.setText(context.getString(R.string.shopping_cart_remain_msg, canSaleQty));
                    body.item.setBackgroundColor(context.getResources().getColor(R.color.bg_shallow_brown));
                }
                else {
                    body.limitMsg.setText("");
                }

                // The caller passes true when no combos follow or when the items form a category
                // section, so the last item's divider is hidden only at the end of a section.
                if (i == size - 1 && hideLastLine) {
                    body.bottomLine.setVisibility(View.GONE);
                }

                // Attached after setChecked so the initial state does not trigger a SELECTED
                // request.
                body.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            requestItemChanged(cim, STATE_SELECT, 0);
                        } else {
                            requestItemChanged(cim, STATE_NOT_SELECT, 0);
                        }
                    }
                });
                
                body.minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shown number drops before the delayed request so repeated taps give
                        // immediate feedback; the request itself uses the model's quantity.
                        applyNumChange(body.num, false); //first
                        delayUtil.delayClick(cim.getId(), cim.getQty(), CartReqItemModel.CART_REQ_TYPE_ITEM, ADD_MINUS_1); 
                    }
                });
                
                body.plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyNumChange(body.num, true); //first
                        delayUtil.delayClick(cim.getId(), cim.getQty(), CartReqItemModel.CART_REQ_TYPE_ITEM, ADD_PLUS_1);
                    }
                });

                makeEntryToDetailActivity(body.img, cim.getId(), TYPE_ITEM);
            }
        }
    }
    
    /**
     * Parses the shown text with a fallback of 0, steps it by one and never shows a negative
     * value: "1" minus gives "0", and "0" minus gives -1, which is also shown as "0". Only the
     * TextView changes; the model quantity stays as it was.
     */
    public void applyNumChange(TextView tv, boolean plus){
        String num = tv.getText().toString();
        int nnum = NumUtil.parse(num, 0);
        if (plus) {
            nnum += 1;
        } else {
            nnum -= 1;
        }
        if (nnum <= 0)
            tv.setText("0");
        else
            tv.setText(nnum + "");
    }
    
    /**
     * Row 1: regular items followed by combos; both lists come from get(2) and get(3). When both
     * are empty, a GONE bare View keeps the position without taking space.
     */
    public View getItemAndCombos() {
        View mainLayout = getMainContainer();
        final LinearLayout container = findContainer(mainLayout);
        final List<CartItemModel> dataItem = (List<CartItemModel>) get(2); // item
        final List<CartComboModel> dataCombo = (List<CartComboModel>) get(3); // combo

        if (NullUtil.isEmpty(dataItem) && NullUtil.isEmpty(dataCombo)) {
            mainLayout = new View(context);// empty view
            mainLayout.setVisibility(View.GONE);

        } else {
            // item
            setItemItems(dataItem, container, NullUtil.isEmpty(dataCombo));
            
            // combo
            setComboItems(dataCombo, container);
        }
        return mainLayout;
    }

    /**
     * Category row for index into the filtered category list: a FULL_GIFT_CATE header with a dash
     * line, then that category's items with the last divider hidden.
     */
    public View getCategoryPromotionView(int index) {
        View mainLayout = getMainContainer();
        LinearLayout container = findContainer(mainLayout);
        List<CartItemCategoryModel> data = (List<CartItemCategoryModel>) get(4);
        if (NullUtil.isEmpty(data)) {
            mainLayout = new View(context);// empty view
            mainLayout.setVisibility(View.GONE);
        } else {
            CartItemCategoryModel icm = data.get(index);
            if (icm != null) {
                addPromoteHeader(container, icm.getPromotion(), FULL_GIFT_CATE, true);
                final List<CartItemModel> dataItems = icm.getItems();
                setItemItems(dataItems, container, true);
            }
        }

        return mainLayout;
    }

    /**
     * Last row: the first-buy header comes before the global reach header, both without dash
     * lines; if neither promotion exists the row is a GONE bare View.
     */
    public View getFirstOrGlobalGift() {
        View mainLayout = getMainContainer();
        LinearLayout container = findContainer(mainLayout);
        CartPromotionModel first = (CartPromotionModel) get(5);
        CartPromotionModel global = (CartPromotionModel) get(6);
        if (global == null && first == null) {
            mainLayout = new View(context);// empty view
            mainLayout.setVisibility(View.GONE);
        } else {
            if (first != null) {
                addPromoteHeader(container, first, FIRST_GIFT, false);
            }
            if (global != null) {
                addPromoteHeader(container, global, FULL_GIFT_GLOBAL, false);
            }
        }
        return mainLayout;
    }

    /**
     * Appends a promotion header and sets its right-hand action from the model. An unmet condition
     * shows the tip as brown text, hidden when there is no tip, and for category promotions
     * optionally as a link. A met condition shows a get-gift or change-gift button that opens
     * chooseGift, and when gifts are already chosen they are listed below.
     */
    public void addPromoteHeader(ViewGroup container, final CartPromotionModel model, int which, boolean showDashLine) {
        final GiftHeader gh = createPromoteHeader(container);
        
        if(!showDashLine) gh.dashLine.setVisibility(View.GONE);
        String title = "";
        if (which == FIRST_GIFT) {
            gh.giftType.setText("");
            BitmapUtils.setBackgroundCompat(gh.giftType, context.getResources().getDrawable(R.drawable.label_first_buy));
        } else if (which == FULL_GIFT_CATE || which == FULL_GIFT_GLOBAL) {
            title = context.getString(R.string.reach_promotion);
            gh.giftType.setText(title);
            BitmapUtils.setBackgroundCompat(gh.giftType, context.getResources().getDrawable(R.drawable.bg_btn_blue_drawable));
        } else if (which == BUY_GIFT) {
            title = context.getString(R.string.buy_promotion);
            gh.giftType.setText(title);
            BitmapUtils.setBackgroundCompat(gh.giftType, context.getResources().getDrawable(R.drawable.bg_btn_green_drawable));
        }
        
        // titleCopy is the label text captured for the link listener; it is empty for FIRST_GIFT,
        // whose label is an image background.
        final String titleCopy = title;
        gh.title.setText(model.getName());
        gh.changeGift.setVisibility(View.VISIBLE);
        
        // The action starts without a listener; only the linked tip and the met-condition branch
        // add one, so a plain tip is not clickable.
        gh.changeGift.setOnClickListener(null);
        if (!model.getIsReachCondition()) { //not reach
            if(model.getTip() == null){
                gh.changeGift.setVisibility(View.GONE);
            }
            else{
                if(which == FULL_GIFT_CATE){ //以下待賺XX元訊息都可以加上超連結
                    // The link opens ReachPromotionActivity with the promotion id, its name as
                    // description and the header label as title, and the tip gets a suffix plus a
                    // right arrow.
                    if(model.isAddLinkToTips()){
                        gh.changeGift.setText(model.getTip() + context.getResources().getString(R.string.again_to_see));
                        setChangeGiftTextRightDrawable(gh.changeGift);
                        gh.changeGift.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReqItemsModel m = new ReqItemsModel();
                                m.setReqId(model.getId());
                                m.setDescription(model.getName());
                                m.setTitle(titleCopy);
                                ActivityUtil.redirect((Activity) context, m, ReachPromotionActivity.class, ActivityUtil.AnimationType.LEFT_RIGHT);
                            }
                        });
                    }
                    else{
                        gh.changeGift.setText(model.getTip());
                    }
                }
                else if(which == FULL_GIFT_GLOBAL || which == BUY_GIFT){
                    gh.changeGift.setText(model.getTip());
                }
            }
            // Unmet tips have no background and brown text so they read as a message rather than a
            // button.
            BitmapUtils.setBackgroundCompat(gh.changeGift, null);
            gh.changeGift.setTextColor(context.getResources().getColor(R.color.text_color_brown));
        } 
        else {
            if (!model.getIsChoosedGifts()) { //reach promotion
                gh.changeGift.setText(context.getString(R.string.shopping_cart_get_gift));
                BitmapUtils.setBackgroundCompat(gh.changeGift, context.getResources().getDrawable(R.drawable.bg_btn_green_drawable));
                gh.changeGift.setTextColor(context.getResources().getColor(R.color.text_color_white));
            } else { // has choose gift
                gh.changeGift.setText(context.getString(R.string.shopping_cart_change_gift));
                BitmapUtils.setBackgroundCompat(gh.changeGift, context.getResources().getDrawable(R.drawable.bg_white));
                gh.changeGift.setTextColor(context.getResources().getColor(R.color.text_color_green));
                // Only gifts already chosen are listed under the header; see lookForSelectGift.
                lookForSelectGift(model.getGiftItems(), gh.giftContaner);
            }
            
            gh.changeGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseGift(model);
                }
            });
        }
    }
    
    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set first to 6 dp wide and
     * 9 dp high; the same 6 dp is used as the padding between text and arrow.
     */
    private void setChangeGiftTextRightDrawable(TextView tv){
        Drawable rightArrow = context.getResources().getDrawable(R.drawable.icon_orange_arrow_right);
        rightArrow.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.global_margins_6dp), context.getResources().getDimensionPixelSize(R.dimen.global_margins_9dp));
        tv.setCompoundDrawables(null, null, rightArrow, null);
        tv.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.global_margins_6dp));
    }

    /**
     * Inflates a header, binds its views and adds it to container at once, so headers appear in
     * the order they are created.
     */
    public GiftHeader createPromoteHeader(ViewGroup container) {
        GiftHeader header = new GiftHeader();
        View view = create(R.layout.list_item_shopping_cart_header);
        header.giftType = (TextView) view.findViewById(R.id.shopping_cart_item_header_type);
        header.changeGift = (TextView) view.findViewById(R.id.shopping_cart_item_header_get_or_change_gift);
        header.title = (TextView) view.findViewById(R.id.shopping_cart_item_header_title);
        header.giftContaner = (LinearLayout) view.findViewById(R.id.shopping_cart_item_header_gift_container);
        header.dashLine = view.findViewById(R.id.shopping_cart_item_header_dash_line);
        container.addView(view);
        return header;
    }

    /**
     * Adds one line per selected gift, formatted as name, two spaces, specification, "x" and the
     * gift quantity; for example name A, specification 1kg and quantity 2 read "A  1kgx2".
     * Unselected gifts and a null or empty list add nothing.
     */
    public void lookForSelectGift(List<CartGiftItemModel> cgtms, ViewGroup container) {
        if (!NullUtil.isEmpty(cgtms)) {
            for (CartGiftItemModel m : cgtms) {
                if (m.getSelected()) {
                    View view = create(R.layout.list_item_shopping_cart_gift);
                    TextView gname = (TextView) view.findViewById(R.id.shopping_cart_item_sub_gift_name);
                    gname.setText(NullUtil.parse(m.getName()) + "  " + NullUtil.parse(m.getSpecification()) + "x" + m.getGiftQty());
                    TextView gcharge = (TextView) view.findViewById(R.id.shopping_cart_item_sub_gift_charge);
                    gcharge.setText(NullUtil.parse(m.getGiftPrice()));
                    container.addView(view);
                }
            }
        }
    }

    /**
     * View holder for a promotion header built by createPromoteHeader.
     */
    private class GiftHeader {
        TextView giftType;
        TextView title;
        TextView changeGift;
        LinearLayout giftContaner;
        public View dashLine;
    }

    /**
     * View holder for one cart row built by createGeneralItem.
     */
    private class Body {
        View item;
        CheckBox checkBox;
        ImageView img;
        ImageView minus;
        ImageView plus;
        TextView name;
        TextView specification;
        TextView num;
        TextView charge;
        TextView limitMsg;
        TextView delete;
        View bottomLine;
    }

    /**
     * Maps a section index to model data: 0 and 1 out-of-stock items and combos, 2 and 3 cart
     * items and combos, 4 categories with items, 5 and 6 the first-buy and global gift promotions.
     * Any other index yields null. Callers cast the result to the matching type.
     */
    public Object get(int index) {
        Object data = null;
        switch (index) {
        case 0: // buy out of stock item list
            data = cartModel.getOutOfStockItems();
            break;
        case 1: // buy out of stock combo list
            data = cartModel.getOutOfStockCombos();
            break;
        case 2: // buy item list
            data = cartModel.getCartItems();
            break;
        case 3: // buy combo list
            data = cartModel.getCombos();
            break;
        case 4: // category promotion
            // A new filtered list is built on each call, so checkData and each category row
            // compute it separately from the same model.
            data = filterEmptyCategoryItems(cartModel.getItemCategories());
            break;
        case 5: // first-buy gift
            data = cartModel.getFirstBuyGift();
            break;
        case 6: // full-gift
            data = cartModel.getGlobalReachGift();
            break;
        }
        return data;
    }
    
    /**
     * Keeps only categories whose item list is non-empty and always returns a list, empty when the
     * input is null or empty, so callers can index it without a null check.
     */
    public ArrayList<CartItemCategoryModel> filterEmptyCategoryItems(List<CartItemCategoryModel> models){
        ArrayList<CartItemCategoryModel> array = new ArrayList<CartItemCategoryModel>();
        if(!NullUtil.isEmpty(models)){
            for(CartItemCategoryModel c : models){
                if(!NullUtil.isEmpty(c.getItems())){
                    array.add(c);
                }
            }
            return array;
        }
        else{
            return array;
        }
    }
    
    /**
     * Every request starts from the card id, card flag and shipping date captured by the last
     * checkData.
     */
    private CartReqModel createRootRequest(){
        CartReqModel reqModel = new CartReqModel();
        reqModel.setCardId(cardID);
        reqModel.setOldFlag(cardOldFlag);
        reqModel.setShippingDate(shippingDate);
        return reqModel;
    }
    
    /**
     * Opens the gift picker for a promotion. With a maximum above 1 the dialog has a confirm
     * button that sends the whole id-to-quantity map if it changed. Otherwise a single tap picks
     * one gift: tapping the selected gift clears the choice, tapping another selects it, and
     * tapping a selected out-of-stock gift sends nothing.
     */
    private void chooseGift(CartPromotionModel model) {
        if (model != null) {
            final List<CartGiftItemModel> items = model.getGiftItems();
            // The maximum gift count comes from NullUtil.parse with 1 as the fallback value, so a
            // promotion without a maximum uses the single-choice picker.
            final int canChooseGiftCount = NullUtil.parse(model.getGiftMaxQty(), 1);
            final GiftChooseAdapter adapter = new GiftChooseAdapter(context, items, new ItemClickListener<Integer>() {
                @Override
                public void onItemClick(int pos, final Integer id) {
                    if(window != null && window.isShowing()){
                        window.dismiss();
                    }
                    // A position of -1 only dismisses the picker without a request.
                    if (pos != -1) { //替換贈品
                        boolean isSelectSame = false;
                        for (CartGiftItemModel m : items) {
                            if (m.getSelected()) {
                                if (m.getId() == id) {
                                    isSelectSame = true;
                                }
                                // The loop returns before any request when the tapped gift is both
                                // selected and out of stock.
                                if (m.getOutOfStock() && m.getId() == id) {
                                    return;
                                }
                            }
                        }

                        if (isSelectSame) { // 已選,取消選取                           
                            // A giftID of -1 matches no gift in requestChangeGift, so every gift
                            // is sent as unselected with quantity 0.
                            requestChangeGift(items, model.getId(), -1, null, false);
                        } else { //未選，選取新贈品                            
                            requestChangeGift(items, model.getId(), id, null, false);
                        }
                        
                    }
                }
            });

            String title = context.getString(R.string.shopping_cart_choose_gift);
            if (canChooseGiftCount > 1) {
                adapter.setCanChooseCount(canChooseGiftCount);
                title = context.getString(R.string.shopping_cart_gift_title_choose_more, canChooseGiftCount);
                window = new ChooseWindow<GiftChooseAdapter>(context, title, adapter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(window != null && window.isShowing()){
                            window.dismiss();
                        }
                        if(adapter.isIdQtyMapChanged()){
                            HashMap<Integer, Integer> idQtyMap = adapter.getIdQtyMap();
                            requestChangeGift(items, model.getId(), -1, idQtyMap, true);
                        }                        
                    }
                });
            } else {
                window = new ChooseWindow<GiftChooseAdapter>(context, title, adapter);
            }

            // The picker is anchored to the Activity's decor view, which again requires context to
            // be an Activity.
            window.show(((Activity) context).getWindow().getDecorView());
        }
    }
    
    /**
     * Sends one UPDATE entry per gift, all carrying the promotion id and each carrying its gift
     * id. In single mode only the gift equal to giftID is selected with quantity 1: gifts 11, 12,
     * 13 with giftID 12 give 11 off with 0, 12 on with 1, 13 off with 0. In multi mode every gift
     * is marked selected with the quantity read from idQtyMap.
     */
    private void requestChangeGift(List<CartGiftItemModel> items, Integer modelID, Integer giftID, HashMap<Integer, Integer> idQtyMap, boolean canChooseMore){
        CartReqModel reqModel = createRootRequest();
        ArrayList<CartReqItemModel> array = new ArrayList<CartReqItemModel>();
        for (int index = 0; index < items.size(); index++) {
            CartGiftItemModel m = items.get(index);
            CartReqItemModel item = new CartReqItemModel();
            item.setId(modelID);
            item.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_UPDATE);
            item.setType(CartReqItemModel.CART_REQ_TYPE_PROMOTION);
            item.setPromotionGiftId(m.getId());
            if(canChooseMore){
                item.setSelected(true);
                item.setQty(idQtyMap.get(m.getId()));
            } else{
                if (m.getId() == giftID) {
                    item.setSelected(true);
                    item.setQty(1);
                } else { // other
                    item.setSelected(false);
                    item.setQty(0);
                }
            }
            
            array.add(item);
        }
        reqModel.setCartReqItems(array);
        requestService(context, reqModel, storeID, dataListener);
    }
    
    /**
     * requestFlag is static, so one cart-change request runs at a time across all adapters. A call
     * made while one is in flight is dropped, not queued. The flag is cleared only in onFinish,
     * after the loading indicator is closed. context must be an Activity for the loading call.
     * Errors show the server message; only success notifies dataListener.
     */
    public static void requestService(final Context context, CartReqModel reqModel, int storeID, final DataChangeListener<CartModel> dataListener){
        requestService(context, reqModel, storeID, dataListener, null);
    }

    /**
     * errorAction lets a caller react to a failed request after the base error handling;
     * requestAddItem uses it to redraw the list.
     */
    private static void requestService(final Context context, CartReqModel reqModel, int storeID, final DataChangeListener<CartModel> dataListener, final Runnable errorAction){
        if(!requestFlag){
            ActivityUtil.showActivityLoading((Activity)context, context.getText(R.string.loading_text));
            requestFlag = true;
            // The store id goes into the query string; reqModel is the posted body and the reply
            // is parsed as a CartModel.
            RestHttpClient.post(true,String.format("v0/my_account/cart/change?store_id=%d", storeID), reqModel, CartModel.class, new RestCallback(){
                @Override
                public void onSuccess(Object data) {
                    CartModel cartModel = (CartModel) data;  
                    if(dataListener != null){
                        dataListener.onDataChanged(cartModel);
                    }
                }
    
                @Override
                public void onFinish(){
                    // Closing the loading indicator and clearing the flag happen here, so the gate
                    // reopens after success and after failure alike.
                    ActivityUtil.closeActivityLoading();
                    requestFlag = false;
                }
                
                @Override
                public void onError(boolean bizError, String errorMsg) {
                    // The base error handling runs first, then the optional errorAction.
                    super.onError(bizError, errorMsg);
                    if(errorAction != null){
                        errorAction.run();
                    }
                }
            }, false);
        }
    }
    
    /**
     * Asks before removing all out-of-stock entries; only the positive button sends the request
     * and cancel does nothing.
     */
    private void clearStockoutListWrapper(final List<CartItemModel> dataItem, final List<CartComboModel> dataCombo){
        new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setMessage(R.string.shopping_cart_clear_stockout_warning).setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {                
                clearStockoutList(dataItem, dataCombo);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }
    
    /**
     * Builds one REMOVE entry with quantity 0 and selected false for each out-of-stock item and
     * each out-of-stock combo, all in a single request.
     */
    private void clearStockoutList(List<CartItemModel> dataItem, List<CartComboModel> dataCombo){
        CartReqModel reqModel = createRootRequest();
        ArrayList<CartReqItemModel> array = new ArrayList<CartReqItemModel>();
        for(CartItemModel cim : dataItem){
            CartReqItemModel item = new CartReqItemModel();
            item.setId(cim.getId());
            item.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_REMOVE);
            item.setQty(0);
            item.setSelected(false);
            item.setType(CartReqItemModel.CART_REQ_TYPE_ITEM);
            array.add(item);
        }
        for(CartComboModel ccm : dataCombo){
            CartReqItemModel item = new CartReqItemModel();
            item.setId(ccm.getId());
            item.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_REMOVE);
            item.setQty(0);
            item.setSelected(false);
            item.setType(CartReqItemModel.CART_REQ_TYPE_COMBO);
            array.add(item);
        }
        reqModel.setCartReqItems(array);
        
        requestService(context, reqModel, storeID, dataListener);
    }
    
    /**
     * Receives DelayUtil's collected changes. For each id whose change plus current quantity
     * equals 0, a non-cancelable dialog asks first: OK sends the change as is, and cancel raises
     * that id's change by 1 so the quantity ends at 1. If no id reaches zero, the request is sent
     * at once.
     */
    private DelayUtil.OnDelayClickListener delayListener = new DelayUtil.OnDelayClickListener(){
       @Override
       public void onClick(final HashMap<Integer, Integer> idAddMap, HashMap<Integer, Integer> idQtyMap, final HashMap<Integer, Integer> idTypeMap){
               boolean hasDeleteItem = false;
               for(final Integer id : idAddMap.keySet()){
                   Integer value = idAddMap.get(id);
                   value = value == null ? 0 : value;
                   Integer qty = idQtyMap.get(id);
                   qty = qty == null ? 0 : qty;
                   final int valueCopy = value;
                   // For example, a current quantity of 2 and a change of -2 reach zero and open
                   // the dialog; choosing cancel turns the change into -1 and leaves a quantity of
                   // 1.
                   if(value + qty == 0){
                       hasDeleteItem = true;
                       AlertDialog.Builder buider = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                       buider.setCancelable(false);
                       buider.setMessage(R.string.shopping_cart_delete_warning)
                       .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {
                               postRequestAddItem(idAddMap, idTypeMap);
                           }
                       }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {
                               idAddMap.put(id, valueCopy + 1);
                               postRequestAddItem(idAddMap, idTypeMap);
                           }
                       }).create().show();
                   }
               }
               if(!hasDeleteItem){
                   postRequestAddItem(idAddMap, idTypeMap);
               }
       }
       
       // The request is posted to the handler so it runs on the handler's thread after the current
       // callback returns.
       public void postRequestAddItem(final HashMap<Integer, Integer> idAddMap, final HashMap<Integer, Integer> idTypeMap){
           handler.post(new Runnable(){
               @Override
               public void run() {
                   requestAddItem(idAddMap, idTypeMap);
               }
           });
       }
    };
    
    /**
     * Sends one ADD entry per id, selected, with the collected change as quantity and the type
     * recorded by delayClick. On failure the list is redrawn from the current model so counts
     * changed early by applyNumChange go back to the model's values.
     */
    private void requestAddItem(HashMap<Integer, Integer> idAddMap, HashMap<Integer, Integer> idTypeMap){
        CartReqModel reqModel = createRootRequest();
        ArrayList<CartReqItemModel> array = new ArrayList<CartReqItemModel>();
        for(Integer i : idAddMap.keySet()){
            CartReqItemModel item = new CartReqItemModel();
            item.setId(i);
            item.setSelected(true);
            item.setType(idTypeMap.get(i));
            item.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_ADD);
            item.setQty(idAddMap.get(i));
            array.add(item);
        }
        reqModel.setCartReqItems(array);
        requestService(context, reqModel, storeID, dataListener, new Runnable(){
            @Override
            public void run() {
                notifyDataSetChanged(cartModel);
            }
        });
    }

    /**
     * Builds a single-entry request for an item or combo. NOT_SELECT and SELECT send the current
     * quantity with the selected flag set accordingly, REMOVE sends num, and ADD sends num after
     * checking whether the result would reach zero. The shown callers pass num 0.
     */
    private void requestItemChanged(final Object obj, int state, int num) {
        final CartReqModel reqModel = createRootRequest();
        ArrayList<CartReqItemModel> array = new ArrayList<CartReqItemModel>();
        CartReqItemModel item = new CartReqItemModel();
        boolean isLastItem = false;
        if (obj instanceof CartItemModel) {
            CartItemModel cim = (CartItemModel) obj;
            item.setId(cim.getId());
            item.setSelected(true);
            item.setType(CartReqItemModel.CART_REQ_TYPE_ITEM);

            if (state == STATE_NOT_SELECT) { // 未主動點選時
                item.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_SELECTED);
                item.setSelected(false);
                item.setQty(cim.getQty());
            } else if (state == STATE_SELECT) {
                item.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_SELECTED);
                item.setQty(cim.getQty());
            } else if (state == STATE_ADD) {
                item.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_ADD);
                item.setQty(num);
                // With a current quantity of 1 and num -1, the sum is 0, so the request waits for
                // confirmation.
                isLastItem = checkCount(num, cim.getQty());
            } else if (state == STATE_REMOVE) {
                item.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_REMOVE);
                item.setQty(num);
            }
        } else if (obj instanceof CartComboModel) {
            CartComboModel cim = (CartComboModel) obj;
            item.setId(cim.getId());
            item.setSelected(true);
            item.setType(CartReqItemModel.CART_REQ_TYPE_COMBO);

            if (state == STATE_NOT_SELECT) { // 未主動點選時
                item.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_SELECTED);
                item.setSelected(false);
                item.setQty(cim.getQty());
            } else if (state == STATE_SELECT) {
                item.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_SELECTED);
                item.setQty(cim.getQty());
            } else if (state == STATE_ADD) {
                item.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_ADD);
                item.setQty(num);
                isLastItem = checkCount(num, cim.getQty());
            } else if (state == STATE_REMOVE) {
                item.setActionType(CartReqItemModel.CART_REQ_ACTIONTYPE_REMOVE);
                item.setQty(num);
            }
        }
        array.add(item);
        reqModel.setCartReqItems(array);

        // OK sends the request; cancel redraws from the unchanged model so the row shows its
        // earlier state again.
        if (isLastItem) {
            AlertDialog.Builder buider = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            buider.setMessage(R.string.shopping_cart_delete_warning).setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    requestService(context, reqModel, storeID, dataListener);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    notifyDataSetChanged(cartModel);
                }
            }).create().show();
        } else {
            requestService(context, reqModel, storeID, dataListener);
        }
    }

    /**
     * True when adding num to count leaves zero or less, for example num -1 with count 1; both
     * values are unboxed before the sum.
     */
    public boolean checkCount(Integer num, Integer count) {
        return ((num + count) <= 0) ? true : false;
    }
}
