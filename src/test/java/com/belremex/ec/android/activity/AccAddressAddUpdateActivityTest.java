/*
 * Robolectric test that drives the add-address form against TestServer from empty fields to a
 * saved address. Save is tapped first with no name and then with a short phone, and each time the
 * latest toast is read. The test then taps the place field, builds the search screen from the
 * intent the form started, picks the first result, and hands the search's result back to the form
 * by hand. A last save is checked against the server's stored list.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.util.DiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A new address takes its place from the POI search; the form checks its fields first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccAddressAddUpdateActivityTest {

    @Test
    public void addsAnAddressWithAPlaceFromTheSearch() throws Exception {
        TestServer.get();
        TestServer.signIn("13800006101");
        // the splash caches the city config the form needs (it closes without it)
        DiskCache.openDefault().putObject("KEY_SYSTEM_CONFIG_CITY_MODEL",
                ApiUrls.createDefaultApiService().getSystemConfigCity("0").execute().body());
        // the address list's add button opens it with a plain intent
        AccAddressAddUpdateActivity activity = Robolectric.buildActivity(AccAddressAddUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccAddressAddUpdateActivity.class)).setup().get();
        // The title bar's right text area acts as the save button; the same view is tapped three
        // times.
        View save = activity.findViewById(R.id.right_text_layout);
        TestServer.layOut(activity);
        TestServer.tap(save);
        // With every field empty, the name check is the one that answers.
        assertEquals(activity.getString(R.string.name_incorrect_tip), toastText());
        ((EditText) activity.findViewById(R.id.name_edit)).setText("王五");
        ((EditText) activity.findViewById(R.id.phone_edit)).setText("1380000");
        // "1380000" has only seven digits, so the name now passes and the phone check answers
        // instead; the pause lets this second tap through.
        TestServer.pauseBetweenTaps();
        TestServer.tap(save);
        assertEquals(activity.getString(R.string.phone_incorrect), toastText());
        ((EditText) activity.findViewById(R.id.phone_edit)).setText("13800006109");

        TestServer.pauseBetweenTaps();
        TestServer.tap(activity.findViewById(R.id.poi_text));
        // The form starts the search for a result; this intent is needed again to route the result
        // back.
        Intent searchIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        AccAddressSearchActivity search = Robolectric.buildActivity(AccAddressSearchActivity.class, searchIntent)
                .setup().get();
        ((EditText) search.findViewById(R.id.searchEdit)).setText("春熙");
        RecyclerView places = search.findViewById(R.id.recyclerView);
        // Results come in some time after the text is set; the test waits for at least two rows
        // before it taps the first.
        TestServer.waitUntil("the places", () -> places.getAdapter().getItemCount() > 1);
        TestServer.layOut(search);
        TestServer.tap(places.findViewHolderForAdapterPosition(0).itemView);
        // Tapping a place finishes the search screen with its result.
        TestServer.waitUntil("the chosen place", search::isFinishing);
        // The two activities were built separately, so the search's result code and intent are
        // passed to the form by hand.
        shadowOf(activity).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("春熙店", ((TextView) activity.findViewById(R.id.poi_text)).getText().toString());

        ((EditText) activity.findViewById(R.id.detail_edit)).setText("3单元502");
        TestServer.pauseBetweenTaps();
        TestServer.layOut(activity);
        TestServer.tap(save);
        TestServer.waitUntil("the saved address", () -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        List<ShippingAddressModel> saved = ApiUrls.createDefaultApiService().getAddresses(0, 1000).execute().body();
        assertEquals(1, saved.size());
        assertEquals("王五", saved.get(0).getName());
        // The stored address is the place name and the detail joined by one space: "春熙店" + " " +
        // "3单元502".
        assertEquals("春熙店 3单元502", saved.get(0).getAddress());
    }

    /**
     * Reads the message view inside the latest toast's own layout; with no toast shown, or a toast
     * without that view, this throws.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.toast_normal_message)).getText().toString();
    }
}
