/*
 * Abstract base for fixed-size popups drawn as a wooden frame in the 480 by 800 design area.
 * layoutPanel builds the frame through buildContent and centres the panel. It then adds a title
 * and an exit button that closes the popup through PopupStack; subclasses call it from buildPanel.
 * act and draw stay idle until a subclass sets activated, and drawing begins one frame later.
 * Static helpers build tinted nine-patch buttons with a label.
 */
package app.ui.popup2;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.game.hud.RunnableButton;
import app.game.message.ShopHelper;
import app.screen.widget.ColorTintGroup;
import app.screen.widget.MinSizeButton;
import app.ui.effects2.OutlinedLabel;
import app.ui.popup.Popup;
import app.ui.popup.PopupStack;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class WoodenPopup extends Popup {
	public String title;
	public int popupHeight;
	/**
	 * A subclass sets this once its content is built; until then act does nothing.
	 */
	public boolean activated;
	/**
	 * Set on the first act after activation; draw and later act calls wait for it.
	 */
	public boolean ready;
	public Actor exitButton;

	public WoodenPopup(String title, int height) {
		super(false);
		this.title = title;
		this.popupHeight = height;
	}

	public WoodenPopup(int height) {
		super(false);
		this.popupHeight = height;
	}

	public static Group createActionButton(Actor content, Vector3 color, float scaleX, float width, Runnable buttonResult) {
		NinePatch button = GameApp.getAssetInfo(GameAssets.popupsAtlas).createPatch("action_btn");
		// Scaling by scaleX on both axes keeps the patch's proportions.
		button.scale(scaleX, scaleX);
		MinSizeButton minSizeButton = new MinSizeButton(button, 0, 0);
		ColorTintGroup tint = new ColorTintGroup(minSizeButton, color.x, color.y,
				color.z);
		minSizeButton.setWidth(width);
		minSizeButton.setOrigin(1);
		content.setOrigin(1);
		// scaling the group scales the button and its content along with it
		Group group = new Group() {
			@Override
			public void setScale(float x, float y) {
				minSizeButton.setScale(x, y);
				content.setScale(x, y);
				super.setScale(x, y);
			}
		};
		// With transform off, the group's own scale is not applied to its children, so setScale
		// above forwards the scale to the button and the content.
		group.setTransform(false);
		group.addActor(tint);
		group.addActor(content);
		group.setSize(minSizeButton.getWidth(), minSizeButton.getHeight());
		// Align value 1 centres the content horizontally on the button.
		content.setX(minSizeButton.getWidth() / 2, 1);
		ShopHelper.addTapListeners(group, buttonResult);
		return group;
	}

	public static Group createButton(String name, float width, Runnable buttonResult) {
		return createPasteButton(name, new Vector3(109 , 1f, 1f), width, buttonResult);
	}

	public static String getAtlasName(int popupHeight) {
		// Height 550 uses the big atlas; 400 and every other height use the regular one.
		switch (popupHeight) {
			case 400:
			default:
				return GameAssets.popupsAtlas;
			case 550:
				return "popups_big";
		}
	}

	public Group buildContent() {
		Group group = new Group();
		group.setTransform(false);
		Actor upper = new IconButton(GameAssets.popupsContAtlas, "popup_upper");
		NinePatch back = GameApp.getAssetInfo(GameAssets.popupsContAtlas).createPatch("popup_b");
		MinSizeButton bottom = new MinSizeButton(back, 0, 0);
		group.addActor(bottom);
		group.addActor(upper);
		bottom.setHeight(popupHeight);
		// The cap overlaps the body's top by 50 units, the body is centred 5 units left of the
		// cap's midpoint, and the group spans to the cap's right and top edges.
		upper.setY(bottom.getTop() - 50);
		bottom.setX(upper.getWidth() / 2 - 5, 1);
		group.setSize(upper.getRight(), upper.getTop());
		return group;
	}

	/** The same as layoutPanel. */
	public void layout() {
		layoutPanel();
	}

	public void layoutPanel() {
		Group group = buildContent();
		panel.setX((480 - group.getWidth()) / 2);
		panel.setY((800 - group.getHeight()) / 2);
		panel.setSize(group.getWidth(), group.getHeight());
		panel.setOrigin(1);
		panel.addActor(group);
		OutlinedLabel title;
		// Titles of up to 11 characters use the large font; longer titles use the small one.
		if (this.title.length() <= 11) {
			title = GameApp.createFontActorRaw(this.title, "wooden_popup_title");
			title.labelStyle.updateMix(0.3f);
		} else {
			title = GameApp.createFontActorRaw(this.title, "wooden_popup_small_title");
			title.labelStyle.updateMix(0.3f);
		}
		title.setX((panel.getWidth() - title.getWidth()) / 2);
		title.setY(popupHeight + ShopHelper.toPixels(-10));
		panel.addActor(title);
		Runnable onResult = () -> PopupStack.getInstance().close(this);
		exitButton = new RunnableButton(getAtlasName(popupHeight), "exit_btn", onResult);
		exitButton.setX(panel.getWidth() - exitButton.getWidth() - ShopHelper.toPixels(35));
		exitButton.setY(panel.getHeight() - exitButton.getHeight() - ShopHelper.toPixels(42));
		panel.addActor(exitButton);
	}

	@Override
	public void act(float delta) {
		if (!activated) {
			return;
		}
		if (ready) {
			super.act(delta);
		}
		// The first activated frame only sets ready, so children start acting one frame after
		// activation.
		ready = true;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (ready) {
			super.draw(batch, parentAlpha);
		}
	}

	public static Group createPasteButton(String name, Vector3 color, float width, Runnable buttonResult) {
		OutlinedLabel nameActor = GameApp.createFontActorRaw(name, "wooden_popup_paste_text");
		nameActor.labelStyle.mix = 4.5f;
		nameActor.labelStyle.setAlphaFraction(0.3f);
		Group group = createActionButton(nameActor, color, 1, width, buttonResult);
		nameActor.setX((group.getWidth() - nameActor.getWidth()) / 2);
		// The label's bottom sits 54 scaled units below the button's top.
		nameActor.setY(group.getHeight() - ShopHelper.toPixels(54));
		return group;
	}
}
