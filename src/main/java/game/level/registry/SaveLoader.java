/*
 * Decodes a packed level byte array into the shared LevelRegistry.INSTANCE, replacing whatever
 * level it held. load first clears the registry, then reads three per-cell layers in turn (one
 * tile byte, one booster byte and two obstacle bytes per cell) with a running position, and folds
 * each into the int kept for that cell in tiles. A second pass over the finished grid spreads
 * multi-cell objects to their neighbour cells and fills anchors with each covered cell's origin.
 * Mode, limit, goals and extra counters then come from fixed absolute offsets from byte 270 on,
 * and optional variable-length records after byte 334 are built by ConvertBytesToObstacle.
 */
package game.level.registry;

import app.ads.GameConfig;
import app.boosters.BoosterUtils;
import app.game.type.BoosterType;
import app.game.type.ObstacleType;
import app.game.type.TileType;
import app.ui2.Pair;
import app.runtime.GameRuntime;
import game.board2.ModePreset;
import game.data.TileData;

import java.util.HashMap;
import java.util.Map;

/**
 * load returns nothing and writes straight into the shared LevelRegistry.INSTANCE instead of
 * building a level object; ConvertBytesToObstacle is its only helper here.
 */
public class SaveLoader {
    /**
     * Public, non-final and filled once in the static initializer; keys jump from "World 7" to
     * "World 11", so a HashMap lookup for "World 8" through "World 10" returns null.
     */
    public static Map<String, Integer[]> worldLevels;

    static {
        // Runs once at class initialisation, before load is first called; as a plain HashMap,
        // iteration order does not follow the order of these puts.
        worldLevels = new HashMap<>();
        worldLevels.put("World 1", new Integer[] {1, 2, 3, 4, 5, 6, 11, 19, 25, 28, 29});
        worldLevels.put("World 2", new Integer[] {1, 26});
        worldLevels.put("World 3", new Integer[] {1});
        worldLevels.put("World 4", new Integer[] {1});
        worldLevels.put("World 5", new Integer[] {1});
        worldLevels.put("World 6", new Integer[] {1});
        worldLevels.put("World 7", new Integer[] {1});
        worldLevels.put("World 11", new Integer[] {1});
        worldLevels.put("World 12", new Integer[] {1});
        worldLevels.put("World 13", new Integer[] {1});
        worldLevels.put("World 14", new Integer[] {1});
        worldLevels.put("World 15", new Integer[] {1});
    }

    /**
     * Bytes up to index 295 are read on every call, so a shorter array throws
     * ArrayIndexOutOfBoundsException after the registry has already been cleared and partly
     * rewritten. position is not consulted once the cell layers are read; everything after them is
     * addressed by absolute index.
     */
    public static void load(byte[] data) {
        // Cursor shared by the three cell layers; each layer resumes where the previous one
        // stopped, so a layer that consumed a different number of bytes would shift every later
        // layer.
        int position = 0;

        // clean level data
        LevelRegistry.INSTANCE.targetScore = 0;
        LevelRegistry.INSTANCE.extraA = 0;
        LevelRegistry.INSTANCE.extraB = 0;
        LevelRegistry.INSTANCE.extraC = 0;
        LevelRegistry.INSTANCE.colorCount = 0;
        LevelRegistry.INSTANCE.bonus = 0;
        LevelRegistry.INSTANCE.stateGoals.clear();
        LevelRegistry.INSTANCE.boosterGoals.clear();
        LevelRegistry.INSTANCE.typeGoals.clear();
        LevelRegistry.INSTANCE.tileGoals.clear();
        LevelRegistry.INSTANCE.extraTiles.clear();
        LevelRegistry.INSTANCE.markers.clear();
        // Both grids are zeroed first because every later step only alters selected bits of the
        // existing value, so bits left from the previous level would otherwise survive. objective
        // and hasBattery need no reset here since load always reassigns them further down.
        for (int i = 0; i < GameConfig.COLUMNS; i++) {
            for (int j = 0; j < GameConfig.ROWS; j++) {
                LevelRegistry.INSTANCE.tiles[i][j] = 0;
                LevelRegistry.INSTANCE.anchors[i][j] = null;
            }
        }

        // load tiles
        for (int j = 0; j < GameConfig.ROWS; j++) {
            // Cells are stored row by row with the column changing fastest, and 7 - j flips the
            // row so the first stored row lands at second index 7; this keeps indexes valid only
            // while GameConfig.ROWS is at most eight. Example: with eight columns, layer byte 9 (j
            // = 1, i = 1) goes to tiles[1][6].
            for (int i = 0; i < GameConfig.COLUMNS; i++) {
                // GET FIRST BYTE
                int offset = 0;
                byte cellData = data[position + offset];
                offset++;

                // reset the tile kind before applying the stored one
                LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 31, 7);

                // TileType.values()[n].ordinal() equals n, so tileKind is the raw byte when it is
                // a valid ordinal and -1 otherwise; -1, or an ordinal with no case below, keeps
                // the reset value from the previous line. Example: byte 12 gives withTypeBits(...,
                // 3); byte -5 gives -1 and keeps the reset.
                int tileKind = (cellData >= 0 && cellData < TileType.values().length)
                        ? TileType.values()[cellData].ordinal() : -1;

                switch (tileKind) {
                    case 0: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 30, 7);

                        break;
                    }

                    case 1: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 0, 1);

                        break;
                    }

                    case 2: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 0, 0);

                        break;
                    }

                    case 3: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 0, 5);

                        break;
                    }

                    case 4: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 0, 2);

                        break;
                    }

                    case 5: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 0, 3);

                        break;
                    }

                    case 6: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 0, 4);

                        break;
                    }

                    case 7: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 0, 6);

                        break;
                    }

                    // & binds tighter than |, so this is (tile & 0x7fffffff) | 0x80000000: the
                    // cell's int turns negative while its other 31 bits are kept.
                    case 8: {
                        // set the top bit
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = 0x7fffffff & LevelRegistry.INSTANCE.tiles[i][7 - j] | 0x80000000;

                        break;
                    }

                    case 9: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 4, 7);

                        break;
                    }

                    case 10: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 14, 7);
                        break;
                    }

                    case 11: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 15, 7);

                        break;
                    }

                    case 12: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 3);

                        break;
                    }
                    case 13: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 4);

                        break;
                    }
                    case 14: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 5);

                        break;
                    }

                    case 15: {
                        // Writes the same withBits(..., 31, 7) value as the reset above, so kind
                        // 15 ends up identical to an unrecognised byte.
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 31, 7);

                        break;
                    }

                    case 16: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 6);

                        break;
                    }

                    case 17: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 10, 7);


                        break;
                    }

                    case 18: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 8);

                        break;
                    }
                    case 19: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 9);
                        break;
                    }
                    case 20: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 10);

                        break;
                    }

                    case 21: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 11);

                        break;
                    }

                    case 22: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 12);

                        break;
                    }
                    case 23: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 13);

                        break;
                    }
                    case 24: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 14);

                        break;
                    }
                    case 25: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 16, 7);

                        break;
                    }
                    case 26: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 17, 7);

                        break;
                    }
                    case 27: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 18, 7);


                        break;
                    }
                    case 28: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 20, 7);

                        break;
                    }
                    case 29: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 16);

                        break;
                    }
                    case 30: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 24);

                        break;
                    }
                    case 31: {
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 17);
                        break;
                    }

                }

                // GO TO NEXT TILE
                position += offset;

            }
        }

        // load boosters
        for (int j = 0; j < GameConfig.ROWS; j++) {
            // Booster layer: one byte per cell in the same row-flipped order, applied on top of
            // the tile value already in the cell. The low nibble picks the booster; the top bit
            // and bits 4 to 6 carry an optional state.
            for (int i = 0; i < GameConfig.COLUMNS; i++) {
                // GET FIRST BYTE
                int offset = 0;
                byte cellData = data[position + offset];
                offset++;

                // GET AND SET BOOSTER
                int booster_id = (cellData & 0xF); // booster ID

                // The mask keeps booster_id in 0 to 15; ids at or above the BoosterType count
                // become -1, and -1, 0 and any kind above 4 match no case and leave the booster
                // bits untouched.
                int boosterKind = (booster_id < BoosterType.values().length)
                        ? BoosterType.values()[booster_id].ordinal() : -1;

                // set booster type
                switch (boosterKind) {
                    // Stored kinds 1, 2, 3 and 4 become withBitsAt21 arguments 2, 3, 1 and 9, so
                    // the stored number and the registry value differ.
                    case 1:
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBitsAt21(LevelRegistry.INSTANCE.tiles[i][7 - j], 2);
                        break;
                    case 2:
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBitsAt21(LevelRegistry.INSTANCE.tiles[i][7 - j], 3);
                        break;
                    case 3:
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBitsAt21(LevelRegistry.INSTANCE.tiles[i][7 - j], 1);
                        break;
                    case 4:
                        LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBitsAt21(LevelRegistry.INSTANCE.tiles[i][7 - j], 9);
                        break;
                }

                // store bits 4-6 as state bits 18-20 when the high bit is set
                if (((cellData & 0x80) >> 7) != 0) {
                    // cellData is a signed byte, but & 0x80 still isolates its top bit after sign
                    // extension. Bits 4 to 6 (0 to 7) replace bits 18 to 20 of the cell; with the
                    // top bit clear those bits keep their earlier value. Example: byte 0xB2 gives
                    // booster id 2, so withBitsAt21(..., 3), and 0x30 >> 4 = 3 stored as 011 in
                    // bits 18 to 20.
                    LevelRegistry.INSTANCE.tiles[i][7 - j] = ((cellData & 0x70) >> 4) << 18
                            | (LevelRegistry.INSTANCE.tiles[i][7 - j] & ~((0b111) << 18));
                }

                // GO TO NEXT TILE
                position += offset;

            }
        }

        // load obstacles
        byte[] bytes = new byte[2];
        // Obstacle layer: two bytes per cell, joined by BoosterUtils.bytesToShort into a 16-bit
        // mask where bit k stands for the ObstacleType with ordinal k, so one cell can carry
        // several obstacles at once.
        for (int j = 0; j < GameConfig.ROWS; j++) {
            for (int i = 0; i < GameConfig.COLUMNS; i++) {
                // PARSE SHORT FROM RAW DATA
                bytes[0] = data[position];
                position++;
                bytes[1] = data[position];
                position++;
                short obstaclesData = BoosterUtils.bytesToShort(bytes);


                // Each set bit's write is applied to the result of the previous one in ascending
                // ordinal order; bit 0 and bits 9 and up match no case here, the latter being
                // handled by the loop below.
                for (int k = 0; k < ObstacleType.values().length; k++) {
                    switch (ObstacleType.values()[k].ordinal()) {
                        case 1:
                            if (((obstaclesData >> k) & 0x1) == 1) {
                                LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 2);
                            }
                            break;

                        case 2:
                            if (((obstaclesData >> k) & 0x1) == 1) {
                                LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 1);
                            }
                            break;

                        case 3:
                            if (((obstaclesData >> k) & 0x1) == 1) {
                                LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withBitsAt21(LevelRegistry.INSTANCE.tiles[i][7 - j], 8);
                            }
                            break;

                        case 4:
                            if (((obstaclesData >> k) & 0x1) == 1) {
                                LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withLowBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 2);
                            }

                            break;

                        case 5:
                            if (((obstaclesData >> k) & 0x1) == 1) {
                                LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withLowBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 1);
                            }
                            break;

                        case 6:
                            if (((obstaclesData >> k) & 0x1) == 1) {
                                // set bit 16
                                LevelRegistry.INSTANCE.tiles[i][7 - j] = (LevelRegistry.INSTANCE.tiles[i][7 - j] & ~(1 << 16)) | (1 << 16);
                            }
                            break;

                        case 7:
                            if (((obstaclesData >> k) & 0x1) == 1) {
                                // set bit 17
                                LevelRegistry.INSTANCE.tiles[i][7 - j] = (LevelRegistry.INSTANCE.tiles[i][7 - j] & ~(1 << 17)) | (1 << 17);
                            }
                            break;

                        case 8:
                            if (((obstaclesData >> k) & 0x1) == 1) {
                                LevelRegistry.INSTANCE.tiles[i][7 - j] = BoosterUtils.withLowBits(LevelRegistry.INSTANCE.tiles[i][7 - j], 3);
                            }
                            break;

                    }
                }

                // UNDER-CELL OBJECTS
                ObstacleType startType = ObstacleType.under_obj_s1;
                // Bits from 9 upward mark under-cell objects that can span several cells.
                int step = 9;

                // These writes go through LevelRegistry.setTile and tileAt and reach neighbouring
                // cells; because the tile and booster layers have already filled every cell, no
                // later tile byte resets what is written here.
                for (int k = step; k < ObstacleType.values().length; k++) {

                    if (((obstaclesData >> k) & 0x1) == 1) {
                        int x = i;
                        int y = 7 - j;
                        switch (ObstacleType.values()[k].ordinal()) {
                            case 9: {
                                LevelRegistry.setTile(x, y, BoosterUtils.withLowBits(LevelRegistry.tileAt(x, y), 16));

                                break;
                            }

                            // Case 10 is a 2 by 2 block: the origin, the cell at x + 1, and the
                            // two cells at y - 1, tagged 32, 36, 40 and 44 so each part has its
                            // own code; the anchor pass finds the origin as 32 >> 2 = 8.
                            case 10: {
                                LevelRegistry.setTile(x, y, BoosterUtils.withLowBits(LevelRegistry.tileAt(x, y), 32));
                                LevelRegistry.setTile(x + 1, y, BoosterUtils.withLowBits(LevelRegistry.tileAt(x + 1, y), 36));

                                LevelRegistry.setTile(x, y - 1, BoosterUtils.withLowBits(LevelRegistry.tileAt(x, y - 1), 40));
                                LevelRegistry.setTile(x + 1, y - 1, BoosterUtils.withLowBits(LevelRegistry.tileAt(x + 1, y - 1), 44));
                                break;
                            }

                            // Cases 11 and 12 share the codes 48 and 52; 11 puts the second part
                            // one row down and 12 one column right, and the anchor pass tells them
                            // apart only by where the 52 cell sits.
                            case 11: {
                                LevelRegistry.setTile(x, y, BoosterUtils.withLowBits(LevelRegistry.tileAt(x, y), 48));
                                LevelRegistry.setTile(x, y - 1, BoosterUtils.withLowBits(LevelRegistry.tileAt(x, y - 1), 52));
                                break;
                            }
                            case 12: {
                                LevelRegistry.setTile(x, y, BoosterUtils.withLowBits(LevelRegistry.tileAt(x, y), 48));
                                LevelRegistry.setTile(x + 1, y, BoosterUtils.withLowBits(LevelRegistry.tileAt(x + 1, y), 52));
                                break;
                            }
                            // Cases 13 and 14 share the codes 64, 68, 72, 76, 84 and 88: 13 is two
                            // columns wide spanning y down to y - 2, 14 is three columns wide
                            // spanning y to y + 1.
                            case 13: {
                                LevelRegistry.setTile(x, y, BoosterUtils.withLowBits(LevelRegistry.tileAt(x, y), 64));
                                LevelRegistry.setTile(x + 1, y, BoosterUtils.withLowBits(LevelRegistry.tileAt(x + 1, y), 68));

                                LevelRegistry.setTile(x, y - 1, BoosterUtils.withLowBits(LevelRegistry.tileAt(x, y - 1), 72));
                                LevelRegistry.setTile(x + 1, y - 1, BoosterUtils.withLowBits(LevelRegistry.tileAt(x + 1, y - 1), 76));

                                LevelRegistry.setTile(x, y - 2, BoosterUtils.withLowBits(LevelRegistry.tileAt(x, y - 2), 84));
                                LevelRegistry.setTile(x + 1, y - 2, BoosterUtils.withLowBits(LevelRegistry.tileAt(x + 1, y - 2), 88));

                                break;
                            }
                            case 14: {
                                LevelRegistry.setTile(x, y, BoosterUtils.withLowBits(LevelRegistry.tileAt(x, y), 64));
                                LevelRegistry.setTile(x, y + 1, BoosterUtils.withLowBits(LevelRegistry.tileAt(x, y + 1), 68));

                                LevelRegistry.setTile(x + 1, y, BoosterUtils.withLowBits(LevelRegistry.tileAt(x + 1, y), 72));
                                LevelRegistry.setTile(x + 1, y + 1, BoosterUtils.withLowBits(LevelRegistry.tileAt(x + 1, y + 1), 76));

                                LevelRegistry.setTile(x + 2, y, BoosterUtils.withLowBits(LevelRegistry.tileAt(x + 2, y), 84));
                                LevelRegistry.setTile(x + 2, y + 1, BoosterUtils.withLowBits(LevelRegistry.tileAt(x + 2, y + 1), 88));

                                break;
                            }
                        }
                    }
                }

            }
        }

        // linked objects
        for(var i=0; i<GameConfig.COLUMNS; i++) {
            // Runs over the finished grid, column outer and row inner, with no row flip because
            // the cell layers already applied it. Bits 8 to 15 hold the type and the low byte the
            // under-cell code.
            for(var j=0; j<GameConfig.ROWS; j++) {
                // Type 24 starts a 2 by 2 object toward higher i and j with parts 25, 26 and 27;
                // the origin must not sit in the last column or last row, or tiles[i + 1] or [j +
                // 1] throws ArrayIndexOutOfBoundsException. Parts written here never equal 24 or
                // 17, so they start no further expansion.
                if(((LevelRegistry.INSTANCE.tiles[i][j] & 0xFF00) >> 8) == 24) {
                    LevelRegistry.INSTANCE.tiles[i+1][j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i+1][j], 25);
                    LevelRegistry.INSTANCE.tiles[i][j+1] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][j+1], 26);
                    LevelRegistry.INSTANCE.tiles[i+1][j+1] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i+1][j+1], 27);

                }

                // Type 17 is expanded the same way with parts 19, 21 and 23.
                if (((LevelRegistry.INSTANCE.tiles[i][j] & 0xFF00) >> 8) == 17) {
                    LevelRegistry.INSTANCE.tiles[i + 1][j] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i + 1][j], 19);
                    LevelRegistry.INSTANCE.tiles[i][j + 1] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i][j + 1], 21);
                    LevelRegistry.INSTANCE.tiles[i + 1][j + 1] = BoosterUtils.withTypeBits(LevelRegistry.INSTANCE.tiles[i + 1][j + 1], 23);
                }

                // An anchor cell first points at itself. (low byte & 0x7C) >> 2 reads bits 2 to 6,
                // turning the under-cell codes above into small numbers: 48 >> 2 = 12, 52 >> 2 =
                // 13, 32 >> 2 = 8, 64 >> 2 = 16, 68 >> 2 = 17, while 16 >> 2 = 4 is a one-cell
                // object needing nothing more.
                if (GameRuntime.isItemAnchor(LevelRegistry.INSTANCE.tiles[i][j] & 0xFF)) {
                    LevelRegistry.INSTANCE.anchors[i][j] = new Pair<>(i, j);

                    // point every covered cell at the object's origin
                    if((((LevelRegistry.INSTANCE.tiles[i][j] & 0xFF) >> 0 & 0x7C) >> 2)!=4) {

                        // Code 12 is the first part of a two-cell object. If the cell one row down
                        // holds part 13 and has no anchor yet, the pair is taken as vertical and
                        // that cell gets this origin; otherwise anchors[i + 1][j] does. Example:
                        // origin (3, 5), code 13 at (3, 4) with anchors[3][4] null, sets
                        // anchors[3][4] to (3, 5).
                        if ((((LevelRegistry.INSTANCE.tiles[i][j] & 0xFF) >> 0 & 0x7C) >> 2) == 12) {

                            if (j > 0 && (((LevelRegistry.INSTANCE.tiles[i][j - 1] & 0xFF) >> 0 & 0x7C) >> 2) == 13) {
                                if (LevelRegistry.INSTANCE.anchors[i][j - 1] == null) {
                                    LevelRegistry.INSTANCE.anchors[i][j - 1] = new Pair<>(i, j);
                                }
                                else {
                                    LevelRegistry.INSTANCE.anchors[i + 1][j] = new Pair<>(i, j);
                                }
                            } else {
                                LevelRegistry.INSTANCE.anchors[i + 1][j] = new Pair<>(i, j);
                            }
                        } else {
                            // Code 8 is the case 10 block: columns i and i + 1, rows j down to j -
                            // 1, all four cells pointing at (i, j).
                            if ((((LevelRegistry.INSTANCE.tiles[i][j] & 0xFF) >> 0 & 0x7C) >> 2) == 8) {
                                for (int l = i; l <= i + 1; l++) {
                                    for (int k = j; k >= j - 1; k--) {
                                        LevelRegistry.INSTANCE.anchors[l][k] = new Pair<>(i, j);
                                    }
                                }
                            } else {
                                // Code 16 opens a six-cell object; a code 17 cell directly to the
                                // right means the two-wide layout of case 13 (rows j down to j -
                                // 2), otherwise the three-wide layout of case 14 (rows j to j + 1)
                                // is filled. i < 7 keeps i + 1 at most 7 before tiles[i + 1] is
                                // read.
                                if ((((LevelRegistry.INSTANCE.tiles[i][j] & 0xFF) >> 0 & 0x7C) >> 2) == 16) {
                                    if ((i < 7) && (((LevelRegistry.INSTANCE.tiles[i + 1][j] & 0xFF) >> 0 & 0x7C) >> 2) == 17) {
                                        for (int l = i; l <= i + 1; l++) {
                                            for (int k = j; k >= j - 2; k--) {
                                                LevelRegistry.INSTANCE.anchors[l][k] = new Pair<>(i, j);
                                            }
                                        }
                                    } else {
                                        for (int l = i; l <= i + 2; l++) {
                                            for (int k = j; k <= j + 1; k++) {
                                                LevelRegistry.INSTANCE.anchors[l][k] = new Pair<>(i, j);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }

            }
        }

        // read objective type
        byte flag = data[270];
        // Header fields sit at fixed indexes whatever position reached: 270 selects the Time
        // presets when non-zero and the Moves presets when zero, 271 the objective kind, 272-273 a
        // score and 274-275 a step count, each pair joined by bytesToShort.
        byte type = data[271];
        // read extra values (score and steps)
        short steps = BoosterUtils.bytesToShort(new byte[] {data[274], data[275]});
        short score = BoosterUtils.bytesToShort(new byte[] {data[272], data[273]});

        // Types 0, 1 and 2 pick a specific preset; every other value, negatives included, falls to
        // multiple collect, so objective is always assigned. Example: flag 1 and type 7 give
        // TimeMultipleCollect.
        switch (type) {
            case 0:
                // score
                LevelRegistry.INSTANCE.objective = (flag != 0) ? ModePreset.TimeScore : ModePreset.MovesScore;
                break;

            case 1:
                // flip
                LevelRegistry.INSTANCE.objective = (flag != 0) ? ModePreset.TimeFlip : ModePreset.MovesFlip;
                break;

            case 2:
                // object
                LevelRegistry.INSTANCE.objective = (flag != 0) ? ModePreset.TimeObject : ModePreset.MovesObject;
                break;

            default:
                // multiple collect
                LevelRegistry.INSTANCE.objective = (flag != 0) ? ModePreset.TimeMultipleCollect : ModePreset.MovesMultipleCollect;
                break;
        }

        // SET TARGETS

        switch (LevelRegistry.INSTANCE.objective.getLimit().ordinal()) {

            // The limit ordinal chooses the header short for targetScore: ordinal 0 takes the
            // steps, ordinal 1 the score, and any other keeps the 0 set at the start. Shorts are
            // signed, so stored values from 0x8000 up become negative.
            case 0:
                LevelRegistry.INSTANCE.targetScore = steps;
                break;

            case 1:
                LevelRegistry.INSTANCE.targetScore = score;
                break;
        }

        // load objective goals
        switch (LevelRegistry.INSTANCE.objective.getObjective().ordinal()) {

            // Counts every cell whose low two bits are non-zero and stores the total under tile
            // key 1. Example: ten cells with low bits 01, 10 or 11 give tileGoals.put(1, 10).
            case 0:
                // count collectable tiles
                int total_value = 0;
                for (int i = 0; i < GameConfig.COLUMNS; i++) {
                    for (int j = 0; j < GameConfig.ROWS; j++) {
                        int value = (((LevelRegistry.INSTANCE.tiles[i][j] & 0xFF) >> 0) & 0b00000011) >> 0;
                        if (value > 0) {
                            total_value++;
                        }
                    }
                }
                LevelRegistry.INSTANCE.tileGoals.put(1, total_value);
                break;

            // Byte 280 is the count for key 14 and byte 281 for key 15; as signed bytes, 0 and
            // anything from 0x80 up are not above zero, so no goal is added for them.
            case 1: {
                int obstacle_id = 14;
                byte bonus_value = data[280];
                if (bonus_value > 0) {
                    LevelRegistry.INSTANCE.boosterGoals.put(obstacle_id, (int) bonus_value);
                }

                obstacle_id = 15;
                bonus_value = data[281];
                if (bonus_value > 0) {
                    LevelRegistry.INSTANCE.boosterGoals.put(obstacle_id, (int) bonus_value);
                }

                break;
            }

            case 2: {
                // bonus score
                byte[] bonusBytes = new byte[4];
                // Bonus comes from four bytes at 276-279; the other objectives leave bonus at the
                // 0 set at the start.
                bonusBytes[0] = data[276];
                bonusBytes[1] = data[277];
                bonusBytes[2] = data[278];
                bonusBytes[3] = data[279];
                LevelRegistry.INSTANCE.bonus = BoosterUtils.bytesToInt(bonusBytes);
                break;
            }

            case 3: {
                // goal entries of 8 bytes each: packed key, then count
                byte numGoals = data[301];
                // Byte 301 is a signed entry count, so 0 or a negative byte adds nothing. Entry i
                // spans 302 + 8i to 309 + 8i, and 310 + 8i <= length stops before an entry whose
                // last byte is missing, whatever the count says. Example: 326 bytes and count 5
                // read entries 0 to 2, since i = 3 needs 334.
                for (int i = 0; i < numGoals && 310 + i * 8 <= data.length; i++) {
                    int base = i * 8;
                    int goalKey = BoosterUtils.readIntAt(data, base + 302);
                    int goalCount = BoosterUtils.readIntAt(data, base + 306);
                    int tileKey = goalKey & 0xFF;
                    // The key is classified by its first non-zero field: low byte as a tile goal,
                    // bits 8 to 15 as a type goal, else bits 18 to 20 as a state goal. Example:
                    // 0x00000300 gives typeGoals key 3.
                    if (tileKey != 0) {
                        LevelRegistry.INSTANCE.tileGoals.put(tileKey >> 0, goalCount);
                    } else {
                        int typeKey = goalKey & 0xFF00;
                        if (typeKey != 0) {
                            LevelRegistry.INSTANCE.typeGoals.put(typeKey >> 8, goalCount);
                        } else {
                            int state = (0x1C0000 & goalKey) >> 18;
                            if (state != 7) {
                                LevelRegistry.INSTANCE.stateGoals.put(state, goalCount);
                            } else {
                                // State 7 redirects to a booster goal keyed by bits 21 to 25.
                                // Example: 0x01FC0000 has state 0x1C0000 >> 18 = 7 and becomes
                                // booster key 0x1E00000 >> 21 = 15. An all-zero key lands in
                                // stateGoals under state 0.
                                LevelRegistry.INSTANCE.boosterGoals.put((goalKey & 0x3E00000) >> 21, goalCount);
                            }
                        }
                    }
                }
                break;
            }

        }

        // set battery
        LevelRegistry.INSTANCE.hasBattery = data[282] != 0;

        // load coins
        LevelRegistry.INSTANCE.colorCount = (int) data[283];

        // load extra A
        byte[] extraBytesA = new byte[4];
        // Byte 282 sets hasBattery for any non-zero value and byte 283 sets colorCount keeping the
        // byte's sign, so 0xFF becomes -1. extraA, extraB and extraC follow back to back at
        // 284-287, 288-291 and 292-295, each joined by bytesToInt.
        for (int i = 0; i < 4; i++) {
            extraBytesA[i] = data[284 + i];
        }

        LevelRegistry.INSTANCE.extraA = BoosterUtils.bytesToInt(extraBytesA);

        // load extra B
        byte[] extraBytesB = new byte[4];
        for (int i = 0; i < 4; i++) {
            extraBytesB[i] = data[288 + i];
        }
        LevelRegistry.INSTANCE.extraB = BoosterUtils.bytesToInt(extraBytesB);

        // load extra C
        byte[] extraBytesC = new byte[4];
        for (int i = 0; i < 4; i++) {
            extraBytesC[i] = data[292 + i];
        }
        LevelRegistry.INSTANCE.extraC = BoosterUtils.bytesToInt(extraBytesC);

        // load extra tile records
        if (data.length > 334) {
            // This section is read only when byte 334 exists; it is a signed count, so 0 or a
            // value from 0x80 up adds no records.
            int numEggs = (int) data[334];

            if (numEggs > 0) {
                byte[] indexData = new byte[4];

                for (int i = 0; i < numEggs; i++) {
                    // read the record index from 4 bytes each
                    int idx = 335 + (i * 4);
                    // Each record index takes four bytes from 335 on; a truncated index ends the
                    // loop and any later indexes are not read.
                    if (idx + 3 >= data.length) {
                        break;
                    }
                    indexData[0] = data[idx + 0];
                    indexData[1] = data[idx + 1];
                    indexData[2] = data[idx + 2];
                    indexData[3] = data[idx + 3];

                    // Indexes are relative to byte 335, the first byte after the count. Example:
                    // index 40 puts the record at byte 375. A record the helper rejects is skipped
                    // and the loop goes on.
                    int obstaclePos = BoosterUtils.bytesToInt(indexData) + 334 + 1;

                    TileData obstacle = ConvertBytesToObstacle(data, obstaclePos);
                    if (obstacle != null) {
                        LevelRegistry.INSTANCE.extraTiles.add(obstacle);
                    }
                }
            }
        }

    }

    // reads one record; a non-zero first byte means there is none
    private static TileData ConvertBytesToObstacle( byte[] data, int offset) {
        // Record layout: byte 0 must be zero, byte 4 holds the payload length n and bytes 5 to 4 +
        // n hold the payload; an offset whose byte 4 lies outside data gives null.
        if (offset < 0 || offset + 4 >= data.length) {
            return null;
        }
        if (data[offset] != 0) {
            return null;
        }
        // A length byte from 0x80 up reads negative and is rejected, as is a payload running past
        // the end. Example: a record at 375 with byte 379 equal to 3 copies bytes 380-382 and
        // needs data to hold at least 383 bytes.
        int payloadLength = data[offset + 4];
        if (payloadLength < 0 || offset + 5 + payloadLength > data.length) {
            return null;
        }

        // This method sets only value and bytes; a zero length gives a record with an empty bytes
        // array, which is still returned.
        TileData obstacle = new TileData();

        byte colorData = data[offset + 2];
        byte flagData = data[offset + 3];

        // read payload length and bytes
        obstacle.value = data[offset + 4];
        obstacle.bytes = new byte[obstacle.value];


        for (int i = 0; i < obstacle.value; i++) {
            obstacle.bytes[i] = data[offset + 5 + i];
        }

        return obstacle;
    }
}
