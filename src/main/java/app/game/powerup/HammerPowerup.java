/*
 * Hits a single board tile with the hammer. The tile is checked first, and a tile that fails the
 * check returns before anything plays or is spent. Otherwise a pooled hammer animation plays near
 * the cell. After 0.4 s a delayed action resolves the hit against the tile's state at that moment
 * and shakes the board. The use is then reported, the hammer count drops by one, and the bottom
 * panel's slot is refreshed.
 */
package app.game.powerup;

import app.runtime.GameRuntime;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.board.render.Board;
import app.board.render.Tile;
import app.game.assets.SoundManager;
import app.game.boost.BoostSlot;
import app.game.hud.BoosterPanel;
import app.game.panel.BoardLayout;
import app.boosters.BoosterUtils;
import app.match.gem.board.Gem;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.utils.Pools;
import game.board.GameBoardStage;
import game.effects.ExpiringSprite;

import com.zentafen.three.game.screens.GamePlayScreen;

public class HammerPowerup implements PowerupEffect {
    /**
     * These are fixed offsets added to the cell's left and top edges to place the hammer sprite.
     * They are public statics, so changing them moves every later hammer.
     */
    public static float cellOffsetX = 40.0f;
    public static float cellOffsetY = 10.0f;

    @Override
    public void apply(int row, int col) {
        final Tile targetTile = GameBoardStage.getInstance().grid.tiles[row][col];
        // a plain tile is only a target when it holds a gem that is not of type 14 or 15
        boolean canTarget = targetTile.kind != 0 || (targetTile.tileBits & 3) >> 0 > 0;
        if (!canTarget && targetTile.gem != null && targetTile.gem.type != 14 && targetTile.gem.type != 15) {
            canTarget = true;
        }
        // An untargetable tile ends here. No sprite, sound, analytics, spend event or count change
        // happens.
        if (!canTarget) return;

        // hammer drop animation
        final Animation hammerAnim = PowerupAssets.hammerAnim;
        final float animDuration = hammerAnim.getAnimationDuration();
        float posX = Board.left(row) + HammerPowerup.cellOffsetX;
        float posY = Board.top(col) + HammerPowerup.cellOffsetY;
        ExpiringSprite hammerSprite = Pools.obtain(ExpiringSprite.class);
        // The sprite plays the whole hammer animation, and its lifetime equals the animation's
        // duration.
        hammerSprite.region = hammerAnim;
        hammerSprite.lifetime = animDuration;
        hammerSprite.setX(posX);
        hammerSprite.setY(posY);
        hammerSprite.setRotation(0.0f);

        GamePlayScreen.instance.addToLayer(hammerSprite, 2);
        hammerSprite.scale = 1.0f / GameAssets.getScale();

        // The hit resolves 0.4 s into the animation. The tile and gem are read from the grid again
        // at that moment, so moves made during the delay are taken into account.
        GameBoardStage.getInstance().addAction(GameRuntime.delay(0.4f, GameRuntime.run(() -> {
            SoundManager.playSound(78);
            Tile hitTile = GameBoardStage.getInstance().grid.tiles[row][col];
            Gem gem = hitTile.gem;
            // A tile with a non-zero kind is hit as a tile. Only plain tiles reach the gem branch.
            if (hitTile.kind != 0) {
                hitTile.scheduleHit(0.0f);
            } else if (gem != null && gem.isIdle()) {
                boolean safe = gem.type != 14 && gem.type != 15;
                if (safe) {
                    gem.fadeOut(0.05f);
                    // Animated gem types get swapNow(null) in place of the spawned effect.
                    if (BoosterUtils.isAnimatedType(gem)) {
                        gem.swapNow(null);
                    } else {
                        BoosterUtils.spawnEffect(gem);
                    }
                    hitTile.applyHit(0.0f);
                    // Delayed types and type 4 are not flagged for removal here; only the hit,
                    // fade and effect apply to them.
                    if (!BoosterUtils.isDelayedType(gem) && gem.type != 4) {
                        gem.setRemoving(true);
                    }
                }
            }
            // Any non-zero tile bits get a scheduled hit as well. A tile with a kind and bits set
            // is therefore scheduled twice.
            if (hitTile.tileBits != 0) {
                hitTile.scheduleHit(0.0f);
            }
            GameBoardStage.getInstance().shake(1.0f, false, GameConfig.SHAKE_DURATION);
        })));

        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("type", "hammer");
        GameApp.instance.sendPlayAnalytics("Powerup_Use", params);

        // hammer spend event
        app.platform.EventHub.dispatchReward(
                app.platform.EventHub.RewardKind.Spend,
                app.platform.EventHub.BoosterType.fromId("HAMMER_ID"),
                1, "bottom");

        // decrement and refresh bottom panel's button
        GameRuntime.addBoosterCount("HAMMER_ID", -1);
        // The slot is refreshed after the decrement, so it shows the new hammer count.
        BoostSlot slot = (BoostSlot) ((BoosterPanel) GamePlayScreen.instance.hudPanel.getChild(BoardLayout.BOTTOM_PANEL_KEY)).getChild(BoosterPanel.HAMMER_KEY);
        slot.boost.setLevel(GameRuntime.getBoosterCount("HAMMER_ID"));
    }
}
