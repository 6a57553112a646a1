// Stand-in for the unserved Zego mini-game engine (its game service is not here): result of an engine call: errorCode 0 with the result, or an error code.
package im.zego.minigameengine;

public interface IZegoCommonCallback<T> {
    void onResult(int errorCode, T result);
}
