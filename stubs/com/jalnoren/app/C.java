/*
 * Stand-in for the host's constants: the plug-ins' own storage folder.
 */
package com.jalnoren.app;

import com.jalnoren.utils.PathUtil;

public final class C {
    public static final class Path {
        public static final String SELF_PATH = PathUtil.getSelfPath();
    }
}
