package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.cyclebuy.CycleBuyOrderModel;
import com.belremex.ec.android.ui.widget.calendar.CalendarAdapter;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cycle-buy order detail: cancel, change a plan's date, pause and resume. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class OrderDetailCycleActivityTest {

    /** Opens the detail the way an order list row of a cycle-buy order does. */
    private static OrderDetailCycleActivity open(int orderId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, OrderDetailCycleActivity.class);
        intent.putExtra("intent_data_key", orderId);
        ActivityNavigator.startActivityWithLogin(app, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, true);
        return Robolectric.buildActivity(OrderDetailCycleActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    private static String status(OrderDetailCycleActivity activity) {
        return ((TextView) activity.findViewById(R.id.status_view)).getText().toString();
    }

    /** The day of the month a calendar cell shows (its first line), 0 for a blank. */
    private static int dayOf(View cell) {
        String text = ((TextView) cell.findViewById(R.id.tvtext)).getText().toString();
        return text.isEmpty() ? 0 : Integer.parseInt(text.split("\n")[0]);
    }

    /**
     * The month the calendar shows. Robolectric's ViewAnimator stand-in doesn't wrap the shown
     * index back to 0 as the framework does when the code adds the month at 0, so it would hide
     * it: it is shown as on a device, and the popup's window is laid out again with it, as the
     * screen does.
     */
    private static GridView shownMonth(PopupWindow calendar) {
        ViewFlipper months = calendar.getContentView().findViewById(R.id.calendarFlipper);
        months.setDisplayedChild(0);
        View window = calendar.getContentView().getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 480, window.getMeasuredHeight());
        return (GridView) months.getChildAt(0);
    }

    /**
     * A selectable day of the month other than the selected one: day 28 when it is one (late in
     * the month, the last other day inside the scope), else the latest; null when there is none.
     */
    private static View lateDay(GridView grid) {
        int selected = ((CalendarAdapter) grid.getAdapter()).getSelectedDay();
        View day = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.hasOnClickListeners() && dayOf(cell) != selected && (day == null || dayOf(day) != 28)) {
                day = cell;
            }
        }
        return day;
    }

    /** A finger drawn from the middle of one view to the middle of another. */
    private static void swipe(View from, View to) {
        Rect start = new Rect();
        Rect end = new Rect();
        from.getGlobalVisibleRect(start);
        to.getGlobalVisibleRect(end);
        long t = SystemClock.uptimeMillis();
        View root = from.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start.exactCenterX(), start.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, end.exactCenterX(), end.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmAlert() {
        TestServer.waitUntil("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The OK button reads 确定, and is touched where it shows.
        TextView ok = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("确定", ok.getText().toString());
        TestServer.tap(ok);
    }

    private static CycleBuyOrderModel onServer(int id) throws Exception {
        return ApiUrls.createDefaultApiService().getCycleBuyOrderDetail(id).execute().body();
    }

    @Test
    public void anUnpaidCycleOrderIsCancelledFromTheTitle() throws Exception {
        TestServer.get();
        TestServer.signIn("13800007801");
        int id = OrderListActivityTest.placeOrder(1009, true);
        OrderDetailCycleActivity activity = open(id);
        TestServer.waitUntil("the order", () -> status(activity).equals("待支付"));
        // The item row shows the order's delivery plan.
        assertEquals("(每周配送，共4次)", ((TextView) activity.findViewById(R.id.cycle_description_view)).getText().toString());
        assertEquals("取消订单", ((TextView) activity.findViewById(R.id.right_text_view)).getText().toString());
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.right_text_layout));
        confirmAlert();
        TestServer.waitUntil("the cancelled order", () -> status(activity).equals("已取消"));
        assertEquals(4, onServer(id).getStatus());
    }

    @Test
    public void aPaidPlanChangesItsDateThenTheOrderPausesAndResumes() throws Exception {
        TestServer.get();
        TestServer.signIn("13800007802");
        int id = OrderListActivityTest.placeOrder(1009, true);
        TestServer.get().markPaid(id);
        OrderDetailCycleActivity activity = open(id);
        TestServer.waitUntil("the order", () -> status(activity).equals("已下单"));

        // The status shows on the first screen, above the plans.
        TestServer.layOut(activity);
        assertTrue(TestServer.onScreen(activity.findViewById(R.id.status_view)));

        // The first plan's row opens a calendar bounded by the server's date scope.
        RecyclerView plans = activity.findViewById(R.id.plan_list);
        assertEquals(4, plans.getAdapter().getItemCount());
        String before = DateUtils.formatDate("yyyy-MM-dd", onServer(id).getCycleBuyPlans().get(0).getPlanShippingDate());
        TestServer.tap(plans.getLayoutManager().findViewByPosition(0));
        TestServer.waitUntil("the calendar", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = shownMonth(calendar);
        View day = lateDay(grid);
        if (day == null) {
            // Tomorrow, the plan's day, ends its month, so no other day in it is selectable: a
            // finger drawn left along the month's first row (days gone by) shows the next month.
            swipe(grid.getChildAt(6), grid.getChildAt(0));
            grid = shownMonth(calendar);
            day = lateDay(grid);
        }
        CalendarAdapter days = (CalendarAdapter) grid.getAdapter();
        int picked = dayOf(day);
        TestServer.tap(day);
        assertEquals(picked, days.getSelectedDay());
        TestServer.tap(calendar.getContentView().findViewById(R.id.confirmButton));
        TestServer.waitUntil("the new date on the server", () -> {
            try {
                String after = DateUtils.formatDate("yyyy-MM-dd", onServer(id).getCycleBuyPlans().get(0).getPlanShippingDate());
                return !before.equals(after) && after.endsWith(String.format("-%02d", picked));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Pause from the title's "more" menu.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.right_image_layout));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView pause = menu.getContentView().findViewById(R.id.pause_button_text);
        assertEquals("暂停", pause.getText().toString());
        TestServer.tap(pause);
        confirmAlert();
        TestServer.waitUntil("the paused order", () -> status(activity).equals("已暂停"));
        assertEquals("恢复配送计划", ((TextView) activity.findViewById(R.id.right_text_view)).getText().toString());

        // Resume: the title's "recover" picks a week day for the plan again.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.right_text_layout));
        PopupWindow dayPicker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView weekDays = dayPicker.getContentView().findViewById(R.id.list);
        // A day is touched, then 确认 at the right of the picker's header.
        TestServer.waitUntil("the week days", () -> weekDays.getLayoutManager().findViewByPosition(0) != null);
        TestServer.tap(weekDays.getLayoutManager().findViewByPosition(0));
        TestServer.tap(dayPicker.getContentView().findViewById(R.id.main_confirm));
        TestServer.waitUntil("the resumed order", () -> status(activity).equals("已下单"));
    }
}
