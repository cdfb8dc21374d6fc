/*
 * Stand-in for the Crashlytics crash-reporting kit, which no package registry serves: a kit that
 * Fabric.with takes and that reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
