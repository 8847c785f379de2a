/*
 * Shows the pre-level popup: a title with the current level number, three stars lit up to the
 * stored star count, a booster bar and a play button. Play prepares the stored pack level and
 * resets GameProgress. From the menu it loads a new arcade game screen, and elsewhere it restarts
 * the level in place; either way it then applies the chosen boosts. hide dims or clears the popup
 * and then notifies GamePlayScreen. onShown shows a booster tutorial when tutorialPending is set.
 */
package app.ui.popup2;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.assets.SoundPlayer;
import app.game.assets.ScreenAssets;
import app.game.hud.IconButton;
import app.ui.popup.PopupStack;
import app.game.ui.panels.BoostBar;
import app.game.ui.panels.AnimationKeyframes;
import app.screen.widget.ColorTintGroup;
import app.screen.widget.MinSizeButton;
import app.ui.popup.Popup;
import app.util.UiUtils;
import app.platform.AdManager;
import app.runtime.GameRuntime;
import game.level.registry.LevelRegistry;
import app.match.core.game.board.progress.GameProgress;

import com.zentafen.three.game.screens.ArcadeGamePlayScreen;
import com.zentafen.three.game.screens.GamePlayScreen;
import com.zentafen.three.game.screens.NewArcadeGamePlayScreen;
import com.zentafen.three.game.screens.NewMenuScreen;
import com.zentafen.three.game.screens.load.LoadingScreen;
import com.zentafen.three.game.tutorial.TutorialBannerDef;

public class StartLevelPopup extends WoodenPopup {
    /**
     * When this is true at onShown, the booster tutorial appears once and the flag is cleared.
     */
    public boolean tutorialPending = false;
    /**
     * reset, onShown and the play action all use this field, so buildPanel must have created it
     * first.
     */
    public BoostBar boosterPanel;

    public StartLevelPopup() {
        super(450);
        int level = GameApp.getPrefs().currentLevel;
        // The title is the localized prefix, a space and the stored level. For example, level 12
        // gives the prefix followed by " 12".
        this.title = GameApp.getLocalizedText("wooden_popup_start_level_title") + " " + level;
        this.buildPanel(this.panel);
    }

    @Override
    public void reset() {
        super.reset();
        this.boosterPanel.reset();
    }

    @Override
    public void buildPanel(Group panel) {
        this.activated = true;
        this.layout();
        AnimationKeyframes stars = new AnimationKeyframes(GameAssets.popupsAtlas);
        stars.setPosition(panel.getWidth() / 2.0F, panel.getHeight() - 190);
        panel.addActor(stars);
        for (int i = 1; i <= 3; ++i) {
            // Star i is lit when i is no greater than the stored stars. For example, 2 stars
            // lights stars 1 and 2 and leaves star 3 unlit.
            boolean active = i <= GameApp.getPrefs().getStars();
            Actor image = stars.buildStar(active);
            image.setPosition(stars.offsets[i - 1][0], stars.offsets[i - 1][1]);
            image.setRotation(stars.rotations[i - 1]);
            image.setScale(stars.scales[i - 1]);
            // Any actor already in the matching slot has its actions cleared and is removed before
            // the new star is added beside the others.
            if (stars.slots[i - 1] != null) {
                stars.slots[i - 1].clearActions();
                stars.slots[i - 1].remove();
            }

            stars.addActor(image);
        }

        Actor partition = new IconButton(GameApp.getAtlasRegion(getAtlasName(this.popupHeight), "partition"));
        partition.setX(this.panel.getWidth() / 2.0F - partition.getWidth() / 2.0F);
        partition.setY(this.panel.getHeight() - UiUtils.dpToPx(260));
        panel.addActor(partition);
        Actor boostSelect = GameApp.createTextFont("wooden_popup_start_boost_select");
        boostSelect.setX(panel.getWidth() / 2.0F - boostSelect.getWidth() / 2.0F);
        boostSelect.setY(panel.getHeight() - 310);
        panel.addActor(boostSelect);
        boolean firstTime = GameRuntime.isBoosterUnlocked("DYNAMITE_ID") && GameRuntime.isBoosterUnlocked("LIGHTENING_ID") && GameRuntime.isBoosterUnlocked("HYPER_ID");
        // With a stored user age, the three booster ids are unlocked and given 3 each, unless
        // all three are unlocked already.
        if (GameApp.getPrefs().loadUserAge() >= 0 && !firstTime) {
            GameRuntime.unlockBooster("DYNAMITE_ID");
            GameRuntime.unlockBooster("LIGHTENING_ID");
            GameRuntime.unlockBooster("HYPER_ID");
            GameRuntime.addBoosters("DYNAMITE_ID", 3);
            GameRuntime.addBoosters("LIGHTENING_ID", 3);
            GameRuntime.addBoosters("HYPER_ID", 3);
            this.tutorialPending = false;
        }

        this.boosterPanel = new BoostBar();
        // The booster bar sits at x 59, with its y set to the scaled panel height minus 428.
        this.boosterPanel.setPosition(59, UiUtils.getScale(panel.getHeight()) - 428);
        panel.addActor(this.boosterPanel);
        NinePatch buttonBack = GameApp.getAssetInfo(GameAssets.popupsAtlas).createPatch("action_btn");
        Actor icon = new IconButton(GameApp.getAtlasRegion(GameAssets.popupsAtlas, "play_sign"));
        // The play button's nine-patch is made 170 units wider than the play icon.
        MinSizeButton act = new MinSizeButton(buttonBack, icon.getWidth() + 170.0F, 0.0F);
        Actor button = new ColorTintGroup(act, new Vector3(109.0F, 1.0F, 1.0F));
        // Align 1 puts the icon's center 2 units right of and 2 units above the button's center.
        icon.setPosition(act.getWidth() / 2.0F + 2.0F, act.getHeight() / 2.0F + 2, 1);
        Group group = new Group();
        group.addActor(button);
        group.addActor(icon);
        group.setSize(act.getWidth(), act.getHeight());
        // The group's center is placed at the panel's horizontal center, and its vertical middle
        // is 10 units above the panel's bottom edge.
        group.setY(-group.getHeight() / 2.0F + 10);
        group.setX(panel.getWidth() / 2.0F, 1);
        panel.addActor(group);
        UiUtils.addClickAction(group, "popup(" + this.title + ")", () -> {
            LevelRegistry.prepareLevel(GameApp.getPrefs().levelPack.name, GameApp.getPrefs().packLevel);
            GameProgress.reset();
            SoundPlayer.play(17);
            // From the menu screen, the asset swap and screen change run inside
            // LoadingScreen.load, and boosts are applied after changeScreen. On any other screen
            // the level restarts, the popup closes and boosts are applied at once.
            if (GameApp.instance.getScreen() == NewMenuScreen.instance) {
                LoadingScreen.load(() -> {
                    ScreenAssets.unloadMenuAssets();
                    ScreenAssets.loadGameAssets();
                    ArcadeGamePlayScreen gamePlayScreen = new NewArcadeGamePlayScreen();
                    gamePlayScreen.beginLevel();
                    GameApp.instance.changeScreen(gamePlayScreen);
                    this.boosterPanel.applyBoosts();
                });
            } else {
                GamePlayScreen.instance.restartLevel();
                PopupStack.getInstance().close(this);
                this.boosterPanel.applyBoosts();
            }

        });
    }

    @Override
    public void onShown() {
        if (this.tutorialPending) {
            this.tutorialPending = false;
            TutorialBannerDef banner = new TutorialBannerDef();
            banner.isContinue = true;
            banner.upperRegion = "tutorial_up_small";
            banner.text = "Start the level with\npowerful boosters!";
            // The banner sits at x 240, and its y is 170 above the bar's top in stage coordinates.
            // For example, a panel at y 300 and a bar top of 200 give 670.
            banner.position = new int[]{240, (int) (this.boosterPanel.getTop() + this.panel.getY() + 170.0F)};
            banner.textTopOff = 75.0F;
            banner.scale = 1.0F;
            Rectangle rect = new Rectangle();
            // The highlight is the bar's bounds moved into stage coordinates and truncated to
            // ints, padded 10 units on each side and 50 units above. For example, a bar at (59,
            // 100) sized 360x120 in a panel at (60, 300) gives x 109, y 390, width 380 and height
            // 180.
            rect.x = this.panel.getX() + (float) ((int) this.boosterPanel.getX()) - 10.0F;
            rect.y = this.panel.getY() + (float) ((int) this.boosterPanel.getY()) - 10.0F;
            rect.width = (int) this.boosterPanel.getWidth() + 20;
            rect.height = (int) this.boosterPanel.getHeight() + 60;
            // The same rectangle is passed as both the visible and the touchable region of the
            // menu screen's tutorial.
            NewMenuScreen.instance.tutorial.setVisibleRects(new Rectangle[]{rect});
            NewMenuScreen.instance.tutorial.setTouchableRecs(new Rectangle[]{rect});
            NewMenuScreen.instance.tutorialOverlay.setTutorials(new TutorialBannerDef[]{banner});
            NewMenuScreen.instance.tutorialOverlay.fadeIn();
        }

    }

    @Override
    public boolean hide() {
        // Disabling touch and clearing active first stops taps from reaching the popup while it
        // goes away.
        this.setTouchable(Touchable.disabled);
        this.active = false;
        if (this.rewardId != 0) {
            AdManager.update(this.rewardId);
        }

        // With one popup or none in the stack, the panel and background become fully transparent
        // at once. Otherwise the top popup's background fades over 0.1 s to the dimAlpha of the
        // popup at index 1, and dismissAnimation runs.
        if (PopupStack.getInstance().size() <= 1) {
            this.panel.setColor(1.0F, 1.0F, 1.0F, 0.0F);
            this.background.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        } else {
            Popup previous = PopupStack.getInstance().top();
            Popup next = PopupStack.getInstance().get(1);
            float alpha = next.dimAlpha;
            previous.background.addAction(Actions.alpha(alpha, 0.1F));
            this.dismissAnimation();
        }

        this.addAction(Actions.sequence(Actions.run(() -> {
        }), Actions.run(() -> {
            // onPopupHidden is called only when a GamePlayScreen instance exists and levelIndex is
            // non-zero. The sequence runs it before removeActor detaches this popup.
            boolean notifyScreen = GamePlayScreen.instance != null && levelIndex != 0;
            Runnable notifyAction = () -> GamePlayScreen.instance.onPopupHidden(levelIndex);
            if (notifyScreen) {
                notifyAction.run();
            }

        }), Actions.run(() -> {
        }), Actions.removeActor()));
        return true;
    }

    /** Popup calls onOpened and dismiss: they hand on to onShown and hide. */
    @Override
    public void onOpened() {
        onShown();
    }

    @Override
    public boolean dismiss() {
        return hide();
    }
}
