/*
 * Stand-in for the host's bridge to its AgeSetting plug-in: whether the player is of low age
 * (HostSettings "age.low").
 */
package com.jalnoren.plugins.pao;

import com.jalnoren.app.HostSettings;

public final class AgeSettingPao {
    private AgeSettingPao() {
    }

    public static boolean isLowAge() {
        return HostSettings.getBoolean("age.low");
    }
}
