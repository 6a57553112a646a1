/*
 * Plain mutable holder with no checks of its own. ErrorReporter.report always sends type and
 * level, as 0 when never set, and leaves out any string field still null, so a report with only a
 * type still goes out. The aliased setters write the same field, so whichever is called last wins.
 */
package com.jallazo.business.report.bean;

/**
 * One error report for ErrorReporter: a type code, a level, the event name and the error's code,
 * message and details. The setters with other names are the names different callers use for the
 * same fields.
 */
public class ErrorReport {

    /**
     * Type code; EventDispatcher.report fills it from the message's event id.
     */
    private int type;
    private int level;
    private String event;
    private String code;
    private String message;
    /**
     * Longer text next to message; EventDispatcher puts the message's description here.
     */
    private String detail;
    private String content;
    /**
     * ErrorReporter's five-argument report writes "toAccId,toInviteCode" here, e.g. "1001,AB12"; a
     * null part appears as the text "null".
     */
    private String extra;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setErrorType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * setEventName and setTag both overwrite event, the same field setEvent writes.
     */
    public void setEventName(String event) {
        this.event = event;
    }

    public void setTag(String event) {
        this.event = event;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Code is kept as text; the int overload in ErrorReporter converts with String.valueOf before
     * storing.
     */
    public void setErrorCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrorMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setErrorDetail(String detail) {
        this.detail = detail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
