package com.welraria.zbcloudwrite.pen;

/**
 * desc   :智能笔事件信息
 */
public class ZBPenEventObject {
    ZBPenEventEnum penEventEnum;
    Object[] eventParams;

    public ZBPenEventObject(ZBPenEventEnum penEventEnum, Object[] objects) {
        this.penEventEnum = penEventEnum;
        // Parameters are kept as given and may be null (String[] or StrokeModel[] otherwise).
        this.eventParams = objects;
    }

    public ZBPenEventEnum getPenEventEnum() {
        return penEventEnum;
    }

    public Object[] getEventParams() {
        return eventParams;
    }
}
