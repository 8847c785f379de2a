/*
 * Passes the localized chest title and text, with "giftClosed" between them, to the ChestPopup
 * constructor.
 */
package app.ui.popup2;

import app.ads.GameApp;

public class ChestPopup2 extends ChestPopup {
    public ChestPopup2() {
        super(GameApp.getLocalizedText("wooden_popup_chest_title"), "giftClosed", GameApp.getLocalizedText("wooden_popup_chest_text"));
    }
}
