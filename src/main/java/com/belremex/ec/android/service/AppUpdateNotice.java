package com.belremex.ec.android.service;

import com.belremex.ec.android.R;
import com.belremex.ec.android.util.ResourceUtils;

/**
 * 应用更新提示文字.
 */
public class AppUpdateNotice {

    /**
     * Text shown when the update download starts: it goes on in the background.
     */
    public static String startMessage() {
        return ResourceUtils.getStringRes(R.string.update_app_downloading_in_bg);
    }
}
