/*
 * Asks the player to rate the game on a wooden popup that has its own framed background from the
 * victory atlas. Opening the popup first updates three stored values, flushing after each: the ask
 * count, the rate-button flag and the next request threshold. The rate button opens the store page
 * for GameConfig.packageName, marks the game rated and closes. Once three or more earlier opens
 * have been counted, the close button is replaced by "later", which only closes, and "never",
 * which also disables further requests.
 */
package app.ui.popup2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import app.ads.GameConfig;
import app.ads.GameApp;
import app.ads.PlayerProgress;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.screen.widget.MinSizeButton;
import app.screen.widget.ColorTintGroup;
import app.ui.popup.PopupStack;
import app.util.UiUtils;
import app.ui.effects2.OutlinedLabel;

public class RatePopup extends WoodenPopup {

    public RatePopup() {
        super(GameApp.getLocalizedText("wooden_popup_rate_title"), 420);
        buildPanel(panel);
    }

    @Override
    public Group buildContent() {
        Group content = new Group();
        content.setTransform(false);

        Actor title = new IconButton(GameAssets.victoryAtlas, "well_done_upper");
        NinePatch borderRegion = GameApp.getAssetInfo(GameAssets.victoryAtlas).createPatch("popup_b");
        MinSizeButton layoutBg = new MinSizeButton(borderRegion, 0.0f, 0.0f);
        content.addActor(layoutBg);
        content.addActor(title);
        layoutBg.setHeight(popupHeight);
        title.setY(layoutBg.getTop() - 50.0f);
        // Align 1 is center, so the background's center x lands 5 units left of the title's
        // center.
        layoutBg.setX(title.getWidth() / 2.0f - 5.0f, 1);
        content.setSize(title.getRight(), title.getTop());
        return content;
    }

    @Override
    public void buildPanel(Group panel) {
        layout();
        // These moves shift the panel up 80 and the exit button 45 left and 225 down from where
        // layout() left them.
        this.panel.moveBy(0.0f, 80.0f);
        exitButton.moveBy(-45.0f, -225.0f);
        Actor text_1 = GameApp.createTextFont("wooden_popup_rate_first");
        OutlinedLabel text_2 = GameApp.createTextLabel("wooden_popup_rate_Second");
        text_2.labelStyle.setChannels(-565326593, -1656315137);
        // Each of these values is how far the element's bottom edge sits below the panel top once
        // its own height is added: text lines at 345 and 395, stars at 440, rate button at 580.
        text_1.setPosition(panel.getWidth() / 2 - text_1.getWidth() / 2, panel.getHeight() - text_1.getHeight() - 345.0f);
        text_2.setPosition(panel.getWidth() / 2 - text_2.getWidth() / 2, panel.getHeight() - text_2.getHeight() - 395.0f);
        panel.addActor(text_1);
        panel.addActor(text_2);
        Actor stars = new IconButton(GameAssets.popupsAtlas, "stars");
        stars.setPosition(panel.getWidth() / 2 - stars.getWidth() / 2, panel.getHeight() - stars.getHeight() - 440.0f);
        panel.addActor(stars);
        IconButton starIcon = new IconButton(GameAssets.popupsAtlas, "rate_star");
        OutlinedLabel text = GameApp.createTextLabel("wooden_popup_rate_rate");
        text.labelStyle.setAlphaFraction(0.3f);
        text.labelStyle.mix = 4.5f;
        // The group spans from the star icon's left edge to the label's right edge and is as tall
        // as the icon. The label sits 5 units right of the icon, centered on it vertically.
        Actor textBlock = new ColorTintGroup(starIcon, new Vector3(290.0f, 1.0f, 1.09f)) {
            {
                setTransform(false);
                addActor(starIcon);
                addActor(text);
                text.setPosition(starIcon.getRight() + 5.0f, starIcon.getHeight() / 2.0f - text.getHeight() / 2.0f);
                setSize(text.getRight(), starIcon.getHeight());
            }
        };
        new Vector3(290.0f, 1.0f, 1.09f);
        Actor rateButton = WoodenPopup.createActionButton(textBlock, new Vector3(109.0f, 1.0f, 1.0f), 1.0f, 230.0f,
                () -> {
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=" + GameConfig.packageName);
                    GameApp.getPrefs().markRated();
                    PopupStack.getInstance().close(RatePopup.this);
                });
        // Align 1 centers the text block in the rate button, then nudges it 5 units left and 5
        // units up.
        textBlock.setX(rateButton.getWidth() / 2.0f + -5.0f, 1);
        textBlock.setY(rateButton.getHeight() / 2.0f + 5.0f, 1);
        rateButton.setPosition(panel.getWidth() / 2.0f - rateButton.getWidth() / 2.0f, panel.getHeight() - rateButton.getHeight() - 580.0f);
        panel.addActor(rateButton);
        Actor later = WoodenPopup.createPasteButton(GameApp.getLocalizedText("wooden_popup_rate_later"), new Vector3(109.0f, 1.0f, 1.0f), 80.0f, () -> PopupStack.getInstance().close(RatePopup.this));
        // buildPanel runs in the constructor, before open increments the count. A stored value of
        // 3 or more therefore means at least three earlier opens.
        if (GameApp.getPrefs().preferences.getInteger("rate.ask.count", 0) >= 3) {
            exitButton.remove();
            rateButton.moveBy(0.0f, 20.0f);
            later.setY(-later.getHeight() / 4.0f);
            later.setX(panel.getWidth() / 2.0f - later.getWidth() / 2.0f - 104.0f);
            panel.addActor(later);
            Actor neverAgain = WoodenPopup.createPasteButton(GameApp.getLocalizedText("wooden_popup_rate_never"), new Vector3(213.0f, 1.0f, 1.0f), 80.0f, () -> {
                GameApp.getPrefs().disableRateRequests();
                PopupStack.getInstance().close(RatePopup.this);
            });
            UiUtils.addClickAction(neverAgain, "popup(" + title + ")", () -> {
                GameApp.getPrefs().disableRateRequests();
                PopupStack.getInstance().close(RatePopup.this);
            });
            neverAgain.setY(later.getY());
            // Align 8 is left, so the left edge of "never" sits 4 units right of the panel center,
            // while the center of "later" sits 104 units left of it.
            neverAgain.setX(panel.getWidth() / 2.0f + 4.0f, 8);
            panel.addActor(neverAgain);
        }
        this.activated = true;
    }

    @Override
    public void open(boolean dialog) {
        PlayerProgress holder = GameApp.getPrefs();
        Preferences prefs = holder.preferences;
        // If next.rate.request is unset, firstRateRequest is used as its base, then
        // rateRequestInterval is added. For example, with a base of 10 and an interval of 5, the
        // first open stores 15 and the next stores 20.
        int askCount = prefs.getInteger("rate.ask.count", 0) + 1;
        prefs.putInteger("rate.ask.count", askCount);
        prefs.flush();
        prefs = holder.preferences;
        prefs.putBoolean("rate.button.enabled", true);
        prefs.flush();
        int nexTime = GameConfig.firstRateRequest;
        prefs = holder.preferences;
        int nextRequest = prefs.getInteger("next.rate.request", nexTime) + GameConfig.rateRequestInterval;
        prefs.putInteger("next.rate.request", nextRequest);
        prefs.flush();
        // The base open runs only after all three values have been written and flushed.
        super.open(dialog);
    }
}
