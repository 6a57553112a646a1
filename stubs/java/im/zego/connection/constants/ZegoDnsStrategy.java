// Stand-in for the unserved Zego connection SDK (its native library is not here): how names are resolved.
package im.zego.connection.constants;

public enum ZegoDnsStrategy {
    LOCAL, NAME_SERVER
}
