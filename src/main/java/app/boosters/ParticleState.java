package app.boosters;

import b.b.a.p.q.k;
import b.b.a.u.Pool;

public class ParticleState implements Pool.Poolable {
  public k.a_2 region;
  public b.b.a.t.a.b_2 tint;
  public float   offsetX;
  public float   offsetY;

  @Override
  public void reset() {
    // Clears references so a pooled instance keeps no region or tint.
    this.region = null;
    this.tint = null;
    this.offsetY = 0f;
    this.offsetX = 0f;
  }
}
