/*
 * Runs one arrow flight in two phases. While elapsed is still zero, act slides the arrow right at
 * speed until offsetX reaches stopX. It then plays arrowAnim in place, and on the first frame of
 * that phase it spawns one spark burst and a sound. Once elapsed reaches duration, the actor
 * removes itself and returns to the pool. ArrowPowerup fills every field before adding the actor
 * to a layer, and reset runs when Pools.free hands the actor back.
 */
package app.game.powerup;

import app.ads.GameAssets;
import app.ads.GameConfig;
import app.board.render.Board;
import app.game.assets.SoundManager;
import app.platform.Viewport;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.board.GameBoardStage;
import game.effects.Particle;

import com.zentafen.three.game.screens.GamePlayScreen;

public class ArrowActor extends Actor implements Pool.Poolable {
    public float elapsed;
    public float duration;
    public boolean sparksSpawned;
    public TextureRegion arrowRegion;
    public float width;
    public float height;
    public float offsetX;
    public float offsetY;
    public float speed;
    public float stopX;
    public int column;
    public int row;

    @Override
    public void act(float delta) {
        super.act(delta);
        // Movement is gated on elapsed being exactly zero, so the first animation step (elapsed +=
        // delta) freezes the arrow. offsetX is not clamped, so it can pass stopX by up to speed *
        // delta.
        if (this.elapsed == 0.0f) {
            this.offsetX += this.speed * delta;
        }
        if (this.offsetX >= this.stopX) {
            // The frame is looked up before elapsed advances, so the first animated frame is the
            // one at time zero.
            if (this.elapsed <= this.duration) {
                this.arrowRegion = (TextureRegion) PowerupAssets.arrowAnim.getKeyFrame(this.elapsed);
                this.elapsed += delta;
                // sparksSpawned makes the burst happen once per flight, even though this block
                // runs on every frame of the animation phase.
                if (!this.sparksSpawned) {
                    float scaledSparkScale = 1.0f / GameAssets.getScale();
                    Array<? extends TextureRegion> regions = PowerupAssets.sparkleRegions;
                    // The burst is centred three quarters of the way across the arrow at its stop
                    // position and halfway up its height. Each spark is then jittered by up to 12
                    // units on each axis.
                    float sparkCenterX = this.stopX + this.width * 3.0f / 4.0f;
                    float sparkCenterY = this.offsetY + this.height / 2.0f;
                    // One particle is made for each sparkle region, so the burst size equals
                    // sparkleRegions.size.
                    for (int p = 0; p < regions.size; ++p) {
                        TextureRegion sparkRegion = (TextureRegion) regions.get(p);
                        float x = sparkCenterX + MathUtils.random(-12.0f, 12.0f);
                        float y = sparkCenterY + MathUtils.random(-12.0f, 12.0f);
                        Particle.initPool();
                        Particle partcle = Pools.obtain(Particle.class);
                        Particle.activeParticles.add(partcle);
                        partcle.setX(x);
                        partcle.setY(y);

                        // The vertical range, -240 to 640, is weighted upward, so most sparks fly
                        // up before their motion takes over.
                        float dx = MathUtils.random(-320, 320);
                        float dy = MathUtils.random(-240, 640);
                        float dz = MathUtils.random(-900, 900);
                        partcle.setMotion(dx, dy, dz);
                        partcle.alphaSpeed = 0.01f;
                        partcle.scaleSpeed = 0.01f;
                        partcle.setRegion(sparkRegion);
                        partcle.setScale(scaledSparkScale);
                        GamePlayScreen.instance.addToLayer(partcle, 0);
                    }
                    SoundManager.playSound(78);
                    this.sparksSpawned = true;
                }
            }
        }
        // This check runs every frame, not only in the animation phase. With a duration of zero,
        // the actor is freed on its very first act, before it moves.
        if (this.elapsed >= this.duration) {
            this.remove();
            // Pools.free calls reset on this actor, so no field read after this line still holds
            // this flight's values.
            Pools.free(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch colour is saved and restored, so this actor's tint and alpha do not leak into
        // later draws in the same batch.
        float packedColor = batch.getPackedColor();
        batch.setColor(this.getColor().r, this.getColor().g, this.getColor().b, this.getColor().a * parentAlpha);
        // ArrowPowerup sets the actor position to (0, 0), so the offsets alone decide where the
        // arrow is drawn.
        batch.draw(this.arrowRegion, this.getX() + this.offsetX, this.getY() + this.offsetY, this.width, this.height);
        batch.setPackedColor(packedColor);
    }

    @Override
    public void reset() {
        // This runs from Pools.free. It recomputes the start, vertical and stop positions from the
        // column, row, width and height left over from the last flight.
        this.elapsed = 0.0f;
        this.arrowRegion = (TextureRegion) PowerupAssets.arrowAnim.getKeyFrame(0.0f);
        // The start point is one arrow width left of the visible left edge, measured in
        // board-stage coordinates.
        this.offsetX = -GameBoardStage.getInstance().getX() - Viewport.getOffsetX() - this.width;
        float boardTop = Board.top(this.column);
        this.offsetY = boardTop + GameConfig.CELL_SIZE / 2.0f - this.height;
        float boardLeft = Board.left(this.row);
        // stopX puts the arrow's right edge on the right edge of the cell at index row.
        this.stopX = boardLeft + ((float) GameConfig.CELL_SIZE) - this.width;
        this.sparksSpawned = false;
        this.setPosition(0.0f, 0.0f);
        this.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
