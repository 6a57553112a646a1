package com.jallazo.busniess.gamecircle.bean;

import java.io.Serializable;

/**
 * 游戏圈速配的匹配结果, 速配页只持有和清空它
 */
public class GameCircleMatchResultBean implements Serializable {
}
