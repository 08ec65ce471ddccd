/*
 * Maps the icon name saved under the APP_ICON_NAME preference to launcher icon resources, both
 * square and round. Both methods use the same names and default, so they always choose the same
 * themed set.
 */
package com.belremex.ec.android.cart;

import com.belremex.ec.android.R;
import com.belremex.ec.android.util.SpUtils;

public class AppIconHelper {

    public static int getAppIconResId() {
        // A missing preference reads as normal. Names compare ignoring case, so NEW_YEAR selects
        // the new year icon, while an unknown name such as summer falls back to the normal icon.
        String appIcon = (String) SpUtils.getPref("APP_ICON_NAME", "normal");
        if ("new_year".equalsIgnoreCase(appIcon)) {
            return R.mipmap.ic_launcher_new_year;

        } else if ("double_eleven".equalsIgnoreCase(appIcon)) {
            return R.mipmap.ic_launcher_double_eleven;
        } else if ("spring_festival_stuff".equalsIgnoreCase(appIcon)) {
            return R.mipmap.ic_launcher_spring_festival_stuff;

        } else {
            return R.mipmap.ic_launcher_normal;
        }
    }

    public static int getAppIconRoundResId() {
        // Same name table as getAppIconResId, but returns the round variant.
        String appIcon = (String) SpUtils.getPref("APP_ICON_NAME", "normal");
        if ("new_year".equalsIgnoreCase(appIcon)) {
            return R.mipmap.ic_launcher_round_new_year;

        } else if ("double_eleven".equalsIgnoreCase(appIcon)) {
            return R.mipmap.ic_launcher_round_double_eleven;
        } else if ("spring_festival_stuff".equalsIgnoreCase(appIcon)) {
            return R.mipmap.ic_launcher_round_spring_festival_stuff;

        } else {
            return R.mipmap.ic_launcher_round_normal;
        }
    }
}
