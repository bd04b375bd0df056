package com.welraria.audio2;

/**
 * Kinds of recorded action. getValue() is what AudioAction.A holds in data.txt.
 */
public enum AudioActionEnum {
    AddPage(0),
    ChangePage(1),
    AddSticker(2),
    UpdateSticker(3),
    DeleteSticker(4),
    ChangePenColor(5),
    ChangePenSize(6),
    AddStroke(7),
    AddStrokePoint(8),
    DeleteStroke(9);

    private final int intValue;

    AudioActionEnum(int value) {
        intValue = value;
    }

    public int getValue() {
        return intValue;
    }
}
