/*
 * Holds one side of a PK ranking: a PK count, a total PK value and the list of users on that side.
 * parse fills a caller-supplied instance from JSON and builds one PkUser for each element of the
 * "pkUsers" array. It hands any "propHeadFrame" object to PropHeadFrame.parse.
 */
package com.jallazo.busniess.chatroom.bean;

import com.jallazo.business.app.account.bean.PropHeadFrame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PkRankUserInfo implements Serializable {

    private int userPkNum;
    private int totalPkValue;
    /**
     * Stays null unless parse finds a non-empty "pkUsers" array, so readers must handle null.
     */
    private List<PkUser> pkUsers;


    public int getUserPkNum() {
        return userPkNum;
    }

    public void setUserPkNum(int userPkNum) {
        this.userPkNum = userPkNum;
    }

    public int getTotalPkValue() {
        return totalPkValue;
    }

    public void setTotalPkValue(int totalPkValue) {
        this.totalPkValue = totalPkValue;
    }

    public List<PkUser> getPkUsers() {
        return pkUsers;
    }

    public void setPkUsers(List<PkUser> pkUsers) {
        this.pkUsers = pkUsers;
    }

    /**
     * Writes into the given instance and returns that same object. Both arguments are dereferenced
     * directly, so neither may be null. A missing "userPkNum" or "totalPkValue" key gives 0.
     */
    public static PkRankUserInfo parse(PkRankUserInfo userInfo, JSONObject jsonObject) {
        userInfo.setUserPkNum(jsonObject.optInt("userPkNum"));
        userInfo.setTotalPkValue(jsonObject.optInt("totalPkValue"));
        JSONArray pkUsers = jsonObject.optJSONArray("pkUsers");
        // A missing or empty array skips this branch entirely, so a reused instance keeps whatever
        // list it held before.
        if (pkUsers != null && pkUsers.length() > 0) {
            List<PkUser> list = new ArrayList<>();
            for (int i = 0; i < pkUsers.length(); i++) {
                JSONObject user = pkUsers.optJSONObject(i);
                PkUser pkUser = new PkUser();
                pkUser.setAccid(user.optString("accid"));
                pkUser.setInviteCode(user.optString("inviteCode"));
                pkUser.setHeadImage(user.optString("headImage"));
                // The frame is set only when the key holds an object; otherwise propHeadFrame
                // stays null.
                JSONObject header = user.optJSONObject("propHeadFrame");
                if (header != null) {
                    pkUser.setPropHeadFrame(PropHeadFrame.parse(header));
                }
                list.add(pkUser);
            }
            userInfo.setPkUsers(list);
        }
        return userInfo;
    }

    /**
     * One ranked user, built by parse from a single element of the "pkUsers" array.
     */
    public static class PkUser implements Serializable {

        private String accid;
        private String inviteCode;
        private String headImage;
        private PropHeadFrame propHeadFrame;

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
            this.propHeadFrame = propHeadFrame;
        }
    }

}
