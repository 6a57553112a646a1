/*
 * Holds a room rocket activity with two parts: a RankOne pair of left/right strings and a SkyBall
 * state (countdown, fuel, featured user, next rocket and account ids to show). Each level has a
 * parse(instance, json) that fills the given instance and returns it, or returns null when its
 * JSON is null or has no keys. Each parent stores that return value, so an absent or empty child
 * object sets the child field to null instead of keeping the old data. Passing a previous instance
 * back in lets repeated updates write into the same child objects, while the one-argument parse
 * starts from a fresh instance.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RocketActivityInfo implements Serializable {

    private RankOne rankOne;
    private SkyBall skyBall;

    public RankOne getRankOne() {
        return rankOne;
    }

    public void setRankOne(RankOne rankOne) {
        this.rankOne = rankOne;
    }

    public SkyBall getSkyBall() {
        return skyBall;
    }

    public void setSkyBall(SkyBall skyBall) {
        this.skyBall = skyBall;
    }

    /**
     * Returns null for null or empty JSON, the same as the two-argument form.
     */
    public static RocketActivityInfo parse(JSONObject jsonObject) {
        return parse(new RocketActivityInfo(), jsonObject);
    }


    public static RocketActivityInfo parse(RocketActivityInfo activityInfo, JSONObject jsonObject) {
        // An empty object {} is treated like null: the method returns null and leaves activityInfo
        // untouched.
        if (jsonObject != null && jsonObject.length() > 0) {
            // An existing RankOne is reused so that its identity survives updates. If "rank_one"
            // is absent, RankOne.parse returns null and setRankOne stores null.
            RankOne rankOne = activityInfo.getRankOne();
            if (rankOne != null) {
                activityInfo.setRankOne(RankOne.parse(rankOne, jsonObject.optJSONObject("rank_one")));
            } else {
                activityInfo.setRankOne(RankOne.parse(new RankOne(), jsonObject.optJSONObject("rank_one")));
            }
            SkyBall skyBall = activityInfo.getSkyBall();
            if (skyBall != null) {
                activityInfo.setSkyBall(SkyBall.parse(skyBall, jsonObject.optJSONObject("sky_ball")));
            }else {
                activityInfo.setSkyBall(SkyBall.parse(new SkyBall(), jsonObject.optJSONObject("sky_ball")));
            }
        } else {
            return null;
        }
        return activityInfo;
    }


    public static class RankOne implements Serializable {

        private String left;
        private String right;

        public String getLeft() {
            return left;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public String getRight() {
            return right;
        }

        public void setRight(String right) {
            this.right = right;
        }

        /**
         * Fills and returns rankOne, or returns null for null or empty JSON. Example: {"left":"a"}
         * gives left "a" and right "".
         */
        public static RankOne parse(RankOne rankOne, JSONObject jsonObject) {
            if (jsonObject != null && jsonObject.length() > 0) {
                rankOne.setLeft(jsonObject.optString("left"));
                rankOne.setRight(jsonObject.optString("right"));
            } else {
                return null;
            }
            return rankOne;
        }
    }


    public static class SkyBall implements Serializable {

        /**
         * Built by parse as a comma-joined string. It is assigned only when the array is
         * non-empty, so otherwise a reused instance keeps its previous value, and a new one keeps
         * null.
         */
        private String needShowAccId;// 逗号分隔的accId列表
        /**
         * Read from "countdown_time" on every successful parse; 0 when the key is absent.
         */
        private long countdownTime;
        private UserInfo userInfo;
        private int fuel;
        private NextRocket nextRocket;

        public long getCountdownTime() {
            return countdownTime;
        }

        public void setCountdownTime(long countdownTime) {
            this.countdownTime = countdownTime;
        }

        public int getFuel() {
            return fuel;
        }

        public void setFuel(int fuel) {
            this.fuel = fuel;
        }

        public String getNeedShowAccId() {
            return needShowAccId;
        }

        public void setNeedShowAccId(String needShowAccId) {
            this.needShowAccId = needShowAccId;
        }

        public NextRocket getNextRocket() {
            return nextRocket;
        }

        public void setNextRocket(NextRocket nextRocket) {
            this.nextRocket = nextRocket;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Children are parsed first, then the scalar fields. A null or empty jsonObject returns
         * null without touching skyBall.
         */
        public static SkyBall parse(SkyBall skyBall, JSONObject jsonObject) {
            if (jsonObject != null && jsonObject.length() > 0) {

                // Reusing the current NextRocket keeps its identity. A missing "next_rocket" makes
                // NextRocket.parse return null, which clears the field.
                NextRocket nextRocket = skyBall.getNextRocket();
                if (nextRocket != null) {
                    skyBall.setNextRocket(NextRocket.parse(nextRocket, jsonObject.optJSONObject("next_rocket")));
                } else {
                    skyBall.setNextRocket(NextRocket.parse(new NextRocket(), jsonObject.optJSONObject("next_rocket")));
                }
                UserInfo userInfo = skyBall.getUserInfo();
                if (userInfo != null) {
                    skyBall.setUserInfo(UserInfo.parse(userInfo, jsonObject.optJSONObject("user_info")));
                } else {
                    skyBall.setUserInfo(UserInfo.parse(new UserInfo(), jsonObject.optJSONObject("user_info")));
                }

                skyBall.setCountdownTime(jsonObject.optLong("countdown_time"));

                skyBall.setFuel(jsonObject.optInt("fuel"));

                // This key is camelCase, unlike the snake_case keys around it.
                JSONArray needShowAccIds = jsonObject.optJSONArray("needShowAccId");

                if (needShowAccIds != null && needShowAccIds.length() > 0) {
                    StringBuilder needAccIdBuilder = new StringBuilder();

                    for (int i = 0; i < needShowAccIds.length(); i++) {
                        String accId = needShowAccIds.optString(i);
                        // A comma goes after every element except the last. Example: ["a","b","c"]
                        // gives "a,b,c" with no trailing comma, and a single element ["a"] gives
                        // "a".
                        needAccIdBuilder.append(accId).append(i == needShowAccIds.length() - 1 ? "" : ",");
                    }
                    skyBall.setNeedShowAccId(needAccIdBuilder.toString());
                }

            } else {
                return null;
            }
            return skyBall;
        }

        public static class NextRocket implements Serializable {

            private String staticUrl;
            private String specialTagUrl;
            private String name;
            private String need;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStaticUrl() {
                return staticUrl;
            }

            public void setStaticUrl(String staticUrl) {
                this.staticUrl = staticUrl;
            }

            public String getSpecialTagUrl() {
                return specialTagUrl;
            }

            public void setSpecialTagUrl(String specialTagUrl) {
                this.specialTagUrl = specialTagUrl;
            }

            public String getNeed() {
                return need;
            }

            public void setNeed(String need) {
                this.need = need;
            }

            /**
             * Maps the snake_case keys onto the fields and returns the same instance, or returns
             * null for null or empty JSON.
             */
            public static NextRocket parse(NextRocket nextRocket, JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.length() > 0) {
                    nextRocket.setName(jsonObject.optString("name"));
                    nextRocket.setStaticUrl(jsonObject.optString("static_url"));
                    nextRocket.setSpecialTagUrl(jsonObject.optString("special_tag_url"));
                    nextRocket.setNeed(jsonObject.optString("need"));
                } else {
                    return null;
                }
                return nextRocket;
            }
        }


        public static class UserInfo implements Serializable {

            private String accId;
            private String nickName;
            private String headImage;
            private String sex;

            public String getAccId() {
                return accId;
            }

            public void setAccId(String accId) {
                this.accId = accId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getHeadImage() {
                return headImage;
            }

            public void setHeadImage(String headImage) {
                this.headImage = headImage;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }


            /**
             * The lowercase key "accid" fills accId. Returns null for null or empty JSON, which
             * lets SkyBall.parse clear its userInfo.
             */
            public static UserInfo parse(UserInfo userInfo, JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.length() > 0) {
                    userInfo.setAccId(jsonObject.optString("accid"));
                    userInfo.setNickName(jsonObject.optString("nickName"));
                    userInfo.setHeadImage(jsonObject.optString("headImage"));
                    userInfo.setSex(jsonObject.optString("sex"));
                } else {
                    return null;
                }
                return userInfo;
            }
        }


    }
}
