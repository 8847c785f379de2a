// Stand-in for the ads SDK, which is not served here: the status handed to the initialization
// listener; it carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
