// Stand-in for the Agora RTC SDK (its native engine can't load on the JVM): settings of a data stream.
package io.agora.rtc.models;

public class DataStreamConfig {
    public boolean syncWithAudio;
    public boolean ordered;
}
