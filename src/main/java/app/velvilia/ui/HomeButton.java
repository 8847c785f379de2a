/*
 * Builds a home button that closes every popup and then, if the menu pager has left its previous
 * page, slides all pages back to it and marks only that page selected.
 */
package app.velvilia.ui;

import app.ads.GameAssets;
import app.game.hud.RunnableButton;
import app.platform.Viewport;
import app.ui.popup.PopupStack;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.zentafen.three.game.screens.NewMenuScreen;

public class HomeButton extends RunnableButton {

    public HomeButton() {
        super(GameAssets.metaAtlas, "home_btn", () -> {
            PopupStack stack = PopupStack.getInstance();

            // closeTop is called until it returns false, emptying the stack.
            while (stack.closeTop()) {
            }

            PagedContainer pager = NewMenuScreen.instance.pager;
            final int prev = pager.previousIndex;
            final int current = pager.currentIndex;
            if (current != prev) {
                // The shift is the index gap times one page width; e.g. returning from page 2 to
                // page 1 moves every page by +(480 + 2 * offsetX).
                float delta = (current - prev) * (480.0F + Viewport.getOffsetX() * 2.0F);
                pager.currentIndex = prev;
                for (int i = 0; i < pager.pages.length; ++i) {
                    pager.pages[i].addAction(Actions.moveBy(delta, 0.0F, 0.6F, pager.interpolation));
                    if (i == pager.currentIndex) {
                        pager.pages[i].selected = true;
                    } else {
                        pager.pages[i].selected = false;
                    }
                }

            }
        });

    }
}
