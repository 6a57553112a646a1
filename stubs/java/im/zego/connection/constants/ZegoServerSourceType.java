// Stand-in for the unserved Zego connection SDK (its native library is not here): where a name-server address came from.
package im.zego.connection.constants;

public enum ZegoServerSourceType {
    DEFAULT(0), CUSTOM(1);

    private final int value;

    ZegoServerSourceType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
