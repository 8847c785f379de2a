package app.game.assets;

import b.b.a.p.q.e_2;
import b.b.a.u.Disposable;
import b.b.a.u.u;

import java.util.Iterator;

public class DisposableCache implements Disposable {
    public u<String, e_2> disposables;

    {
        disposables = new u<>();
    }

    /**
     * Disposes the entry and removes it; unknown keys do nothing.
     */
    public void disposeNamed(String key) {
        e_2 disposable = disposables.b(key);
        if (disposable != null) {
            disposable.a();
            disposables.remove(key);
        }
    }

    @Override
    public void dispose() {
        Iterator iterator = disposables.c();
        while (iterator.hasNext()) {
            ((e_2) iterator.next()).a();
        }
        disposables.clear();
    }
}
