package com.belremex.ec.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.TestServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Feedback with photos, opened by the feedback web page's writeComment bridge message
 * (sent here the way the page's script sends it: Robolectric's WebView runs no JavaScript); at
 * most four photos; the text is needed to submit, and the server takes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AccFeedbackActivityTest {

    @Test
    public void topicFromThePageWithPhotosIsSubmitted() throws Exception {
        Intent next = commentFromThePage("13816000074", "配送服务");
        assertEquals(AccFeedbackActivity.class.getName(), next.getComponent().getClassName());

        AccFeedbackActivity page = Robolectric.buildActivity(AccFeedbackActivity.class, next).setup().get();
        assertEquals("配送服务", ((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView submitText = page.findViewById(R.id.title_bar).findViewById(R.id.right_text_view);
        assertTrue(submitText.isShown() && submitText.getGlobalVisibleRect(new Rect()));
        assertEquals("提交", submitText.getText().toString());
        View submit = (View) submitText.getParent();
        assertFalse(submit.isEnabled());

        // Four photos picked from the gallery (相册 opens the picker); then the add target goes away.
        TextView album = page.findViewById(R.id.question_add_photo);
        assertEquals("相册", album.getText().toString());
        TestServer.layOut(page);
        TestServer.tap(album);
        PopupWindow pick = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestServer.tap(pick.getContentView().findViewById(R.id.button_photo_address_user_question));
        assertEquals(Intent.ACTION_PICK, shadowOf(page).getNextStartedActivity().getAction());
        for (int i = 0; i < 4; i++) {
            Uri photo = Uri.parse("content://media/external/images/media/" + (100 + i));
            shadowOf(page.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
            page.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(photo));
        }
        LinearLayout photos = page.findViewById(R.id.question_photo_container);
        assertEquals(4, photos.getChildCount());
        assertEquals(View.GONE, page.findViewById(R.id.add_photo).getVisibility());
        TestServer.layOut(page);
        assertFalse(TestServer.onScreen(album));

        // The second photo's delete mark, confirmed, takes it away and brings the add target back.
        TestServer.tap(photos.getChildAt(1).findViewById(R.id.layout_question_photo_tag));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        TestServer.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        TestServer.waitUntil("the photo to go", () -> photos.getChildCount() == 3);
        TestServer.layOut(page);
        assertTrue(TestServer.onScreen(album));

        ((EditText) page.findViewById(R.id.question_edit_text_view)).setText("送货晚了一小时");
        assertTrue(submit.isEnabled());
        TestServer.layOut(page);
        TestServer.tap(submitText);
        TestServer.waitUntil("the server's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertEquals("反馈提交成功，感谢您的支持",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * A topic whose name has brackets still opens the feedback page: the page's encodeURIComponent
     * leaves "(" and ")" as they are in the link that returns its queue.
     */
    @Test
    public void aTopicWithBracketsOpensTheFeedbackPage() throws Exception {
        Intent next = commentFromThePage("13816000075", "配送服务(送货上门)");
        assertNotNull("the feedback page to open", next);
        assertEquals(AccFeedbackActivity.class.getName(), next.getComponent().getClassName());
        AccFeedbackActivity page = Robolectric.buildActivity(AccFeedbackActivity.class, next).setup().get();
        assertEquals("配送服务(送货上门)", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    /** Back with typed text asks first; keeping on editing leaves the page and its text. */
    @Test
    public void backWithTypedTextAsksBeforeClosing() {
        TestServer.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccFeedbackActivity.class)
                .putExtra("categoryId", "2").putExtra("title", "配送服务");
        AccFeedbackActivity page = Robolectric.buildActivity(AccFeedbackActivity.class, intent).setup().get();
        EditText text = page.findViewById(R.id.question_edit_text_view);
        text.setText("送货晚了一小时");
        page.onBackPressed();
        TestServer.waitUntil("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        TestServer.tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(page.isFinishing());
        assertEquals("送货晚了一小时", text.getText().toString());
    }

    /**
     * What the feedback web page's comment('2', title) starts, for a signed-in member. The queue
     * comes back in a link encoded as the page's encodeURIComponent does, which leaves brackets.
     */
    private static Intent commentFromThePage(String phone, String title) throws Exception {
        String url = TestServer.get().baseUrl() + "m/feedback/nav.html?platform=android";
        TestServer.signIn(phone);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        open.putExtra("intent_data_key", url);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageFinished(view, url);
        // The navigator drops a start within 600 ms of the last one, which an earlier test may have made.
        TestServer.pauseBetweenTaps();
        client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/");
        String queue = new JSONArray().put(new JSONObject().put("handlerName", "writeComment")
                .put("data", new JSONObject().put("cid", "2").put("title", title).toString())
                .put("callbackId", "cb_2_1")).toString();
        client.shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")
                .replace("+", "%20").replace("%28", "(").replace("%29", ")"));
        return shadowOf(web).getNextStartedActivity();
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
