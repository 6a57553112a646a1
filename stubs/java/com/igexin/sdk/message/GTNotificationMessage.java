// Stand-in for the unserved Getui push SDK: a notification shown by the push service.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
