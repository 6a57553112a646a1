/*
 * One card item, whose optionList holds its choices as values of the same type. getParams uses
 * hasOption to pick what is submitted: e.g. an item with hasOption true and id "3" submits "3",
 * and one with hasOption false and name "Tom" submits "Tom".
 */
package com.jallazo.busniess.gamecard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏名片的一项信息(昵称/系统/大区/段位), 也用作该项的可选值
 */
public class GameInfoBean implements Serializable {
    /**
     * nickName, systems, areas, grades
     */
    private String key;
    private String title;
    private String id;
    private String name;
    private boolean hasOption;
    /**
     * No setter here, so it stays false for code that uses only this class's methods.
     */
    private boolean selected;
    private List<GameInfoBean> optionList;

    /**
     * The value submitted for this item: the chosen option's id, or the typed name when the item
     * has no options.
     */
    public String getParams() {
        // When hasOption is true and no id is set, null is submitted even if name is set.
        return hasOption ? id : name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasOption() {
        return hasOption;
    }

    public void setHasOption(boolean hasOption) {
        this.hasOption = hasOption;
    }

    public boolean isSelected() {
        return selected;
    }

    public List<GameInfoBean> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<GameInfoBean> optionList) {
        this.optionList = optionList;
    }
}
