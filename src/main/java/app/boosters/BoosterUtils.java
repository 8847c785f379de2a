/*
 * Static helpers for boosters and gems. They map booster id strings such as "ROCKET_ID" to display
 * names, indices, angles and offsets, sort gem type codes into overlapping sets, and edit bit
 * fields of a packed int. Other helpers spawn particles and sounds for a gem, decode big- and
 * little-endian bytes, and build a cache of package offers. The static pools and textures are
 * shared state that must be assigned before spawnEffect, obtainPooledFrame or clearPools runs.
 * packageInfos is filled on first use: getPackageInfo calls loadPackageInfos before each lookup.
 */
package app.boosters;

import app.ads.GameApp;
import app.game.assets.SoundManager;
import app.game.message.PendingMessage;
import app.game.panel.BoardLayout;
import app.globals.GlobalPools;
import app.match.gem.board.Gem;
import app.render.effect.ReverseEffect;
import com.badlogic.gdx.Gdx;
import app.ui2.Pair;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import game.effects.Particle;
import game.level.registry.LevelRegistry;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class BoosterUtils {

   /**
    * Null until loadPackageInfos builds it; keyed by package title such as "package.rocket", not
    * by booster id.
    */
   public static Map<String, PendingMessage> packageInfos;

   /**
    * Returns null for any id not listed, and the string switch throws NullPointerException on a
    * null id. HYPER_ID maps to "diamond", not to a name built from the id.
    */
   public static String idToDisplayName(String id){
      String name;

      switch(id){

         case "ROCKET_ID":
            name="rocket";
            break;
         case "ARROW_ID":
            name="arrow";
            break;
         case "DYNAMITE_ID":
            name="dynamite";
            break;
         case "HAMMER_ID":
            name="hammer";
            break;
         case "SHUFFLE_ID":
            name = "shuffle";
            break;
         case "LIGHTENING_ID":
               name = "lightening";
            break;
         case "HYPER_ID":
            name="diamond";
            break;
         case "MOVES_5_ID":
            name="5_moves";
            break;
         default:
            name = null;
      }

      return name;
   }

    // Stores the type in bits 8-15; the listed types also get bits 18-26 rewritten.
    public static int withTypeBits(int packed, int type) {
        // Clears the 8-bit field before OR-ing, so a previous type never mixes with the new one.
        // type is not masked, so callers must keep it within 0..255 or it spills into bit 16 and
        // up.
        packed &= ~(0xFF << TYPE_SHIFT);
        packed |= type << TYPE_SHIFT;

        boolean resetPower;
        switch (type) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
            case 19:
            case 21:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                resetPower = true;
                break;

            default:
                resetPower = false;
                break;
        }

        if (resetPower){
            // For the listed types, bits 21-25 become 0x1E and bits 18-20 become 7; example:
            // packed 0, type 3 gives 0x300, then 0x3C00300, then 0x3DC0300.
            packed = withBits(packed, 0x1E, 7);
        }

        return packed;
    }

    /**
     * Only three ids get a non-zero index; ROCKET_ID, ARROW_ID, HAMMER_ID, SHUFFLE_ID and unknown
     * ids all return 0, and a null id throws.
     */
    public static int idToIndex(String id){
         switch (id){
            case "HYPER_ID":
               return 4;
            // LIGHTENING_ID maps to 2 or 3 depending on MathUtils.random(1), so repeated calls need not agree.
            case "LIGHTENING_ID":return MathUtils.random(1)==1 ? 2 : 3;
            case "DYNAMITE_ID":return 9;
            default:
               return 0;
         }
    }

   // Replaces the low two bits and the bits of REVERSE_FLAGS_MASK of the lowest byte, each only when set in bits.
   public static int withLowBits(int packed, int bits) {
      // Only the low byte is edited; bits 8-31 pass through untouched.
      int temp = packed & 0xFF;
      // A zero two-bit field in bits means "keep the current value", so this method cannot clear
      // those bits; example: packed 0x1234, bits 1 gives temp 0x34, then 0x35, result 0x1235.
      if ((bits & 3) != 0) {
         temp = temp & ~3;
         temp |= bits & 3;
      }

      // REVERSE_FLAGS_MASK covers bits 2-6 as a single group: any set bit there replaces the whole
      // group, leaving bit 7 as it was.
      if ((bits & REVERSE_FLAGS_MASK) != 0) {
         temp = temp & ~REVERSE_FLAGS_MASK;
         temp |= bits & REVERSE_FLAGS_MASK;
      }

      return (packed & ~0xFF) | (temp << 0);
   }
   /**
    * Works on a raw type code; it differs from isBasicType by also accepting 17.
    */
   public static boolean isCoreType(int type) {
      switch(type){
         case 0:
         case 1:
         case 2:
         case 3:
         case 8:
         case 9:
         case 17:
            return true;
      }
      return false;
   }
    // Sets bits 21-25 to what and bits 18-20 to v.
    public static int withBits(int bits, int what, int v) {
        // Shift binds before & and & before |, so this is (withBitsAt21(...) & ~0x1C0000) | (v <<
        // 18); v is not masked, so a value above 7 also sets bits 21 and up.
        return withBitsAt21(bits, what) & ~0x1C0000 | v << 18;
    }
    /**
     * 0xFC1FFFFF clears exactly bits 21-25 (0x03E00000); bits above 31 would overflow into bit 26
     * because they are not masked.
     */
    public static int withBitsAt21(int packed, int bits) {
        packed &= 0xFC1FFFFF;
        packed |= bits << 21;
        return packed;
    }
   private static final int TYPE_SHIFT = 8;

   /**
    * Bits 2-6 of the low byte, the second group handled by withLowBits.
    */
   private static final int REVERSE_FLAGS_MASK = 0x7C;
   /**
    * Chooses the effect by gem.type; types not listed produce nothing. Types 17, 0 and 9 index a
    * per-color array by gem.color, so the color must be a valid index there. Type 4 spawns
    * particles with no sound.
    */
   public static void spawnEffect(Gem gem) {
      switch (gem.type) {
         case 20:
            spawnParticles(GlobalPools.type20Effects, gem.getCenterX(), gem.getCenterY(), 5);
            SoundManager.playSound(84);
            break;
         case 17:
            int color = gem.color;
            spawnParticles(GlobalPools.type17ColorEffects[color], gem.getCenterX(), gem.getCenterY(), 10);
            SoundManager.playSound(77);
            break;
         case 10:
            spawnParticles(GlobalPools.type10Effects, gem.getCenterX(), gem.getCenterY(), 10);
            SoundManager.playSound(77);
            break;
         case 16:
            spawnParticles(GlobalPools.type16Effects, gem.getCenterX(), gem.getCenterY(), 5);
            SoundManager.playSound(86);
            break;
         case 4:
            spawnParticles(GlobalPools.type4Effects, gem.getCenterX(), gem.getCenterY(), 5);
            break;
         case 19:
            spawnMovingParticles(gem, GlobalPools.type19Effects, 15, -1.0F, 0.0F);
            spawnMovingParticles(gem, GlobalPools.type19ExtraEffects, 5, -1.0F, 0.0F);
            SoundManager.playSound(77);
            break;
         case 9:
         case 0:
            // Types 9 and 0 share this branch: eight moving shards in the gem's color.
            int shardColor = gem.color;
            spawnMovingParticles(gem, GlobalPools.colorShardEffects[shardColor], 8, -1.0F, 0.0F);
      }

   }
   public static int tierOf(int score) {
      // Thresholds are checked from the top down; example: extraB 1000, extraC 2000, score 1500
      // gives 2, and any score below extraB gives 1.
      return score >= LevelRegistry.INSTANCE.extraC ? 3 : (score >= LevelRegistry.INSTANCE.extraB ? 2 : 1);
   }

   /**
    * clearPools empties the pools from sparkPool to flamePool; debrisPool is left as it is.
    * obtainPooledFrame draws from smokePool.
    */
   public static ParticleEffectPool sparkPool;
   public static com.badlogic.gdx.graphics.g2d.Animation<? extends TextureRegion> sparkFactory;
   public static ParticleEffectPool smokePool;
   public static com.badlogic.gdx.graphics.g2d.Animation<? extends TextureRegion> smokeFactory;
   public static ParticleEffectPool ringPool;
   public static ParticleEffectPool glowPool;
   public static ParticleEffectPool bubblePool;
   public static ParticleEffectPool trailPool;
   public static ParticleEffectPool starPool;
   public static ParticleEffectPool flamePool;
   public static ParticleEffectPool debrisPool;
   public static TextureRegion sparkParticle;
   public static TextureRegion smokeParticle;
   public static TextureRegion glowParticle;
   public static TextureRegion trailParticle;
   public static TextureRegion starParticle;
   public static boolean loaded;
   public static BoardLayout cellGroup;
   public static BoardLayout altCellGroup;
   public static com.badlogic.gdx.graphics.Texture spritePool;
   public static boolean enabled;

   /**
    * Big-endian: bytes[0] needs no mask because shifting by 24 drops its sign-extended bits;
    * example {0x12,0x34,0x56,0x78} gives 0x12345678 and {0xFF,0xFF,0xFF,0xFE} gives -2. Needs at
    * least four bytes.
    */
   public static final int bytesToInt(byte[] bytes) {
      return bytes[0] << 24 | (bytes[1] & 255) << 16 | (bytes[2] & 255) << 8 | bytes[3] & 255;
   }

   public static int bytesToInt(byte[] bytes, int offset) {
      // Copies four bytes starting at offset, so offset + 3 must be inside the array or the copy
      // throws.
      return bytesToInt(new byte[]{bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]});
   }

   /**
    * Spawns n particles, each a random region from pool placed within 12 units of (x, y) on both
    * axes; n of zero or less spawns none.
    */
   public static void spawnParticles(com.badlogic.gdx.utils.Array pool, float x, float y, int n) {
      while(--n >= 0) {
         Particle.spawnAt((TextureRegion) pool.random(), x + MathUtils.random(-12.0F, 12.0F), y + MathUtils.random(-12.0F, 12.0F));
      }

   }

   /**
    * Spawns n particles near the gem centre with random angle (-180..180), radius (-120..320) and
    * rotation (-900..900), drawn as integers then cast. aZ is passed to spawnScaled before sZ.
    */
   public static void spawnMovingParticles(Gem gem, com.badlogic.gdx.utils.Array<? extends TextureRegion> pool, int n, float sZ, float aZ) {
      while(true) {
         --n;
         if (n < 0) {
            return;
         }

         float angle = (float) MathUtils.random(-180, 180);
         float radius = (float) MathUtils.random(-120, 320);
         float rotation = (float) MathUtils.random(-900, 900);
         TextureRegion particle = pool.random();
         Particle.spawnScaled(particle, gem.getCenterX() + MathUtils.random(-12.0F, 12.0F), gem.getCenterY() + MathUtils.random(-12.0F, 12.0F), angle, radius, rotation, 1.0F, aZ, sZ, 0);
      }
   }

   // Little-endian 16-bit value from the first two bytes.
   public static short bytesToShort(byte[] bytes) {
      // bytes[1] needs no mask because the short cast keeps only the low 16 bits; example
      // {0x34,0x12} gives 0x1234.
      return (short)((bytes[1] << 8) + (bytes[0] & 255));
   }

   public static ParticleEffectPool.PooledEffect obtainPooledFrame() {
      // Throws NullPointerException if smokePool has not been assigned yet.
      return smokePool.obtain();
   }

   /**
    * True only for types 14 and 15, which also belong to isEffectType.
    */
   public static boolean isStripeType(Gem gem) {
      int type = gem.type;
      return type == 14 || type == 15;
   }

   /**
    * Types 4, 10 and 14-20.
    */
   public static boolean isEffectType(Gem gem) {
      int type = gem.type;
      switch (type) {
         case 4:
         case 10:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
            return true;
         default:
            return false;
      }
   }

   /**
    * Overlaps isEffectType on 4, 18, 19 and 20.
    */
   public static boolean isPowerType(Gem gem) {
      int type = gem.type;
      switch (type) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 8:
         case 9:
         case 18:
         case 19:
         case 20:
            return true;
         default:
            return false;
      }
   }

   public static boolean isUnflaggedBasicType(Gem gem) {
      // A null gem gives false before hasFlag is called; a set flag 141 excludes an otherwise
      // basic gem.
      return gem != null && !gem.hasFlag(141) && isBasicType(gem);
   }

   /**
    * ROCKET_ID, ARROW_ID, MOVES_5_ID and unknown ids get 0; HYPER_ID gets -10 and the rest -15. A
    * null id throws.
    */
   public static float idToAngle(String id) {
      switch (id) {
         case "HYPER_ID":
            return -10.0f;
         case "LIGHTENING_ID":
            return -15.0f;
         case "DYNAMITE_ID":
         case "HAMMER_ID":
            return -15.0f;
         case "SHUFFLE_ID":
            return  -15.0f;

         default:
            return 0.0f;
      }
   }

   /**
    * ARROW_ID, MOVES_5_ID and unknown ids fall through to 0.
    */
   public static float idToOffset(String id) {
      switch (id) {
         case "ROCKET_ID":
            return -15.0f;
         case "HYPER_ID":
            return 20.0f;
         case "LIGHTENING_ID":
            return 33.0f;
         case "DYNAMITE_ID":
            return 28.0f;
         case "HAMMER_ID":
            return 25.0f;
         case "SHUFFLE_ID":
            return  30.0f;

         default:
            return 0.0f;
      }
   }

   public static boolean isCandidate(Gem gem) {
      // Throws on a null gem, unlike isBasicType.
      return isSimpleType(gem.type);
   }

   public static void clearPools() {
      // Every pool here must already be assigned, or this throws on the first null one.
      sparkPool.clear();
      smokePool.clear();
      ringPool.clear();
      glowPool.clear();
      bubblePool.clear();
      trailPool.clear();
      starPool.clear();
      flamePool.clear();
   }

   /**
    * Types 1, 2, 3, 4 and 9; isCandidate, isCandidateType and isBooster all delegate here.
    */
   public static boolean isSimpleType(int type) {
     return type == 1 ||
             type == 2 ||
             type == 3 ||
             type == 4 ||
             type == 9;
    }

   public static boolean isCandidateType(Gem gem) {
      // Same result as isCandidate.
      return isCandidate(gem);
   }

   public static boolean isBooster(int type) {
      // Same set as isSimpleType, applied to a raw code.
      return isSimpleType(type);
   }

   public static int idToBooster(String id) {
      // Inherits idToIndex's random choice for LIGHTENING_ID.
      return idToIndex(id);
   }

   public static boolean isDelayedType(Gem gem) {
      int t = gem.type;
      // && binds before ||: type 18 is always true, and type 20 is true only while its behavior is
      // not reversed. A type-20 gem's behavior must be a ReverseEffect, or the cast throws.
      return t == 18 || t == 20 && !((ReverseEffect)gem.behavior).reversed;
   }

   public static boolean isBasicType(Gem gem) {
      if (gem == null) {
         return false;
      } else {
         int type = gem.type;
         // Same set as isCoreType without 17, plus a null check.
         return type == 0 || type == 1 || type == 2 || type == 3 || type == 8 || type == 9;
      }
   }

   public static PendingMessage getPackageInfo(String id) {
      {
         // Builds the cache on first call; later calls skip straight to the lookup, and unknown
         // keys give null.
         loadPackageInfos();
         return packageInfos.get(id);
      }
   }

   public static void loadPackageInfos(){
      // The guard makes this run once, so the localized texts and preference values read here are
      // not refreshed later in the session.
      if (packageInfos == null) {
         packageInfos = new HashMap<>();
         // Each count comes from this preferences file under the package's own key, with the
         // literal as the default when the key is absent.
         Preferences prefs = Gdx.app.getPreferences("coins.package.prefs");
         PendingMessage info;
         info = new PendingMessage();
         info.title = "package.rocket";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_rocket_title");
         info.hint = GameApp.getLocalizedText("wooden_popup_rocket_desc");
         // Each pairs list holds booster id and quantity; single-booster packages give 3 of one
         // booster.
         info.count = prefs.getInteger("package.rocket", 400);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("ROCKET_ID", 3));
         packageInfos.put("package.rocket", info);
         info = new PendingMessage();
         info.title = "package.arrow";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_arrow_title");
         info.hint = GameApp.getLocalizedText("wooden_popup_arrow_desc");
         info.count = prefs.getInteger("package.arrow", 400);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("ARROW_ID", 3));
         packageInfos.put("package.arrow", info);
         info = new PendingMessage();
         info.title = "package.hammer";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_hammer_title");
         info.hint = GameApp.getLocalizedText("wooden_popup_hammer_desc");
         info.count = prefs.getInteger("package.hammer", 200);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("HAMMER_ID", 3));
         packageInfos.put("package.hammer", info);
         info = new PendingMessage();
         info.title = "package.shuffle";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_shuffle_title");
         info.hint = GameApp.getLocalizedText("wooden_popup_shuffle_desc");
         info.count = prefs.getInteger("package.shuffle", 100);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("SHUFFLE_ID", 3));
         packageInfos.put("package.shuffle", info);
         info = new PendingMessage();
         info.title = "package.dynamite";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_shuffle_title");
         info.hint = GameApp.getLocalizedText("wooden_popup_dynamic_desc");
         info.count = prefs.getInteger("package.dynamite", 100);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("DYNAMITE_ID", 3));
         packageInfos.put("package.dynamite", info);
         info = new PendingMessage();
         info.title = "package.lightening";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_lightening_title");
         info.hint = GameApp.getLocalizedText("wooden_popup_lightening_desc");
         info.count = prefs.getInteger("package.lightening", 100);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("LIGHTENING_ID", 3));
         packageInfos.put("package.lightening", info);
         info = new PendingMessage();
         info.title = "package.hyper";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_super_jewel_title");
         info.hint = GameApp.getLocalizedText("wooden_popup_super_jewel_desc");
         info.count = prefs.getInteger("package.hyper", 150);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("HYPER_ID", 3));
         packageInfos.put("package.hyper", info);
         info = new PendingMessage();
         info.title = "package.moves.1";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_out_of_moves_1");
         // Out-of-moves and exit packages have an empty hint and list one of each booster they
         // bundle.
         info.hint = "";
         info.count = prefs.getInteger("package.moves.1", 50);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("MOVES_5_ID", 1));
         packageInfos.put("package.moves.1", info);
         info = new PendingMessage();
         info.title = "package.moves.2";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_out_of_moves_2");
         info.hint = "";
         info.count = prefs.getInteger("package.moves.2", 100);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("MOVES_5_ID", 1));
         info.pairs.add(new Pair("DYNAMITE_ID", 1));
         packageInfos.put("package.moves.2", info);
         info = new PendingMessage();
         info.title = "package.moves.3";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_out_of_moves_3");
         info.hint = "";
         info.count = prefs.getInteger("package.moves.3", 150);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("MOVES_5_ID", 1));
         info.pairs.add(new Pair("DYNAMITE_ID", 1));
         info.pairs.add(new Pair("LIGHTENING_ID", 1));
         packageInfos.put("package.moves.3", info);
         info = new PendingMessage();
         info.title = "package.moves.4";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_out_of_moves_4");
         info.hint = "";
         info.count = prefs.getInteger("package.moves.4", 350);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("MOVES_5_ID", 1));
         info.pairs.add(new Pair("DYNAMITE_ID", 1));
         info.pairs.add(new Pair("LIGHTENING_ID", 1));
         packageInfos.put("package.moves.4", info);
         info = new PendingMessage();
         info.title = "package.exit.1";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_exit_1");
         info.hint = "";
         info.count = prefs.getInteger("package.exit.1", 100);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("HYPER_ID", 1));
         info.pairs.add(new Pair("LIGHTENING_ID", 1));
         packageInfos.put("package.exit.1", info);
         info = new PendingMessage();
         info.title = "package.exit.2";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_exit_2");
         info.hint = "";
         info.count = prefs.getInteger("package.exit.2", 150);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("HYPER_ID", 1));
         info.pairs.add(new Pair("DYNAMITE_ID", 1));
         info.pairs.add(new Pair("LIGHTENING_ID", 1));
         packageInfos.put("package.exit.2", info);
         info = new PendingMessage();
         info.title = "package.exit.3";
         info.subtitle = GameApp.getLocalizedText("wooden_popup_exit_3");
         info.hint = "";
         info.count = prefs.getInteger("package.exit.3", 200);
         info.pairs = new LinkedList();
         info.pairs.add(new Pair("HYPER_ID", 1));
         info.pairs.add(new Pair("DYNAMITE_ID", 1));
         info.pairs.add(new Pair("LIGHTENING_ID", 1));
         packageInfos.put("package.exit.3", info);
      }
   }

   public static boolean isSpecialCombo(Gem from, Gem to) {
      boolean stripeSwap;
      // Holds when both gems are types 1-3 in any mix.
      boolean stripeLines = (from.type == 1 || from.type == 2 || from.type == 3)
              && (to.type == 1 || to.type == 2 || to.type == 3);
      // Two type-4 gems also count.
      stripeSwap = stripeLines || from.type == 4 && to.type == 4;

      // A type-4 gem against a basic gem counts in either order; example: from type 1, to type 4
      // is true through toBombOnBasic, while from 17, to 1 is false.
      boolean fromBombOnBasic = from.type == 4 && isBasicType(to);
      boolean toBombOnBasic = to.type == 4 && isBasicType(from);
      return stripeSwap || fromBombOnBasic || toBombOnBasic;
   }

   public static int readIntAt(byte[] bytes, int offset) {
      // Same big-endian read as bytesToInt with an offset.
      return bytesToInt(bytes, offset);
   }

   public static boolean isAnimatedType(Gem gem) {
      // Same set as isPowerType.
      return isPowerType(gem);
   }

   public static boolean canUseEffect(Gem gem) {
      // Null-safe, same as isUnflaggedBasicType.
      return isUnflaggedBasicType(gem);
   }

   public static boolean canCombine(Gem from, Gem to) {
      // Same rules as isSpecialCombo; neither gem may be null.
      return isSpecialCombo(from, to);
   }
}
