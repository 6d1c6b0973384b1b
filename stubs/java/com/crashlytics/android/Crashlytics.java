/*
 * Stand-in for com.crashlytics.android.Crashlytics (a crash-reporting service), which no registry
 * serves. A kit that Fabric.with(...) accepts; it does nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
