package app.engine.backend.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidPreferences;

/**
 * The game's preferences on Android: libGDX's AndroidPreferences, with the SharedPreferences and
 * an editor open to the code that writes through them directly: edit() opens the editor,
 * editor.putX(...) writes into it and flush() applies it (and anything written through the
 * Preferences methods).
 */
public class PrefsHolder extends AndroidPreferences {
    public final SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    public PrefsHolder(SharedPreferences preferences) {
        super(preferences);
        this.sharedPreferences = preferences;
    }

    /** Opens the editor, once until the next flush. */
    public void edit() {
        if (editor == null) {
            editor = sharedPreferences.edit();
        }
    }

    @Override
    public void flush() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
        super.flush();
    }

    /**
     * The preferences of this name: a PrefsHolder on Android (the same SharedPreferences that
     * Gdx.app.getPreferences reads), else what the backend gives.
     */
    public static Preferences open(String name) {
        if (Gdx.app instanceof AndroidApplicationBase) {
            Context context = ((AndroidApplicationBase) Gdx.app).getContext();
            return new PrefsHolder(context.getSharedPreferences(name, Context.MODE_PRIVATE));
        }
        return Gdx.app.getPreferences(name);
    }
}
