/*
 * Stand-in for the Jalnoren host app's settings: the one source of the host's switches, channel,
 * language, orientation, debug flag, international build, default ad data, URLs and Firebase
 * sender. It reads the properties file named by the system property "jalnoren.settings";
 * set(...) changes a value at run time.
 */
package com.jalnoren.app;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class HostSettings {
    private static Properties props;

    private HostSettings() {
    }

    private static synchronized Properties all() {
        if (props == null) {
            props = new Properties();
            String file = System.getProperty("jalnoren.settings");
            if (file != null) {
                try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    props.load(in);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot read host settings " + file, e);
                }
            }
        }
        return props;
    }

    /** Drops the values set at run time: the host reads its settings anew when the app starts. */
    static synchronized void reload() {
        props = null;
    }

    public static String get(String key, String def) {
        return all().getProperty(key, def);
    }

    public static boolean getBoolean(String key) {
        return Boolean.parseBoolean(get(key, "false").trim());
    }

    public static synchronized void set(String key, String value) {
        if (value == null) {
            all().remove(key);
        } else {
            all().setProperty(key, value);
        }
    }
}
