/*
 * Holds a login service answer as deserialized from JSON. It has a top-level code and message, and
 * a data object with the login token, invite and status values, the account's identifiers and
 * bound platforms, the user's profile, and offered default names and images. Nested static classes
 * mirror the JSON nesting, so each level is its own type, and a missing JSON object leaves the
 * matching field null. Every class exposes getters only, so values come from deserialization.
 */
package com.jallazo.busniess.login.bean;

import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;

import java.util.List;

/**
 * Answer of the login services: {"code": "0", "message", "data"}. Field names are the server's
 * JSON keys.
 */
public class LoginResponseInfo {
    /**
     * code is a String, so a check against "0" must be a text comparison with equals, not a number
     * parse or ==.
     */
    private String code;
    private String message;
    /**
     * data is null when the JSON has no data key, so callers must check it before reaching nested
     * fields such as userinfo.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * login_token and the fields below keep the server's snake_case keys; renaming a field
         * would stop it from being filled.
         */
        private String login_token;
        private String tsid;
        private String invite_code;
        /**
         * These status values arrive as Strings, not numbers or booleans, so comparisons must be
         * textual.
         */
        private String juvenile_status;
        private String reg_time;
        private String san_lian_jump_time;
        private String other_invitecode;
        private String have_invited;
        /**
         * LoginNavigator treats an AccountInfo whose field of the same name equals "1" as a new
         * account; this field holds such a value as text in the same way.
         */
        private String new_user_status;
        /**
         * userinfo holds account identifiers and bound platforms, while user_info_arr holds the
         * profile; they are separate objects of different classes.
         */
        private UserinfoBean userinfo;
        private UserInfoArrBean user_info_arr;
        /**
         * The JSON key moren_nickname is read into a MoreUserInfo, which holds head images as well
         * as nicknames, each split by man and woman.
         */
        private MoreUserInfo moren_nickname;

        public String getLogin_token() {
            return login_token;
        }

        public String getTsid() {
            return tsid;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public String getJuvenile_status() {
            return juvenile_status;
        }

        public String getReg_time() {
            return reg_time;
        }

        public String getSan_lian_jump_time() {
            return san_lian_jump_time;
        }

        public String getOther_invitecode() {
            return other_invitecode;
        }

        public String getHave_invited() {
            return have_invited;
        }

        public String getNew_user_status() {
            return new_user_status;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public UserInfoArrBean getUser_info_arr() {
            return user_info_arr;
        }

        public MoreUserInfo getMoren_nickname() {
            return moren_nickname;
        }

        public static class UserinfoBean {
            private String accid;
            private String mid;
            private String mobile;
            /**
             * One InfoBean per bound login platform; info is null when the key is missing and may
             * also be an empty list.
             */
            private List<InfoBean> info;

            public String getAccid() {
                return accid;
            }

            public String getMid() {
                return mid;
            }

            public String getMobile() {
                return mobile;
            }

            public List<InfoBean> getInfo() {
                return info;
            }

            /**
             * One login platform bound to the account.
             */
            public static class InfoBean {
                private String sex;
                private String usertype;
                private String nickname;
                private String figureurl;
                private String accountname;
                /**
                 * Every InfoBean field is a String, createtime included, so any time or type value
                 * needs parsing by the caller.
                 */
                private String createtime;

                public String getSex() {
                    return sex;
                }

                public String getUsertype() {
                    return usertype;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getFigureurl() {
                    return figureurl;
                }

                public String getAccountname() {
                    return accountname;
                }

                public String getCreatetime() {
                    return createtime;
                }
            }
        }

        /**
         * The user's profile.
         */
        public static class UserInfoArrBean {
            private String sex;
            private String nickName;
            private String birthDay;
            private String headImage;
            private String place;
            private String peerlevel;
            private String superRGrade;
            private String beautnum;
            /**
             * The head image and the nickname each have an Examine field and a Status field, all
             * kept as Strings as received.
             */
            private String headImageExamine;
            private String headImageStatus;
            private String nickNameStatus;
            private String nickNameExamine;
            private String verifiedStatus;
            /**
             * Booleans default to false and cpLevel to 0 when their key is absent, so a missing
             * key cannot be told apart from an explicit false or zero.
             */
            private boolean sisterLabel;
            private boolean hasCp;
            /**
             * The cp fields sit together: hasCp, tag, nick, level, the other account's id and head
             * image, and a whitelist flag.
             */
            private String cpTag;
            private String cpNick;
            private int cpLevel;
            private String cpOtherAccId;
            private String cpOtherHeadImage;
            private boolean cpWhiteList;
            private String userType;
            private String superAdmin;
            private String cuteSisterTag;
            /**
             * The frame types come from the account package and UserFamilyInfo from this package;
             * absent JSON objects leave these references null.
             */
            private PropHeadFrame propHeadFrame;
            private PropBubbleFrame propBubbleFrame;
            /**
             * UserFamilyInfo gives role 0 for no family, but the whole reference is null when the
             * userFamily key is missing.
             */
            private UserFamilyInfo userFamily;
            /**
             * wealthLevel and charmLevel share LevelBean, which is an int level plus an icon
             * String.
             */
            private LevelBean wealthLevel;
            private LevelBean charmLevel;

            public String getSex() {
                return sex;
            }

            public String getNickName() {
                return nickName;
            }

            public String getBirthDay() {
                return birthDay;
            }

            public String getHeadImage() {
                return headImage;
            }

            public String getPlace() {
                return place;
            }

            public String getPeerlevel() {
                return peerlevel;
            }

            public String getSuperRGrade() {
                return superRGrade;
            }

            public String getBeautnum() {
                return beautnum;
            }

            public String getHeadImageExamine() {
                return headImageExamine;
            }

            public String getHeadImageStatus() {
                return headImageStatus;
            }

            public String getNickNameStatus() {
                return nickNameStatus;
            }

            public String getNickNameExamine() {
                return nickNameExamine;
            }

            public String getVerifiedStatus() {
                return verifiedStatus;
            }

            public boolean isSisterLabel() {
                return sisterLabel;
            }

            public boolean isHasCp() {
                return hasCp;
            }

            public String getCpTag() {
                return cpTag;
            }

            public String getCpNick() {
                return cpNick;
            }

            public int getCpLevel() {
                return cpLevel;
            }

            public String getCpOtherAccId() {
                return cpOtherAccId;
            }

            public String getCpOtherHeadImage() {
                return cpOtherHeadImage;
            }

            public boolean isCpWhiteList() {
                return cpWhiteList;
            }

            public String getUserType() {
                return userType;
            }

            public String getSuperAdmin() {
                return superAdmin;
            }

            public String getCuteSisterTag() {
                return cuteSisterTag;
            }

            public PropHeadFrame getPropHeadFrame() {
                return propHeadFrame;
            }

            public PropBubbleFrame getPropBubbleFrame() {
                return propBubbleFrame;
            }

            public UserFamilyInfo getUserFamily() {
                return userFamily;
            }

            public LevelBean getWealthLevel() {
                return wealthLevel;
            }

            public LevelBean getCharmLevel() {
                return charmLevel;
            }
        }

        /**
         * A wealth or charm level with its icon.
         */
        public static class LevelBean {
            /**
             * level is an int, so an absent key reads as 0.
             */
            private int level;
            private String levelIcon;

            public int getLevel() {
                return level;
            }

            public String getLevelIcon() {
                return levelIcon;
            }
        }

        /**
         * Default nicknames and head images the server offers for a new account.
         */
        public static class MoreUserInfo {
            private String man_nickname;
            private String woman_nickname;
            private String man_headimg;
            private String woman_headimg;

            public String getMan_nickname() {
                return man_nickname;
            }

            public String getWoman_nickname() {
                return woman_nickname;
            }

            public String getMan_headimg() {
                return man_headimg;
            }

            public String getWoman_headimg() {
                return woman_headimg;
            }
        }
    }
}
