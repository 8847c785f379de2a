/*
 * Gives a tile a share in one pooled paddle animation that spans a 2x2 block of tiles. setTile
 * derives bit flags from the tile kind and switches on the shared SpecialTileListener, which later
 * links the block's tiles to one animation. Only the marked tile (flags bit 1) advances, draws and
 * frees that animation. visit feeds cell hits into it and, once nothing is left filled, clears
 * this tile and its partners.
 */
package app.board.render;

import app.boosters.BoosterUtils;
import app.match.goals.GoalListenerRegistry;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Pools;
import game.paddle.Shiftable;
import game.paddle.unit.PaddleUnit;
import game.paddle.unit.impl.PaddleUnitImpl;

public class AnimatedTile extends GraphNode implements CellVisitor, FragmentPainter, Translatable {

    /**
     * Shared by reference among the block's tiles; it stays null until the listener assigns it.
     */
    public PaddleUnit animation = null;

    public AnimatedTile() {
    }

    public AnimatedTile(Tile tile) {
        this();
        setTile(tile);
    }

    @Override
    public void translate(float dx, float dy) {
        if (this.animation instanceof Shiftable) {
            ((Shiftable) this.animation).shiftX(dx);
            ((Shiftable) this.animation).shiftY(dy);
        }
    }


    /**
     * Kinds 17, 19, 21 and 23 map to flags 1, 2, 4 and 8. Other kinds leave flags as they were, so
     * only kind 17 makes isMarked true.
     */
    public void setTile(Tile tile) {
        this.tile = tile;

        switch (tile.kind) {
            case 17:
                this.flags = 1;
                break;
            case 19:
                this.flags = 2;
                break;
            case 21:
                this.flags = 4;
                break;
            case 23:
                this.flags = 8;
                break;
        }

        if (SpecialTileListener.instance == null) {
            SpecialTileListener.instance = new SpecialTileListener();
            ListenerRegistry.getInstance().listeners.add(SpecialTileListener.instance);
        }

        SpecialTileListener.instance.active = true;
    }

    @Override
    public void visit(int kind, int tileBits) {
        // A simple-type hit that the animation cannot take is recast as type 7, so it still counts
        // if the animation has that type.
        if (BoosterUtils.isSimpleType(kind) && !animation.hasType(tileBits)) {
            tileBits = 7;
        }

        if (animation.hasType(tileBits)) {
            animation.activateType(tileBits);
            GoalListenerRegistry.getListener().onCellSwappedAnimated(tile, 17, 0, true);
            // When no filled part remains, the whole block is cleared: this tile and each partner
            // get kind 0 and a 0.2 s lock.
            if (animation.countFilled() == 0) {
                animation.drawCorners();

                this.tile.setKind(0);
                this.tile.lockFor(0.2f);

                for (TileComponent gn : neighbors) {
                    gn.tile.setKind(0);
                    gn.tile.lockFor(0.2f);
                }

                release();
            }
        }
    }

    @Override
    public void update(float dt) {
        if (isMarked()) {
            if (animation != null) {
                animation.act(dt);
            }
        }
    }

    @Override
    public void release() {
        // Only the marked tile returns the shared animation to its pool, so the instance is freed
        // once per block.
        if (isMarked()) {
            if (animation instanceof PaddleUnitImpl) {
                Pools.get(PaddleUnitImpl.class).free((PaddleUnitImpl) animation);
            }
        }
        super.release();
    }

    @Override
    public boolean matches(TileComponent other) {
        if (this == other) return true;
        if (!(other instanceof AnimatedTile)) return false;

        AnimatedTile otherTile = (AnimatedTile) other;

        return otherTile.animation == this.animation;
    }

    @Override
    public void drawTop(Batch batch, float parentAlpha) {
    }

    @Override
    public void drawBottom(Batch batch, float parentAlpha) {
        if (isMarked()) {
            if (animation != null) {
                float x = this.tile.getX();
                float y = this.tile.getY();
                animation.setPosition(x, y);
                animation.draw(batch, parentAlpha);
            }
        }
    }
}
