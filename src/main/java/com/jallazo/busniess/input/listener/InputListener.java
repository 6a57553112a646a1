package com.jallazo.busniess.input.listener;

/**
 * Text sent from an InputDialog; callers override onSend or onSubmit.
 */
public interface InputListener {
    default void onSend(String text) {
        onSubmit(text);
    }

    default void onSubmit(String text) {
    }
}
