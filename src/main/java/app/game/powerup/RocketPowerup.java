/*
 * Launches a rocket up one board line given by row. The rocket starts from rest below the board
 * and speeds up at 640 units per second squared. The launch timings come from
 * constant-acceleration kinematics, using the gap between the panels and the board. A delayed
 * flood spread starts when the rocket reaches the board. A pooled RocketActor, clipped to the band
 * between the panels, draws the flight. The use is then reported, the rocket count drops by one,
 * and the bottom panel's slot is refreshed.
 */
package app.game.powerup;

import app.runtime.GameRuntime;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.board.render.Board;
import app.boosters.BoosterUtils;
import app.effect.burst.FloodSpread;
import app.game.assets.SoundManager;
import app.game.boost.BoostSlot;
import app.game.hud.BoosterPanel;
import app.game.panel.BoardLayout;
import app.platform.Viewport;
import app.ui.WidgetContainer;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.Pools;
import game.board.GameBoardStage;

import com.zentafen.three.game.screens.GamePlayScreen;

public class RocketPowerup implements PowerupEffect {
    @Override
    public void apply(int row, int col) {
        WidgetContainer cellGroup = BoosterUtils.cellGroup;
        float upperY = cellGroup.getChild(BoardLayout.UPPER_PANEL_KEY).getY();
        float bottomY = cellGroup.getChild(BoardLayout.BOTTOM_PANEL_KEY).getTop();
        // This is half of the gap left between the panels after the board height. For example,
        // upperY 1000, bottomY 0 and a board of 800 give 100.
        float verticalDistance = (upperY - bottomY - (float) GameConfig.BOARD_HEIGHT) / 2.0f;
        // speeds from v^2 = 2 * a * s for an acceleration of 640
        double time_1 = Math.sqrt(1280.0f * verticalDistance + 0.0f);
        // time_1 and time_2 are the speeds on entering and leaving the board. With a margin of 100
        // and a board of 800, they are about 357.8 and 1073.3.
        double time_2 = Math.sqrt(time_1 * time_1 + 1280.0f * (float) GameConfig.BOARD_HEIGHT);
        // This is the board height divided by the mean of the two speeds, which is the time to
        // cross the board. With the numbers above, 800 / 1431.1 * 2 is about 1.12 s.
        double scaledVelocity = (double) GameConfig.BOARD_HEIGHT / (time_2 + time_1) * 2.0;

        SoundManager.playSound(80);
        // board trigger anim
        GameBoardStage.getInstance().addAction(GameRuntime.delay((float) (verticalDistance / (0.0 + time_1) * 2.0),
                GameRuntime.run(() -> {
                    FloodSpread spread = FloodSpread.createAt(row, 0, 0, 1);
                    // The spread's range gets the entry speed, speed gets the crossing time, and
                    // turns gets the 640 acceleration.
                    spread.range = (float) time_1;
                    spread.speed = (float) scaledVelocity;
                    spread.turns = 640.0f;
                })));

        // rocket anim
        RocketActor rocket = Pools.obtain(RocketActor.class);
        float stopY = bottomY - GameBoardStage.getInstance().getY();
        float maxOffsetY = upperY - GameBoardStage.getInstance().getY();
        float assetScale = 1.0f / GameAssets.getScale();
        float packStart_b = cellGroup.getChild(BoardLayout.UPPER_PANEL_KEY).getY();
        float packEnd_b = cellGroup.getChild(BoardLayout.BOTTOM_PANEL_KEY).getTop();
        // The clip band spans the 480 width plus the viewport offset on both sides. Vertically it
        // runs from the bottom panel's top up to the upper panel.
        rocket.scissorBounds.set(-Viewport.getOffsetX(), packEnd_b, Viewport.getOffsetX() * 2.0f + 480, packStart_b - packEnd_b);
        // velocity and initialVelocity are both 0, and offsetY equals startOffsetY. So the launch
        // state matches what reset restores.
        rocket.velocity = 0.0f;
        rocket.acceleration = 640.0f;
        rocket.initialVelocity = 0.0f;
        rocket.rocketRegion = PowerupAssets.rocketRegion;
        rocket.regionWidth = rocket.rocketRegion.getRegionWidth() * assetScale;
        rocket.regionHeight = rocket.rocketRegion.getRegionHeight() * assetScale;
        float columnLeft = Board.left(row);
        // The rocket is centred horizontally on the cells of the chosen line.
        rocket.offsetX = columnLeft + (float) GameConfig.CELL_SIZE / 2.0f - rocket.regionWidth / 2.0f;
        // The rocket starts one rocket height below the bottom panel's top, so the clip hides it
        // until it rises into the band.
        rocket.startOffsetY = stopY - rocket.regionHeight;
        rocket.offsetY = rocket.startOffsetY;
        rocket.maxOffsetY = maxOffsetY;
        rocket.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        rocket.setPosition(0.0f, 0.0f);
        rocket.setSize(rocket.regionWidth, rocket.regionHeight);
        // The trail comes from a shared effect pool, and RocketActor returns it when the flight
        // ends.
        rocket.trail = BoosterUtils.sparkPool.obtain();
        GamePlayScreen.instance.addToLayer(rocket, 1);

        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("type", "rocket");
        GameApp.instance.sendPlayAnalytics("Powerup_Use", params);

        // rocket spend event
        app.platform.EventHub.dispatchReward(
                app.platform.EventHub.RewardKind.Spend,
                app.platform.EventHub.BoosterType.fromId("ROCKET_ID"),
                1, "bottom");

        // decrement and refresh bottom panel's button
        GameRuntime.addBoosterCount("ROCKET_ID", -1);
        // The slot is refreshed after the decrement, so it shows the new rocket count.
        BoostSlot slot = (BoostSlot) ((BoosterPanel) cellGroup.getChild(BoardLayout.BOTTOM_PANEL_KEY)).getChild(BoosterPanel.ROCKET_KEY);
        slot.boost.setLevel(GameRuntime.getBoosterCount("ROCKET_ID"));
    }
}
