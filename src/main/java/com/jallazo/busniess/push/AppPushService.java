/*
 * Extends the push SDK's PushService without adding or overriding anything.
 */
package com.jallazo.busniess.push;

import com.igexin.sdk.PushService;

public class AppPushService extends PushService {
}
