/*
 * Stand-in for the host's plug-in base class: the host calls onCreate when it loads a plug-in.
 */
package com.jalnoren.base;

public abstract class BasePlugin {
    public void onCreate() {
    }
}
