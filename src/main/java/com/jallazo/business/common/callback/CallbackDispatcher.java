package com.jallazo.business.common.callback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The callback interfaces here name one outcome several ways (onError, onFailure, onFail; onSuccess,
 * onResult, onCallback, onValue), and callers call and override any of them. This hands a call to
 * whichever of the names the implementer wrote, so no outcome is lost between two spellings.
 */
final class CallbackDispatcher {
    private static final String[] SUCCESS = {"onSuccess", "onResult", "onCallback", "onValue"};
    private static final String[] FAILURE = {"onError", "onFailure", "onFail"};

    private CallbackDispatcher() {
    }

    /** Delivers data to the implemented success method, with the message if it takes one. */
    static void success(Object callback, Class<?> type, Object data, String message) {
        if (!invoke(callback, type, SUCCESS, new Class<?>[]{Object.class}, data)) {
            invoke(callback, type, SUCCESS, new Class<?>[]{Object.class, String.class}, data, message);
        }
    }

    static void failure(Object callback, Class<?> type, int code, String message) {
        invoke(callback, type, FAILURE, new Class<?>[]{int.class, String.class}, code, message);
    }

    /** Calls the first named method that a class other than type declares; false if none does. */
    private static boolean invoke(Object callback, Class<?> type, String[] names, Class<?>[] params, Object... args) {
        for (String name : names) {
            Method method;
            try {
                method = callback.getClass().getMethod(name, params);
            } catch (NoSuchMethodException e) {
                continue;
            }
            if (method.getDeclaringClass() == type) {
                continue;
            }
            try {
                // Anonymous implementers are not public classes.
                method.setAccessible(true);
                method.invoke(callback, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return true;
        }
        return false;
    }
}
