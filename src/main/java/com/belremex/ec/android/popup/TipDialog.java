/*
 * Shows a short message in a white rounded dialog at 72% of the width, with an OK button that only
 * dismisses it; unlike ConfirmDialog it sends no request and keeps the default outside-touch
 * behaviour.
 */
package com.belremex.ec.android.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belremex.ec.android.R;

import lib.ui.dialog.utils.CornerUtils;
import lib.ui.dialog.widget.base.BaseDialog;

/**
 * 显示提示文字的对话框
 */
public class TipDialog extends BaseDialog<TipDialog> {

    public TipDialog(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        setWidthScale(0.72f);
        View view = View.inflate(context, R.layout.layout_dialog_tip_content, null);
        view.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dpToPx(8.0f)));
        return view;
    }

    @Override
    public void bindEvents() {
        findViewById(R.id.dialog_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

    }

    /**
     * Each call shows the dialog and replaces the text. No scrolling movement is set, unlike
     * ConfirmDialog.
     */
    public void showText(String description) {
        super.show();
        TextView dialogContentTv = findViewById(R.id.dialog_content_tv);
        dialogContentTv.setText(description);
    }
}
