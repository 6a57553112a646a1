// Stand-in for the Agora RTC SDK (its native engine can't load on the JVM): the constants the app uses.
package io.agora.rtc;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int AUDIENCE_LATENCY_LEVEL_LOW_LATENCY = 1;

    public static final int CHANNEL_MEDIA_RELAY_STATE_IDLE = 0;
    public static final int CHANNEL_MEDIA_RELAY_STATE_CONNECTING = 1;
    public static final int CHANNEL_MEDIA_RELAY_STATE_RUNNING = 2;
    public static final int CHANNEL_MEDIA_RELAY_STATE_FAILURE = 3;

    public static final int AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO = 5;
    public static final int AUDIO_SCENARIO_DEFAULT = 0;
    public static final int AUDIO_SCENARIO_GAME_STREAMING = 3;
    public static final int ROOM_ACOUSTICS_3D_VOICE = 0x02010800;

    /** Which channel of a dual-mono song is played. */
    public enum AudioMixingDualMonoMode {
        AUDIO_MIXING_DUAL_MONO_AUTO, AUDIO_MIXING_DUAL_MONO_L, AUDIO_MIXING_DUAL_MONO_R;

        public static int getValue(AudioMixingDualMonoMode mode) {
            return mode.ordinal();
        }
    }
}
