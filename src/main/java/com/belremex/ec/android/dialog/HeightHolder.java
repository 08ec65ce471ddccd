/*
 * Accepts a view in its constructor but keeps no field and defines no methods.
 */
package com.belremex.ec.android.dialog;

import android.view.View;

public class HeightHolder {

    public HeightHolder(View view) {
    }
}
