/*
 * Tests the master page of column 4001, started through ColumnMasterActivity.start() and built
 * from the intent that call sends. The first test signs in and checks four chapters and the first
 * row's title and date fields. It then follows the column through a confirm dialog and checks the
 * server records the follow. The second, signed out, checks that the cut description ends in an
 * ellipsis and that touching 展开 lengthens it and turns the label into 收起.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.column.ColumnChapterSimpleModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A column's master page lists its chapters and follows or unfollows the column. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ColumnMasterActivityTest {

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void theColumnListsItsChaptersAndIsFollowed() throws Exception {
        TestServer.get();
        TestServer.signIn("13800008601");
        Application app = RuntimeEnvironment.getApplication();
        ColumnMasterActivity.start(app, 4001, -1);
        ColumnMasterActivity activity = Robolectric.buildActivity(ColumnMasterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Unchecked cast, so the chapter models behind the list can be read.
        BaseQuickAdapter<ColumnChapterSimpleModel, ?> chapters = (BaseQuickAdapter<ColumnChapterSimpleModel, ?>) list.getAdapter();
        TestServer.waitUntil("the chapters", () -> chapters.getData().size() == 4);
        assertEquals("怎样挑车厘子", chapters.getData().get(0).getTitle());
        // Laid out on the screen, the chapter's row shows its title, release day and year.
        TestServer.layOut(activity);
        // findViewById on the list returns the first matching row view, the first chapter's.
        TextView title = list.findViewById(R.id.tv_title_column_chapter);
        assertEquals("怎样挑车厘子", title.getText().toString());
        assertTrue(TestServer.onScreen(title));
        assertEquals("12.01", ((TextView) list.findViewById(R.id.tv_dayMonth_column_chapter)).getText().toString());
        assertEquals("2026", ((TextView) list.findViewById(R.id.tv_year_column_chapter)).getText().toString());
        TextView follow = activity.findViewById(R.id.btnColumnFollow);
        // The column's title is waited for before the follow text is read, so that text belongs to
        // the loaded column.
        TestServer.waitUntil("the column", () -> "鲜食课堂".contentEquals(
                ((TextView) activity.findViewById(R.id.tvColumnTitle)).getText()));
        // Kept because the test checks only that the text changed, not what it changed to.
        String before = follow.getText().toString();

        TestServer.layOut(activity);
        TestServer.tap(follow);
        TestServer.waitUntil("the follow notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the dialog sends the follow; the button text changes only after that.
        TestServer.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestServer.waitUntil("the follow", () -> !follow.getText().toString().equals(before));
        // Reads the column back from the server, so the follow is confirmed there and not only on
        // the button.
        assertTrue(ApiUrls.createDefaultApiService().getColumnMaster(4001).execute().body().isFollowed());
        // The follow button stays visible once the column is followed.
        assertEquals(View.VISIBLE, follow.getVisibility());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void aLongDescriptionGrowsWhenExpandIsTouched() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ColumnMasterActivity.start(app, 4001, -1);
        ColumnMasterActivity activity = Robolectric.buildActivity(ColumnMasterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView description = activity.findViewById(R.id.tvColumnDescription);
        TestServer.waitUntil("the column", () -> description.getText().length() > 0);
        // Length of the cut text, compared after the expand.
        int cut = description.getText().length();
        assertTrue(description.getText().toString().endsWith("…")); // the cut text ends in an ellipsis
        TestServer.layOut(activity);
        TextView expand = activity.findViewById(R.id.tvColumnExpand);
        assertEquals("展开", expand.getText().toString());
        TestServer.tap(expand);
        // Touching 展开 must make the text longer than the cut length.
        assertTrue(description.getText().length() > cut);
        assertEquals("收起", expand.getText().toString());
    }
}
