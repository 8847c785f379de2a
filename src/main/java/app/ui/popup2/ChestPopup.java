/*
 * Shows a reward chest popup on a 390-high wooden panel: a chest icon from the popups atlas, a
 * localized caption and a continue button that closes the popup through the popup stack.
 */
package app.ui.popup2;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.ui.effects2.OutlinedLabel;
import app.ui.popup.PopupStack;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ChestPopup extends WoodenPopup {
    public String iconName;
    public String bundleName;

    public ChestPopup(String title, String icon, String i18n) {
        super(title, 390);
        this.iconName = icon;
        this.bundleName = i18n;
        // buildPanel reads iconName and bundleName, so it can run only after both fields are
        // assigned.
        buildPanel(this.panel);
    }

    @Override
    public void buildPanel(Group root) {
        layout();
        IconButton chestIcon = new IconButton(GameAssets.popupsAtlas, this.iconName);
        chestIcon.setY(root.getHeight() - chestIcon.getHeight() - 118.0f);
        chestIcon.setX((root.getWidth() / 2.0f) - (chestIcon.getWidth() / 2.0f) + 0.0f);
        // Origin 1 is center alignment, so any later scaling grows the icon around its middle.
        chestIcon.setOrigin(1);
        chestIcon.setScale(1.0f);
        OutlinedLabel title = GameApp.createFontActorRaw(this.bundleName, "wooden_popup_chest_text");
        title.setAlignment(1);
        // The label is validated and rebuilt before its width is read, so the centering below uses
        // the measured text width.
        title.validate();
        title.rebuild();
        title.setX((root.getWidth() / 2.0f) - (title.getWidth() / 2.0f) + 0.0f);
        title.setY(root.getHeight() - 397.0f);
        Actor continueButton = WoodenPopup.createButton(GameApp.getLocalizedText("wooden_popup_chest_continue"), 100.0f, () -> {
            PopupStack.getInstance().close(this);
        });
        continueButton.setX((root.getWidth() / 2.0f) - (continueButton.getWidth() / 2.0f));
        // Half of the button hangs below the panel's bottom edge, raised by 10 units.
        continueButton.setY(-continueButton.getHeight() / 2.0f + 10);
        // The standard close button is removed, so continue is the way out of this popup.
        this.exitButton.remove();
        root.addActor(chestIcon);
        root.addActor(title);
        root.addActor(continueButton);
        this.activated = true;
    }
}
