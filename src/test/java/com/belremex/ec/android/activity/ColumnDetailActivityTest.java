/*
 * Tests the column chapter page for chapter 4101. The first test signs in, checks the four content
 * rows, likes the chapter, follows its column through a confirm dialog and opens the column master
 * through 全部. The second, signed out, opens the chapter listed first under the latest chapters by
 * touching its title. Both start the page from the intent ColumnDetailActivity.start() sends, and
 * both scroll the page's scroll view, then lay out, before tapping views further down.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** A column chapter: like it and follow its column, touched where they show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ColumnDetailActivityTest {

    /**
     * Reads a TextView's current text by id; a view of another type would fail the cast.
     */
    private static String text(ColumnDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void aChapterIsLikedAndItsColumnFollowed() throws Exception {
        TestServer.get();
        TestServer.signIn("13800008501");
        Application app = RuntimeEnvironment.getApplication();
        ColumnDetailActivity.start(app, 4101);
        ColumnDetailActivity activity = Robolectric.buildActivity(ColumnDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TestServer.waitUntil("the chapter", () -> text(activity, R.id.chapter_title).equals("怎样挑车厘子"));
        // The like count before the tap, so the next like can be seen as 88 to 89.
        assertEquals("88", text(activity, R.id.like_count));
        // Laid out on the screen, every row of the chapter's content is there and the first shows:
        // a subtitle, text paragraphs (type 2) and an image (type 3).
        TestServer.layOut(activity);
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Four rows in all; positions 1 and 2 carry view types 2 and 3.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(2, rows.getAdapter().getItemViewType(1));
        assertEquals(3, rows.getAdapter().getItemViewType(2));
        // A child count equal to the item count means all four rows were bound in a single layout.
        assertEquals(rows.getAdapter().getItemCount(), rows.getChildCount());
        assertTrue(TestServer.onScreen(rows.getChildAt(0)));

        TestServer.tap(activity.findViewById(R.id.like_button));
        // The count goes from 88 to 89 only once the server has taken the like.
        TestServer.waitUntil("the like", () -> text(activity, R.id.like_count).equals("89"));

        assertEquals("关注", text(activity, R.id.follow_button));
        // The column's card, with its follow button, is below the chapter.
        View card = (View) activity.findViewById(R.id.follow_button).getParent();
        // Scrolls so the card's top meets the scroll view's top; the layout that follows puts the
        // follow button where the tap can reach it.
        activity.findViewById(R.id.scroll_view).scrollTo(0, card.getTop());
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.follow_button));
        TestServer.waitUntil("the follow notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the dialog sends the follow, after which the button text turns from 关注 to
        // 已关注.
        TestServer.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestServer.waitUntil("the followed state", () -> text(activity, R.id.follow_button).equals("已关注"));

        // The column has more chapters than the page lists: its 全部 shows and opens the master.
        TestServer.pauseBetweenTaps();
        ViewGroup latest = activity.findViewById(R.id.latest_list);
        // Scrolled to the block that holds the latest list, then laid out before 全部 is tapped.
        activity.findViewById(R.id.scroll_view).scrollTo(0, ((View) latest.getParent()).getTop());
        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.view_all_layout));
        assertEquals(ColumnMasterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void aLatestChapterOpensWhenItsTitleIsTouched() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ColumnDetailActivity.start(app, 4101);
        ColumnDetailActivity activity = Robolectric.buildActivity(ColumnDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TestServer.waitUntil("the chapter", () -> text(activity, R.id.chapter_title).equals("怎样挑车厘子"));
        TestServer.layOut(activity);
        ViewGroup latest = activity.findViewById(R.id.latest_list);
        // The latest list sits lower on the page, so the scroll view is scrolled to its block
        // before its row is tapped.
        activity.findViewById(R.id.scroll_view).scrollTo(0, ((View) latest.getParent()).getTop());
        TestServer.layOut(activity);
        TextView title = latest.getChildAt(0).findViewById(R.id.title);
        assertEquals("怎样挑车厘子", title.getText().toString());
        TestServer.tap(title);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ColumnDetailActivity.class.getName(), opened.getComponent().getClassName());
        // -1 is the fallback if the extra is missing; 4101 shows the first latest entry is this
        // same chapter.
        assertEquals(4101, opened.getIntExtra("intent_data_key", -1));
    }
}
