/*
 * Stand-in for io.fabric.sdk.android.Fabric of the Fabric SDK (a crash-reporting service), which
 * no registry serves. It accepts the start call and does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric instance = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return instance;
    }
}
