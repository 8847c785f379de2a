/*
 * Shuffles the board. Only when shuffleBoard reports success does it schedule the finish sound for
 * 0.25 s later, report the use to analytics and as a spend event, decrement the shuffle count and
 * refresh the bottom panel's slot. A failed shuffle spends nothing.
 */
package app.game.powerup;

import app.runtime.GameRuntime;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.GameApp;
import app.game.boost.BoostSlot;
import app.game.hud.BoosterPanel;
import app.game.panel.BoardLayout;
import game.board.GameBoardStage;

import com.zentafen.three.game.screens.GamePlayScreen;

import java.util.HashMap;

public class ShufflePowerup implements PowerupEffect {
    @Override
    public void apply(int row, int col) {
        if (GameBoardStage.getInstance().shuffleBoard(false)) {
            // The reused ShuffleFinishTask instance avoids creating a new runnable for each
            // shuffle.
            GameBoardStage.getInstance().addAction(GameRuntime.delay(0.25f, GameRuntime.run(ShuffleFinishTask.instance)));
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", "shuffle");
            GameApp.instance.sendPlayAnalytics("Powerup_Use", params);

            // shuffle spend event
            app.platform.EventHub.dispatchReward(
                    app.platform.EventHub.RewardKind.Spend,
                    app.platform.EventHub.BoosterType.fromId("SHUFFLE_ID"),
                    1, "bottom");

            // Dec and refresh bottom panel's button
            GameRuntime.addBoosterCount("SHUFFLE_ID", -1);
            // The slot is read after the decrement, so it shows the new shuffle count.
            BoostSlot slot = (BoostSlot) ((BoosterPanel) GamePlayScreen.instance.hudPanel.getChild(BoardLayout.BOTTOM_PANEL_KEY)).getChild(BoosterPanel.SHUFFLE_KEY);
            slot.boost.setLevel(GameRuntime.getBoosterCount("SHUFFLE_ID"));
        }
    }
}
