// Stand-in for the unserved SVGAPlayer library: parser setup that keeps the application context.
package com.zalronix;

import android.content.Context;

public class f {

    public static class a_4 {

        private static final a_4 INSTANCE = new a_4();

        private Context context;

        public static a_4 b() {
            return INSTANCE;
        }

        /**
         * Keeps the application context, used to open animations from assets.
         */
        public void a(Context context) {
            this.context = context.getApplicationContext();
        }

        Context getContext() {
            return context;
        }
    }
}
