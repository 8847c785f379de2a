package game.board;

/**
 * Wobble state of a slot grid drawn on a board piece: its offset from the tile, the velocity
 * that moves it, the jitter scale with its decay per frame, and the strength of the pull back to
 * the centre.
 */
public class SlotGridBase {
    public float posX;
    public float posY;
    public float velX;
    public float velY;
    public float scale;
    public float decay;
    public float alpha = 1.0f;
}
