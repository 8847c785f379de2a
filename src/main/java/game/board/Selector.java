package game.board;

import app.board.render.Board;
import app.boosters.BoosterUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * The frame around the gem the player picked. The board places it on the centre of the cell
 * (col, row) and shows it; pulse is the time it has been shown and makes it breathe. It goes away
 * when the selection is cleared or when the gem on that cell stops being settled (a swap began).
 */
public class Selector extends Actor {
    public final GameBoardStage board;
    public int col = -1;
    public int row = -1;
    public float pulse;

    public Selector(GameBoardStage board) {
        this.board = board;
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    public void clearSelection() {
        col = -1;
        row = -1;
        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!isVisible()) {
            return;
        }
        pulse += delta;
        if (!board.grid.isOpen(col, row) || !GameBoardStage.isSettled(board.getCell(col, row))) {
            clearSelection();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        TextureRegion region = BoosterUtils.glowParticle;
        if (region == null) {
            return;
        }
        // Two breaths a second, between 0.95 and 1.05 of the cell size.
        float size = Board.TILE_SIZE * (1f + 0.05f * MathUtils.sin(pulse * MathUtils.PI2 * 2f));
        Color color = getColor();
        float previous = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, getX() - size / 2f, getY() - size / 2f, size, size);
        batch.setPackedColor(previous);
    }
}
