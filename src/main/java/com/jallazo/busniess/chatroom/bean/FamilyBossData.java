/*
 * Holds the state of a family boss event in five sections (ranking, boss, skill, hurt and buffer),
 * each a nested serializable bean with its own parse method. FamilyBossData.parse merges a JSON
 * payload into an existing instance. A section is touched only when its key holds a JSON object,
 * so sections absent from the payload keep their previous values and repeated calls act as partial
 * updates. The ranking, boss, skill and buffer sub-objects are reused and overwritten in place,
 * while the hurt data is replaced by a new object each time.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class FamilyBossData implements Serializable {

    /**
     * Each section field stays null until a payload carrying that section reaches parse.
     */
    private BossData bossData;
    private SkillData skillData;
    private HurtData hurtData;
    private BufferData bufferData;
    private FamilyRanking familyRanking;

    public FamilyRanking getFamilyRanking() {
        return familyRanking;
    }

    public void setFamilyRanking(FamilyRanking familyRanking) {
        this.familyRanking = familyRanking;
    }

    public HurtData getHurtData() {
        return hurtData;
    }

    public void setHurtData(HurtData hurtData) {
        this.hurtData = hurtData;
    }

    public BossData getBossData() {
        return bossData;
    }

    public void setBossData(BossData bossData) {
        this.bossData = bossData;
    }

    public SkillData getSkillData() {
        return skillData;
    }

    public void setSkillData(SkillData skillData) {
        this.skillData = skillData;
    }

    public BufferData getBufferData() {
        return bufferData;
    }

    public void setBufferData(BufferData bufferData) {
        this.bufferData = bufferData;
    }

    /**
     * Calling this repeatedly on the same data builds up state step by step: a payload holding
     * only "hurtData" swaps in a new HurtData and leaves the other four sections untouched. Both
     * arguments must be non-null. Because existing section objects are updated in place, code that
     * kept a reference from an earlier getter sees the new values too. A key mapped to a
     * non-object value, such as a string, is treated like a missing key.
     */
    public static FamilyBossData parse(FamilyBossData data, JSONObject jo) {
        JSONObject familyRankingJo = jo.optJSONObject("familyRanking");
        if (familyRankingJo != null) {
            FamilyRanking ranking = data.getFamilyRanking();
            // Creates the section only on first use; later calls reuse the same object and
            // overwrite its fields.
            if (ranking == null) {
                ranking = new FamilyRanking();
            }
            data.setFamilyRanking(FamilyRanking.parse(ranking, familyRankingJo));
        }
        JSONObject hurtJo = jo.optJSONObject("hurtData");
        if (hurtJo != null) {
            // Unlike the other sections, a fresh HurtData is built each time, so a reference taken
            // from an earlier getHurtData call keeps the old values.
            data.setHurtData(HurtData.parse(new HurtData(), hurtJo));
        }
        JSONObject bossJo = jo.optJSONObject("bossData");
        if (bossJo != null) {
            BossData boss = data.getBossData();
            if (boss == null) {
                boss = new BossData();
            }
            data.setBossData(BossData.parse(boss, bossJo));
        }

        JSONObject skillJo = jo.optJSONObject("skillData");
        if (skillJo != null) {
            SkillData skill = data.getSkillData();
            if (skill == null) {
                skill = new SkillData();
            }
            data.setSkillData(SkillData.parse(skill, skillJo));
        }

        JSONObject bufferData = jo.optJSONObject("bufferData");
        if (bufferData != null) {
            BufferData buffer = data.getBufferData();
            if (buffer == null) {
                buffer = new BufferData();
            }
            data.setBufferData(BufferData.parse(buffer, bufferData));
        }
        return data;
    }

    /**
     * Holds a start time, an end time and a description, each overwritten on parse; absent keys
     * give 0 or "".
     */
    public static class BufferData implements Serializable {

        /**
         * startTime : 0
         * endTime : 0
         * description :
         */

        private long startTime;
        private long endTime;
        private String description;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Overwrites all three fields, so a payload missing "endTime" resets it to 0 instead of
         * keeping the previous end time.
         */
        public static BufferData parse(BufferData data, JSONObject jo) {
            data.setStartTime(jo.optLong("startTime"));
            data.setEndTime(jo.optLong("endTime"));
            data.setDescription(jo.optString("description"));
            return data;
        }
    }

    /**
     * Holds one skill's identity and damage numbers. levelHurt and attributeHurt are plain ints
     * with no range check, and the 250-level cap mentioned in the sample description text is not
     * enforced in code.
     */
    public static class SkillData implements Serializable {

        /**
         * id : 1
         * icon :
         * name : 攻击
         * levelHurt : 2
         * attributeHurt : 30
         * description : 本技能为家族审批通过后，增加伤害技能，可增加技能属性伤害，家族可依次匹配技能等级系数，250级满级
         */

        private int id;
        private String icon;
        private String name;
        private int levelHurt;
        private int attributeHurt;
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getLevelHurt() {
            return levelHurt;
        }

        public void setLevelHurt(int levelHurt) {
            this.levelHurt = levelHurt;
        }

        public int getAttributeHurt() {
            return attributeHurt;
        }

        public void setAttributeHurt(int attributeHurt) {
            this.attributeHurt = attributeHurt;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Overwrites all six fields from jo and returns the same skill instance; missing keys
         * become 0 or "".
         */
        public static SkillData parse(SkillData skill, JSONObject jo) {
            skill.setId(jo.optInt("id"));
            skill.setIcon(jo.optString("icon"));
            skill.setName(jo.optString("name"));
            skill.setLevelHurt(jo.optInt("levelHurt"));
            skill.setAttributeHurt(jo.optInt("attributeHurt"));
            skill.setDescription(jo.optString("description"));
            return skill;
        }
    }

    /**
     * Holds the boss's identity, hit points and time window. The HP values are longs, so counts
     * such as maxHP 1000000000 and values beyond the int limit fit without overflow. Nothing
     * checks currentHP against maxHP.
     */
    public static class BossData implements Serializable {

        /**
         * bossId : 2
         * currentHP : 100426030
         * maxHP : 1000000000
         * attribute : 黑色
         * attributePng : X6Vty2
         * resource : BQHTfG
         * startTime : 1577936400000
         * endTime : 0
         */

        private String bossId;
        private long currentHP;
        private long maxHP;
        private String attribute;
        private String attributePng;
        private String resource;
        private long startTime;
        private long endTime;

        public String getBossId() {
            return bossId;
        }

        public void setBossId(String bossId) {
            this.bossId = bossId;
        }

        public long getCurrentHP() {
            return currentHP;
        }

        public void setCurrentHP(long currentHP) {
            this.currentHP = currentHP;
        }

        public long getMaxHP() {
            return maxHP;
        }

        public void setMaxHP(long maxHP) {
            this.maxHP = maxHP;
        }

        public String getResource() {
            return resource;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        public String getAttribute() {
            return attribute;
        }

        public void setAttribute(String attribute) {
            this.attribute = attribute;
        }

        public String getAttributePng() {
            return attributePng;
        }

        public void setAttributePng(String attributePng) {
            this.attributePng = attributePng;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * Overwrites all eight fields in place, giving "" for missing text and 0 for missing
         * numbers. Because FamilyBossData.parse reuses the BossData it already holds, a partial
         * bossData object still clears the fields it omits.
         */
        public static BossData parse(BossData boss, JSONObject jo) {
            boss.setBossId(jo.optString("bossId"));
            boss.setCurrentHP(jo.optLong("currentHP"));
            boss.setMaxHP(jo.optLong("maxHP"));
            boss.setAttribute(jo.optString("attribute"));
            boss.setAttributePng(jo.optString("attributePng"));
            boss.setResource(jo.optString("resource"));
            boss.setStartTime(jo.optLong("startTime"));
            boss.setEndTime(jo.optLong("endTime"));
            return boss;
        }
    }

    /**
     * Holds one damage event: who dealt it, the amount, and the boss HP reported with it. This
     * currentHP is separate from BossData.currentHP, and parse does not copy it across.
     */
    public static class HurtData implements Serializable {

        /**
         * userAvatar : C78aEB
         * value : 100426030
         */

        private String userAccId;
        private String userAvatar;
        private long value;
        private long currentHP;

        public String getUserAccId() {
            return userAccId;
        }

        public void setUserAccId(String userAccId) {
            this.userAccId = userAccId;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        public long getCurrentHP() {
            return currentHP;
        }

        public void setCurrentHP(long currentHP) {
            this.currentHP = currentHP;
        }

        /**
         * Reads the user id from the key "userAccid" with a lowercase d, while the field is named
         * userAccId, so a payload that spells the key "userAccId" leaves the field as "".
         */
        public static HurtData parse(HurtData hurt, JSONObject jo) {
            hurt.setUserAccId(jo.optString("userAccid"));
            hurt.setUserAvatar(jo.optString("userAvatar"));
            hurt.setValue(jo.optLong("value"));
            hurt.setCurrentHP(jo.optLong("currentHP"));
            return hurt;
        }
    }

    /**
     * Holds the family's id and its current rank; the rank defaults to 0 when the key is absent,
     * as in the sample.
     */
    public static class FamilyRanking implements Serializable {

        /**
         * familyId : 170819f069daad4-ac11000100000337
         * currentRank : 0
         */

        private String familyId;
        private int currentRank;

        public String getFamilyId() {
            return familyId;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public int getCurrentRank() {
            return currentRank;
        }

        public void setCurrentRank(int currentRank) {
            this.currentRank = currentRank;
        }

        /**
         * Overwrites both fields of the reused instance and returns it.
         */
        public static FamilyRanking parse(FamilyRanking rank, JSONObject jo) {
            rank.setFamilyId(jo.optString("familyId"));
            rank.setCurrentRank(jo.optInt("currentRank"));
            return rank;
        }
    }
}
