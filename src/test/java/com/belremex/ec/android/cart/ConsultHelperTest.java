package com.belremex.ec.android.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;
import com.belremex.ec.android.activity.ItemDetailActivity;
import com.belremex.ec.android.activity.ItemDetailActivityTest;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The item's consult button opens the customer-service chat with the item as its card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ConsultHelperTest {

    @Test
    public void consultButtonOpensChatWithTheItem() {
        TestServer.get();
        TestServer.signIn("13800001301");
        ItemDetailActivity detail = ItemDetailActivityTest.open(1001);
        TestServer.layOut(detail);
        TestServer.tap(detail.findViewById(R.id.btn_consult));
        ShadowActivity.IntentForResult chat = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ServiceMessageActivity.class.getName(), chat.intent.getComponent().getClassName());
        assertEquals(1013, chat.requestCode);
        ConsultSource source = (ConsultSource) chat.intent.getSerializableExtra("source");
        assertEquals("商品详情", source.sourceTitle);
        assertNotNull(source.productDetail);
        // the chat SDK is a stand-in with no service behind it
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class, chat.intent).setup().get();
        assertEquals("在线客服暂不可用", findText(screen).getText().toString());
    }

    private static TextView findText(ServiceMessageActivity screen) {
        return (TextView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }
}
