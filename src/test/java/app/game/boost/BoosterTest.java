package app.game.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ads.GameApp;
import app.ads.GameConfig;
import app.board.render.Tile;
import app.boosters.BoosterUtils;
import app.game.hud.BoosterPanel;
import app.game.panel.BoardLayout;
import app.game.powerup.PowerupManager;
import app.match.core.game.board.progress.GameProgress;
import app.runtime.GameRuntime;
import app.shop.panel.ItemBuyPopup;
import app.ui.popup.PopupStack;
import app.ui.popup2.StartLevelPopup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zentafen.three.game.Host;
import com.zentafen.three.game.screens.ArcadeGamePlayScreen;
import com.zentafen.three.game.screens.GamePlayScreen;
import game.board.GameBoardStage;
import game.level.registry.LevelRegistry;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoosterTest {

    static void tap(Host host, Actor actor) {
        Vector2 at = host.stage().stageToScreenCoordinates(
            actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        host.tap(at.x, at.y);
    }

    /** Taps board cell (x, y), y from the bottom row. */
    static void tapCell(Host host, int x, int y) {
        float half = GameConfig.CELL_SIZE / 2f;
        Vector2 at = host.stage().stageToScreenCoordinates(GameBoardStage.getInstance().localToStageCoordinates(
            new Vector2(x * GameConfig.CELL_SIZE + half, y * GameConfig.CELL_SIZE + half)));
        host.tap(at.x, at.y);
    }

    /** Colour and type of each gem of column x, from the bottom. */
    static String column(int x) {
        StringBuilder s = new StringBuilder();
        for (int y = 0; y < 8; y++) {
            Tile tile = GameBoardStage.getInstance().getCell(x, y);
            s.append(tile.gem == null ? "." : tile.gem.color + ":" + tile.gem.type).append(' ');
        }
        return s.toString();
    }

    /**
     * Plays frames until the board takes a move or a power-up: nothing holds it, nothing moves, no
     * picked booster waits to be put on it, and a pending tutorial step is shown.
     */
    static void settle(Host host) {
        host.waitSeconds(0.3);
        for (int i = 0; i < 600 && !(GamePlayScreen.instance.isBoardFree() && GameBoardStage.getInstance().hasNoMoves()
            && GameProgress.isQueueEmpty() && !((ArcadeGamePlayScreen) GamePlayScreen.instance).m_isTutorial); i++) {
            host.waitSeconds(0.02);
        }
    }

    static int stored(String id) {
        return Gdx.app.getPreferences("match.3.game").getInteger(id, 0);
    }

    @Test
    public void powerUpsAndStartBoostersComeFromTheWalletWorkOnTheBoardAndAreSpent() {
        Host host = Host.intoFirstLevel(3);
        settle(host);

        // the first start fills the wallet: 4 of each power-up, shown on the board's bottom panel
        BoosterPanel panel = (BoosterPanel) BoosterUtils.cellGroup.getChild(BoardLayout.BOTTOM_PANEL_KEY);
        BoostSlot hammer = (BoostSlot) panel.getChild(BoosterPanel.HAMMER_KEY);
        for (String key : new String[] {BoosterPanel.HAMMER_KEY, BoosterPanel.ARROW_KEY, BoosterPanel.ROCKET_KEY, BoosterPanel.SHUFFLE_KEY}) {
            assertEquals(key, 4, ((BoostSlot) panel.getChild(key)).getLevel());
        }
        assertEquals(4, stored("HAMMER_ID"));

        // the tutorial's move first, then the hammer: its button, then a cell
        int[][] move = LevelRegistry.INSTANCE.tutorialMoves.get("1").expectedMove;
        tapCell(host, move[0][1], move[0][0]);
        tapCell(host, move[1][1], move[1][0]);
        settle(host);
        String before = column(1);
        host.tapOn("HammerBoost");
        assertTrue(PowerupManager.isActive());
        assertNotNull(host.center("SELECT CANDY TO DESTROY"));
        tapCell(host, 1, 1);
        host.waitSeconds(0.5);
        settle(host);
        assertFalse(PowerupManager.isActive());
        assertFalse("the hit gem is gone and the column has dropped", before.equals(column(1)));
        assertEquals(3, hammer.getLevel());
        assertEquals("3", hammer.boost.plusLabel.getText().toString());
        assertEquals(3, stored("HAMMER_ID"));

        // a power-up whose unlock flag is off has no button: a tap on its place does nothing
        GameApp.getPrefs().setFlag("ROCKET_ID" + GameRuntime.UNLOCKED_SUFFIX, false);
        panel.reset();
        BoostSlot rocket = (BoostSlot) panel.getChild(BoosterPanel.ROCKET_KEY);
        assertEquals(-1, rocket.getLevel());
        assertNull(host.center("RocketBoost"));
        tap(host, rocket);
        assertFalse(PowerupManager.isActive());
        assertEquals(4, stored("ROCKET_ID"));

        // start boosters: level 2's start popup (restart from the pause popup) takes a dynamite
        // from the wallet and puts a bomb on the board
        GameApp.getPrefs().selectUniqueLevel(2);
        host.back();
        host.waitSeconds(0.5);
        host.tapOn("Restart");
        host.waitSeconds(0.5);
        StartLevelPopup popup = (StartLevelPopup) PopupStack.getInstance().top();
        assertEquals("3", popup.boosterPanel.first.countLabel.getText().toString());
        tap(host, popup.boosterPanel.first);
        assertTrue(popup.boosterPanel.first.claimed);
        tap(host, popup.boosterPanel.getParent().getChildren().peek());
        host.waitSeconds(3);
        settle(host);
        assertEquals(2, stored("DYNAMITE_ID"));
        assertEquals(3, stored("HYPER_ID"));
        assertTrue(GameProgress.pendingBoosts.isEmpty());
        int bombs = 0;
        for (int x = 0; x < 8; x++) bombs += column(x).split(":9 ", -1).length - 1;
        assertEquals(1, bombs);

        // a power-up with none left offers its package in the buy popup
        Gdx.app.getPreferences("match.3.game").putInteger("SHUFFLE_ID", 0).flush();
        // a tap that comes while the board is busy is ignored, as a player's is: tap again
        for (int i = 0; i < 3 && PopupStack.getInstance().isEmpty(); i++) {
            settle(host);
            host.tapOn("ShuffleBoost");
        }
        assertTrue(PopupStack.getInstance().top() instanceof ItemBuyPopup);

        // too few coins: the shop opens over the board, which shows again when the shop closes
        host.waitSeconds(1);
        host.tapOn("Buy");
        host.waitSeconds(1);
        assertEquals("screen: NewArcadeGamePlayScreen  popups: [ItemBuyPopup, ShopPopup]", host.state());
        assertFalse(GameBoardStage.getInstance().isVisible());
        host.back();
        host.waitSeconds(1);
        assertTrue(GameBoardStage.getInstance().isVisible());
    }
}
