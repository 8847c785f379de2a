package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import a.d.b.b_2;
import app.ui2.DrawUtils;
import b.b.a.n.a.l;
import b.b.a.p.q.d_2;
import b.b.a.p.q.x;
import b.b.a.p.q.y;
import b.b.a.r.h;

public abstract class FxEffect extends AbstractEffect {

    public y main;
    public y fx1;
    public y fx2;
    public float time;

    @Override
    public void render(d_2 batch) {
        // time grows without bound while rendering; reset sets it back to zero.
        time += ((l) b_2.d).b();
        float fx1AlphaWave = (float) (0.5F * Math.sqrt(h.d(time * 2.0F) + 1.0F));
        float fx1ScaleWave = h.d(time * 1.5F);
        float fx2AlphaWave = (float) (0.5F * Math.sqrt(h.a(time * 2.5F) + 1.0F));
        float fx2ScaleWave = h.a(time * 2.5F);
        // Kept so the colour can be restored after the glow layers change alpha.
        float blend = batch.f();
        // Offsets below are laid out for a 60-unit cell: cellSize 90 gives norm 1.5.
        float norm = GameConfig.cellSize / 60.0F;
        // additive blending for the glow layers
        batch.a(770, 1);
        // Only alpha changes, scaled by the current alpha so faded gems fade their glow too.
        batch.a(batch.p().a_5, batch.p().b_4, batch.p().c, (0.3F + 0.4F * fx1AlphaWave) * batch.p().d);
        // fx1 and fx2 use transposed rectangles (71×106 vs 106×71) and rotate in opposite
        // directions.
        DrawUtils.drawActorScaled(batch, this.actor, this.fx1, -5.5F * norm, -23.0F * norm, 71.0F * norm, 106.0F * norm,
                norm * (0.75F + 0.5F * (0.5F * (fx1ScaleWave + 1.0F))), time * -43.0F);
        batch.a(batch.p().a_5, batch.p().b_4, batch.p().c,
                (0.3F + 0.5F * fx2AlphaWave) * batch.p().d);
        DrawUtils.drawActorScaled(batch, actor, fx2, -23.0F * norm, -5.5F * norm, 106.0F * norm, 71.0F * norm,
                norm * (0.75F + 0.5F * (0.5F * (fx2ScaleWave + 1.0F))), time * 32.0F);
        // back to normal alpha blending and the previous colour
        batch.a(770, 771);
        batch.a(blend);
        // Centred on both axes, unlike TextureEffect, which draws at y = 0.
        float mainX = (GameConfig.cellSize - this.actor.getWidth()) / 2.0F;
        float mainY = (GameConfig.cellSize - this.actor.getHeight()) / 2.0F;
        this.drawRegion(batch, this.main, mainX, mainY, this.actor.getWidth(), this.actor.getHeight());
    }

    @Override
    public void reset() {
        // Clears actor itself instead of calling super.reset.
        this.actor = null;
        this.main = null;
        this.fx1 = null;
        this.fx2 = null;
        this.time = 0.0F;
    }

    @Override
    public void load() {
        x atlas = GameApp.instance.assetManager.getAtlas(GameAssets.inGame);
        this.fx1 = atlas.b("fx1");
        this.fx2 = atlas.b("fx2");
    }
}
