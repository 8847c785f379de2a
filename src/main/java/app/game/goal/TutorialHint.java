/*
 * Animated finger hint that demonstrates a drag between two board cells. A finger image presses on
 * startRect, a circle pulses there, and the finger slides to endRect and back in an endless loop.
 * Callers set startRect and endRect, then switch the loop on and off with setActive or setPlaying.
 * The animating flag makes repeated calls with the same value do nothing.
 */
package app.game.goal;

import app.runtime.GameRuntime;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui2.ImageWidget;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TutorialHint extends Group {

    public Image finger;
    public Image fingerCircle;
    public Rectangle startRect;
    public Rectangle endRect;
    public boolean animating;

    public TutorialHint() {
        final TextureRegion atlasRegionByName = GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "finger_click");
        final float fingerScale = GameConfig.fingerScale;
        final ImageWidget imageWidget = new ImageWidget(atlasRegionByName, fingerScale);
        this.finger = new Image(imageWidget);
        final TextureRegion atlasRegionByName2 = GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "finger_click_circle");
        final ImageWidget imageWidget2 = new ImageWidget(atlasRegionByName2, 1.0f);
        this.fingerCircle = new Image(imageWidget2);
        // The circle is added first so the finger draws over it; both stay hidden until the loop
        // starts.
        this.addActor(this.fingerCircle);
        this.addActor(this.finger);
        this.finger.setVisible(false);
        this.fingerCircle.setVisible(false);
    }

    public void setActive(final boolean b) {
        // startRect and endRect must be set before the first start, since both are read here.
        if (b && !this.animating) {
            this.animating = true;
            this.finger.setVisible(true);
            this.fingerCircle.setVisible(true);

            // Offsets place each rectangle's center fingerTipX in from the finger's left edge and
            // fingerTipY below its top. For a rect at x 100 with width 80 and a fingerTipX of 20,
            // the finger's x is 140 - 20 = 120.
            final float startX = startRect.x + startRect.width / 2.0f - GameConfig.fingerTipX;
            float startY = startRect.y + startRect.height / 2.0f + GameConfig.fingerTipY - finger.getHeight();
            final float endX = endRect.x + endRect.width / 2.0f - GameConfig.fingerTipX;
            float endY = endRect.y + endRect.height / 2.0f + GameConfig.fingerTipY - finger.getHeight();

            this.finger.setX(startX);
            this.finger.setY(startY);
            this.finger.setOrigin(GameConfig.fingerTipX, GameConfig.fingerTipY);
            this.fingerCircle.setX(this.startRect.x + this.startRect.width / 2.0f - this.fingerCircle.getWidth() / 2.0f);
            this.fingerCircle.setY(this.startRect.y + this.startRect.height / 2.0f - this.fingerCircle.getHeight() / 2.0f);
            // A centered origin makes the circle's 2x pulse grow from its middle, and the circle
            // stays on the start cell while the finger moves. One loop lasts about 2.1 s: 0.2
            // press, 0.3 wait, 0.7 move, then 0.2, 0.2 and 0.2, 0.1 to move back and a final 0.2.
            this.fingerCircle.setOrigin(1);

            // press on the start cell, drag to the end cell and come back, repeated
            this.finger.addAction(GameRuntime.sequence(GameRuntime.scaleTo(1f, 1f, 0f),
                    GameRuntime.run(() -> this.fingerCircle.addAction(GameRuntime.scaleTo(1.0f, 1.0f, 0f))),
                    Actions.run(() -> this.fingerCircle.addAction(Actions.fadeIn(0.0f))), Actions.delay(0.40f),
                    GameRuntime.forever(GameRuntime.sequence(GameRuntime.scaleTo(0.85f, 0.85f, 0.2f),
                            Actions.sequence(Actions.delay(0.3f),
                                    GameRuntime.run(() -> this.fingerCircle.addAction(GameRuntime.sequence(GameRuntime.scaleTo(2.0f, 2.0f, 0.2f), GameRuntime.fadeOut(0.2f))))),
                            Actions.moveTo(endX, endY, 0.7f), Actions.delay(0.2f),
                            Actions.scaleTo(1f, 1f, 0.2f), Actions.delay(0.2f),
                            GameRuntime.sequence(GameRuntime.moveTo(startX, startY, 0.1f),
                                    GameRuntime.run(() -> this.fingerCircle.addAction(GameRuntime.parallel(GameRuntime.scaleTo(1.0f, 1.0f, 0.0f), GameRuntime.fadeIn(0.1f)))),
                                    Actions.delay(0.2f))))));

        }
        else if (!b && this.animating) {
            this.animating = false;
            // Clearing the actions freezes both images mid-loop. The next start resets the
            // finger's position and scale and the circle's scale and alpha.
            this.finger.getActions().clear();
            this.fingerCircle.getActions().clear();
            this.startRect = this.startRect;
            this.endRect = this.endRect;
            this.finger.setVisible(false);
            this.fingerCircle.setVisible(false);
        }
    }

    public void setPlaying(final boolean b) {
        setActive(b);
    }
}
