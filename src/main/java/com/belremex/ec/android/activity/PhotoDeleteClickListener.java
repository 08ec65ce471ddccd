/*
 * Click handler for one thumbnail's delete icon. It remembers the thumbnail's index and asks for
 * confirmation, and only confirming posts the removal through ConfirmDeleteListener.
 */
package com.belremex.ec.android.activity;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.util.ResourceUtils;

class PhotoDeleteClickListener implements View.OnClickListener {

    //位置
    final int position;

    /**
     * The index comes from the loop in refreshPhotos and holds only until the next rebuild, which
     * creates new listeners.
     */
    PhotoDeleteClickListener(AccFeedbackActivity activity, int position) {
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The cancel choice is given no listener, so declining leaves both photo lists unchanged.
        VdsAgent.onClick(this, view);
        //删除图片
        AlertDialogHelper.showConfirmAlert(ResourceUtils.getStringRes(R.string.delete_photo_title),
                ResourceUtils.getStringRes(R.string.confirm_to_delete_question),
                new ConfirmDeleteListener(this),
                ResourceUtils.getStringRes(R.string.cancel),
                null);
    }
}
