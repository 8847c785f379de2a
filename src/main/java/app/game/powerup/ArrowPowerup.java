/*
 * Fires an arrow across one board line given by col. The target is the last open cell in that
 * line, and the arrow travels toward it at 850 units per second. Two parallel delayed actions are
 * derived from that speed: a flood spread when the arrow reaches the board, and a board shake when
 * it passes the last cell. A pooled ArrowActor draws the flight. Afterwards the use is reported to
 * analytics and as a spend event, the arrow count drops by one, and the bottom panel's slot is
 * refreshed.
 */
package app.game.powerup;

import app.runtime.GameRuntime;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.board.render.Board;
import app.effect.burst.FloodSpread;
import app.game.assets.SoundManager;
import app.game.boost.BoostSlot;
import app.game.hud.BoosterPanel;
import app.game.panel.BoardLayout;
import app.platform.EventHub;
import app.platform.Viewport;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pools;
import game.board.GameBoardStage;

import com.zentafen.three.game.screens.GamePlayScreen;

public class ArrowPowerup implements PowerupEffect {
    @Override
    public void apply(int row, int col) {
        // The scan starts at the highest index and moves down to the first cell that grid.isOpen
        // accepts for this col. endRow reaches -1 only when no cell qualifies.
        int endRow = GameConfig.COLUMNS - 1;
        while (endRow >= 0 && !GameBoardStage.getInstance().grid.isOpen(endRow, col)) {
            --endRow;
        }
        // endX is the right edge of that last open cell.
        float endX = (float) GameConfig.CELL_SIZE + Board.left(endRow);
        float startX = Viewport.getOffsetX() + GameBoardStage.getInstance().getX();
        // Travel time is the distance divided by the 850 speed. For example, startX 100 and endX
        // 620 give 720 / 850, about 0.85 s.
        float duration = (endX + startX) / 850.0f;
        // both delays start together: the first ends when the arrow reaches the board, the second when it passes the last cell
        GameBoardStage.getInstance().addAction(GameRuntime.parallel(GameRuntime.delay(startX / 850.0f, GameRuntime.run(() -> {
            FloodSpread spread = FloodSpread.createAt(0, col, 1, 0);
            // The spread's range is set to the same 850 used for the arrow speed.
            spread.range = 850.0f;
        })), GameRuntime.delay(duration, GameRuntime.run(() -> {
            GameBoardStage board = GameBoardStage.getInstance();
            float shakeDuration = GameConfig.SHAKE_DURATION;
            // The shake fields are set directly: shaking is cleared, damping gets the configured
            // shake duration, both offsets are nudged by 1.5, and strength is set to 1.
            board.shaking = false;
            board.shakeDamping = shakeDuration;
            board.shakeX += 1.5f;
            board.shakeY += 1.5f;
            board.shakeStrength = 1.0f;
        }))));
        // A pooled actor may be new, and a new one has not been through reset. So every field the
        // flight uses is assigned below rather than relying on reset.
        ArrowActor arrowActor = Pools.obtain(ArrowActor.class);
        float scaledArrowScale = 1.0f / GameAssets.getScale();
        arrowActor.column = col;
        arrowActor.row = endRow;
        arrowActor.speed = 850.0f;
        arrowActor.arrowRegion = (TextureRegion) PowerupAssets.arrowAnim.getKeyFrame(0.0f);
        // The on-screen size is the region's pixel size divided by the asset scale.
        arrowActor.width = arrowActor.arrowRegion.getRegionWidth() * scaledArrowScale;
        arrowActor.height = arrowActor.arrowRegion.getRegionHeight() * scaledArrowScale;
        // The arrow starts one arrow width left of the visible left edge, in board-stage
        // coordinates. This matches the start position reset computes.
        arrowActor.offsetX = -GameBoardStage.getInstance().getX() - Viewport.getOffsetX() - arrowActor.width;
        float boardTop = Board.top(col);
        // The arrow is vertically centred on the middle of the target line's cells.
        arrowActor.offsetY = boardTop + (float) GameConfig.CELL_SIZE / 2.0f - arrowActor.height / 2.0f;
        float boardLeft = Board.left(endRow);
        // The arrow stops when its right edge lines up with the right edge of the last open cell.
        arrowActor.stopX = boardLeft + ((float) GameConfig.CELL_SIZE) - arrowActor.width;
        arrowActor.elapsed = 0.0f;
        // The in-place animation phase lasts exactly one play of arrowAnim.
        arrowActor.duration = PowerupAssets.arrowAnim.getAnimationDuration();
        arrowActor.sparksSpawned = false;
        arrowActor.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        arrowActor.setPosition(0.0f, 0.0f);
        arrowActor.setSize(arrowActor.width, arrowActor.height);

        SoundManager.playSound(79);
        GamePlayScreen.instance.addToLayer(arrowActor, 1);

        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("type", "arrow");
        GameApp.instance.sendPlayAnalytics("Powerup_Use", params);

        // arrow spend event
        EventHub.dispatchReward(EventHub.RewardKind.Spend,
                EventHub.BoosterType.fromId("ARROW_ID"),
                1, "bottom");

        // decrement and refresh bottom panel's button
        GameRuntime.addBoosterCount("ARROW_ID", -1);
        // The slot is read only after the count is decremented, so the level it shows is the new
        // count.
        BoostSlot slot = (BoostSlot) ((BoosterPanel) GamePlayScreen.instance.hudPanel.getChild(BoardLayout.BOTTOM_PANEL_KEY)).getChild(BoosterPanel.ARROW_KEY);
        slot.boost.setLevel(GameRuntime.getBoosterCount("ARROW_ID"));
    }
}
