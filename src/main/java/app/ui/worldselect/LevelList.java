/*
 * Lays out one world's levels as a grid of pooled LevelButtons in rows of five, each row 92 units
 * tall, filled from the top down. The constructor only computes the level range and the height.
 * setBuilt(true) obtains and styles the buttons, setBuilt(false) returns them to the pool, and
 * reset refreshes a built list in place by reusing buttons in order and trimming any extras. Each
 * button is styled by comparing its number with the player's unique level number. It gets either a
 * vibrate listener or a tap that starts the level. drawChildren draws every background before any
 * label.
 */
package app.ui.worldselect;

import app.ads.GameApp;
import app.ads.GameConfig;
import app.ads.PlayerProgress;
import app.actions.VibrateAction;
import app.game.assets.ScreenAssets;
import app.game.assets.SoundPlayer;
import app.match.core.game.board.progress.GameProgress;
import app.game.hud.IconButton;
import app.game.message.ShopHelper;
import app.ui.BaseWidget;
import app.ui.popup.PopupStack;
import app.ui.popup2.StartLevelPopup;
import app.util.LayoutUtils;
import game.level.registry.LevelRegistry;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pools;

import com.zentafen.three.game.screen.world.logic.WorldInfo;
import com.zentafen.three.game.screens.ArcadeGamePlayScreen;
import com.zentafen.three.game.screens.NewArcadeGamePlayScreen;
import com.zentafen.three.game.screens.load.LoadingScreen;

import java.util.LinkedList;
import java.util.ListIterator;

public class LevelList extends BaseWidget {
    /**
     * The five columns split the configured screen width evenly.
     */
    public static final float COLUMN_WIDTH = GameConfig.screenWidth / 5f;

    /**
     * Buttons are kept in grid order, row by row. reset walks them in the same order so that each
     * one is reused for the same slot.
     */
    public LinkedList<LevelButton> buttons;
    public float totalHeight;
    public WorldInfo worldInfo;
    public int firstLevel;
    public int lastLevel;
    public boolean built;
    public int currentLevel;
    public float maxRight;
    /**
     * This is the distance from the list's top down to the bottom of the current level's row.
     * WorldList uses it to find that row.
     */
    public float currentRowY;

    public LevelList(WorldInfo info) {
        setWorldInfo(info);

        buttons = new LinkedList<>();
        currentLevel = GameApp.getPrefs().getUniqueLevelNumber();
        currentRowY = maxRight = totalHeight = 0;

        // Rows needed for the range, rounded up. For example, 12 levels give 12 / 5 = 2, plus 1
        // for the remainder of 2, so 3 rows and a height of 276.
        int rowCount = (lastLevel - firstLevel + 1) / 5 + ((lastLevel - firstLevel + 1) % 5 > 0 ? 1 : 0);
        totalHeight = rowCount * 92;

        setWidth(472);
        setHeight(totalHeight);
    }

    /**
     * Building an already built list, or freeing an unbuilt one, does nothing.
     */
    public void setBuilt(boolean bld) {
        if (bld == built) return;

        built = bld;
        if (built) {
            int rowCount = (lastLevel - firstLevel + 1) / 5 + ((lastLevel - firstLevel + 1) % 5 > 0 ? 1 : 0);
            for (int row = 0; row < rowCount; ++row) {
                for (int col = 0; col < 5; ++col) {
                    // Level numbers count from firstLevel, while the star lookup below uses the
                    // 1-based position within this world.
                    int levelNumber = firstLevel + row * 5 + col;
                    if (levelNumber <= lastLevel) {
                        LevelButton button = Pools.get(LevelButton.class).obtain();
                        // With unlockAllLevels set, every level takes the passed branch and shows
                        // its stars.
                        if (levelNumber >= currentLevel && !GameConfig.unlockAllLevels) {
                            if (levelNumber == currentLevel) {
                                button.setTextureName("lvl_btn_current");
                                button.setLabelText(levelNumber + "");
                            } else {
                                button.setTextureName("lvl_btn_closed");
                                button.setLabelText("");
                            }
                        } else {
                            int stars =
                                    GameApp.getPrefs().getStars(worldInfo.index, row * 5 + col + 1);
                            button.setTextureName(LevelButton.getPassedStarTextureName(stars));
                            button.setLabelText(levelNumber + "");
                        }
                        button.setVisible(true);

                        // Row 0 is placed at the top. With 3 rows, row 0 sits at y 184 and row 2
                        // at y 0.
                        button.setPosition(
                                col * COLUMN_WIDTH,
                                totalHeight - (row + 1) * 92
                        );
                        if (levelNumber == currentLevel) {
                            // For example, the current level in row 0 of 3 rows gives 276 - 184 =
                            // 92.
                            currentRowY = totalHeight - button.getY();
                        }
                        maxRight = Math.max(maxRight, button.getRight());

                        addActor(button);
                        buttons.add(button);

                        // Levels above the current one only vibrate when tapped. The current level
                        // and every lower one start the game.
                        if (levelNumber > currentLevel && !GameConfig.unlockAllLevels) {
                            button.clearListeners();
                            button.clearListeners();
                            button.addListener(new VibrateAction(18));
                        } else {
                            LevelClickAction levelClickAction = new LevelClickAction(levelNumber);
                            button.clearListeners();
                            ShopHelper.addTapListeners(button, levelClickAction);
                        }
                        // LevelButton passes this scale of 1 on to its background and label.
                        button.setScale(1);
                    }
                }
            }
        } else {
            for (LevelButton button : buttons) {
                button.remove();
                // Freed buttons go back to the per-class pool and can be handed out again by any
                // later obtain.
                Pools.free(button);
            }
            buttons.clear();
        }
    }

    /**
     * For each button, its background and then its label are shifted by the button's own x and y
     * and drawn in list coordinates. The button is zeroed while this happens and restored
     * afterwards. Because all backgrounds are drawn first, no label can be covered by a
     * neighbouring background.
     */
    @Override
    public void drawChildren(Batch batch, float parentAlpha) {
        // all backgrounds first, then all labels, each drawn in list coordinates
        for (LevelButton button : buttons) {
            float x = button.getX();
            float y = button.getY();

            button.setPosition(0, 0);

            IconButton bg = button.background;
            float bgX = bg.getX();
            float bgY = bg.getY();
            bg.setPosition(bgX + x, bgY + y);
            bg.draw(batch, parentAlpha);
            bg.setPosition(bgX, bgY);

            button.setPosition(x, y);
        }

        for (LevelButton button : buttons) {
            float x = button.getX();
            float y = button.getY();

            button.setPosition(0, 0);

            Label levelLabel = button.levelLabel;
            float labelX = levelLabel.getX();
            float labelY = levelLabel.getY();
            levelLabel.setPosition(labelX + x, labelY + y);
            levelLabel.draw(batch, parentAlpha);
            levelLabel.setPosition(labelX, labelY);

            button.setPosition(x, y);
        }
    }

    @Override
    public void reset() {
        // An unbuilt list is left alone; it is filled on the next setBuilt(true).
        if (!built) return;

        currentLevel = GameApp.getPrefs().getUniqueLevelNumber();
        currentRowY = maxRight = totalHeight = 0;
        int rowCount = (lastLevel - firstLevel + 1) / 5 + ((lastLevel - firstLevel + 1) % 5 > 0 ? 1 : 0);
        totalHeight = rowCount * 92;

        maxRight = 0;
        // Walks the existing buttons in order. Once the iterator runs out it is set to null, and
        // every further slot gets a new button from the pool.
        ListIterator<LevelButton> iterator = buttons.listIterator();
        for (int row = 0; row < rowCount; ++row) {
            for (int col = 0; col < 5; ++col) {
                int levelNumber = firstLevel + row * 5 + col;
                // Past the last level, buttons from this slot index onward are freed, the height
                // is set and the refresh ends. For example, with 12 levels the slot at row 2,
                // column 2 is index 12, so any buttons from index 12 on are dropped.
                if (levelNumber > lastLevel) {
                    if (buttons.size() - 1 >= row * 5 + col) {
                        for (int i = buttons.size() - 1; i >= row * 5 + col; --i) {
                            LevelButton button = buttons.removeLast();
                            button.remove();
                            Pools.free(button);
                        }
                    }
                    setHeight(totalHeight);
                    return;
                }

                int stars = 0;
                // Only levels below the current one, or all with unlockAllLevels, have stars looked
                // up. The others keep 0.
                if (levelNumber < currentLevel || GameConfig.unlockAllLevels) {
                    // getStars takes the world index and the level's 1-based position within the
                    // world.
                    stars = GameApp.getPrefs().getStars(worldInfo.index, row * 5 + col + 1);
                }

                String text = "";
                if (levelNumber <= currentLevel || GameConfig.unlockAllLevels) {
                    // Only unlocked levels show a number; locked ones get an empty label.
                    text = LayoutUtils.withNumber("", levelNumber);
                }

                String newTextureName;
                if (levelNumber > currentLevel && !GameConfig.unlockAllLevels) {
                    newTextureName = "lvl_btn_closed";
                } else if (levelNumber == currentLevel && !GameConfig.unlockAllLevels) {
                    newTextureName = "lvl_btn_current";
                } else {
                    newTextureName = LevelButton.getPassedStarTextureName(stars);
                }

                LevelButton button = null;
                if (iterator != null && iterator.hasNext()) {
                    button = iterator.next();
                } else {
                    iterator = null;
                }

                if (button != null) {
                    button.setTextureName(newTextureName);
                    button.setLabelText(text);
                } else {
                    // Pools.obtain uses the same per-class pool as
                    // Pools.get(LevelButton.class).obtain() in setBuilt.
                    button = Pools.obtain(LevelButton.class);
                    button.setTextureName(newTextureName);
                    button.setLabelText(text);
                    addActor(button);
                    buttons.add(button);
                }

                button.setPosition(col * COLUMN_WIDTH, totalHeight - (row + 1) * 92);
                if (levelNumber == currentLevel) {
                    currentRowY = totalHeight - button.getY();
                }
                maxRight = Math.max(maxRight, button.getRight());

                if (levelNumber > currentLevel && !GameConfig.unlockAllLevels) {
                    button.clearListeners();
                    button.clearListeners();
                    button.addListener(new VibrateAction(18));
                } else {
                    LevelClickAction levelClickAction = new LevelClickAction(levelNumber);
                    button.clearListeners();
                    ShopHelper.addTapListeners(button, levelClickAction);
                }
            }
        }
        // When the range fills whole rows, the loop never reaches the early return. Here any
        // buttons beyond rowCount * 5 are dropped instead.
        while (buttons.size() > rowCount * 5) {
            LevelButton button = buttons.removeLast();
            button.remove();
            Pools.free(button);
        }
        setHeight(totalHeight);
    }

    @Override
    public void dispose() {
        for (LevelButton button : buttons) {
            Pools.free(button);
        }
    }

    public void setWorldInfo(WorldInfo worldInfo) {
        this.worldInfo = worldInfo;
        // lastLevel is inclusive and spans worldInfo.levels.size levels from firstLevel.
        firstLevel = PlayerProgress.levelsBefore(1, worldInfo);
        lastLevel = firstLevel + worldInfo.levels.size - 1;
    }

    /**
     * The tap handler for an unlocked level. It selects the level, then for numbers below
     * arcadeLevelLimit it loads the level and switches to the gameplay screen behind a loading
     * screen. Otherwise it pushes the start-level popup.
     */
    public static class LevelClickAction implements Runnable {
        public int levelNumber;

        public LevelClickAction(int number) {
            levelNumber = number;
        }

        @Override
        public void run() {
            GameApp.getPrefs().selectUniqueLevel(levelNumber);
            if (levelNumber < GameConfig.arcadeLevelLimit) {
                LevelRegistry.loadLevel(GameApp.getPrefs().selectedWorld.name, GameApp.getPrefs().selectedLevel);
                GameProgress.updateLevelGroup();
                // The level load and the level group update run right away. The asset swap, sound
                // and screen change run inside runWithLoading's callback.
                LoadingScreen.runWithLoading(() -> {
                    ScreenAssets.loadInGame();
                    ScreenAssets.unloadMenu();
                    GameProgress.maxLevel();
                    SoundPlayer.play(17);

                    ArcadeGamePlayScreen newArcadeGamePlayScreen = new NewArcadeGamePlayScreen();
                    newArcadeGamePlayScreen.beginLevel();
                    GameApp.instance.onSetScreen(newArcadeGamePlayScreen);
                });
            } else {
                PopupStack.getInstance().push(new StartLevelPopup(), false);
            }
        }
    }
}
