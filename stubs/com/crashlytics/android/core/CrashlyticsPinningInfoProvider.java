// Stand-in for the Crashlytics crash reporter, which is not served here: what the pinned socket
// factory reads, the key store of the pinned certificates and its password.
package com.crashlytics.android.core;

import java.io.InputStream;

public interface CrashlyticsPinningInfoProvider {
    InputStream getKeyStoreStream();

    String getKeyStorePassword();
}
