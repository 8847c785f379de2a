/*
 * Booster button that shows the owned count for one booster id and reacts to taps. A tap dismisses
 * any visible tutorial, closes an active power-up, and goes on only when the board allows it. With
 * boosters left it opens the power-up; otherwise it pushes a buy popup and registers a pending
 * action. That action grants the package, charges its price, refreshes the bottom panel and opens
 * the power-up after a delay.
 */
package app.game.boost;

import app.ads.GameApp;
import app.boosters.BoosterUtils;
import app.game.message.PendingMessage;
import app.game.message.ShopHelper;
import app.game.panel.BoardLayout;
import app.game.powerup.PowerupManager;
import app.platform.EventHub;
import app.runtime.GameRuntime;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.shop.panel.ItemBuyPopup;
import app.shop.panel.PendingAction;
import app.ui.popup.PopupStack;
import game.board.GameBoardStage;
import com.zentafen.three.game.screens.GamePlayScreen;

public class Boost extends BoostWidget {

    /**
     * Booster id such as HAMMER_ID, used for counts and power-ups; the key passed to the
     * superclass only names the icon.
     */
    public String typeId;




    public Boost(String boostKey, String typeId, PendingMessage informer) {
        super(boostKey);
        this.typeId = typeId;
        this.setLevel(GameRuntime.getBoosterCount(typeId));
        ShopHelper.addTapListeners(this, ()-> {

            if(GamePlayScreen.instance.tutorialLayer.isLayerVisible()){
                GamePlayScreen.instance.tutorialLayer.clear();
                GamePlayScreen.instance.tutorialLayer.fadeOut();
            }
            if (PowerupManager.isActive()) {
                PowerupManager.fadeOut();
                return;
            }

            // Goes on only when isBoardFree() and hasNoMoves() both return true.
            if (!GamePlayScreen.instance.isBoardFree() || !GameBoardStage.getInstance().hasNoMoves()) {
                return;
            }
            if (GameRuntime.getBoosterCount(typeId) > 0) {
                PowerupManager.show(typeId, false);
                return;
            }
            // none left: offer the package and use the booster once it is bought
            final ItemBuyPopup popup = new ItemBuyPopup(informer);
            PopupStack.getInstance().push(popup, false);

            // The pending action holds the package price for the shop's coin checks and, on
            // success, runs the grant below, which takes the coins once.
            PendingAction.getInstance().count = informer.count;
            PendingAction.setAction(()-> {

                final EventHub.AdState state = EventHub.AdState.Success;
                final String key = informer.title;

                final int level = GameApp.getPrefs().currentLevel;

                EventHub.initialize();

                // The ad event goes to the executor only if a listener is registered; the grant
                // below runs either way.
                if (EventHub.listeners.size() > 0) {
                    EventHub.executor.submit(() -> EventHub.dispatchAdStatus(state, key, level));
                }

                // Only the first item pair of the package is granted.
                GameRuntime.addBoosters(informer.pairs.getFirst().first, informer.pairs.getFirst().second.intValue());

                GameRuntime.addCoins(-informer.count);

                PopupStack.getInstance().close(popup);

                BoosterUtils.cellGroup.getChild(BoardLayout.BOTTOM_PANEL_KEY).reset();
                // After 0.65 s the power-up opens with true, where the direct path above passes
                // false.
                addAction(GameRuntime.delay(0.65f, GameRuntime.run(() -> PowerupManager.show(typeId, true))));
            });




        });

    }
    @Override
    public void reset() {

        this.setLevel(GameRuntime.getBoosterCount(typeId));
    }
}
