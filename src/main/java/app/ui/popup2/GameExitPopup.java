package app.ui.popup2;

import b.b.a.r.o;
import b.b.a.t.a.b_2;
import b.b.a.t.a.e_2;
import app.GameApp;
import app.ui.popup.PopupStack;
import app.ui.effects2.h;

/**
 * Confirmation before quitting the app. The close button is removed so the player must choose Quit
 * or Back.
 */
public class GameExitPopup extends WoodenPopup {

    public GameExitPopup() {
        super(GameApp.getTextPath("wooden_popup_game_exit_title"), 270);
        buildPanel(panel);
    }

    @Override
    public void buildPanel(e_2 panel) {
        this.activated = true;
        layout();
        h textActor = GameApp.createTextFont("wooden_popup_game_exit");
        textActor.c(1);
        textActor.setPosition(panel.getWidth() / 2.0f - textActor.getWidth() / 2.0f, panel.getTop() - 370.0f - textActor.getHeight());
        panel.addActor(textActor);

        String quit = GameApp.getTextPath("wooden_popup_game_exit_quit");
        String back = GameApp.getTextPath("wooden_popup_game_exit_back");
        b_2 quitButton = WoodenPopup.createPasteButton(quit, new o(340.0f, 0.9f, 1.13f), 90.0f, () -> a.d.b.b_2.c.a());
        // Quit and Back share the same Y, placed 110 units left and right of centre.
        quitButton.setY(-15.0f);
        quitButton.setX(panel.getWidth() / 2.0f - quitButton.getWidth() / 2.0f - 110.0f);

        panel.addActor(quitButton);
        b_2 resumeButton = WoodenPopup.createPasteButton(back, new o(109.0f, 1.0f, 1.0f), 90.0f, () -> PopupStack.getInstance().close(GameExitPopup.this));
        resumeButton.setY(-15.0f);
        resumeButton.setX(panel.getWidth() / 2.0f - resumeButton.getWidth() / 2.0f + 110.0f);
        panel.addActor(resumeButton);
        // Removed after layout() has created it.
        exitButton.remove();
    }
}
