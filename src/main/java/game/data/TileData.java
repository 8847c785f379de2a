/*
 * Holds a byte value and a byte array, with no behaviour.
 */
package game.data;

public class TileData {
    public byte value;
    public byte[] bytes;
}
