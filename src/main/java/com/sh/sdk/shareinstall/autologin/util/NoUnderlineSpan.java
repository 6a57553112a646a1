/*
 * Clickable span whose click does nothing; it draws text without an underline and, without calling
 * the default drawing state, it also skips the link color.
 */
package com.sh.sdk.shareinstall.autologin.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoUnderlineSpan  extends ClickableSpan {


    public void onClick(View widget) {
    }


    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setUnderlineText(false);


    }

}
