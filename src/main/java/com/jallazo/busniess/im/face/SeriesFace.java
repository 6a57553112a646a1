package com.jallazo.busniess.im.face;

/**
 * A picture face sent as its own message: its name and image url, or a game face (type 4 猜拳,
 * 5 骰子) with the result thrown.
 */
public class SeriesFace {
    private String name;
    private String url;
    private int faceType;
    private int faceResult;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFaceType() {
        return faceType;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    public int getFaceResult() {
        return faceResult;
    }

    public void setFaceResult(int faceResult) {
        this.faceResult = faceResult;
    }
}
