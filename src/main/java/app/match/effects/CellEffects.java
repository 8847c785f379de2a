package app.match.effects;

import a.d.b.b_2;

import app.board.render.Tile;
import game.effects.groups.CircleEffectGroup;
import app.match.gem.board.Gem;
import app.ui2.IdPool;

import b.b.a.r.g_2;
import b.b.a.r.h;
import b.b.a.t.a.e_2;
import b.b.a.t.a.l.i;
import b.b.a.u.a_2;

import game.board.GameBoardStage;
import game.stage.rules.StageRules;

public class CellEffects {
    public GameBoardStage board;
    public IdPool effectPool;
    public static int activeCount;
    public a_2<Gem> cellQueue;
    public float delay;
    public float offsetX;
    public float offsetY;
    public int phase;
    public float posX;
    public int spawnCount;
    public float spread;
    public int stepIndex;

    public CellEffects(GameBoardStage board) {
        this.board = board;
        this.effectPool = new IdPool();
    }

    public void playEffect(Gem gem, int id, float x, float y) {
        // Picked once before the animation starts, so the gem ends as type 2 or 3 with equal
        // chance.
        int newType = h.a.nextBoolean() ? 2 : 3;

        Tile cell = gem.cell;
        if (cell != null) {
            // A gem without a tile skips the idle reset.
            cell.idleTime = 0.0F;
        }

        // shrink the gem, flash a circle over it, change its type and grow it back
        gem.addAction(b_2.b(b_2.a(b_2.c(0.0F, 0.0F, 0.2F, g_2.n), b_2.a(() -> {
            e_2 layer = this.board.ingredientLayer;
            float centerX = gem.getCenterX();
            float centerY = gem.getCenterY();
            b.b.a.t.a.b_2 circle = new i(CircleEffectGroup.circleRegion);
            circle.setOrigin(1);
            circle.setColor(1.0F, 1.0F, 1.0F, 0.9F);
            // Shifted by half its size so the circle's centre lands on the gem's centre.
            circle.setPosition(centerX - circle.getWidth() / 2.0F, centerY - circle.getHeight() / 2.0F);
            circle.setScale(0.0F);
            layer.addActor(circle);
            circle.addAction(b_2.b(b_2.c(0.8F, 0.8F, 0.3F, g_2.m), b_2.a(b_2.e(0.1F), b_2.c(1.0F, 1.0F, 0.1F)),
                    b_2.f()));
        })), b_2.a(() -> gem.setType(newType)), b_2.c(1.0F, 1.0F, 0.2F, g_2.m), b_2.a(() -> this.effectPool.releaseId(id))));
        // Counted and scored, 1000 points, right away rather than when the animation finishes.
        ++this.spawnCount;
        StageRules.addScoreToMode(1000);
        this.effectPool.releaseId(id);
    }

    /**
     * Restores the starting values: delay 0.5, spread 0.2, everything else zero or null, and no
     * ids held.
     */
    public void reset() {
        this.phase = 0;
        this.delay = 0.5F;
        this.spawnCount = 0;
        this.posX = 0.0F;
        this.spread = 0.2F;
        this.stepIndex = 0;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.cellQueue = null;
        this.effectPool.clearIds();
    }
}
