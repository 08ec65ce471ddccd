/*
 * Three tests of the address list, each signing in with its own number and saving two addresses
 * first. One makes the second address the default from its row, deletes the first through its one
 * visible 删除 view, and checks both changes on the server. One opens the list with the second
 * address passed as the address in use and expects its delete to be refused with a toast. One
 * edits a name through the form and waits for the list row to show it. Rows are read either as
 * fresh views from the adapter or as the ListView's children after layout.
 */
package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.api.ApiService;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.account.ShippingAddressModel;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.util.DiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The address list sets the default and deletes, but not the address in use; an edited
 * address shows at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccAddressManageActivityTest {

    /**
     * The second saved address as the server returned it; it serves as the address in use.
     */
    private ShippingAddressModel office;

    /** A member with two addresses, the first one the default. */
    private void signInWithTwoAddresses(String phone) throws Exception {
        TestServer.get();
        TestServer.signIn(phone);
        // Both addresses share one place and differ only in house number.
        add("张三", "3单元502");
        office = add("李四", "8楼");
    }

    @Test
    public void setsTheDefaultAndDeletes() throws Exception {
        signInWithTwoAddresses("13800006001");
        // the settings screen opens it with a plain intent
        AccAddressManageActivity activity = Robolectric.buildActivity(AccAddressManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccAddressManageActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        TestServer.waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // row() inflates a fresh view from the adapter, so it reflects the data without a layout
        // pass.
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.item_acc_address_default_cb)).isChecked());

        TestServer.layOut(activity);
        // The tap goes on the second row's default area, not its checkbox.
        TestServer.tap(list.getChildAt(1).findViewById(R.id.item_acc_address_default_ll));
        TestServer.waitUntil("the new default",
                () -> ((CheckBox) row(list, 1).findViewById(R.id.item_acc_address_default_cb)).isChecked());
        // On the server, the second address now has isDefault equal to 1.
        assertEquals(1, addresses().get(1).getIsDefault().intValue());

        TestServer.layOut(activity);
        View first = list.getChildAt(0);
        assertEquals("张三", ((TextView) first.findViewById(R.id.item_address_name_tv)).getText().toString());
        ArrayList<View> deletes = new ArrayList<>();
        first.findViewsWithText(deletes, "删除", View.FIND_VIEWS_WITH_TEXT);
        // More than one view may carry the 删除 text; only shown ones count, and exactly one must
        // remain.
        deletes.removeIf(v -> !v.isShown());
        assertEquals(1, deletes.size());
        TestServer.tap(deletes.get(0));
        TestServer.waitUntil("the list after deleting", () -> list.getAdapter().getCount() == 1);
        assertEquals("李四", ((TextView) row(list, 0).findViewById(R.id.item_address_name_tv)).getText().toString());
        assertEquals(1, addresses().size());
        // Leaving after changes gives RESULT_OK to the screen that opened the list.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theAddressInUseIsNotDeleted() throws Exception {
        signInWithTwoAddresses("13800006002");
        // the checkout's address chooser passes the address in use (AccAddressManageActivity.start)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccAddressManageActivity.class)
                .putExtra("intent_data_key", office);
        AccAddressManageActivity activity = Robolectric.buildActivity(AccAddressManageActivity.class, intent)
                .setup().get();
        ListView list = activity.findViewById(R.id.listview);
        TestServer.waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TestServer.layOut(activity);
        TestServer.tap(list.getChildAt(1).findViewById(R.id.item_address_delete_btn));
        // The refusal only shows a toast; the server still holds both addresses.
        assertEquals("无法删除当前正在使用的地址", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_normal_message)).getText().toString());
        assertEquals(2, addresses().size());
    }

    @Test
    public void anEditedAddressShowsInTheListAtOnce() throws Exception {
        signInWithTwoAddresses("13800006003");
        // the splash caches the city config the edit form needs
        DiskCache.openDefault().putObject("KEY_SYSTEM_CONFIG_CITY_MODEL",
                ApiUrls.createDefaultApiService().getSystemConfigCity("0").execute().body());
        AccAddressManageActivity activity = Robolectric.buildActivity(AccAddressManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccAddressManageActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Waits on the ListView's children, since the test then reads them directly rather than
        // through the adapter.
        TestServer.waitUntil("the list", () -> list.getChildCount() == 2);
        // The new name is the old one plus "二": "李四" becomes "李四二".
        String edited = ((TextView) list.getChildAt(1).findViewById(R.id.item_address_name_tv)).getText() + "二";
        TestServer.layOut(activity);
        TestServer.tap(list.getChildAt(1).findViewById(R.id.item_address_edit_ll));

        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the system hands the form its own copy of the address
        Parcel parcel = Parcel.obtain();
        // Without this round trip the form would edit the very object the list holds, and the row
        // could change without the result ever being handled.
        edit.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AccAddressAddUpdateActivity form = Robolectric.buildActivity(AccAddressAddUpdateActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        ((EditText) form.findViewById(R.id.name_edit)).setText(edited);
        TestServer.layOut(form);
        TestServer.tap(form.findViewById(R.id.right_text_layout));
        TestServer.waitUntil("the saved edit", () -> shadowOf(form).getResultCode() == Activity.RESULT_OK);
        // The form's result goes back to the list by hand, which is what should refresh the row.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        TestServer.waitUntil("the edited row", () -> edited.equals(
                ((TextView) list.getChildAt(1).findViewById(R.id.item_address_name_tv)).getText().toString()));
    }

    /**
     * A null convertView makes the adapter build a new view, detached from the list.
     */
    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    private static List<ShippingAddressModel> addresses() throws Exception {
        // Fetches up to 1000 addresses from offset 0, enough to hold the whole list of a test
        // account.
        return ApiUrls.createDefaultApiService().getAddresses(0, 1000).execute().body();
    }

    /** Saves an address as the add-address screen sends it (a place with the house number). */
    private static ShippingAddressModel add(String name, String houseNumber) throws Exception {
        // Every address gets the same place, city code and location; only the house number
        // differs.
        PoiItemModel place = new PoiItemModel();
        place.setPoiName("春熙店");
        place.setCityCode("510100");
        place.setLocation("104.081,30.657");
        place.setExactAddress(houseNumber);
        ShippingAddressModel address = new ShippingAddressModel();
        address.setName(name);
        // Every address gets the same fixed phone, whatever number the member signed in with.
        address.setPhone("13800006009");
        address.setPoiItem(place);
        ApiService api = ApiUrls.createSecondaryApiService();
        // Returns the address as the server saved it, which office keeps.
        return api.addShippingAddress(address).execute().body();
    }
}
