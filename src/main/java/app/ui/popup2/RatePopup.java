package app.ui.popup2;

import b.b.a.r.o;
import b.b.a.t.a.b_2;
import b.b.a.t.a.e_2;
import b.b.a.n.a.p;
import b.b.a.n.a.q;
import b.b.a.p.q.i;
import app.ads.GameConfig;
import app.GameApp;
import app.PrefsHolder;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.screen.widget.MinSizeButton;
import app.screen.widget.ColorTintGroup;
import app.ui.popup.PopupStack;
import app.util.UiUtils;
import app.ui.effects2.h;

/**
 * Popup asking the player to rate the app. Opening it also updates the rate-request counters in
 * preferences.
 */
public class RatePopup extends WoodenPopup {

    public RatePopup() {
        super(GameApp.getTextPath("wooden_popup_rate_title"), 420);
        buildPanel(panel);
    }

    /**
     * Header built from the victory atlas, with the border stretched to popupHeight. The content
     * size is taken from the title's right and top, not from the border.
     */
    @Override
    public e_2 buildContent() {
        e_2 content = new e_2();
        content.setTransform(false);

        b_2 title = new IconButton(GameAssets.victoryAtlas, "well_done_upper");
        i borderRegion = GameApp.getAtlas(GameAssets.victoryAtlas).a("popup_b");
        MinSizeButton layoutBg = new MinSizeButton(borderRegion, 0.0f, 0.0f);
        content.addActor(layoutBg);
        content.addActor(title);
        layoutBg.setHeight(popupHeight);
        title.setY(layoutBg.getTop() - 50.0f);
        layoutBg.setX(title.getWidth() / 2.0f - 5.0f, 1);
        content.setSize(title.getRight(), title.getTop());
        return content;
    }

    @Override
    public void buildPanel(e_2 panel) {
        layout();
        this.panel.moveBy(0.0f, 80.0f);
        exitButton.moveBy(-45.0f, -225.0f);
        b_2 text_1 = GameApp.createTextFont("wooden_popup_rate_first");
        h text_2 = GameApp.createFontActor("wooden_popup_rate_Second");
        text_2.p.a(-565326593, -1656315137);
        text_1.setPosition(panel.getWidth() / 2 - text_1.getWidth() / 2, panel.getHeight() - text_1.getHeight() - 345.0f);
        text_2.setPosition(panel.getWidth() / 2 - text_2.getWidth() / 2, panel.getHeight() - text_2.getHeight() - 395.0f);
        panel.addActor(text_1);
        panel.addActor(text_2);
        b_2 stars = new IconButton(GameAssets.popupsAtlas, "stars");
        stars.setPosition(panel.getWidth() / 2 - stars.getWidth() / 2, panel.getHeight() - stars.getHeight() - 440.0f);
        panel.addActor(stars);
        IconButton starIcon = new IconButton(GameAssets.popupsAtlas, "rate_star");
        h text = GameApp.createFontActor("wooden_popup_rate_rate");
        text.p.a(0.3f);
        text.p.e = 4.5f;
        b_2 textBlock = new ColorTintGroup() {
            {
                setTransform(false);
                addActor(starIcon);
                addActor(text);
                text.setPosition(starIcon.getRight() + 5.0f, starIcon.getHeight() / 2.0f - text.getHeight() / 2.0f);
                setSize(text.getRight(), starIcon.getHeight());
            }
        };
        new o(290.0f, 1.0f, 1.09f);
        // Opens the store page for GameConfig.packageName, marks the game as rated, then closes.
        b_2 rateButton = WoodenPopup.createActionButton(textBlock, new o(109.0f, 1.0f, 1.0f), 1.0f, 230.0f,
                () -> {
                    ((p) a.d.b.b_2.h_3).a("https://play.google.com/store/apps/details?id=" + GameConfig.packageName);
                    GameApp.getPrefs().markRated();
                    PopupStack.getInstance().close(RatePopup.this);
                });
        textBlock.setX(rateButton.getWidth() / 2.0f + -5.0f, 1);
        textBlock.setY(rateButton.getHeight() / 2.0f + 5.0f, 1);
        rateButton.setPosition(panel.getWidth() / 2.0f - rateButton.getWidth() / 2.0f, panel.getHeight() - rateButton.getHeight() - 580.0f);
        panel.addActor(rateButton);
        b_2 later = WoodenPopup.createPasteButton(GameApp.getTextPath("wooden_popup_rate_later"), new o(109.0f, 1.0f, 1.0f), 80.0f, () -> PopupStack.getInstance().close(RatePopup.this));
        // Once rate.ask.count reaches 3, the close button is removed. The player must then pick
        // Later or Never, shown side by side under the raised rate button.
        if (((q) GameApp.getPrefs().preferences).a.getInt("rate.ask.count", 0) >= 3) {
            exitButton.remove();
            rateButton.moveBy(0.0f, 20.0f);
            later.setY(-later.getHeight() / 4.0f);
            later.setX(panel.getWidth() / 2.0f - later.getWidth() / 2.0f - 104.0f);
            panel.addActor(later);
            // Never disables all future rate requests before closing.
            b_2 neverAgain = WoodenPopup.createPasteButton(GameApp.getTextPath("wooden_popup_rate_never"), new o(213.0f, 1.0f, 1.0f), 80.0f, () -> {
                GameApp.getPrefs().disableRateRequests();
                PopupStack.getInstance().close(RatePopup.this);
            });
            UiUtils.addClickAction(neverAgain, "popup(" + title + ")", () -> {
                GameApp.getPrefs().disableRateRequests();
                PopupStack.getInstance().close(RatePopup.this);
            });
            neverAgain.setY(later.getY());
            neverAgain.setX(panel.getWidth() / 2.0f + 4.0f, 8);
            panel.addActor(neverAgain);
        }
        this.activated = true;
    }

    @Override
    public void open(boolean dialog) {
        PrefsHolder holder = GameApp.getPrefs();
        q prefs = (q) holder.preferences;
        int askCount = prefs.a.getInt("rate.ask.count", 0) + 1;
        prefs.a();
        prefs.b.putInt("rate.ask.count", askCount);
        prefs.b();
        prefs = (q) holder.preferences;
        prefs.a();
        prefs.b.putBoolean("rate.button.enabled", true);
        prefs.b();
        // The first-request value is used only when no threshold is stored yet. Example:
        // firstRateRequest 10 and interval 5 store 15 on the first open, then 20 on the next.
        int nexTime = GameConfig.firstRateRequest;
        prefs = (q) holder.preferences;
        int nextRequest = prefs.a.getInt("next.rate.request", nexTime) + GameConfig.rateRequestInterval;
        prefs.a();
        prefs.b.putInt("next.rate.request", nextRequest);
        prefs.b();
        super.open(dialog);
    }
}
