/*
 * Stand-in for lib.ui.dialog.widget.base.BaseDialog, the base class of a small dialog library
 * (not served by any registry here). Written from the project's subclasses: only the members
 * they use.
 */
package lib.ui.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A title-less dialog whose content comes from {@link #createView()} and whose width is a share
 * of the screen width. Listeners are wired in {@link #bindEvents()}, after the content is set.
 *
 * @param <T> the subclass itself, for chained setters
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context context;
    /** Dialog width as a share of the screen width; 0 keeps the content's own width. */
    private float widthScale = 1f;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    /** Builds the content view; called once, when the dialog is first shown. */
    public abstract View createView();

    /** Wires listeners on the content; called right after the content is set. */
    public abstract void bindEvents();

    @SuppressWarnings("unchecked")
    public T setWidthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view = createView();
        int width = widthScale > 0
                ? (int) (context.getResources().getDisplayMetrics().widthPixels * widthScale)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        bindEvents();
    }
}
