package com.jallazo.busniess.im.bean;

/**
 * A task offered to a temporarily matched pair: what to do, the reward, whether it was taken
 * ("0" taken), and the seconds left. Type 1 is a CP task, 2 a game task.
 */
public class TempMatchTaskBean {
    private String id;
    private Integer type;
    private String index;
    private String name;
    private String reward;
    private String status;
    private Integer countDown;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getCountDown() {
        return countDown;
    }

    public void setCountDown(Integer countDown) {
        this.countDown = countDown;
    }
}
