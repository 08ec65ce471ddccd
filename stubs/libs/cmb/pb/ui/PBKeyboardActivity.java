/*
 * Stand-in for cmb.pb.ui.PBKeyboardActivity, the secure-keyboard screen of the China Merchants
 * Bank payment SDK (not served by any registry here). Written from the project's call sites.
 */
package cmb.pb.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The keyboard screen. Nothing in this stand-in opens it; b() tells whether one is open.
 */
public class PBKeyboardActivity extends Activity {

    private static Activity current;

    /**
     * @return the open keyboard screen, or null
     */
    public static Activity b() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
