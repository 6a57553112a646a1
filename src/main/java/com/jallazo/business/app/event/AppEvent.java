package com.jallazo.business.app.event;

/**
 * An event posted on AppEventCenter: a type code and an optional payload. The other getters and
 * setters are the names different callers use for the same two values.
 */
public class AppEvent extends EventMessage {

    public int getType() {
        return getEventId();
    }

    public int getCode() {
        return getEventId();
    }

    public int getId() {
        return getEventId();
    }

    public int getEventType() {
        return getEventId();
    }

    public int getWhat() {
        return getEventId();
    }

    public int getAction() {
        return getEventId();
    }

    public void setEventType(int type) {
        setType(type);
    }

    public Object getPayload() {
        return getData();
    }

    public void setParam(Object param) {
        setData(param);
    }

    public void setContent(Object content) {
        setData(content);
    }
}
