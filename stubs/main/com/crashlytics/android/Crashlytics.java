/*
 * Stand-in for Crashlytics, a crash reporting service: a kit handed to Fabric, reporting nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
