/*
 * Pooled actor that plays an Animation frame by frame until its lifetime has passed, then removes
 * itself. Being taken off a stage returns it to its pool, so it must not be used after removal.
 */
package game.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import app.ui2.DrawUtils;
import game.board.GameBoardStage;

public class ExpiringSprite extends Actor implements Pool.Poolable {

    public float elapsed;
    public float lifetime;

    public Animation region;
    public float scale = 1.0F;

    @Override
    public void act(float delta){
        super.act(delta);

        this.elapsed += delta;
        // The check is strict, so with lifetime 1 the sprite still draws when elapsed equals 1.
        if(this.elapsed > this.lifetime) remove();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float c = batch.getPackedColor();
        // The alpha is also multiplied by the board stage's alpha, so the sprite fades together
        // with the board.
        batch.setColor(getColor().r, getColor().g, getColor().b, parentAlpha * getColor().a * GameBoardStage.getInstance().getColor().a);
        DrawUtils.drawRegionScaled(batch, (TextureRegion) region.getKeyFrame(elapsed), getX(), getY(), scale, getRotation());
        batch.setPackedColor(c);
    }

    @Override
    public void reset(){
        elapsed = 0;
        region = null;
        scale = 1;
    }

    /**
     * Only the plain scale field used by draw is set; the Actor's own scale stays unchanged.
     */
    @Override
    public void setScale(float scale){
        this.scale = scale;
    }

    @Override
    public void setStage(Stage stage){
        super.setStage(stage);
        // Removed from the stage: hand the sprite back to its pool.
        if(stage == null) Pools.free(this);
    }
}
