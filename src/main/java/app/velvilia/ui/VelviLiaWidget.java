/*
 * Shows star-chest progress. Below CHEST_STAR_GOAL saved stars it shows the VictoryStarsGift
 * progress panel, and at or above it the ChestOpenButton; refresh swaps between the two. Both
 * share one GiftBox. act plays a squash-and-stretch on the chest button while timer is below
 * OPEN_DURATION, then parks timer past it. Taps open VelviLiaScreen, or push a ChestPopup2 from
 * the progress panel when ads are unavailable.
 */
package app.velvilia.ui;

import app.ads.GameApp;
import app.ads.GameConfig;
import app.game.message.ShopHelper;
import app.screen.result.ResultScreen;
import app.ui.BaseWidget;
import app.ui.popup.PopupStack;
import app.ui.popup2.ChestPopup2;
import app.boosters.BoosterUtils;
import app.boosters.BlurPathSpawner;
import app.boosters.ParticleGroup;
import app.game.panel.BoardLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;

import com.zentafen.three.game.screens.VelviLiaScreen;

public class VelviLiaWidget extends BaseWidget {
    public static float OPEN_DURATION = 0.2F;
    public static float SHAKE_AMOUNT = 0.2F;
    public ChestOpenButton chestButton;
    public VictoryStarsGift giftPanel;
    public int chestStars;
    public float timer;
    public float shake;

    public VelviLiaWidget() {
        // Starting exactly at OPEN_DURATION, neither branch of act runs on the first frame, and
        // the second frame parks the timer, so no squash plays until timer is set below
        // OPEN_DURATION.
        this.timer = OPEN_DURATION;
        this.setTransform(false);
        GiftBox giftBox = new GiftBox();
        this.chestButton = new ChestOpenButton(giftBox);
        this.giftPanel = new VictoryStarsGift(giftBox, GameApp.getPrefs().getStarCount());
        this.chestStars = GameApp.getPrefs().getStarCount();
        this.refresh();
        this.setSize(this.giftPanel.getWidth(), this.giftPanel.getHeight());
        this.setOrigin(Align.center);
    }

    public static void openVelviLiaScreen() {
        GameApp.instance.changeScreen(VelviLiaScreen.class);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (this.timer < OPEN_DURATION) {
            // shake follows half a sine wave over OPEN_DURATION: 0 at the start, SHAKE_AMOUNT at
            // the middle, then 0 again. At the 0.2 peak the chest is 0.8 tall and 1.1 wide.
            this.shake = (float) Math.sin(3.141592653589793D * (double) (this.timer / OPEN_DURATION)) * SHAKE_AMOUNT;
            this.chestButton.setScaleY(1.0F - this.shake);
            this.chestButton.setScaleX(1.0F + this.shake / 2.0F);
        } else if (this.timer > OPEN_DURATION && this.timer < OPEN_DURATION + 1000.0F) {
            // Parking the timer at the range's upper bound means the next increment leaves the
            // range, so this scale reset runs only once.
            this.timer = OPEN_DURATION + 1000.0F;
            this.shake = 0.0F;
            this.chestButton.setScaleY(1.0F);
            this.chestButton.setScaleX(1.0F);
        }

        this.timer += delta;
    }

    public void spawnSparkles(int padding, int extra) {
        // Needs the board's victory panel and its CHEST_COMPS child to be present with these
        // types.
        ResultScreen victoryPanel = (ResultScreen) BoosterUtils.cellGroup.getChild(BoardLayout.VICTORY_PANEL_KEY);
        VelviLiaGroup chest = (VelviLiaGroup) victoryPanel.getChild("CHEST_COMPS");
        float offsetX = chest.getX();
        float effectX = this.getX() + offsetX;
        float offsetY = chest.getY();
        float effectY = this.getY() + offsetY;
        ParticleGroup sparks = Pools.obtain(ParticleGroup.class);
        // The area shrinks by padding plus twice extra; e.g. width 200, padding 20 and extra 5
        // give 170. The corner moves in by only padding / 2, using integer division.
        float sparkHeight = this.getHeight() - (float) padding - (float) (extra * 2);
        float sparkWidth = this.getWidth() - (float) padding - (float) (extra * 2);
        float sparkLeft = effectX + (float) (padding / 2);
        float sparkBottom = effectY + (float) (padding / 2);
        BlurPathSpawner.Rect rect = new BlurPathSpawner.Rect(sparkLeft, sparkBottom, sparkHeight, sparkWidth, (float) extra);
        BlurPathSpawner.spawn(sparks, rect, 200, 8.0F);
        victoryPanel.addActor(sparks);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // A hit inside the bounds returns this widget, never a child, so taps on the chest or
        // panel reach this widget's listeners.
        if (touchable && !this.isTouchable()) {
            return null;
        } else if (!this.isVisible()) {
            return null;
        } else {
            return x >= 0.0F && x < this.getWidth() && y >= 0.0F && y < this.getHeight() ? this : null;
        }
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        // Only the child that is attached is scaled; the detached one keeps its old scale.
        if (this.chestButton.hasParent()) {
            this.chestButton.setScale(scaleX, scaleY);
        }

        if (this.giftPanel.hasParent()) {
            this.giftPanel.setScale(scaleX, scaleY);
        }

        super.setScale(scaleX, scaleY);
    }

    public void refresh() {
        this.chestStars = GameApp.getPrefs().getStarCount();
        if (this.chestStars < GameConfig.CHEST_STAR_GOAL) {
            this.chestButton.remove();
            this.addActor(this.giftPanel);
            VictoryStarsGift gift = this.giftPanel;
            gift.starCount = this.chestStars;
            // Text and bar use 20 as the total; e.g. 7 stars show "7/20" and a bar at 0.35.
            gift.countLabel.setText(gift.starCount + "/20");
            gift.countLabel.refreshLayout();
            gift.countLabel.setPosition(192.0F - gift.countLabel.getWidth() / 2.0F, 21.0F);
            gift.progress = (float) gift.starCount / 20;
            gift.progressBar.setProgress(gift.progress);
            ShopHelper.addTapListeners(this, () -> {
                if (GameConfig.ADS_AVAILABLE) {
                    GameApp.instance.changeScreen(VelviLiaScreen.class);
                } else {
                    PopupStack.getInstance().push(new ChestPopup2(), false);
                }
            });
        } else {
            this.giftPanel.remove();
            this.addActor(this.chestButton);
            ShopHelper.addTapListeners(this, VelviLiaWidget::openVelviLiaScreen);
        }

    }
}
