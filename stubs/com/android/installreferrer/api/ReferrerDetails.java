// Stand-in for the Play install referrer library, which is not served here: the referrer of the
// install ("" for an install from no campaign).
package com.android.installreferrer.api;

public class ReferrerDetails {
    public final String installReferrer;

    public ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
