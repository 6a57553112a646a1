// Stand-in for the unserved Zego connection SDK (its native library is not here): the SDK event reporter; with no reporting service there is nothing to tear down.
package im.zego.connection;

public class ZegoReporter {

    public static void destroyReporter() {
    }
}
