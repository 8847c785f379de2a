/*
 * Builds the entrance screen. A background is sized to cover the viewport, then either the menu
 * group appears at once or an entrance popup builds it when dismissed. It also records the first
 * play date once and, after a level has been reached, unlocks and stocks the starter boosters. The
 * menu group from buildRateGroup holds the logo, the character, the play button and an optional
 * rate button that opens the store page.
 */
package com.zentafen.three.game.screens;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.runtime.GameRuntime;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.ads.PlayerProgress;
import app.game.assets.SoundPlayer;
import app.match.core.game.board.stage.GameStage;
import app.game.message.ShopHelper;
import app.velvilia.ui.PlayButton;
import app.ui.popup.PopupStack;
import app.ui.popup2.EntrancePopup;
import app.ui.popup2.GameExitPopup;
import app.game.hud.IconButton;
import app.game.hud.ScaledImage2;
import app.platform.Scaling;
import app.platform.Viewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Date;

public class EntranceScreen extends PredefinedFillScreen {
    @Override
    public void onShow() {
        Texture texture = GameApp.loadSkinOrNull(GameAssets.mainBg);
        Texture.TextureFilter filter = Texture.TextureFilter.Linear;
        texture.setFilter(filter, filter);
        Image imageActor = new Image(texture);
        // Each scale step only enlarges and starts from the size left by the previous step. With a
        // 480x800 image and a vertical offset of 40, the height ratio (80 + 800) / 800 = 1.1 gives
        // 528x880. The width ratio 480 / 528 is then below 1, so nothing more changes.
        float height = ((Viewport.getOffsetY() * 2.0f) + 800.0f) / imageActor.getHeight();
        if (height > 1.0f) {
            imageActor.setSize(imageActor.getWidth() * height, imageActor.getHeight() * height);
        }
        float width = ((Viewport.getOffsetX() * 2.0f) + 480.0f) / imageActor.getWidth();
        if (width > 1.0f) {
            imageActor.setSize(imageActor.getWidth() * width, imageActor.getHeight() * width);
        }
        imageActor.setX((GameConfig.viewWidth / 2.0f) - (imageActor.getWidth() / 2.0f));
        imageActor.setY((GameConfig.viewHeight / 2.0f) - (imageActor.getHeight() / 2.0f));
        this.stage.getRoot().addActor(imageActor);
        PlayerProgress progress = GameApp.getPrefs();
        // The first play time is written once, as epoch milliseconds, and flushed so it persists;
        // later shows find the key and skip this.
        if (!progress.prefs.contains("first.play.date")) {
            Preferences prefs = progress.prefs;
            long time = new Date().getTime();
            prefs.putLong("first.play.date", time);
            prefs.flush();
        }
        // A stored age (not -1) with the intro enabled skips the entrance popup. Otherwise the
        // menu appears only after that popup is dismissed.
        if (GameApp.getPrefs().loadUserAge() != -1 && GameConfig.introEnabled) {
            this.stage.getRoot().addActor(buildRateGroup());
            // The popups of this screen (the exit popup of onBackPressed) stack on its root here too.
            PopupStack.attach(((GameStage) this.stage).getRoot());
        } else {
            PopupStack.attach(((GameStage) this.stage).getRoot());
            // The popup's dismiss builds the menu, fades it in from alpha 0 over 0.1 s, sends the
            // "after.agreement" event, and only then runs the popup's own dismiss.
            PopupStack.getInstance().push(new EntrancePopup() {

                @Override
                public boolean dismiss() {
                    Group buildRateGroup = EntranceScreen.this.buildRateGroup();
                    buildRateGroup.setColor(1.0f, 1.0f, 1.0f, 0.0f);
                    buildRateGroup.addAction(GameRuntime.fadeIn(0.1f));
                    EntranceScreen.this.stage.getRoot().addActor(buildRateGroup);
                    GameApp.sendEvent("after.agreement");
                    super.dismiss();
                    return true;
                }
            }, false);
        }
        // Once a level has been reached, boosters without a flag are reset to their starting amount.
        int levelNumber = GameApp.getPrefs().getUniqueLevelNumber();
        // Each of these four grants runs once, because the unlock flag set here blocks a repeat
        // grant of 4 on later shows. A negative level number skips them all.
        if (levelNumber >= 0 && !GameRuntime.isBoosterUnlocked("ARROW_ID")) {
            GameRuntime.unlockBooster("ARROW_ID");
            GameRuntime.addBoosters("ARROW_ID", 4);
        }
        if (levelNumber >= 0 && !GameRuntime.isBoosterUnlocked("HAMMER_ID")) {
            GameRuntime.unlockBooster("HAMMER_ID");
            GameRuntime.addBoosters("HAMMER_ID", 4);
        }
        if (levelNumber >= 0 && !GameRuntime.isBoosterUnlocked("ROCKET_ID")) {
            GameRuntime.unlockBooster("ROCKET_ID");
            GameRuntime.addBoosters("ROCKET_ID", 4);
        }
        if (levelNumber >= 0 && !GameRuntime.isBoosterUnlocked("SHUFFLE_ID")) {
            GameRuntime.unlockBooster("SHUFFLE_ID");
            GameRuntime.addBoosters("SHUFFLE_ID", 4);
        }
        // The last three boosters are checked as a set. If any one is not unlocked, all three are
        // unlocked and each gets 3, so one that was already unlocked still gains 3 more.
        boolean allUnlocked = GameRuntime.isBoosterUnlocked("DYNAMITE_ID") && GameRuntime.isBoosterUnlocked("LIGHTENING_ID") && GameRuntime.isBoosterUnlocked("HYPER_ID");
        if (GameApp.getPrefs().getUniqueLevelNumber() >= 0 && !allUnlocked) {
            GameRuntime.unlockBooster("DYNAMITE_ID");
            GameRuntime.unlockBooster("LIGHTENING_ID");
            GameRuntime.unlockBooster("HYPER_ID");
            GameRuntime.addBoosters("DYNAMITE_ID", 3);
            GameRuntime.addBoosters("LIGHTENING_ID", 3);
            GameRuntime.addBoosters("HYPER_ID", 3);
        }
    }

    @Override
    public void onBackPressed() {
        // The exit popup opens only when the popup stack is empty, so repeated back presses do not
        // stack copies.
        if (PopupStack.getInstance().isEmpty()) {
            PopupStack.getInstance().push(new GameExitPopup(), false);
        }
    }

    /**
     * Builds the menu group in 480x800 layout coordinates. It plays sound 16 every time it is
     * built, on both the direct path and the post-popup path.
     */
    public Group buildRateGroup() {
        SoundPlayer.play(16);
        Group actorGroup = new Group();
        Texture loadSkin = GameApp.loadSkin(GameAssets.logo);
        Texture.TextureFilter filter = Texture.TextureFilter.Linear;
        loadSkin.setFilter(filter, filter);
        ScaledImage2 scaledImage = new ScaledImage2(new TextureRegion(loadSkin), 0.67f);
        // The logo is shown at 0.67 scale, centred, with its top 30 below the 800 top. The play
        // button sits under it, raised by 10 so the two overlap slightly.
        scaledImage.setPosition(240.0f - (scaledImage.getWidth() / 2.0f), (800.0f - 30.0f) - scaledImage.getHeight());
        actorGroup.addActor(scaledImage);
        Texture loadSkin2 = GameApp.loadSkin(GameAssets.character);
        Texture.TextureFilter filter2 = Texture.TextureFilter.Linear;
        loadSkin2.setFilter(filter2, filter2);
        IconButton iconButton = new IconButton(new TextureRegion(loadSkin2));
        // The character is anchored at the bottom-left, pushed below the layout origin by the
        // vertical offset plus 10.
        iconButton.setPosition(-5.0f, (-Viewport.getOffsetY()) - 10.0f);
        actorGroup.addActor(iconButton);
        PlayButton playButton = new PlayButton();
        playButton.setPosition(240.0f - (playButton.getWidth() / 2.0f), (scaledImage.getY() - playButton.getHeight()) - -10.0f);
        actorGroup.addActor(playButton);
        final IconButton iconButton2 = new IconButton(GameAssets.metaAtlas, "rate_btn");
        ShopHelper.addTapListeners(iconButton2, new Runnable() {

            public void run() {
                // The tap turns the button off for later builds and opens this app's store page
                // through the Android network backend, which the cast requires. It then removes
                // the button.
                GameApp.getPrefs().disableRateButton();
                Net net = GameRuntime.net;
                StringBuilder builder = new StringBuilder();
                builder.append("https://play.google.com/store/apps/details?id=");
                builder.append(GameConfig.packageName);
                ((AndroidNet) net).openURI(builder.toString());
                iconButton2.remove();
            }
        });
        float width = 480.0f - iconButton2.getWidth();
        float offsetY = -Viewport.getOffsetY();
        // Right-aligned to the 480 edge. Its height is a scaled metric divided by the viewport
        // scale, placed 10 above the screen bottom.
        iconButton2.setPosition(width, (Scaling.scale(ShopHelper.getMetricB()) / Viewport.getScale()) + offsetY + 10.0f);
        // Shown until the player taps it (disableRateButton) or a rate request turns it on again.
        if (GameApp.getPrefs().preferences.getBoolean("rate.button.enabled", true)) {
            actorGroup.addActor(iconButton2);
        }
        return actorGroup;
    }
}
