// Stand-in for the Agora RTC SDK (its native engine can't load on the JVM): options of an audience role.
package io.agora.rtc.models;

public class ClientRoleOptions {
    public int audienceLatencyLevel;
}
