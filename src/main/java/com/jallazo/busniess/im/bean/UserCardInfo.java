package com.jallazo.busniess.im.bean;

import java.util.List;

/**
 * The profile card sent in a chat: who the user is, how well they match, and their interests,
 * games and photos.
 */
public class UserCardInfo {
    private String accid;
    private String avatar;
    private String nickname;
    /**
     * 1 man, 0 woman.
     */
    private int sex;
    private int age;
    private int matchRate;
    private String sign;
    private List<String> interests;
    private List<String> photos;
    private List<GameItem> games;

    public String getAccid() {
        return accid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    /**
     * Percent, 0 to 100.
     */
    public int getMatchRate() {
        return matchRate;
    }

    public String getSign() {
        return sign;
    }

    public List<String> getInterests() {
        return interests;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public List<GameItem> getGames() {
        return games;
    }

    /**
     * A game the user plays, shown as a tag in the game's colour.
     */
    public static class GameItem {
        private String name;
        private String icon;
        private String tagColor;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getTagColor() {
            return tagColor;
        }
    }
}
