package com.xyz.wocwoc;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Starts the backend stand-in (stubs/backend/server.py) once per test JVM on a free port, and points
 * the app at it through the "app_host" setting that AppHostConfig reads.
 */
public final class Backend {
    private static String host;

    private Backend() {
    }

    public static synchronized String start() throws Exception {
        if (host != null) {
            return host;
        }
        Process process = new ProcessBuilder("python3", new File("stubs/backend/server.py").getAbsolutePath(), "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        host = line.substring(line.indexOf("http://"));
        System.setProperty("app_host", host);
        return host;
    }
}
