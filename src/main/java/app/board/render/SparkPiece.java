/*
 * Draws and animates one piece of a slot grid on a board tile. Each cell visit takes one slot off
 * the grid, and when the grid is empty the piece clears its group. LineBonusHandler gives a
 * kind-24 tile and its three neighbors one SlotGrid, so the slot count, shake offset and velocity
 * belong to all four pieces. visit removes a slot and raises the grid's scale. update turns that
 * scale into a fading, clamped shake, and drawTop draws the container and the slots left at the
 * shaken offset. matches groups pieces by the identity of that grid.
 */
package app.board.render;

import app.ads.GameAssets;
import app.ads.GameConfig;
import app.ads.GameApp;
import app.runtime.GameRuntime;
import game.board.GameBoardStage;
import app.boosters.BoosterUtils;
import app.game.assets.SoundManager;
import app.globals.GlobalPools;
import app.match.goals.GoalListenerRegistry;
import app.stage.StageGroup;
import app.util.LayoutUtils;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;
import game.effects.Particle;
import game.paddle.shape.grid.GridCell;
import game.paddle.shape.grid.SlotGrid;

import com.zentafen.three.game.screens.GamePlayScreen;

public class SparkPiece extends GraphNode implements CellVisitor, FragmentPainter {

    /**
     * LineBonusHandler sets this; nothing here does. visit uses it without a null check, so it
     * must be set before a visit, while drawTop and update skip a null grid.
     */
    public SlotGrid state = null;

    /**
     * Leaves tile unset, so attach must run before any method here reads the tile.
     */
    public SparkPiece() {
        super();
    }

    /**
     * Maps kinds 24 to 27 to the single bits 1, 2, 4 and 8 of flags; any other kind leaves flags
     * as they were.
     */
    public void attach(Tile tile) {
        this.tile = tile;
        switch (tile.kind) {
            case 24: this.flags = 1; break;
            case 25: this.flags = 2; break;
            case 26: this.flags = 4; break;
            case 27: this.flags = 8; break;
            default: break;
        }
        // The handler is created and registered only once, so later pieces reuse it and add no
        // duplicate listener; every attach then turns it back on.
        if (LineBonusHandler.instance == null) {
            LineBonusHandler.instance = new LineBonusHandler();
            ListenerRegistry.getInstance().listeners.add(LineBonusHandler.instance);
        }
        LineBonusHandler.instance.enabled = true;
    }

    public SparkPiece(Tile tile) {
        attach(tile);
    }

    @Override
    public void visit(int x, int y) {
        SlotGrid grid = this.state;
        float tileX = tile.getX();
        float tileY = tile.getY();
        if (grid.slotCount > 0) {
            // releases one random slot from the first row that still has filled slots
            for (GridCell[] row : grid.rows) {
                // Slots are kept packed at the front of a row, so the count stops at the first
                // null.
                int filled = 0;
                for (int i = 0; i < row.length && row[i] != null; ++i) {
                    ++filled;
                }
                if (filled == 0) {
                    continue;
                }
                // Removes a random slot and keeps the row packed by moving the last filled slot
                // into the gap; with three filled, pick 0 copies row[2] into row[0] and nulls
                // row[2].
                int last = filled - 1;
                int pick = MathUtils.random(last);
                GridCell cell = row[pick];
                row[pick] = row[last];
                row[last] = null;
                --grid.slotCount;
                // Resetting decay and raising scale and alpha starts a new shake in update for the
                // whole grid.
                grid.decay = GameConfig.SLOT_DECAY;
                grid.scale += 1.0f;
                grid.alpha = 1.0f;
                // The rotation and motion of this particle are copied onto a second pooled
                // particle below, which uses the shadow region and sits 15 units left of and below
                // this spawn point.
                Particle template = Particle.spawnWithMotion(GameRuntime.barrelX10Region, cell.x + tileX + 12.325001f, cell.size + tileY + 14.875f, MathUtils.random(-260, 260), MathUtils.random(480, 640), MathUtils.random(-200, 200), 1);
                TextureRegion region = GameRuntime.barrelShadowRegion;
                float particleX = cell.x + tileX + 12.325001f - 15.0f;
                float particleY = cell.size + tileY + 14.875f - 15.0f;
                Particle.initPool();
                Particle particle = Pools.obtain(Particle.class);
                Particle.activeParticles.add(particle);
                particle.setX(particleX);
                particle.setY(particleY);
                particle.setRotation(template.getRotation());
                particle.setMotion(template.velocityX, template.velocityY, template.rotationSpeed);
                particle.setRegion(region);
                GamePlayScreen.instance.addToCellBottom(particle, 0);
                ParticleEffectPool.PooledEffect effect = BoosterUtils.trailPool.obtain();
                effect.setPosition(cell.x + tileX + 12.325001f, cell.size + tileY + 14.875f);
                effect.reset(true);
                TextureRegion sparkRegion = GameApp.getAtlasRegion(GameAssets.inGameEffects, "spark");
                StageGroup particles = Pools.obtain(StageGroup.class);
                // One direction vector and one color serve all 15 sparks; each spark copies their
                // values into its own fields.
                Vector2 direction = new Vector2(1.0f, 0.0f);
                Color startColor = new Color(Color.WHITE);
                startColor.a = 0.8f;
                // Each spark gets an angle of 0 to 360 degrees, a speed of 110 to 160 and a scale
                // rate of 1 to 3, since MathUtils.random(n) includes n.
                for (int i = 0; i < 15; ++i) {
                    int startAngle = MathUtils.random(360);
                    int speed = MathUtils.random(50) + 110;
                    int scaleRate = MathUtils.random(2) + 1;
                    app.boosters.Particle action = Pools.obtain(app.boosters.Particle.class);
                    action.reset();
                    // Reset to a unit vector because scl left the previous spark's length on it;
                    // an angle of 90 with speed 120 gives a velocity of about (0, 120).
                    direction.x = 1.0f;
                    direction.y = 0.0f;
                    direction.setAngleDeg(startAngle);
                    direction.scl(speed);
                    action.rotateWithDirection = true;
                    action.scaleWithSpeed = true;
                    action.posY = 0.0f;
                    action.posX = 9.0f;
                    action.regionScaleY = 0.03f;
                    action.regionScaleX = 0.03f;
                    action.fadeSpeed = 0.2f;
                    action.alphaFadeSpeed = 0.05f;
                    action.region = sparkRegion;
                    action.velocityX = direction.x;
                    action.velocityY = direction.y;
                    action.fadeDelay = 0.1f;
                    action.scaleRate = scaleRate;
                    action.damping = 0.01f;
                    action.color.set(startColor);
                    particles.children.add(action);
                }

                particles.additive = true;
                particles.setPosition(tileX + cell.x + 12.325001f, tileY + cell.size + 14.875f);
                GameBoardStage.getInstance().overlay.addAdditive(effect);
                GamePlayScreen.instance.addToCellBottom(particles, 0);
                SoundManager.playSound(69);
                // Stops after the first non-empty row, so one visit releases at most one slot.
                break;
            }
        }

        // The goal listener hears of every visit, even one that finds no slot to remove.
        GoalListenerRegistry.getListener().onCellSwappedAnimated(this.tile, 24, 0, true);
        SlotGrid current = this.state;
        // Once the shared count reaches zero, this tile and each neighbor are set to kind 0 and
        // locked with lockFor(0.2f), with a star effect and a particle spray.
        if (current.slotCount == 0) {
            tileX = tile.getX();
            tileY = tile.getY();

            ParticleEffectPool.PooledEffect element = BoosterUtils.starPool.obtain();
            float offset = GameConfig.ICON_OFFSET;
            element.setPosition(tileX + offset, offset + tileY);
            element.reset(true);
            GameBoardStage.getInstance().overlay.addAdditive(element);
            BoosterUtils.spawnParticles(GlobalPools.poolJ, tileX + GameConfig.ICON_OFFSET, tileY + GameConfig.ICON_OFFSET, 6);
            SoundManager.playSound(70);
            this.tile.setKind(0);
            this.tile.lockFor(0.2f);
            // The neighbor array is read directly, so each entry must be non-null.
            GraphNode[] neighborNodes = this.neighbors;
            int count = neighborNodes.length;
            for (int i = 0; i < count; ++i) {
                TileComponent neighbor = neighborNodes[i];
                neighbor.tile.setKind(0);
                neighbor.tile.lockFor(0.2f);
            }
        }
    }

    @Override
    public void drawTop(Batch batch, float parentAlpha) {
        // Draws only for a marked piece that has a grid; the container and the slots follow the
        // shake offset posX, posY.
        if (this.isMarked() && this.state != null) {
            float tileX = this.tile.getX();
            float tileY = this.tile.getY();
            SlotGrid grid = this.state;

            // Saves the packed color so the alpha tint set here is undone afterwards.
            float previousColor = batch.getPackedColor();
            batch.setColor(1.0f, 1.0f, 1.0f, parentAlpha);
            batch.draw(GameRuntime.barrelsContRegion,
                    tileX + grid.posX,
                    tileY + grid.posY,
                    GameConfig.ICON_OFFSET * 2.0f,
                    GameConfig.ICON_OFFSET * 2.0f);
            // Rows are walked from last to first, so row 0 is drawn last and overlaps the rest;
            // empty slots are skipped.
            for (int i = grid.rows.length - 1; i >= 0; --i) {
                for (GridCell cellEntry : grid.rows[i]) {
                    if (cellEntry != null) {
                        float baseX = grid.posX + tileX;
                        float baseY = grid.posY + tileY;
                        batch.draw(GameRuntime.barrelRegion, cellEntry.x + baseX, baseY + cellEntry.size, 24.650002f, 29.75f);
                    }
                }
            }
            batch.setPackedColor(previousColor);
        }
    }

    @Override
    public void update(float deltaTime) {
        if (this.isMarked() && this.state != null) {
            SlotGrid grid = this.state;
            // Each axis gets a random sign times JITTER_SCALE times scale, so the shake is as
            // strong as the scale that visit raised.
            float jitterX = GameConfig.JITTER_SCALE * (float) (Math.random() < 0.5D ? 1 : -1) * grid.scale;
            float jitterY = GameConfig.JITTER_SCALE * (float) (Math.random() < 0.5D ? 1 : -1) * grid.scale;
            // LayoutUtils.lerp blends the velocity toward the jitter plus a pull back to the
            // origin, proportional to -pos, FRICTION and alpha.
            grid.velX = LayoutUtils.lerp(GameConfig.LERP_RATE, grid.velX, jitterX + -grid.posX * GameConfig.FRICTION * grid.alpha, grid.velX);
            grid.velY = LayoutUtils.lerp(GameConfig.LERP_RATE, grid.velY, jitterY + -grid.posY * GameConfig.FRICTION * grid.alpha, grid.velY);
            // If the step would leave the ±15 square, alpha is halved, which weakens that pull on
            // later frames; the position is then clamped to the square.
            if (grid.posX + grid.velX > 15.0f || grid.posX + grid.velX < -15.0f || grid.posY + grid.velY > 15.0f || grid.posY + grid.velY < -15.0f) {
                grid.alpha *= 0.5f;
            }
            grid.posX = MathUtils.clamp(grid.posX + grid.velX, -15.0f, 15.0f);
            grid.posY = MathUtils.clamp(grid.posY + grid.velY, -15.0f, 15.0f);
            // Scale shrinks by a factor on each call: with a decay of 0.9, a scale of 2 becomes
            // 1.8 and then 1.62. Because the grid may be shared, each piece that is updated moves
            // it on.
            grid.scale *= grid.decay;
            GridCell[][] rows = grid.rows;
            int rowCount = rows.length;
            for (int i = 0; i < rowCount; ++i) {
                for (GridCell cellEntry : rows[i]) {
                }
            }
        }
    }

    @Override
    public boolean matches(TileComponent other) {
        // Two pieces match when they are the same object, or when both are SparkPieces holding the
        // same grid instance; two pieces with no grid also match, since null equals null.
        boolean same = true;
        if (this == other) {
            return true;
        } else if (!(other instanceof SparkPiece)) {
            return false;
        } else {
            return ((SparkPiece) other).state == this.state ? same : false;

        }
    }

    @Override
    public void drawBottom(Batch batch, float parentAlpha) {
    }
}
