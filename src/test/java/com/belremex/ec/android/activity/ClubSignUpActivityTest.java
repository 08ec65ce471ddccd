/*
 * Exercises an event's detail page and its sign-up form for event 5001. openEvent() starts
 * ClubDetailActivity and waits until the enroll button shows either of its two texts. signUpPage()
 * taps that button and builds ClubSignUpActivity from the resulting intent. The test checks the
 * costs and picture placement, opens the event's article, sees an empty name refused, and picks 2
 * in the quantity popup. It then submits, and finally finds the reopened event reads 已报名 and
 * starts nothing. toastShows() and shows() search a toast or a view tree for text.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An event's detail with its costs, and signing up for it with a chosen quantity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ClubSignUpActivityTest {

    private static ClubDetailActivity openEvent() {
        Application app = RuntimeEnvironment.getApplication();
        // start() is handed the application, so the intent it sends is read back from the
        // application's shadow and used to build the activity.
        ClubDetailActivity.start(app, 5001);
        ClubDetailActivity detail = Robolectric.buildActivity(ClubDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Either button text counts as loaded, so the same helper serves before and after the
        // member has signed up.
        TestServer.waitUntil("the event", () -> "立即报名".contentEquals(((TextView) detail.findViewById(R.id.btn_enroll)).getText())
                || "已报名".contentEquals(((TextView) detail.findViewById(R.id.btn_enroll)).getText()));
        return detail;
    }

    private static ClubSignUpActivity signUpPage(ClubDetailActivity detail) {
        // A pause comes first because this helper follows other taps in the test.
        TestServer.pauseBetweenTaps();
        TestServer.layOut(detail);
        TestServer.tap(detail.findViewById(R.id.btn_enroll));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // Fails at once if the enroll tap started any other screen.
        assertEquals(ClubSignUpActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ClubSignUpActivity.class, intent).setup().get();
    }

    @Test
    public void theEventIsSignedUpForTwo() throws Exception {
        TestServer.get();
        TestServer.signIn("13800008801");
        ClubDetailActivity detail = openEvent();
        // The cost text is searched anywhere inside the costs layout, not in one fixed view.
        assertTrue(shows(detail.findViewById(R.id.layout_costs), "每人50元"));
        // The event's picture fills the width at the top, above its title.
        TestServer.layOut(detail);
        Rect picture = new Rect();
        Rect title = new Rect();
        detail.findViewById(R.id.image_view).getGlobalVisibleRect(picture);
        detail.findViewById(R.id.txt_title).getGlobalVisibleRect(title);
        // At w480dp and mdpi, one dp is one px, so a width of 480 px is the full screen width; the
        // picture also starts at the top and ends above the title.
        assertTrue(picture.top == 0 && picture.width() == 480 && picture.bottom <= title.top);
        // The event's article row opens the article where its title shows.
        View article = ((ViewGroup) detail.findViewById(R.id.article_lists)).getChildAt(0).findViewById(R.id.text_title);
        assertEquals("上期回顾", ((TextView) article).getText().toString());
        TestServer.layOut(detail);
        // Asks the scrolling parent to bring the whole article row onto the screen; the layout
        // after it places the row where the tap can reach it.
        article.requestRectangleOnScreen(new Rect(0, 0, article.getWidth(), article.getHeight()), true);
        TestServer.layOut(detail);
        TestServer.tap(article);
        // Only that some screen was started is checked, not which one.
        assertTrue(shadowOf(detail).getNextStartedActivity() != null);
        ClubSignUpActivity page = signUpPage(detail);
        // The quantity starts at 1人 before any choice is made.
        assertEquals("1人", ((TextView) page.findViewById(R.id.qty_view)).getText().toString());

        // An empty name is refused before anything is sent.
        ((EditText) page.findViewById(R.id.name_edit)).setText("");
        TestServer.layOut(page);
        TestServer.tap(page.findViewById(R.id.submit));
        // The toast is matched on 姓名 appearing in it, not on its whole text.
        assertTrue(toastShows("姓名"));

        ((EditText) page.findViewById(R.id.name_edit)).setText("王小明");
        ((EditText) page.findViewById(R.id.phone_edit)).setText("13800008801");
        // The 人数 row holds the count: touching 1人 opens the choices under their titled header,
        // whose 关闭 closes them; opened again, 2人 is touched.
        TestServer.layOut(page);
        TestServer.tap(page.findViewById(R.id.qty_view));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View close = popup.getContentView().findViewById(R.id.main_close);
        Rect header = new Rect();
        Rect choices = new Rect();
        close.getGlobalVisibleRect(header);
        popup.getContentView().findViewById(R.id.list).getGlobalVisibleRect(choices);
        assertTrue(TestServer.onScreen(popup.getContentView().findViewById(R.id.list_dialog_title))
                && header.bottom <= choices.top);
        TestServer.tap(close);
        // Tapping 关闭 must dismiss the popup.
        assertFalse(popup.isShowing());
        // The quantity row is tapped again right after the close, so a pause separates the two
        // taps.
        TestServer.pauseBetweenTaps();
        TestServer.tap(page.findViewById(R.id.qty_view));
        // The reopened choices are a new popup window, so it is fetched again.
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView qtys = popup.getContentView().findViewById(R.id.list);
        // Position 1 is the second choice, 2人.
        TestServer.tap(qtys.getLayoutManager().findViewByPosition(1));
        assertEquals("2人", ((TextView) page.findViewById(R.id.qty_view)).getText().toString());

        TestServer.layOut(page);
        TestServer.tap(page.findViewById(R.id.submit));
        TestServer.waitUntil("the success message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the success dialog finishes the page; its RESULT_OK is checked once it is
        // finishing.
        TestServer.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestServer.waitUntil("the page to close", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // Opened again, the event's button reads 已报名 and a touch on it opens no second sign-up.
        ClubDetailActivity again = openEvent();
        assertEquals("已报名", ((TextView) again.findViewById(R.id.btn_enroll)).getText().toString());
        TestServer.pauseBetweenTaps();
        TestServer.layOut(again);
        TestServer.tap(again.findViewById(R.id.btn_enroll));
        // Null means the tap on 已报名 started no activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * Returns false when no toast has been shown. A toast without a custom view is checked by its
     * plain text, and one with a view is searched through that view.
     */
    private static boolean toastShows(String text) {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return false;
        }
        // String.valueOf turns a null text into a string, so contains is never called on null.
        return toast.getView() == null ? String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text)
                : shows(toast.getView(), text);
    }

    /**
     * Depth-first search: a TextView matches if its text contains the given text, and a ViewGroup
     * matches if any child does. Any other view gives false, and visibility is not checked.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
