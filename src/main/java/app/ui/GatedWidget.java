/*
 * Group whose actions and children stop updating while the PopupStack holds any popup.
 */
package app.ui;

import app.ui.popup.PopupStack;

public class GatedWidget extends BaseWidget {

    @Override
    public void act(float delta) {
        PopupStack popupStack = PopupStack.getInstance();
        if (popupStack.isEmpty()) {
            super.act(delta);
        }
    }

}
