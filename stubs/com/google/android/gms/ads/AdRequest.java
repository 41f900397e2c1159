/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder: holds what a request was given.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdRequest {
    /**
     * These codes match the SDK's values, but this stub has no constant for the SDK's
     * internal-error code 0.
     */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    final Boolean childDirected;
    final Map<Class<?>, Bundle> extras;
    final List<String> testDevices;

    private AdRequest(Builder b) {
        childDirected = b.childDirected;
        extras = b.extras;
        testDevices = b.testDevices;
    }

    public static final class Builder {
        private Boolean childDirected;
        private final Map<Class<?>, Bundle> extras = new HashMap<>();
        private final List<String> testDevices = new ArrayList<>();

        public Builder tagForChildDirectedTreatment(boolean value) {
            childDirected = value;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public Builder addTestDevice(String id) {
            testDevices.add(id);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
