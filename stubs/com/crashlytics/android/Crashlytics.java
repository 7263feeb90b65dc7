// Stand-in for the Crashlytics crash-report kit (a reporting service, not served): registered with Fabric, sends nothing.
package com.crashlytics.android;

public class Crashlytics {
}
