// Stand-in for a part of the crash reporter's SDK (its pinning trust manager), which is not served
// here: as the pinned certificates are not served, it trusts no certificate; each check is logged
// and refused.
package io.fabric.sdk.android.services.network;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsPinningInfoProvider;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class PinningTrustManager implements X509TrustManager {
    public final SystemKeyStore keyStore;
    public final CrashlyticsPinningInfoProvider pinner;

    public PinningTrustManager(SystemKeyStore keyStore, CrashlyticsPinningInfoProvider pinner) {
        this.keyStore = keyStore;
        this.pinner = pinner;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Log.w("Crashlytics", "stand-in trust manager: client not trusted");
        throw new CertificateException("no pinned certificates here");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Log.w("Crashlytics", "stand-in trust manager: server not trusted");
        throw new CertificateException("no pinned certificates here");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
