/*
 * Receives the outcome of a rewarded watch started from a package offer popup. On success it marks
 * the offer claimed, closes the popup, flags the offer as shown and adds 3 moves. On timeout it
 * puts the buy button back at its centered x and removes the watch button.
 */
package app.ui.popup2;

import app.platform.WatchState;
import app.ui.popup.PopupStack;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.match.core.game.board.progress.GameProgress;

import com.zentafen.three.game.screens.GamePlayScreen;

public class PackageExitOfferListener implements WatchState.WatchListener {
    public final PackageOfferPopup popup;
    public final Group watchGroup;

    public PackageExitOfferListener(PackageOfferPopup popup, Group watchGroup) {
        this.popup = popup;
        this.watchGroup = watchGroup;
    }

    @Override
    public void onReady() {
        // claimed is set before closing, so the popup's dismiss neither shows the crown page nor
        // posts the crown reset.
        popup.claimed = true;
        PopupStack.getInstance().close(popup);
        GamePlayScreen screen = GamePlayScreen.instance;
        if (screen == null) {
            throw null;
        }
        // Once set, later offer popups skip the watch button, since buildPanel checks this flag.
        GameProgress.offerShown = true;
        screen.addMoves(3);
    }

    @Override
    public void onTimeout() {
        PackageOfferPopup self = popup;
        self.offerGroup.setX(self.offerX);
        watchGroup.remove();
    }

    @Override
    public String getTag() {
        return "PackageExitOffer";
    }
}
