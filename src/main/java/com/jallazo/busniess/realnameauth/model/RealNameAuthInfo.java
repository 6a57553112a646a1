/*
 * Mutable bean carrying one person's real-name verification data: name, ID number, mobile, face
 * image and auth state, all as strings. It has plain getters and setters with no validation, and
 * every field is null until set.
 */
package com.jallazo.busniess.realnameauth.model;

public class RealNameAuthInfo {
    private String name;
    private String idNumber;
    private String mobile;
    private String faceImage;
    private String authState;

    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }
}
