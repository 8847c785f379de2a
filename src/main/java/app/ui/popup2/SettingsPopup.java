/*
 * Builds the settings panel: sound and music toggles side by side, a divider, and a privacy-policy
 * row. Each toggle flips its flag in preferences and flushes. It then reads the value back and
 * brings the OfferButton's disabled mark and enabled field in line with it. The music toggle also
 * changes the playing track. The privacy row passes GameConfig.privacyPolicyUrl to
 * Gdx.net.openURI.
 */
package app.ui.popup2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ads.GameConfig;
import app.ads.GameApp;
import app.ads.PlayerProgress;
import app.ads.GameAssets;
import app.game.assets.FontRegistry;
import app.game.assets.SoundPlayer;
import app.match.core.game.board.progress.GameProgress;
import app.game.hud.IconButton;
import app.game.ui.panels.OfferButton;
import app.game.ui.panels.RecordButton;
import app.util.UiUtils;
import app.platform.AdManager;

import com.zentafen.three.game.screens.NewMenuScreen;

public class SettingsPopup extends WoodenPopup {
    // Reading the field makes sure FontRegistry is initialized with this class
    static {
        String key = FontRegistry.bitmap29Key;
    }

    public SettingsPopup() {
        super(GameApp.getLocalizedText("wooden_popup_settings_title"), 270);
        buildPanel(panel);
    }

    @Override
    public void buildPanel(Group panel) {
        layout();
        IconButton icon = new IconButton(GameApp.findRegion(GameAssets.popupsAtlas, "sound_icon"));
        // The toggle starts from the stored sound flag, so the panel reflects the saved state when
        // it opens.
        OfferButton button1 = new OfferButton(icon, new Vector3(188.0f, 0.89f, 1.03f), GameApp.getPrefs().isSoundEnabled());
        Actor soundButton = new RecordButton(button1, new Vector3(188.0f, 0.89f, 1.03f), () -> {
            PlayerProgress prefsHolder = GameApp.getPrefs();
            // Negating the current value makes each tap a flip of the stored flag.
            boolean enabled = !GameApp.getPrefs().isSoundEnabled();
            Preferences prefs = prefsHolder.preferences;
            prefs.putBoolean("sound.enabled", enabled);
            prefs.flush();
            if ((AdManager.NoOpAdHandler) AdManager.getInstance() == null) {
                throw null;
            } else {
                boolean soundEnable = GameApp.getPrefs().isSoundEnabled();
                // The mark changes only when the stored value differs from button1.enabled, so a
                // repeated sync never adds the mark twice. Turning sound off adds the mark and
                // turning it on removes it.
                if (soundEnable != button1.enabled) {
                    if (!soundEnable) {
                        button1.addActor(button1.disabledMark);
                    } else {
                        button1.disabledMark.remove();
                    }
                    button1.enabled = soundEnable;
                }
            }
        });
        IconButton icon1 = new IconButton(GameApp.findRegion(GameAssets.popupsAtlas, "music_icon"));
        OfferButton button2 = new OfferButton(icon1, new Vector3(188.0f, 0.89f, 1.03f), GameApp.getPrefs().isMusicEnabled());
        Actor musicButton = new RecordButton(button2, new Vector3(188.0f, 0.89f, 1.03f), () -> {
            PlayerProgress holder = GameApp.getPrefs();
            boolean musicEnable = !GameApp.getPrefs().isMusicEnabled();
            Preferences prefs = holder.preferences;
            prefs.putBoolean("music.enabled", musicEnable);
            prefs.flush();
            // With music now on, play(16) runs on the menu screen, while other screens call
            // prepareGameMusic and then play(17). With music off, play(0) runs.
            if (GameApp.getPrefs().isMusicEnabled()) {
                if (GameApp.instance.getScreen() instanceof NewMenuScreen) {
                    SoundPlayer.play(16);
                } else {
                    GameProgress.prepareGameMusic();
                    SoundPlayer.play(17);
                }
            } else {
                SoundPlayer.play(0);
            }
            musicEnable = GameApp.getPrefs().isMusicEnabled();
            if (musicEnable != button2.enabled) {
                if (!musicEnable) {
                    button2.addActor(button2.disabledMark);
                } else {
                    button2.disabledMark.remove();
                }
                button2.enabled = musicEnable;
            }
        });
        soundButton.setY(panel.getHeight() - UiUtils.dpToPx(200));
        musicButton.setY(panel.getHeight() - UiUtils.dpToPx(200));
        // Each toggle is moved half of 120 dp away from center, so their centers end up 120 dp
        // apart. Both sit 200 dp below the panel top.
        float offset = UiUtils.dpToPx(120);
        soundButton.setX(panel.getWidth() / 2.0f - soundButton.getWidth() / 2.0f - offset / 2.0f);
        musicButton.setX(offset / 2.0f + (panel.getWidth() / 2.0f - musicButton.getWidth() / 2.0f));
        Actor partition = new IconButton(GameApp.getAtlasRegion(GameAssets.popupsAtlas, "partition"));
        partition.setX(panel.getWidth() / 2.0f - partition.getWidth() / 2.0f);
        partition.setY(panel.getHeight() - UiUtils.dpToPx(230));
        Group groupText = new Group();
        IconButton settingsButton1 = new IconButton(GameApp.findRegion(GameAssets.popupsAtlas, "privacy_policy_icon"));
        Actor settingsButton = new RecordButton(settingsButton1, new Vector3(340.0f, 0.9f, 1.13f), () -> {
            Net net = Gdx.net;
            String url = GameConfig.privacyPolicyUrl;
            net.openURI(url);
        });
        Actor text = GameApp.createTextFont("wooden_popup_settings_privacy_policy_button");
        // The label starts 5 dp right of the icon and is centered on it vertically. The group is
        // sized to the label's right edge and the icon's top, then centered 325 dp below the panel
        // top.
        text.setX(settingsButton.getX() + settingsButton.getWidth() + UiUtils.dpToPx(5));
        text.setY(settingsButton.getHeight() / 2.0f - text.getHeight() / 2.0f + UiUtils.dpToPx(0));
        groupText.addActor(settingsButton);
        groupText.addActor(text);
        groupText.setWidth(text.getRight());
        groupText.setHeight(settingsButton.getTop());
        groupText.setY(panel.getHeight() - UiUtils.dpToPx(325));
        groupText.setX(panel.getWidth() / 2 - groupText.getWidth() / 2);
        // setOrigin(1) puts the group's origin at its center.
        groupText.setOrigin(1);
        panel.addActor(soundButton);
        panel.addActor(musicButton);
        panel.addActor(partition);
        panel.addActor(groupText);
        this.activated = true;
    }
}
