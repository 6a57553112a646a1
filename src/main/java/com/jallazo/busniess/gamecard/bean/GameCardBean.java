/*
 * A Serializable card for one game, so it can go into an Intent or Bundle extra together with its
 * info items. It carries the game's id, icon and name, the player's nickname fields and the list
 * of GameInfoBean items shown on the card; every field is null until set.
 */
package com.jallazo.busniess.gamecard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏名片
 */
public class GameCardBean implements Serializable {
    private String id;
    private String gameId;
    private String icon;
    private String name;
    private String nickName;
    private String nickNameExamine;
    private String nickNameStatus;
    private String createTime;
    /**
     * Each item supplies its own submitted value through GameInfoBean.getParams.
     */
    private List<GameInfoBean> infos;

    /**
     * The game value submitted when saving the card.
     */
    public String getParams() {
        // Returns gameId, not the card's id, so a card with no gameId set submits null.
        return gameId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickNameExamine() {
        return nickNameExamine;
    }

    public void setNickNameExamine(String nickNameExamine) {
        this.nickNameExamine = nickNameExamine;
    }

    public String getNickNameStatus() {
        return nickNameStatus;
    }

    public void setNickNameStatus(String nickNameStatus) {
        this.nickNameStatus = nickNameStatus;
    }

    /**
     * Set only; this class has no getter for it.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<GameInfoBean> getInfos() {
        return infos;
    }

    public void setInfos(List<GameInfoBean> infos) {
        this.infos = infos;
    }
}
