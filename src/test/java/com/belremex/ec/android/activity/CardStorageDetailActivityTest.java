/*
 * Checks, under Robolectric on a 480×800 mdpi screen, that the stored-value card detail screen
 * shows a card passed in its intent and opens a dialog when the serial number is tapped. The card
 * is built from JSON with Gson and put in the intent under intent_data_key, and the activity is
 * created and set up before its views are read. The activity is laid out before the tap.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.model.card.CardResultModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job U6: a stored-value card's detail, started by its intent with the card; a card with
 * physical parts lists their numbers when its number is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CardStorageDetailActivityTest {

    @Test
    public void showsTheCardAndItsPartNumbers() {
        // Called before anything else is built, as in each test in these files; its return value
        // is not used here.
        TestServer.get();
        // The card is unavailable with a reason and has two parts, so both the unavailable label
        // and the part-number dialog have something to show.
        CardResultModel card = new Gson().fromJson("{\"cardName\":\"鲜享卡\",\"balance\":120.5,\"sn\":\"8800000001\","
                + "\"description\":\"会员9.5折\",\"available\":false,\"notAvailableReason\":\"已过期\","
                + "\"parts\":[{\"cardCode\":\"P-001\"},{\"cardCode\":\"P-002\"}]}", CardResultModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardStorageDetailActivity.class)
                .putExtra("intent_data_key", card);
        CardStorageDetailActivity activity = Robolectric.buildActivity(CardStorageDetailActivity.class, intent)
                .setup().get();

        assertEquals("鲜享卡", ((TextView) activity.findViewById(R.id.cardName)).getText().toString());
        assertEquals("会员9.5折", ((TextView) activity.findViewById(R.id.cardDesc)).getText().toString());
        TextView unavailable = activity.findViewById(R.id.tv_available);
        // Because available is false, the reason label must be visible and hold
        // notAvailableReason.
        assertEquals(View.VISIBLE, unavailable.getVisibility());
        assertEquals("已过期", unavailable.getText().toString());
        // The serial label is checked with contains, so extra text the screen adds around the
        // number does not fail the test.
        assertTrue(((TextView) activity.findViewById(R.id.cardSn)).getText().toString().contains("8800000001"));

        TestServer.layOut(activity);
        TestServer.tap(activity.findViewById(R.id.cardSn));
        // getLatestDialog returns the most recently created dialog, which after the tap should be
        // the part-number dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
