package game.board2;

import b.b.a.p.q.c_2;
import b.b.a.p.q.y;

public class EffectRegistry {
	/**
	 * Three fixed slots, all null at start.
	 */
	public static c_2<? extends y>[] effects = new c_2[3];
}
