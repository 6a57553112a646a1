// Stand-in for the unserved Zego Express SDK: buffer type of custom video processing.
package im.zego.zegoexpress.constants;

public enum ZegoVideoBufferType {
    GL_TEXTURE_2D
}
