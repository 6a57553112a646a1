/*
 * Contract for receiving an activity result's request code, result code and possibly null Intent.
 */
package com.jallazo.business.app.base;

import android.content.Intent;

import androidx.annotation.Nullable;

public interface ActivityResultListener {
    void handleResult(int requestCode, int resultCode, @Nullable Intent data);
}
