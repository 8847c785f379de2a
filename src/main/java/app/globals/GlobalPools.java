package app.globals;

import b.b.a.p.q.x;
import b.b.a.p.q.y;
import com.badlogic.gdx.utils.Array;
import app.ads.GameConfig;

public class GlobalPools {

    public static x batch;
    public static Array<? extends y> poolC;
    public static Array<? extends y> poolD;
    public static Array<? extends y> poolF;
    public static Array<? extends y> poolG;
    public static Array<? extends y> poolH;
    public static Array<? extends y> poolI;
    public static Array<? extends y> poolJ;

    /**
     * Both arrays hold GameConfig.N - 1 slots, and clearPools walks exactly that range.
     */
    public static Array<? extends y>[] columnPools = new Array[(GameConfig.N - 1)];
    public static Array<? extends y>[] rowPools = new Array[(GameConfig.N - 1)];

    /**
     * Drops the references to every pool array so they can be collected. The batch field is left
     * as it is.
     */
    public static void clearPools() {
        for (int i = 0; i < GameConfig.N - 1; i++) {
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
    }
}
