package app.globals;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import app.ads.GameConfig;

public class GlobalPools {

    public static TextureAtlas batch;
    public static Array<? extends TextureRegion> poolC;
    public static Array<? extends TextureRegion> poolD;
    public static Array<? extends TextureRegion> poolF;
    public static Array<? extends TextureRegion> poolG;
    public static Array<? extends TextureRegion> poolH;
    public static Array<? extends TextureRegion> poolI;
    public static Array<? extends TextureRegion> poolJ;

    /**
     * Both arrays hold GameConfig.COLORS - 1 slots, and clearPools walks exactly that range.
     */
    public static Array<? extends TextureRegion>[] columnPools = new Array[(GameConfig.COLORS - 1)];
    public static Array<? extends TextureRegion>[] rowPools = new Array[(GameConfig.COLORS - 1)];

    /**
     * Drops the references to every pool array so they can be collected. The batch field is left
     * as it is.
     */
    public static void clearPools() {
        for (int i = 0; i < GameConfig.COLORS - 1; i++) {
            rowPools[i] = null;
            columnPools[i] = null;
        }
        poolC = null;
        poolD = null;
        poolF = null;
        poolG = null;
        poolH = null;
        poolI = null;
        poolJ = null;
        linkAliases();
    }

    /** The same arrays as columnPools and rowPools, under the names the booster effects read. */
    public static Array<? extends TextureRegion>[] type17ColorEffects = columnPools;
    public static Array<? extends TextureRegion>[] colorShardEffects = rowPools;

    // The same arrays as the pools above, under the names the booster and match effects read.
    // linkAliases() sets them from the pools; ScreenAssets.loadInGame and clearPools call it.
    public static Array<? extends TextureRegion> type4Effects;
    public static Array<? extends TextureRegion> allColorsPool;
    public static Array<? extends TextureRegion> type10Effects;
    public static Array<? extends TextureRegion> type16Effects;
    public static Array<? extends TextureRegion> bonusPool;
    public static Array<? extends TextureRegion> type19Effects;
    public static Array<? extends TextureRegion> type19ExtraEffects;
    public static Array<? extends TextureRegion> type20Effects;

    public static void linkAliases() {
        type4Effects = poolC;
        allColorsPool = poolC;
        type10Effects = poolD;
        type16Effects = poolF;
        bonusPool = poolF;
        type19Effects = poolH;
        type19ExtraEffects = poolI;
        type20Effects = poolJ;
    }
}
