/*
 * Out-of-moves variant of the package offer popup with a fixed title, plus a helper used when the
 * offer ends unclaimed.
 */
package app.ui.popup2;

import app.ads.GameApp;
import app.game.message.PendingMessage;
import com.badlogic.gdx.Preferences;

import com.zentafen.three.game.screens.GamePlayScreen;

public class OutOfMovesPopup extends PackageOfferPopup {

    public OutOfMovesPopup(PendingMessage pendingMessage) {
        super(pendingMessage);
        this.title = "OUT OF MOVES";
        // The parent constructor only stores the offer, so the panel is built here after the title
        // is set.
        buildPanel(panel);
    }

    public static void clearCrowns() {
        // Stored crowns are zeroed only when the selected level is open; the level is failed in
        // either case.
        if (GameApp.getPrefs().isSelectedLevelOpen()) {
            Preferences prefs = GameApp.getPrefs().preferences;
            // open the editor, write the value, flush it
            prefs.putInteger("current.crowns", 0);
            prefs.flush();
        }
        GamePlayScreen.instance.failLevel();
    }

}
