/*
 * Stand-in for com.crashlytics.android.answers.Answers (a crash-reporting service's analytics
 * kit), which no registry serves. A kit that Fabric.with(...) accepts; it does nothing.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
