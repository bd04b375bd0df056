package com.welraria.zbcloudwrite.pen;

/**
 * 笔颜色: getName() is the #RRGGBB string stored in a stroke's c.
 */
public enum ZBPenColor {
    paint_red("#FF0000"),
    paint_orange("#FF8C00"),
    paint_yellow("#FFD700"),
    paint_green("#00A000"),
    paint_purple("#8000C0"),
    paint_black("#000000"),
    paint_gray("#808080"),
    paint_lightgray("#C0C0C0"),
    paint_blue("#0000FF"),
    paint_lightblue("#00BFFF");

    private String name;

    ZBPenColor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Never null: a colour that is none of these (any function-key value) maps to the default
     * black.
     */
    public static ZBPenColor getEnum(String color) {
        for (ZBPenColor item : values()) {
            if (item.name.equalsIgnoreCase(color)) return item;
        }
        return paint_black;
    }
}
