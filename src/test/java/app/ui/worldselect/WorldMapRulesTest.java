/*
 * Checks how the world map's locks, level buttons and star counts follow saved progress. The test
 * drives PlayerProgress directly through win. It then builds fresh WorldPage and
 * WorldProgressWidget instances and reads their actors. World 2 stays locked until world 1's
 * fourth level is won. A closed level carries only a vibrate action. The complete badge shows once
 * all four levels hold three stars.
 */
package app.ui.worldselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.actions.VibrateAction;
import app.ads.GameApp;
import app.ads.PlayerProgress;

import com.badlogic.gdx.utils.Array;
import com.zentafen.three.game.Host;
import com.zentafen.three.game.screen.world.logic.WorldInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorldMapRulesTest {
    /**
     * Builds a new card for each world and reads its overlay. An attached lock image means locked,
     * an attached arrow means open, and neither gives ?. For example, three worlds give "open
     * locked locked".
     */
    private static String locks(Array<WorldInfo> worlds) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < worlds.size; i++) {
            WorldLockOverlay overlay = new WorldPage(worlds.get(i), false).worldCard.lockOverlay;
            text.append(overlay.lockImage.hasParent() ? "locked " : overlay.arrow.hasParent() ? "open " : "? ");
        }
        return text.toString().trim();
    }

    /** Each button of the world's list: its number (or - when none shows) and its picture. */
    private static List<String> buttons(WorldInfo world) {
        List<String> text = new ArrayList<>();
        for (LevelButton button : new WorldPage(world, true).levelsPanel.levelList.buttons) {
            // A closed level shows no number, so its empty label is written as -.
            String label = button.levelLabel.getText().length() == 0 ? "-" : button.levelLabel.getText().toString();
            // The texture name loses its lvl_btn_ prefix, so lvl_btn_current becomes current.
            text.add(label + " " + button.textureName.replace("lvl_btn_", ""));
        }
        return text;
    }

    /**
     * Selects the level by its unique number, then completes it with this many stars.
     */
    private static void win(PlayerProgress progress, int uniqueLevel, int stars) {
        progress.selectUniqueLevel(uniqueLevel);
        progress.completeLevel(stars, 1000);
    }

    @Test
    public void aWorldOpensOnceTheLastLevelBeforeItIsWonAndLevelsOpenOneByOne() throws Exception {
        Host host = new Host();
        host.waitSeconds(2);
        PlayerProgress progress = GameApp.getPrefs();
        // Waits on an empty task on the progress store's executor so that its queue has reached
        // this point before the map is read.
        GameApp.instance.progressStore.executor.submit(() -> { }).get();
        Array<WorldInfo> worlds = GameApp.instance.gameInfo.worlds;

        // A new player: world 1 open at its level 1; a closed level only plays the locked sound.
        assertEquals("open locked locked", locks(worlds));
        assertEquals(List.of("1 current", "- closed", "- closed", "- closed"), buttons(worlds.get(0)));
        // Button 1 of world 1 is level 2, which is closed for a new player.
        LevelButton closed = new WorldPage(worlds.get(0), true).levelsPanel.levelList.buttons.get(1);
        assertEquals(1, closed.getListeners().size);
        assertEquals(18, ((VibrateAction) closed.getListeners().get(0)).duration);

        // Levels won with their stars; world 2 stays locked until world 1's last level is won.
        win(progress, 1, 3);
        win(progress, 2, 2);
        win(progress, 3, 1);
        // Three of world 1's four levels are won, so world 2 stays locked and level 4 becomes
        // current.
        assertEquals("open locked locked", locks(worlds));
        assertEquals(List.of("1 passed_3_stars", "2 passed_2_stars", "3 passed_1_stars", "4 current"),
            buttons(worlds.get(0)));
        WorldProgressWidget stars = new WorldProgressWidget(worlds.get(0));
        // Stars add up per level: 3 + 2 + 1 = 6.
        assertEquals(6, stars.levelsCompleted);
        assertTrue(!stars.completeBadge.hasParent());

        win(progress, 4, 3);
        assertEquals("open open locked", locks(worlds));
        // World 2's list starts at unique level 5, so levels are numbered across worlds.
        assertEquals(List.of("5 current", "- closed", "- closed", "- closed"), buttons(worlds.get(1)));
        // Adding 3 stars for level 4 gives 6 + 3 = 9.
        assertEquals(9, new WorldProgressWidget(worlds.get(0)).levelsCompleted);

        // Every star of the world: the complete badge shows.
        win(progress, 2, 3);
        // Replaying levels 2 and 3 with 3 stars raises the total to 12, every star of the four
        // levels.
        win(progress, 3, 3);
        assertTrue(new WorldProgressWidget(worlds.get(0)).completeBadge.hasParent());
    }
}
