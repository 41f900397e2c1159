package com.jalnoren.example;

import com.jalnoren.app.HostSettings;
import com.jalnoren.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Runs inside Robolectric's sandbox: starts the content server, then each plug-in's part. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private static final String PARTS = "Fcm,Banner,NativeBanner,Admob,GoogleAd,Interstitial";

    @Test
    public void run() throws Exception {
        File input = new File(System.getProperty("jalnoren.input"));
        ContentServer server = new ContentServer(new File(input, "server"));
        HostSettings.set("url.base", server.url());
        System.out.println("content server: " + server.url());
        try {
            // Each plug-in's part, in order (the *Part classes beside this one); the system
            // property jalnoren.parts picks some of them.
            for (String part : System.getProperty("jalnoren.parts", PARTS).split(",")) {
                Class.forName("com.jalnoren.example." + part.trim() + "Part")
                        .getDeclaredMethod("run", File.class).invoke(null, input);
            }
        } finally {
            server.stop();
        }
    }

    static void print(String part, String line) {
        System.out.println("[" + part + "] " + line);
    }
}
