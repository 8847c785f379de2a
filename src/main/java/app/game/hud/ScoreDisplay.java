/*
 * Shows a score that eases toward a target. In arcade mode act reads GameProgress.movesCount,
 * otherwise the level data score. Each new non-negative value restarts the pulse animation, and
 * the shown number then moves a tenth of the remaining gap per frame.
 */
package app.game.hud;

import app.ads.GameApp;
import app.ui.BaseWidget;
import app.ui.effects2.ScalePulseGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.match.core.game.board.progress.GameProgress;

/**
 * Label displaying the current score.
 */

public class ScoreDisplay extends BaseWidget {
    public Label label;
    public double targetScore, displayedScore;
    public StringBuilder text;
    public ScalePulseGroup counter;

    public ScoreDisplay() {
        setTransform(false);
        text = new StringBuilder();
        label = GameApp.createLabel("0", GameApp.getTextFontFile("upper_panel_score_val"));
        label.setAlignment(Align.center);
        label.pack();


        counter = new ScalePulseGroup(label, 0.2, 0.4);
        counter.duration = 0.2;
        addActor(counter);
    }

    @Override
    public void act(float delta) {
        if (GameApp.shaderPool.isArcade()) {
            if (GameProgress.movesCount != targetScore && GameProgress.movesCount >= 0) {
                targetScore = GameProgress.movesCount;
                counter.restart();
            }
        } else {
            int progress = GameApp.shaderPool.isArcade() ? GameProgress.movesCount : GameApp.shaderPool.levelData.score;
            if (progress != targetScore && progress >= 0) {
                targetScore = progress;
                counter.restart();
            }
        }

        // animate score sliding
        if (Math.abs(targetScore - displayedScore) >= 1) {
            // Going from 0 toward 100 shows 10, 19, 27.1 and so on, and snaps to the target once
            // the gap falls below 1.
            displayedScore = displayedScore + ((targetScore - displayedScore) / 10);
        } else {
            displayedScore = targetScore;
        }

        text.setLength(0);
        // The value is truncated to an integer and written through a reused StringBuilder, so the
        // label text is refreshed every frame.
        text.append((int)displayedScore);
        label.setText(text);

        super.act(delta);
    }

    @Override
    public void reset() {
        // Both values are zeroed so the next score does not ease down from the previous level's
        // value.
        displayedScore = 0;
        targetScore = 0;
        label.setText("0");
    }

}
