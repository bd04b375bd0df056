package com.welraria.zbcloudwrite.eventbus;

/**
 * desc   :eventBus 回调
 */

public interface EventBusInterface {

    /**
     * Gets each posted event; the type comes from getEventBusEnum and extra data from
     * getEventParams.
     */
    void doEvent(EventBusObject eventBusObject);
}
