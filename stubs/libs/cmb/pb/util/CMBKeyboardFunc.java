/*
 * Stand-in for cmb.pb.util.CMBKeyboardFunc of the China Merchants Bank payment SDK (not served by
 * any registry here). Written from the project's call sites. The bank's keyboard cannot be had,
 * so no URL is ever handled by it.
 */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    /**
     * Lets the bank SDK handle a URL the web view is about to load.
     *
     * @return true when the SDK handled it; always false here
     */
    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
