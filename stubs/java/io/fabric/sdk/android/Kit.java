/*
 * Stand-in for io.fabric.sdk.android.Kit of the Fabric SDK (a crash-reporting service), which no
 * registry serves. Only the type that Fabric.with(...) takes; it does nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
