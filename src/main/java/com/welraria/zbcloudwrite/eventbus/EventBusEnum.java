/*
 * Event kinds carried by EventBusObject, each with a fixed integer code read through getValue.
 */
package com.welraria.zbcloudwrite.eventbus;

/**
 * desc   :事件类型
 */
public enum EventBusEnum {

    other(0),// 其他标识
    refresh_recordList(1), // 刷新書本列表页面
    collect_cancle(2),
    collect_change(3),//收藏列表取消收藏后，刷新数据
    collect_bianji(4);//标签内页面点击编辑刷新数据状态


    private int value;

    EventBusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
