/*
 * Builds a two-button exit confirmation on a wooden popup. The left button ends the application
 * through Gdx.app.exit, and the right one closes only this popup through the PopupStack. The
 * constructor builds the panel right away, so all layout happens during construction.
 */
package app.ui.popup2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ads.GameApp;
import app.ui.popup.PopupStack;
import app.ui.effects2.OutlinedLabel;

public class GameExitPopup extends WoodenPopup {

    public GameExitPopup() {
        super(GameApp.getLocalizedText("wooden_popup_game_exit_title"), 270);
        buildPanel(panel);
    }

    @Override
    public void buildPanel(Group panel) {
        this.activated = true;
        layout();
        OutlinedLabel textActor = GameApp.createTextFont("wooden_popup_game_exit");
        textActor.setAlignment(1);
        // Centers the text horizontally and puts its top edge 370 units below the panel top.
        textActor.setPosition(panel.getWidth() / 2.0f - textActor.getWidth() / 2.0f, panel.getTop() - 370.0f - textActor.getHeight());
        panel.addActor(textActor);

        String quit = GameApp.getLocalizedText("wooden_popup_game_exit_quit");
        String back = GameApp.getLocalizedText("wooden_popup_game_exit_back");
        Actor quitButton = WoodenPopup.createPasteButton(quit, new Vector3(340.0f, 0.9f, 1.13f), 90.0f, () -> Gdx.app.exit());
        quitButton.setY(-15.0f);
        // The two buttons have their centers 110 units left and right of the panel center, at y
        // -15 in panel coordinates.
        quitButton.setX(panel.getWidth() / 2.0f - quitButton.getWidth() / 2.0f - 110.0f);

        panel.addActor(quitButton);
        Actor resumeButton = WoodenPopup.createPasteButton(back, new Vector3(109.0f, 1.0f, 1.0f), 90.0f, () -> PopupStack.getInstance().close(GameExitPopup.this));
        resumeButton.setY(-15.0f);
        resumeButton.setX(panel.getWidth() / 2.0f - resumeButton.getWidth() / 2.0f + 110.0f);
        panel.addActor(resumeButton);
        // The inherited exit button is removed, so quit and back are the only buttons left.
        exitButton.remove();
    }
}
