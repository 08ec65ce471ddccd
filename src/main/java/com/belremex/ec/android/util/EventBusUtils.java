package com.belremex.ec.android.util;

/**
 * 发送EventBus 消息
 */
public class EventBusUtils {

    /**
     * 发送指定的事件至事件总线.
     *
     * @param obj 事件
     */
    public static void post(Object obj) {
        // Always goes through the process-wide instance returned by getDefault.
        org.greenrobot.eventbus.EventBus.getDefault().post(obj);
    }

}
