// Stand-in for the obfuscated RxJava 1 names the resource manager uses: the Schedulers.
package rx.d;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class a {
    /** The I/O scheduler. */
    public static Scheduler a() {
        return Schedulers.io();
    }
}
