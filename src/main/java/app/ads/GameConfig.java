package app.ads;

import com.badlogic.gdx.graphics.Color;

/**
 * Fixed settings of the game: board and layout sizes in design units (a 480 by 800 design
 * screen, an 8 by 8 board of 60-unit cells), motion tuning, level thresholds, rewards, ad ids
 * and switches. Nothing assigns these at run time. Where the code reads one setting under
 * several names, the other names are defined from the first.
 */
public class GameConfig {

    // ---- design screen ----

    public static final float WIDTH = 480.0f;
    public static final float HEIGHT = 800.0f;
    public static final float designWidth = WIDTH;
    public static final float designHeight = HEIGHT;
    public static final float WORLD_WIDTH = WIDTH;
    public static final float WORLD_HEIGHT = HEIGHT;
    public static final float worldWidth = WIDTH;
    public static final float worldHeight = HEIGHT;
    public static final float SCREEN_WIDTH = WIDTH;
    public static final float SCREEN_HEIGHT = HEIGHT;
    public static final float screenWidth = WIDTH;
    public static final float screenHeight = HEIGHT;
    public static final float VIEW_WIDTH = WIDTH;
    public static final float VIEW_HEIGHT = HEIGHT;
    public static final float viewWidth = WIDTH;
    public static final float viewHeight = HEIGHT;
    public static final float LAYOUT_WIDTH = WIDTH;
    public static final float LAYOUT_HEIGHT = HEIGHT;
    public static final float marginX = WIDTH;
    public static final float marginY = HEIGHT;
    /** Top edge of the design screen, where the upper panels hang from. */
    public static final float PANEL_TOP_Y = HEIGHT;
    /** Gems whose top is at or above this stage height are not reached by a spreading blast. */
    public static final float VISIBLE_TOP = HEIGHT;

    // ---- board ----

    public static final int COLUMNS = 8;
    public static final int ROWS = 8;
    public static final int BOARD_COLUMNS = COLUMNS;
    public static final int BOARD_ROWS = ROWS;
    public static final int GRID_COLUMNS = COLUMNS;
    public static final int GRID_ROWS = ROWS;
    public static final int columns = COLUMNS;
    public static final int rows = ROWS;
    public static final int columnCount = COLUMNS;
    public static final int rowCount = ROWS;
    public static final int gridColumns = COLUMNS;
    public static final int gridRows = ROWS;

    /** Side of one board cell. */
    public static final int CELL_SIZE = 60;
    public static final float cellSize = CELL_SIZE;
    public static final float TILE_SIZE = CELL_SIZE;
    public static final float GEM_SIZE = CELL_SIZE;
    /** Half the side of a 2x2 object, from its first cell to its centre. */
    public static final float ICON_OFFSET = CELL_SIZE;
    /** Half the side of the 2x2 bracelet object. */
    public static final float BRACELET_HALF_SIZE = CELL_SIZE;
    public static final float EFFECT_SIZE = CELL_SIZE;
    /** Gem size that a collected gem's flight scale is measured against. */
    public static final float PARTICLE_SCALE = GEM_SIZE;

    public static final int BOARD_SIZE = COLUMNS * CELL_SIZE;
    public static final float boardSize = BOARD_SIZE;
    public static final float boardHeight = ROWS * CELL_SIZE;
    public static final int BOARD_HEIGHT = ROWS * CELL_SIZE;
    /** Gems at or above this board height (above the top row) are not converted. */
    public static final float topLimit = ROWS * CELL_SIZE;

    /** Seven gem colours plus the any-colour slot. */
    public static final int COLORS = 8;
    public static final int colorCount = COLORS;

    public static final int MAX_GEMS = COLUMNS * ROWS;
    public static final int GEM_POOL_FACTOR = 2;

    // ---- motion ----

    /** Fall acceleration of gems, in units per second squared (downwards). */
    public static final float GRAVITY = -2400.0f;
    public static final float gravity = GRAVITY;
    /** Velocity kept per frame and pull per unit of distance of gems sliding into their cell. */
    public static final float pullDamping = 0.7f;
    public static final float pullStrength = 250.0f;

    /** Board shake: push per step, spring back to rest, velocity kept per step. */
    public static final float shakeAmplitude = 3.0f;
    public static final float springStiffness = 0.3f;
    public static final float velocityDamping = 0.7f;
    /** Share of the shake kept per step after a hammer or arrow hit, and after a shockwave. */
    public static final float SHAKE_DURATION = 0.9f;
    public static final float SHAKE_STRENGTH = 0.9f;

    /** Gem jiggle: velocity kept per step, spring back to rest, push per unit of amplitude. */
    public static final float jiggleBlend = 0.7f;
    public static final float jiggleSpring = 0.3f;
    public static final float jiggleForce = 1.0f;

    /** Barrel container wobble: velocity kept per frame, spring back, push, decay per frame. */
    public static final float LERP_RATE = 0.7f;
    public static final float FRICTION = 0.3f;
    public static final float JITTER_SCALE = 1.5f;
    public static final float SLOT_DECAY = 0.9f;

    /** Time a line blast runs and locks the cells it passes. */
    public static final float EFFECT_DURATION = 0.6f;
    public static final float FADE_DURATION = 0.25f;
    /** Scale of a collected gem relative to its goal icon's parent. */
    public static final float EFFECT_SCALE = 0.7f;
    /** Distance from the goal panel at which a highlight swings fully. */
    public static final float MAX_DISTANCE = HEIGHT;
    /** Height of the swing curve's control point. */
    public static final float SWING_CONTROL_HEIGHT = 400.0f;

    /** Tutorial finger: image scale and the tip's place in the image. */
    public static final float fingerScale = 1.0f;
    public static final float fingerTipX = 25.0f;
    public static final float fingerTipY = 10.0f;

    // ---- text and colours ----

    public static final float labelShadowX = 0.0f;
    public static final float labelShadowY = -2.0f;
    public static final Color countOutlineColor = new Color(Color.BLACK);
    public static final float countOutlineSize = 2.0f;
    public static final Color BUTTON_TINT = new Color(Color.WHITE);
    public static final Color HIGHLIGHT_COLOR = new Color(Color.GOLD);
    public static final Color LABEL_FROM_COLOR = new Color(Color.WHITE);
    public static final Color LABEL_TO_COLOR = new Color(Color.GOLD);
    public static final Color defaultColor = new Color(Color.WHITE);

    // ---- levels ----

    public static final int LAST_LEVEL = 9999;
    /** Unique level from which a won level gets the bonus round on the same screen. */
    public static final int UNLOCK_LEVEL = 1;
    public static final boolean TUTORIALS_ENABLED = true;
    /** Up to this level the menu's play button goes straight into the level. */
    public static final int LEVEL_UNLOCK_LIMIT = 1;
    public static final boolean FORCE_MENU = false;
    /** Below this level a replay or restart starts at once, without the start-level popup. */
    public static final int START_POPUP_LEVEL = 2;
    public static final int startPopupMinLevel = START_POPUP_LEVEL;
    /** Below this unique level the world map starts a level directly. */
    public static final int arcadeLevelLimit = 2;
    /** The skip hint shows on this level and the next. */
    public static final int SKIP_LEVEL_ID = 5;
    public static final int EFFECT_MIN_LEVEL = 1;
    public static final int dailyRewardLevel = 2;
    public static final int menuPreloadLevel = 1;
    public static final boolean forceMenuPreload = false;
    public static final boolean forceDailyReward = false;
    public static final boolean introEnabled = true;
    public static final boolean unlockAll = false;
    public static final boolean unlockAllLevels = false;
    public static final boolean debug = false;

    /** Default of the stored "next.rate.request" level. */
    public static final int rateRequestLevel = 10;
    public static final int DEFAULT_RATE_LEVEL = rateRequestLevel;
    public static final int firstRateRequest = rateRequestLevel;
    public static final int rateRequestInterval = 10;
    public static final boolean forceRateRequest = false;

    // ---- rewards ----

    public static final int STAR_ONE_COINS = 5;
    public static final int STAR_TWO_COINS = 10;
    public static final int STAR_THREE_COINS = 15;
    /** Stars that fill the star chest. */
    public static final int STAR_CHEST_GOAL = 20;
    public static final int CHEST_STAR_GOAL = STAR_CHEST_GOAL;
    /** Score from which running out of moves offers the continue popup. */
    public static final int OFFER_MIN_SCORE = 0;

    // ---- store, ads, analytics (placeholders) ----

    public static final String packageName = "teskin.candy.deluxe";
    public static final String privacyPolicyUrl = "https://privacy.gamestudio.example";
    public static final String publisherId = "pub-placeholder";
    public static final String ADS_PREFIX = publisherId;
    public static final String bannerUnitId = "banner-placeholder";
    public static final String interstitialUnitId = "interstitial-placeholder";
    public static final String REWARDED_AD_UNIT_ID = "rewarded-placeholder";
    public static final boolean ADS_AVAILABLE = false;
    public static final boolean analyticsDisabled = false;
    public static final boolean userPropertiesDisabled = false;
    public static final boolean testPurchase = false;
}
