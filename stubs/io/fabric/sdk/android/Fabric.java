/*
 * Plain stand-in for io.fabric.sdk.android.Fabric, the crash-report service's entry point, which
 * no registry serves. It starts no kit and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Starts no kits and returns nothing, unlike the library.
     */
    public static void with(Context context, Object... kits) {
    }
}
