/*
 * Draws a special gem as a main region over two glow layers that pulse and spin. Each frame, time
 * advances and fx1 and fx2 are drawn additively, with alpha and scale driven by sine and cosine of
 * time. Blending and the batch colour are then restored before main is drawn centred in the cell.
 * load only fetches fx1 and fx2, so a subclass must also set main.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import com.badlogic.gdx.Gdx;
import app.ui2.DrawUtils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public abstract class FxEffect extends AbstractEffect {

    public TextureRegion main;
    public TextureRegion fx1;
    public TextureRegion fx2;
    public float time;

    @Override
    public void render(Batch batch) {
        time += Gdx.graphics.getDeltaTime();
        // The alpha wave spans 0 to about 0.71. At time 0 it is 0.5, giving fx1 an alpha of 0.5
        // times the batch alpha and a scale of exactly norm.
        float fx1AlphaWave = (float) (0.5F * Math.sqrt(MathUtils.sin(time * 2.0F) + 1.0F));
        float fx1ScaleWave = MathUtils.sin(time * 1.5F);
        float fx2AlphaWave = (float) (0.5F * Math.sqrt(MathUtils.cos(time * 2.5F) + 1.0F));
        float fx2ScaleWave = MathUtils.cos(time * 2.5F);
        float blend = batch.getPackedColor();
        float baseAlpha = batch.getColor().a;
        // The offsets and sizes below are given for a 60-pixel cell; norm rescales them to the
        // real cell size.
        float norm = GameConfig.cellSize / 60.0F;
        // additive blending for the glow layers
        batch.setBlendFunction(770, 1);
        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, (0.3F + 0.4F * fx1AlphaWave) * batch.getColor().a);
        DrawUtils.drawActorScaled(batch, this.actor, this.fx1, -5.5F * norm, -23.0F * norm, 71.0F * norm, 106.0F * norm,
                norm * (0.75F + 0.5F * (0.5F * (fx1ScaleWave + 1.0F))), time * -43.0F);
        // fx2 uses the saved alpha because the batch alpha was just changed for fx1.
        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b,
                (0.3F + 0.5F * fx2AlphaWave) * baseAlpha);
        DrawUtils.drawActorScaled(batch, actor, fx2, -23.0F * norm, -5.5F * norm, 106.0F * norm, 71.0F * norm,
                norm * (0.75F + 0.5F * (0.5F * (fx2ScaleWave + 1.0F))), time * 32.0F);
        // back to normal alpha blending and the previous colour
        batch.setBlendFunction(770, 771);
        // Restoring the packed colour undoes the alpha changes before main is drawn.
        batch.setPackedColor(blend);
        float mainX = (GameConfig.cellSize - this.actor.getWidth()) / 2.0F;
        float mainY = (GameConfig.cellSize - this.actor.getHeight()) / 2.0F;
        this.drawRegion(batch, this.main, mainX, mainY, this.actor.getWidth(), this.actor.getHeight());
    }

    @Override
    public void reset() {
        this.actor = null;
        this.main = null;
        this.fx1 = null;
        this.fx2 = null;
        this.time = 0.0F;
    }

    @Override
    public void load() {
        TextureAtlas atlas = GameApp.instance.assetManager.getAtlas(GameAssets.inGame);
        this.fx1 = atlas.findRegion("fx1");
        this.fx2 = atlas.findRegion("fx2");
    }
}
