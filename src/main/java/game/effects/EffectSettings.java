/*
 * Holds one shared set of effect values: a scale range, elapsed time, an active flag, the current
 * actor and a time scale. getInstance creates the instance on first use. reset restores the
 * defaults, detaches the current actor and pushes the time scale of 1 to the play screen's speed.
 */
package game.effects;

import com.badlogic.gdx.scenes.scene2d.Group;
import app.ads.GameAssets;
import com.zentafen.three.game.screens.GamePlayScreen;

public class EffectSettings {
    public float minScale;
    public float maxScale;
    public float elapsed;

    public static EffectSettings instance;

    public boolean active = false;

    public Group currentActor;

    public float timeScale = 1;

    public static EffectSettings getInstance(){
        if (instance == null) {
            instance = new EffectSettings();
        }
        return instance;
    }

    public static EffectSettings get(){
        return getInstance();
    }

    public void stop(){
        reset();
    }

    public EffectSettings(){
        maxScale = 1.9f;
        minScale = 1.1f;
        elapsed = 0;
    }

    public void reset(){
        active = false;
        timeScale = 1f;
        elapsed = 0;
        maxScale = 1.9f;
        minScale = 1.1f;
        if(currentActor != null) currentActor.remove();

        // Speed is only written when a play screen instance exists, so reset also works before
        // gameplay starts.
        if(GamePlayScreen.instance != null) GamePlayScreen.instance.speed = timeScale;

    }

    // Reading the value makes sure GameAssets is initialized.
    static {
        String densityInGameUiAtlas = GameAssets.densityInGameUiAtlas;
    }
}
