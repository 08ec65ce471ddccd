/*
 * The wheel position is currentItem plus scrollOffset, a pixel shift of less than about one row.
 * Drags go from the GestureDetector straight to doScroll, while flings run a Scroller whose steps
 * computeScroll feeds to doScroll frame by frame. doScroll turns every full row of offset into a
 * change of currentItem through setCurrentItem, which notifies the listeners. justify then snaps
 * the leftover offset to the nearest row.
 */
package com.belremex.ec.android.vendor.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. It shows visibleItems rows with the current one in the middle between two
 * lines; dragging or flinging scrolls the rows and the wheel settles on the nearest row. A change
 * of the current row goes to OnWheelChangedListener. When cyclic, the rows wrap around.
 */
public class WheelView extends View {

    /**
     * onMeasure multiplies this by itemHeight to get the wheel height.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelAdapter adapter;
    /**
     * Changed by setCurrentItem, which notifies the listeners, and by setAdapter, which clamps it
     * without notifying.
     */
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * 40dp in pixels, for example 40 at density 1 and 120 at density 3; all offset arithmetic
     * counts in this unit.
     */
    private final int itemHeight;

    /** Pixel offset of the rows from their resting place; positive moves them down. */
    private int scrollOffset;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * The scroller y already applied; computeScroll passes on only the difference.
     */
    private int lastScrollY;
    private boolean scrolling;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (scrolling) {
                    // A touch during a fling stops it, so the wheel halts under the finger.
                    scroller.forceFinished(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old y minus the new y, so negating it gives the finger's
                // movement; a drag down of 30px adds 30 to the offset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The widest int bounds, so a fling is never clipped; starting at 0 makes getCurrY
                // the distance travelled.
                int maxY = 0x7FFFFFFF;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
                startScrolling();
                // Starts the computeScroll loop.
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        // For example, a new 3-item adapter with currentItem 7 gives 2, and an empty adapter gives
        // 0.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 当前选中项的文字
     */
    public String getCurrentItemValue() {
        return adapter != null ? adapter.getItem(currentItem) : null;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps around, for example -1 to 4 and 7 to 2 with 5 items.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 5 rows of 40dp ask for 200dp plus padding; resolveSize still lets the
        // parent limit it.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;
        if (adapter != null && adapter.getItemsCount() > 0) {
            int count = adapter.getItemsCount();
            // One extra row on each side, for example rows -3 to 3 for 5 visible, so a row sliding
            // in during a scroll is already drawn.
            int half = visibleItems / 2 + 1;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so this shift centres the glyphs vertically on y.
            float baselineShift = -(fm.ascent + fm.descent) / 2;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                String text = adapter.getItem(index);
                if (text == null) {
                    continue;
                }
                float y = centerY + i * itemHeight + scrollOffset;
                textPaint.setColor(i == 0 ? SELECTED_TEXT_COLOR : TEXT_COLOR);
                canvas.drawText(text, centerX, y + baselineShift, textPaint);
            }
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        // onFling returns true and consumes the up event, leaving settling to computeScroll; a
        // slow drag or a tap is settled here.
        if (!gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                // The end of a fling settles on a row.
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void startScrolling() {
        scrolling = true;
    }

    /**
     * Moves the rows by delta pixels, stepping the current item for every full row passed.
     */
    private void doScroll(int delta) {
        scrollOffset += delta;
        int count = adapter.getItemsCount();
        // Division truncates toward zero: with itemHeight 40, currentItem 3 and offset 90, steps
        // is 2, target is 1 and 10 is left over; offset -50 gives steps -1 and target 4.
        int steps = scrollOffset / itemHeight;
        int target = currentItem - steps;
        if (!cyclic) {
            // Stop at the ends instead of running past the first or last row.
            if (target < 0) {
                // Clamp at the first row: currentItem 1 and offset 90 give steps 1, and the offset
                // becomes min(50, 20) + 40 = 60, leaving 20, half a row past the end.
                steps = currentItem;
                target = 0;
                scrollOffset = Math.min(scrollOffset - steps * itemHeight, itemHeight / 2) + steps * itemHeight;
            } else if (target >= count) {
                steps = currentItem - count + 1;
                target = count - 1;
                scrollOffset = Math.max(scrollOffset - steps * itemHeight, -itemHeight / 2) + steps * itemHeight;
            }
        }
        if (steps != 0) {
            // Keeps only the part of a row not yet passed.
            scrollOffset -= steps * itemHeight;
            setCurrentItem(target);
        }
        invalidate();
    }

    /**
     * Settles on the nearest row after a drag or fling.
     */
    private void justify() {
        // For example, offset 25 with itemHeight 40 scrolls 15 more, moving one row with nothing
        // left over; offset 15 is just dropped.
        if (Math.abs(scrollOffset) > itemHeight / 2) {
            doScroll(scrollOffset > 0 ? itemHeight - scrollOffset : -itemHeight - scrollOffset);
        }
        // At most half a row remains, so dropping it snaps back to the current row.
        scrollOffset = 0;
        // Stops any running fling, so computeScroll moves nothing further.
        scroller.forceFinished(true);
        invalidate();
        scrolling = false;
    }
}
