package com.jallazo.busniess.userdata.config;

/**
 * The choices of a game card: the game's areas, the phone systems and the rank ladders of the two games.
 */
public class GameConfig {

    public static final String[] AREAS = {"QQ区", "微信区"};

    public static final String[] SYSTEMS = {"苹果", "安卓"};

    // 王者荣耀 ranks, lowest first
    public static final String[] WZ_LEVEL = {
            "倔强青铜", "秩序白银", "荣耀黄金", "尊贵铂金", "永恒钻石", "至尊星耀", "最强王者", "荣耀王者"
    };

    // 和平精英 ranks, lowest first
    public static final String[] HEPING_LEVEL = {
            "热血青铜", "不屈白银", "英勇黄金", "坚韧铂金", "璀璨钻石", "荣耀皇冠", "超级王牌", "无敌战神"
    };
}
