/*
 * Shows a first-launch agreement popup with an accept button, agreement text and two tappable
 * links that open the terms and privacy pages through the platform's network module. Accepting
 * stores an age of 13 on the in-memory progress object and in its backing preferences, then closes
 * the popup. The standard close button is removed.
 */
package app.ui.popup2;

import app.ads.GameApp;
import app.ads.PlayerProgress;
import app.game.message.ShopHelper;
import app.ui.effects2.OutlinedLabel;
import app.ui.popup.PopupStack;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class EntrancePopup extends WoodenPopup {

    /**
     * Distances from the panel's top edge down to the agreement text and to the row of links.
     * termsOffset is computed once as 125 + 135 = 260, so changing agreementOffset later does not
     * move the links.
     */
    public static float agreementOffset = 125f;
    public static float termsOffset = 125f + 135f;

    public EntrancePopup() {
        super(GameApp.getLocalizedText("entrance_title"), 310);
        buildPanel(panel);
    }

    @Override
    public void buildPanel(Group root) {
        layout();
        Actor acceptButton = WoodenPopup.createButton(GameApp.getLocalizedText("entrance_accept"), 150f, () -> {
            PlayerProgress progress = GameApp.getPrefs();
            // The age is set on the in-memory progress and persisted under "user.age", so both
            // copies hold 13.
            progress.userAge = 13;
            Preferences backendPreferences = progress.preferences;
            // open the editor, write the value, flush it
            backendPreferences.putInteger("user.age", 13);
            backendPreferences.flush();
            PopupStack.getInstance().close(this);
        });
        // With alignment 1 the button's center, not its left edge, lands on the panel's midpoint.
        acceptButton.setX(root.getWidth() / 2f, 1);
        root.addActor(acceptButton);
        OutlinedLabel title = GameApp.createTextFont("entrance_agreement_txt");
        title.applyStyle();
        title.setPosition(root.getWidth() / 2f - title.getWidth() / 2f + 4f, root.getHeight() - title.getHeight() - agreementOffset);
        root.addActor(title);
        Actor termsText = GameApp.createFontActorAligned("entrance_terms", Color.valueOf("0f4773"));
        Group termsActor = new Group();
        termsActor.addActor(termsText);
        termsActor.setSize(termsText.getWidth(), termsText.getHeight());
        // The terms link ends 5 units right of the panel's center, while the privacy link starts
        // 30 units right of it, so the two sit side by side around the middle.
        termsActor.setPosition(root.getWidth() / 2f - termsActor.getWidth() + 5f, root.getHeight() - termsActor.getHeight() - termsOffset);
        root.addActor(termsActor);
        // Each link text is wrapped in its own sized group so the tap listener covers exactly the
        // text's bounds.
        ShopHelper.addTapListeners(termsActor, () -> {
            Gdx.net.openURI("https://privacy.gamestudio.example/terms");
        });
        Actor privacyText = GameApp.createFontActorAligned("entrance_privacy", Color.valueOf("0f4773"));
        Group privacyActor = new Group();
        privacyActor.addActor(privacyText);
        privacyActor.setSize(privacyText.getWidth(), privacyText.getHeight());
        // The privacy group has the same size as its text, so using the text height here matches
        // the terms row's vertical placement.
        privacyActor.setPosition(root.getWidth() / 2f + 30f, root.getHeight() - privacyText.getHeight() - termsOffset);
        root.addActor(privacyActor);
        ShopHelper.addTapListeners(privacyActor, () -> {
            Gdx.net.openURI("https://privacy.gamestudio.example");
        });
        exitButton.remove();
        activated = true;
    }

}
