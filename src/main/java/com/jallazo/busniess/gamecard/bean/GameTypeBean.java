/*
 * A titled group of games for the picker, Serializable like the GameCardBean entries it holds, so
 * the whole group can be put in an extra.
 */
package com.jallazo.busniess.gamecard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏选择页的一个分类: 标题和其下的游戏
 */
public class GameTypeBean implements Serializable {
    private String title;
    private List<GameCardBean> gameBeans;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GameCardBean> getGameBeans() {
        return gameBeans;
    }

    public void setGameBeans(List<GameCardBean> gameBeans) {
        this.gameBeans = gameBeans;
    }
}
