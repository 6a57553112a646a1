// Stand-in for the unserved SVGAPlayer library: the dynamic entity under the short name its callers use.
package com.zalronix;

import android.text.TextPaint;

public class e extends SVGADynamicEntity {

    public void a(String text, TextPaint textPaint, String forKey) {
        setDynamicText(text, textPaint, forKey);
    }

    public void a(String url, String forKey) {
        setDynamicImage(url, forKey);
    }
}
