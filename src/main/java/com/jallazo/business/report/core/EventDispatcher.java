/*
 * Links app events and error reporting, with no state shared between them. dispatch() hands an
 * AppEvent to the AppEventCenter singleton. report() copies a message's id, level, name, error
 * message and description into a new ErrorReport and sends it at once.
 */
package com.jallazo.business.report.core;

import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.event.EventMessage;
import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;

/**
 * dispatch() posts an event on the app's event bus; report() sends an EventMessage as an error
 * report through ErrorReporter.
 */
public class EventDispatcher {

    /**
     * Eagerly created instance; the class has no fields, so it only gives dispatch() a receiver.
     */
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(AppEvent event) {
        AppEventCenter.getInstance().post(event);
    }

    public static void report(EventMessage message) {
        // A null message is dropped silently; code, content and extra stay null, so ErrorReporter
        // leaves them out.
        if (message == null) {
            return;
        }
        ErrorReport report = new ErrorReport();
        report.setType(message.getEventId());
        report.setLevel(message.getLevel());
        report.setEvent(message.getEventName());
        report.setMessage(message.getErrorMsg());
        report.setDetail(message.getDescription());
        ErrorReporter.report(report);
    }
}
