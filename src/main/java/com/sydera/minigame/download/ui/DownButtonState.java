/*
 * Enumerates the modes a download button can be in, each tied to a fixed integer code, and
 * converts codes or their decimal strings back to constants.
 */
package com.sydera.minigame.download.ui;

/**
 * @descrition 下载按钮的状态
 */
public enum DownButtonState {
    // 点击删除/不删除
    DEL(1),
    UNDEL(2),

    RUNNING(5),//未安装状态
    ORDER(6),//已领取状态
    EXPECT(7),//期待，预约 状态
    MIDDLE(8),//可开始游戏
    GUANORDER(9),//关注
    ORDERED(99);//已预约


    // 定义私有变量
    private final int value;

    private DownButtonState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Parses the string and maps the number through valueOf(int). For example "6" gives ORDER, "3"
     * gives EXPECT because no constant has code 3, and "abc" or null fails parsing, is logged and
     * gives RUNNING.
     */
    public static DownButtonState valueOfString(String name) {
        DownButtonState result = RUNNING;
        try {
            result = DownButtonState.valueOf(Integer.valueOf(name));
        } catch (Exception e) {
            e.printStackTrace();
            return RUNNING;
        }
        return result;
    }

    public static DownButtonState valueOf(int value) {
        switch (value) {
            case 1:
                return DEL;
            case 2:
                return UNDEL;
            case 5:
                return RUNNING;
            case 6:
                return ORDER;
            case 7:
                return EXPECT;
            case 8:
                return MIDDLE;
            case 9:
                return GUANORDER;
            case 99:
                return ORDERED;

            // Codes with no matching constant map to EXPECT, not RUNNING.
            default:
                return EXPECT;
        }
    }
}
