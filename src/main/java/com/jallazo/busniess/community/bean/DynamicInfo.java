/*
 * A serializable post ("dynamic") as it appears in lists. It holds the author's profile fields,
 * the content, counters, status flags, statistic source fields and decorations, plus a nested
 * media tree: media → data → pic or video. The derived getters getPreview, getThumbnail, getOri,
 * getVideoUrl and getVideoCover walk that tree through getPic and getVideo, so callers need no
 * null checks along the way. When a level is missing, the picture lists come back null and the
 * video strings "". Many fields, such as accId, userType, auth, liveId and the decorations, have
 * getters only, and startPlayTime has only a setter.
 */
package com.jallazo.busniess.community.bean;

import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropTitle;
import com.jallazo.busniess.im.bean.CpInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 动态
 */
public class DynamicInfo implements Serializable {
    /**
     * 动态 id
     */
    private String requestId;
    private String userId;
    private String accId;
    private String userName;
    private String headImage;
    private String inviteCode;
    /**
     * "0" 女, "1" 男
     */
    private String sex;
    /**
     * age is an int here, while CommentBean keeps it as a String.
     */
    private int age;
    private int userType;
    private boolean auth;
    private String content;
    /**
     * 1/2 图片, 4 视频
     */
    private int contentType;
    /**
     * -1 本地插入的动态
     */
    private int status;
    /**
     * 审核中
     */
    private boolean examining;
    /**
     * 1 所有人可见, 2 仅陌生人可见
     */
    private int visibleStatus;
    private long publishTime;
    /**
     * likeNum and commentNum have setters, so the counts shown can be changed in place on this
     * bean without a new request.
     */
    private int likeNum;
    private int commentNum;
    /**
     * 自己是否已点赞
     */
    private boolean praise;
    /**
     * "1" 正在直播
     */
    private String liveStatus;
    /**
     * liveId has a getter only, unlike liveStatus, which can also be set.
     */
    private String liveId;
    /**
     * "0" 离线, "1"/"2" 在线
     */
    private String ustatus;
    private long logoutTime;
    /**
     * 卡片背景: 图片地址或颜色
     */
    private String background;
    /**
     * 运营置顶
     */
    private boolean mgrTopFlag;
    private boolean gameType;
    /**
     * 曝光统计类型
     */
    private String pointIdType;
    /**
     * The three scr fields, like pointIdType, have getters only.
     */
    private String scrPrisrc;
    private String scrSecsrc;
    private String scrTrdsrc;
    /**
     * videoPlayTimes and startPlayTime are the only playback state kept on the bean, and both
     * travel with it when serialized. startPlayTime can be set but is never read back through this
     * class.
     */
    private int videoPlayTimes;
    private long startPlayTime;
    private List<TopicBean> topics;
    /**
     * The root of the media tree; all five derived media getters start from here and tolerate it
     * being null.
     */
    private MediaBean media;
    private CpInfo cpInfo;
    private DynamicWeddingBean wedding;
    private PropHeadFrame propHeadFrame;
    private PropTitle propTitle;
    /**
     * 挂件与称号同样取 dynamicStyle/staticStyle
     */
    private PropTitle propNamePendant;
    /**
     * The decoration fields from propHeadFrame to qtCloudPostField are read-only, so they only
     * change when the whole bean is replaced.
     */
    private WealthLevelModel wealthLevelModel;
    /**
     * 运营活动
     */
    private QtCloudPostField qtCloudPostField;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccId() {
        return accId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isAuth() {
        return auth;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getStatus() {
        return status;
    }

    /**
     * With the setter, code can mark a dynamic as locally inserted by giving it -1.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isExamining() {
        return examining;
    }

    public int getVisibleStatus() {
        return visibleStatus;
    }

    public void setVisibleStatus(int visibleStatus) {
        this.visibleStatus = visibleStatus;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public boolean isPraise() {
        return praise;
    }

    /**
     * Setting praise does not change likeNum; the caller updates the two separately to keep them
     * consistent.
     */
    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getUstatus() {
        return ustatus;
    }

    public long getLogoutTime() {
        return logoutTime;
    }

    public String getBackground() {
        return background;
    }

    public boolean isMgrTopFlag() {
        return mgrTopFlag;
    }

    public boolean isGameType() {
        return gameType;
    }

    public String getPointIdType() {
        return pointIdType;
    }

    public String getScrPrisrc() {
        return scrPrisrc;
    }

    public String getScrSecsrc() {
        return scrSecsrc;
    }

    public String getScrTrdsrc() {
        return scrTrdsrc;
    }

    public int getVideoPlayTimes() {
        return videoPlayTimes;
    }

    public void setVideoPlayTimes(int videoPlayTimes) {
        this.videoPlayTimes = videoPlayTimes;
    }

    public void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public List<TopicBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicBean> topics) {
        this.topics = topics;
    }

    public MediaBean getMedia() {
        return media;
    }

    public void setMedia(MediaBean media) {
        this.media = media;
    }

    public CpInfo getCpInfo() {
        return cpInfo;
    }

    public DynamicWeddingBean getWedding() {
        return wedding;
    }

    public PropHeadFrame getPropHeadFrame() {
        return propHeadFrame;
    }

    public PropTitle getPropTitle() {
        return propTitle;
    }

    public PropTitle getPropNamePendant() {
        return propNamePendant;
    }

    public WealthLevelModel getWealthLevelModel() {
        return wealthLevelModel;
    }

    public QtCloudPostField getQtCloudPostField() {
        return qtCloudPostField;
    }

    /**
     * Returns null, not an empty list, when media, its data or its pic is missing, so callers must
     * still check the result; getThumbnail and getOri behave the same.
     */
    public List<PreviewBean> getPreview() {
        PicBean pic = getPic();
        return pic == null ? null : pic.getPreview();
    }

    public List<ThumbnailBean> getThumbnail() {
        PicBean pic = getPic();
        return pic == null ? null : pic.getThumbnail();
    }

    public List<OriBean> getOri() {
        PicBean pic = getPic();
        return pic == null ? null : pic.getOri();
    }

    /**
     * Returns "" when there is no video. A video that is present but has a null url still yields
     * null, so "" only means a missing video.
     */
    public String getVideoUrl() {
        VideoBean video = getVideo();
        return video == null ? "" : video.getUrl();
    }

    public String getVideoCover() {
        VideoBean video = getVideo();
        return video == null ? "" : video.getMediaCover();
    }

    /**
     * Checks each step of media → data → pic for null before going deeper, so no step can throw.
     */
    private PicBean getPic() {
        return media == null || media.getData() == null ? null : media.getData().getPic();
    }

    /**
     * Walks the same path but ends at video. pic and video are read independently, and neither
     * getter looks at contentType.
     */
    private VideoBean getVideo() {
        return media == null || media.getData() == null ? null : media.getData().getVideo();
    }

    /**
     * One wrapping level above DataBean; it adds nothing but the nesting that the derived getters
     * walk.
     */
    public static class MediaBean implements Serializable {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }
    }

    /**
     * pic and video sit side by side. The field notes on contentType say which kind a dynamic has,
     * but nothing here clears the other one.
     */
    public static class DataBean implements Serializable {
        private PicBean pic;
        private VideoBean video;

        public PicBean getPic() {
            return pic;
        }

        public void setPic(PicBean pic) {
            this.pic = pic;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }
    }

    /**
     * Three separate lists. Nothing here keeps their lengths or orders in step, so an index that
     * is valid in one is not checked against the others.
     */
    public static class PicBean implements Serializable {
        private List<PreviewBean> preview;
        private List<ThumbnailBean> thumbnail;
        private List<OriBean> ori;

        public List<PreviewBean> getPreview() {
            return preview;
        }

        public void setPreview(List<PreviewBean> preview) {
            this.preview = preview;
        }

        public List<ThumbnailBean> getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(List<ThumbnailBean> thumbnail) {
            this.thumbnail = thumbnail;
        }

        public List<OriBean> getOri() {
            return ori;
        }

        public void setOri(List<OriBean> ori) {
            this.ori = ori;
        }
    }

    /**
     * A different class from CommentBean.PreviewBean; both are nested classes named PreviewBean,
     * so imports must name the outer class.
     */
    public static class PreviewBean implements Serializable {
        private String url;

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * width and ratio are strings, so any layout that uses them must parse them first; their
     * format is not defined here.
     */
    public static class ThumbnailBean implements Serializable {
        private String url;
        private String width;
        private String ratio;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * id has a getter only, while url can be replaced.
     */
    public static class OriBean implements Serializable {
        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * time, width and height are strings as well, so they need parsing before any arithmetic.
     */
    public static class VideoBean implements Serializable {
        private String url;
        private String time;
        private String mediaCover;
        private String width;
        private String height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getMediaCover() {
            return mediaCover;
        }

        public void setMediaCover(String mediaCover) {
            this.mediaCover = mediaCover;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

    /**
     * Holds only an icon string, which is read-only.
     */
    public static class WealthLevelModel implements Serializable {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }

    /**
     * Both fields have getters only. The boolean getter is named getImageUrlSwitch rather than
     * isImageUrlSwitch, so callers must use that name.
     */
    public static class QtCloudPostField implements Serializable {
        private String activityUrl;
        private boolean imageUrlSwitch;

        public String getActivityUrl() {
            return activityUrl;
        }

        public boolean getImageUrlSwitch() {
            return imageUrlSwitch;
        }
    }
}
