/*
 * Pairs a string tag with a Callback; both are plain fields, null until set, with no logic beyond
 * getters and setters.
 */
package com.jallazo.busniess.im.event;

public class ImCallbackHolder{
    private String tag;

    private Callback listener;

    public String getTag(){
        return tag;
    }

    public void setTag(String tag){
        this.tag=tag;
    }

    public Callback getListener(){
        return listener;
    }

    public void setListener(Callback listener){
        this.listener=listener;
    }


}
