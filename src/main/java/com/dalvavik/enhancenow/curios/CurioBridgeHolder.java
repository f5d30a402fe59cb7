/*
 * Holds one process-wide CurioBridge; get returns null until set has been called.
 */
package com.dalvavik.enhancenow.curios;

public final class CurioBridgeHolder {

    private static CurioBridge bridge;

    private CurioBridgeHolder() {
    }

    public static void set(CurioBridge instance) {
        bridge = instance;
    }

    public static CurioBridge get() {
        return bridge;
    }
}
