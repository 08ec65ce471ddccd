package com.belremex.ec.android.util;

import android.os.Build;
import android.text.Html;

/**
 * Html 转换器.
 */
public class HtmlUtils {

    /**
     * Returns displayable styled text from the provided HTML string.
     *
     * @param html - html
     * @return CharSequence
     */
    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String html) {
        // From Android N, CSS color properties are honoured. Older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_OPTION_USE_CSS_COLORS);
        } else {
            return Html.fromHtml(html);
        }
    }

}
