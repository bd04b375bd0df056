/*
 * Pairs an event kind with an untyped parameter array, both set in the constructor.
 */
package com.welraria.zbcloudwrite.eventbus;

/**
 * desc   :事件信息
 */
public class EventBusObject {
    /**
     * The default other is replaced by the constructor argument, even when that argument is null.
     */
    EventBusEnum eventBusEnum = EventBusEnum.other;
    Object[] eventParams;

    public EventBusObject(EventBusEnum eventBusEnum, Object[] objects) {
        this.eventBusEnum = eventBusEnum;
        this.eventParams = objects;
    }

    public EventBusEnum getEventBusEnum() {
        return eventBusEnum;
    }

    public Object[] getEventParams() {
        return eventParams;
    }
}
