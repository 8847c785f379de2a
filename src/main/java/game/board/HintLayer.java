package game.board;

import app.boosters.BoosterUtils;
import app.match.gem.board.Gem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Shows the hint: a blinking mark over the gem that the screen's hint timer picked. The mark
 * follows the gem, hides while the gem is busy, and is dropped once the gem leaves the board.
 */
public class HintLayer extends Actor {
    public Gem hint;
    public float time;

    public HintLayer() {
        setTouchable(Touchable.disabled);
    }

    /**
     * A null gem clears the hint.
     */
    public void setHint(Gem gem) {
        hint = gem;
        time = 0f;
    }

    public void clearHints() {
        hint = null;
        time = 0f;
    }

    public void dispose() {
        clearHints();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
        if (hint != null && (hint.cell == null || hint.isRemoving())) {
            clearHints();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        TextureRegion region = BoosterUtils.smokeParticle;
        if (hint == null || region == null || !hint.isIdle()) {
            return;
        }
        // Blinks once a second, from clear to fully shown.
        float blink = 0.5f - 0.5f * MathUtils.cos(time * MathUtils.PI2);
        Color color = getColor();
        float previous = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * blink);
        batch.draw(region, hint.getX(), hint.getY(), hint.getWidth(), hint.getHeight());
        batch.setPackedColor(previous);
    }
}
