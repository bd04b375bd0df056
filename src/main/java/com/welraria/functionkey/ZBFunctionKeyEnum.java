package com.welraria.functionkey;

/**
 * 点读码的功能：书本数据里媒体的 mediaType 和功能键的 actionType 所用的编号。
 * 媒体 101 视频、102 音频、103 图片、104 网址；功能键 201..208。
 */
public enum ZBFunctionKeyEnum {
    /** 不认识的编号 */
    None(0),
    Vedio(101),
    Voice(102),
    Pic(103),
    Url(104),
    /** 跳到指定页，参数为页码 */
    ToPage(201),
    /** 翻页，参数 >0 下一页，否则上一页 */
    PageChange(202),
    /** 笔颜色，参数为颜色 */
    ColorChange(203),
    /** 笔粗细，参数 >0 加粗，否则变细 */
    ThicknessChange(204),
    /** 开始或结束录音 */
    AudioRecord(205),
    /** 收藏 */
    Collect(206),
    /** 分享 */
    Share(207),
    /** 标签 */
    Label(208);

    private final int code;

    ZBFunctionKeyEnum(int code) {
        this.code = code;
    }

    /** 编号对应的功能，不认识的编号得到 None（不会返回 null） */
    public static ZBFunctionKeyEnum parse(int code) {
        for (ZBFunctionKeyEnum value : values()) {
            if (value.code == code) return value;
        }
        return None;
    }
}
