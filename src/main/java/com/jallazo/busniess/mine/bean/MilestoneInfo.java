package com.jallazo.busniess.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's milestone medals: how many are lit out of the total, and each medal.
 */
public class MilestoneInfo implements Serializable {
    private int lighted;
    private int total;
    private List<MedalBean> medals;

    public int getLighted() {
        return lighted;
    }

    public int getTotal() {
        return total;
    }

    public List<MedalBean> getMedals() {
        return medals;
    }

    /**
     * One medal; isLight is 1 once the user has earned it.
     */
    public static class MedalBean implements Serializable {
        private String name;
        private String icon;
        private int isLight;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getIsLight() {
            return isLight;
        }
    }
}
