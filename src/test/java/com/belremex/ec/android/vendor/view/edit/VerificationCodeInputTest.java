package com.belremex.ec.android.vendor.view.edit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The SMS code boxes: typing moves box to box and only a full code is reported. */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeInputTest {

    @Test
    public void onlyAFullCodeIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeInput input = new VerificationCodeInput(activity);
        activity.setContentView(input);
        final List<String> codes = new ArrayList<>();
        input.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override public void onComplete(String code) { codes.add(code); }
            @Override public void onInputChanged() { }
        });
        input.getChildAt(0).requestFocus();

        // Each digit goes into whichever box has the focus, as the keyboard would put it.
        for (char digit : "12345".toCharArray()) {
            ((EditText) input.findFocus()).setText(String.valueOf(digit));
        }
        assertEquals(0, codes.size());

        ((EditText) input.findFocus()).setText("6");
        assertEquals(1, codes.size());
        assertEquals("123456", codes.get(0));
    }
}
