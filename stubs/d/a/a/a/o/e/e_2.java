// Stand-in for a part of the crash reporter's SDK (its key store of pinned certificates), which is
// not served here: keeps the stream and password it is given, loads nothing, and logs.
package d.a.a.a.o.e;

import android.util.Log;

import java.io.InputStream;

public class e_2 {
    public final InputStream stream;
    public final String password;

    public e_2(InputStream stream, String password) {
        this.stream = stream;
        this.password = password;
        Log.d("Crashlytics", "stand-in pinned key store: no certificates loaded");
    }
}
