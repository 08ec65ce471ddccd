package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job U4: a category's quality-control standard, started by its intent with the category id. */
@RunWith(RobolectricTestRunner.class)
public class QualityControlStandardActivityTest {

    @Test
    public void showsTheCategorysQualityStandard() {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QualityControlStandardActivity.class)
                .putExtra("intent_data_key", 1);
        QualityControlStandardActivity activity = Robolectric.buildActivity(QualityControlStandardActivity.class, intent)
                .setup().get();
        TestServer.waitUntil("the standard",
                () -> activity.findViewById(R.id.XNestedScrollView).getVisibility() == View.VISIBLE);
        assertEquals("水果", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("水果品控标准", ((TextView) activity.findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals("糖度、新鲜度逐批检测。", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
    }
}
