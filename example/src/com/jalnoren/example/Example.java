package com.jalnoren.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;

/**
 * The start: plays the host's part for each plug-in on an input folder, under Robolectric (the
 * Android host). Usage: Example INPUT_DIR (see README.md for the folder's format).
 */
public final class Example {
    public static void main(String[] args) {
        if (args.length != 1 || !new File(args[0]).isDirectory()) {
            System.err.println("usage: Example INPUT_DIR");
            System.exit(2);
        }
        File input = new File(args[0]).getAbsoluteFile();
        System.setProperty("jalnoren.input", input.getPath());
        System.setProperty("jalnoren.settings", new File(input, "settings.properties").getPath());
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
