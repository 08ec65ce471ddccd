/*
 * Builds styled store lines for a TextView from a store's name, address and phone, using string
 * resources as format templates. The two StoreSimpleModel methods draw an icon over the first four
 * characters. The two methods that take an activity also color the phone number and make it
 * clickable, opening a call dialog for that number. When EmptyUtils2.isEmpty reports the store
 * empty, the TextView is left unchanged.
 */
package com.belremex.ec.android.cart;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.BaseActivity;
import com.belremex.ec.android.model.cart.StoreSimpleModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.Locale;

public class StoreTextFormatter {
    public static void applyStoreInfo(TextView textView, StoreSimpleModel store) {
        if (EmptyUtils2.isEmpty(store)) {
            return;
        }
        // The three values fill the template's format arguments in the order name, address, phone.
        String formatted = String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.strt_suffix),
                store.getName(), store.getAddress(), store.getLinkPhone());
        SpannableString spannableString =
                new SpannableString(formatted);
        // The drawable is sized to d_14 by d_20 each time getDrawable is called, and the span
        // draws it in place of the characters it covers.
        DynamicDrawableSpan span = new DynamicDrawableSpan(
                DynamicDrawableSpan.ALIGN_BOTTOM) {
            @Override
            public Drawable getDrawable() {
                Drawable drawable = ResourceUtils.getDrawableRes(R.mipmap.icon_link_code);
                drawable.setBounds(
                        0, 0,
                        ResourceUtils.getDimensionPx(R.dimen.d_14),
                        ResourceUtils.getDimensionPx(R.dimen.d_20));
                return drawable;
            }
        };
        // The icon covers characters 0 to 3, so whatever the template puts there is drawn as the
        // icon; formatted text shorter than four characters makes setSpan throw.
        spannableString.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * apply rush store info, support click to make a call
     *
     * @param context   activity context
     * @param textView  store info textView
     * @param storeData store data
     */
    public static void applyRushStoreInfo(final BaseActivity context, TextView textView, final StoreModel storeData) {
        if (EmptyUtils2.isEmpty(storeData)) {
            return;
        }
        String formatted = String.format(Locale.CHINA, ResourceUtils.getStringRes(R.string.rsh_store_rule), storeData.getName(),
                storeData.getAddress(), storeData.getLinkPhone());
        SpannableString spannableString =
                new SpannableString(formatted);
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                // The phone is read from storeData when tapped, not when the span is built.
                PhoneDialog.showCallDialogForNumber(context, storeData.getLinkPhone());
            }
        };
        // The span starts phone length plus one before the end and stops one before it. So it
        // covers exactly the phone when the text ends with the phone and one more character: for
        // "...Tel 12345." it covers 12345.
        spannableString.setSpan(clickableSpan, spannableString.length() - storeData.getLinkPhone().length() - 1,
                spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorRes(R.color.common_main));
        spannableString.setSpan(colorSpan, spannableString.length() - storeData.getLinkPhone().length() - 1,
                spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Apply store info, support click to make a call
     *
     * @param context   activity context
     * @param textView  text view
     * @param storeData data
     */
    public static void applyStoreInfoWithLink(final BaseActivity context, TextView textView, final StoreSimpleModel storeData) {
        // Combines the other two methods: the icon over the first four characters plus a
        // clickable, colored phone, using the strt_suffix_with_link template.
        if (EmptyUtils2.isEmpty(storeData)) {
            return;
        }
        String formatted = String.format(
                Locale.CHINA,
                ResourceUtils.getStringRes(R.string.strt_suffix_with_link),
                storeData.getName(),
                storeData.getAddress(),
                storeData.getLinkPhone());
        SpannableString spannableString = new SpannableString(formatted);
        DynamicDrawableSpan span = new DynamicDrawableSpan(
                DynamicDrawableSpan.ALIGN_BOTTOM) {
            @Override
            public Drawable getDrawable() {
                Drawable drawable = ResourceUtils.getDrawableRes(R.mipmap.icon_link_code);
                drawable.setBounds(
                        0, 0,
                        ResourceUtils.getDimensionPx(R.dimen.d_14),
                        ResourceUtils.getDimensionPx(R.dimen.d_20));
                return drawable;
            }
        };
        spannableString.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        final ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                PhoneDialog.showCallDialogForNumber(context, storeData.getLinkPhone());
            }
        };
        // The phone offsets are counted from the end of the text, so the icon span set above at
        // the start doesn't shift them.
        spannableString.setSpan(clickableSpan, spannableString.length() - storeData.getLinkPhone().length() - 1,
                spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorRes(R.color.common_main));
        spannableString.setSpan(colorSpan, spannableString.length() - storeData.getLinkPhone().length() - 1,
                spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
