/*
 * Holds prop and cell images as static texture regions, fragment lists and flip animations, all
 * filled by load() from two atlases. Whole images come from the in-game atlas and fragment
 * sequences from the effect atlas. load() must run after both ScreenAssets atlases exist and
 * before any field is read; until then the fields are null or hold nulls. Small static helpers
 * pick the under-object image for a kind, choose an alpha level, and give the checker parity that
 * BoardRenderer2 uses for its cell fill.
 */
package app.board.render;

import app.ads.GameAssets;
import app.ads.GameConfig;
import app.game.assets.ScreenAssets;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class PropAtlas {
    public static TextureRegion cellRegion;
    public static TextureRegion boxRegion;
    public static TextureRegion box2Region;
    public static TextureRegion box3Region;
    public static TextureRegion chestRegion;
    public static TextureRegion iceRegion;
    public static TextureRegion chainRegion;
    public static TextureRegion metalBarsRegion;

    public static TextureRegion collectorBackRegion;
    public static TextureRegion collectedRegion;

    /**
     * Sized once at class load and filled only by load(). The colour arrays hold COLORS - 1
     * entries, indexed 0 to COLORS - 2.
     */
    public static TextureRegion[] underObjectRegions = new TextureRegion[3];
    public static Array<?extends TextureRegion>[] boxFragments = new Array[3];
    public static Array<?extends TextureRegion>[] colorBoxFragments = new Array[GameConfig.COLORS - 1];
    public static Array<?extends TextureRegion> chestFragment;
    public static Array<?extends TextureRegion> chestCandiesFragment;
    public static Array<?extends TextureRegion> metalBarsFragment;
    public static Array<?extends TextureRegion> chainFragment;
    public static Array<?extends TextureRegion> iceFragment;

    public static TextureRegion[] coloredBoxRegions = new TextureRegion[GameConfig.COLORS - 1];
    public static TextureRegion[] cellRegions = new TextureRegion[3];
    public static Animation[] flipAnimations = new Animation[3];

    /**
     * Reassigns every region, list and animation on each call. TextureAtlas.findRegion returns
     * null for a name it lacks, and findRegions returns an empty array, so a missing asset shows
     * up later as a null or empty entry rather than here.
     */
    public static void load() {

        TextureAtlas softAtlas = ScreenAssets.effectAtlas;
        TextureAtlas objectAtlas = ScreenAssets.inGameAtlas;

        cellRegion = objectAtlas.findRegion("cell_rectangle");

        // Most names take the density suffix appended directly; a few go through withScaleSuffix,
        // so the atlas names follow two suffix schemes.
        boxRegion = objectAtlas.findRegion("prop_box" + GameAssets.getDensitySuffix());
        box2Region = objectAtlas.findRegion("prop_box2" + GameAssets.getDensitySuffix());
        box3Region = objectAtlas.findRegion("prop_box3" + GameAssets.getDensitySuffix());
        chestRegion = objectAtlas.findRegion("prop_chest" + GameAssets.getDensitySuffix());

        underObjectRegions[0] = objectAtlas.findRegion("under_object1" + GameAssets.getDensitySuffix());
        underObjectRegions[1] = objectAtlas.findRegion("under_object2" + GameAssets.getDensitySuffix());
        underObjectRegions[2] = objectAtlas.findRegion("under_object3" + GameAssets.getDensitySuffix());

        cellRegion = objectAtlas.findRegion("cell_rectangle");

        objectAtlas.findRegion(GameAssets.withScaleSuffix("collector_front"));
        collectorBackRegion = objectAtlas.findRegion(GameAssets.withScaleSuffix("collector_back"));
        collectedRegion = objectAtlas.findRegion(GameAssets.withScaleSuffix("collected"));

        chainRegion = objectAtlas.findRegion("prop_chain" + GameAssets.getDensitySuffix());
        metalBarsRegion =  objectAtlas.findRegion(GameAssets.withScaleSuffix("prop_metal_bars"));
        iceRegion = objectAtlas.findRegion("prop_ice" + GameAssets.getDensitySuffix());

        for (int i = 0; i < 3; i++) {
            // Each flip_i sequence becomes one animation at 0.03 s per frame, so a sequence of 10
            // frames lasts 0.3 s.
            Animation<TextureRegion> flipAnimation = new Animation<TextureRegion>(0.03f,
                    objectAtlas.findRegions("flip_" + i));
            flipAnimations[i] = flipAnimation;
        }

        for (int i = 1; i <= 3; i++) {
            // Atlas indices 1 to 3 go into array slots 0 to 2.
            cellRegions[i-1] = objectAtlas.findRegion("cell" + GameAssets.getDensitySuffix(), i);
        }

        for (int i = 0; i < GameConfig.COLORS - 1; i++) {
            // Here atlas indices start at 0, matching the array slot.
            coloredBoxRegions[i] = objectAtlas.findRegion("prop_colored_box" + GameAssets.getDensitySuffix(), i);
        }

        for (int i = 0; i < GameConfig.COLORS - 1; i++) {
            // Fragment sequences come from the effect atlas, one list per colour slot.
            colorBoxFragments[i] = softAtlas.findRegions("prop_colored_box_frag_" + i);
        }
        boxFragments[0] = softAtlas.findRegions("prop_box_fragment");
        boxFragments[1] = softAtlas.findRegions("prop_box2_fragment");
        boxFragments[2] = softAtlas.findRegions("prop_box3_fragment");
        chestFragment = softAtlas.findRegions("prop_chest_fragment");
        chestCandiesFragment = softAtlas.findRegions("prop_chest_fragment_candies");
        chainFragment = softAtlas.findRegions("prop_chain_fragment");
        metalBarsFragment = softAtlas.findRegions("prop_metal_bars_fragment");
        iceFragment = softAtlas.findRegions("prop_ice_fragment");
    }

    // picks the region drawn below an object of the given kind
    public static TextureRegion getUnderObject(int idx) {
        // Kinds 1 and 4 map to the second region and 6 to the third. Kind 2 and every other value,
        // unknown ones included, map to the first.
        switch (idx) {
            case 1:
            case 4:
                return underObjectRegions[1];
            case 2:
                return underObjectRegions[0];
            case 6:
                return underObjectRegions[2];
        }
        return underObjectRegions[0];
    }

    public static float alphaFor(int a) {
        // There are only two levels: 0.36 for any positive value, 0.18 for zero or negative.
        return a > 0 ? 0.36f: 0.18f;
    }

    // true for the cells of one colour of a checkerboard pattern
    public static boolean isAlternating(int i, int j) {
        // The XOR of the indices has its lowest bit clear exactly when i and j share parity, so
        // (0,0) and (1,3) give true and (0,1) gives false. The low bit of a two's-complement int
        // also gives parity for negatives, so (-1,1) is true.
        return ((i ^ j) & 1) == 0;
    }
}
