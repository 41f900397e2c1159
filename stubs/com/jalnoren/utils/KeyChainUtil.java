/*
 * Stand-in for the host's KeyChainUtil: a key/value map kept in a properties file at the given path.
 */
package com.jalnoren.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class KeyChainUtil {
    private static final KeyChainUtil INSTANCE = new KeyChainUtil();

    public static KeyChainUtil get() {
        return INSTANCE;
    }

    /** The stored map; empty when the file does not exist. */
    public synchronized HashMap<String, String> readKeyChainFile(String path) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        File file = new File(path);
        if (file.isFile()) {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            }
            for (String key : props.stringPropertyNames()) {
                map.put(key, props.getProperty(key));
            }
        }
        return map;
    }

    public synchronized void writeKeyChainFile(String path, Map<String, String> map) throws IOException {
        Properties props = new Properties();
        props.putAll(map);
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        }
    }
}
