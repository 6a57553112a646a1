package com.jallazo.business.app.event;

/**
 * A message with an event id and its data. It travels on the app's event bus (AppEvent extends it)
 * and also carries the fields of an error report handed to EventDispatcher.report.
 */
public class EventMessage {

    private int type;
    private Object data;
    private int level;
    private String eventName;
    private String errorMsg;
    private String description;

    public void setType(int type) {
        this.type = type;
    }

    public int getEventId() {
        return type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
