/*
 * Two-level tree of the relation circle as read from JSON: the top list holds outer nodes, and
 * each outer node carries its own list of inner nodes.
 */
package com.jallazo.busniess.intimatefriend.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 密友关系圈: 每一圈一个外层节点(直接密友), 其下是内层节点(密友的密友)
 */
public class IntimateFriendRelationBean implements Serializable {
    private List<IntimateFriendRelationOuterBean> datas;

    public List<IntimateFriendRelationOuterBean> getDatas() {
        return datas;
    }

    /**
     * 内层节点, lock 为 1 表示锁定
     */
    public static class IntimateFriendRelationInnerBean implements Serializable {
        private String accid;
        private String headImage;
        private int lock;

        public String getAccid() {
            return accid;
        }

        public String getHeadImage() {
            return headImage;
        }

        public int getLock() {
            return lock;
        }
    }

    /**
     * 外层节点: 本人的一位密友及其关系名称和他的密友
     */
    public static class IntimateFriendRelationOuterBean extends IntimateFriendRelationInnerBean {
        /**
         * Outer nodes extend inner nodes, so each also has accid, headImage and lock, and adds a
         * relation name and a child list.
         */
        private String relationName;
        /**
         * Children are inner nodes only, so the tree stops at two levels.
         */
        private List<IntimateFriendRelationInnerBean> datas;

        public String getRelationName() {
            return relationName;
        }

        public List<IntimateFriendRelationInnerBean> getDatas() {
            return datas;
        }
    }
}
