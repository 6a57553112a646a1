package com.jallazo.busniess.main.bean;

import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.screenlog.LogBaseEntity;

import java.util.List;

/**
 * One room card of the home room lists, read by Gson from the room list answer: the room, its host
 * and, for a CP room waiting for a partner, the user on the other seat (oppositeUserInfoDto). A
 * list may also hold banner rows made in the app (banner, bannerList).
 */
public class MainCPRoomBean {

    private String id;
    private String accid;
    private String name;
    private String boyRoomName;
    private String nickName;
    private String headImage;
    private String sex;
    private String age;
    private String cover;
    /** "2": live now. */
    private String status;
    private OppositeUserInfoDto oppositeUserInfoDto;

    private transient LogBaseEntity logBaseEntity;
    private transient boolean banner;
    private transient List<BannerBean> bannerList;

    public String getId() {
        return id;
    }

    public String getAccid() {
        return accid;
    }

    public String getName() {
        return name;
    }

    public String getBoyRoomName() {
        return boyRoomName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getCover() {
        return cover;
    }

    public String getStatus() {
        return status;
    }

    public OppositeUserInfoDto getOppositeUserInfoDto() {
        return oppositeUserInfoDto;
    }

    public LogBaseEntity getLogBaseEntity() {
        return logBaseEntity;
    }

    public void setLogBaseEntity(LogBaseEntity logBaseEntity) {
        this.logBaseEntity = logBaseEntity;
    }

    public boolean isBanner() {
        return banner;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * The user on the other seat, with the game tag (area and grade) they play.
     */
    public static class OppositeUserInfoDto {
        private String nickName;
        private String headImage;
        private String sex;
        private String age;
        private String areas;
        private String grades;
        private String icon;

        public String getNickName() {
            return nickName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getAreas() {
            return areas;
        }

        public String getGrades() {
            return grades;
        }

        public String getIcon() {
            return icon;
        }
    }
}
