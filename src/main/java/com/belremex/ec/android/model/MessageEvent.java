package com.belremex.ec.android.model;

/**
 * EventBus event: an action name and an optional payload. The payload type depends on the action,
 * e.g. an Integer cart count for "cart_badge_view_red_point_change", a String keyword for the
 * search actions, a Boolean for "webview_show_share_button". Subscribers cast it accordingly.
 */
public class MessageEvent {

    private final String action;

    /**
     * Public because some subscribers read the field directly. Null when posted without payload.
     */
    public final Object message;

    public MessageEvent(String action) {
        this(action, null);
    }

    public MessageEvent(String action, Object message) {
        this.action = action;
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public Object getMessage() {
        return message;
    }
}
