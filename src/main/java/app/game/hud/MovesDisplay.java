/*
 * Shows GameProgress.movesLeft centred on the widget's x origin. act polls the value every frame
 * and refills the reused StringBuilder only when it changes.
 */
package app.game.hud;

import app.ads.GameApp;
import app.ui.BaseWidget;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.match.core.game.board.progress.GameProgress;

/**
 * Label displaying the remaining moves count.
 */

public class MovesDisplay extends BaseWidget {
    public Label label;
    public int lastMoves;
    public StringBuilder text;

    public MovesDisplay() {
        text = new StringBuilder();
        text.append(lastMoves = GameProgress.movesLeft);
        label = GameApp.createLabel(text, GameApp.getTextFontFile("upper_panel_remaining_moves_val"));
        label.setAlignment(Align.center);
        label.setPosition(-label.getWidth() / 2, 0);

        addActor(label);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (GameProgress.movesLeft != lastMoves) {
            reset();
        }
    }

    @Override
    public void reset() {
        // dispose nulls the label, which turns later resets into no-ops.
        if (label != null) {
            lastMoves = GameProgress.movesLeft;
            text.setLength(0);
            text.append(lastMoves);
            label.setText(text);
            label.setAlignment(Align.center);
            label.pack();
            // Shifting left by half the label's width centres it on x = 0; a label 40 wide sits at
            // -20.
            label.setPosition(-label.getWidth() / 2, 0);
        }
    }

    @Override
    public void dispose() {
        remove();
        label = null;
    }
}
