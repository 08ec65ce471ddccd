/*
 * Shows a scrollable text message with an OK button; pressing OK submits a confirmation to the
 * server and closes the dialog only when the call succeeds. createView sets a white rounded
 * background, 72% of the width, and turns off cancelling by tapping outside. bindEvents wires the
 * OK button, and showText shows the dialog and fills in the message.
 */
package com.belremex.ec.android.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.common.BooleanResultModel;

import lib.ui.dialog.utils.CornerUtils;
import lib.ui.dialog.widget.base.BaseDialog;

/**
 * 确认后提交并关闭的对话框
 */
public class ConfirmDialog extends BaseDialog<ConfirmDialog> {

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        setWidthScale(0.72f);
        // Tapping outside does not close it, so it closes only through OK and a successful
        // request.
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.layout_dialog_confirm_content, null);
        view.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dpToPx(8.0f)));
        return view;
    }

    @Override
    public void bindEvents() {
        findViewById(R.id.dialog_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog stays open until the request succeeds. A failure leaves it
                        // open so OK can be pressed again.
                        ApiUrls.createSecondaryApiService().submitConfirmation(1, 1)
                                .enqueue(new ApiCallback<BooleanResultModel>() {
                                    @Override
                                    public void onSuccess(BooleanResultModel resultModel) {
                                        super.onSuccess(resultModel);
                                        ConfirmDialog.this.dismiss();
                                    }
                                });
                    }
                });

    }

    public void showText(String description) {
        // Each call shows the dialog and replaces the previous description.
        super.show();
        TextView dialogContentTv = findViewById(R.id.dialog_content_tv);
        dialogContentTv.setText(description);
        // The scrolling movement method lets long text scroll inside the fixed-size text view.
        dialogContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
