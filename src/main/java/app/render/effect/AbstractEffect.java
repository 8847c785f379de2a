package app.render.effect;

import app.match.gem.board.Gem;
import app.ui2.DrawUtils;
import b.b.a.p.q.d_2;
import b.b.a.p.q.y;
import b.b.a.u.x;

/**
 * actor must be set before load, since subclasses read its colour and type there.
 */
public abstract class AbstractEffect
   implements x.a_2 {

   public Gem actor;

   public abstract void render(d_2 batch);

   public abstract void load();

   public void drawRegion(d_2 batch, y region, float x, float y, float width, float height) {
      // Coordinates are relative to the actor.
      DrawUtils.drawActor(batch, this.actor, region, x, y, width, height);
   }

   @Override
   public void reset() {
      this.actor = null;
   }
}
