/*
 * A modal popup for scene2d: a black quad dims the screen behind a panel Group that subclasses
 * fill in buildPanel. PopupStack.push adds the popup to its list, then calls open, so open sees
 * itself in the count. open makes it touchable, takes a reward id from AdManager while paused,
 * records the level index and fades the dim in only when it is the sole popup. close hands the dim
 * to the popup still shown or shrinks and fades out. After half a second it notifies
 * GamePlayScreen, runs onClosed and removes itself. The last four methods only forward.
 */
package app.ui.popup;

import app.runtime.GameRuntime;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.GameApp;
import app.ads.GameConfig;
import app.platform.AdManager;
import app.ui.BaseWidget;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.zentafen.three.game.screens.GamePlayScreen;

import java.util.Objects;

public abstract class Popup extends BaseWidget
{
	/**
	 * Target alpha of the black quad while this popup dims the screen.
	 */
	public float dimAlpha = .7f;
	public Image background;
	public Group panel;
	public boolean active;
	/**
	 * Zero means no reward was fetched in open, so close skips AdManager.update.
	 */
	public int rewardId;
	/**
	 * Zero means no level was recorded, so close does not notify the game screen.
	 */
	public int levelIndex;
	
	public Popup()
	{
		this(true);
	}
	
	public Popup(boolean init)
	{
		setVisible(false);
		
		this.setTransform(false);
		
		background = new Image(GameApp.instance.findRegion("common", "white-quad"));
		// Three times the design size, shifted back by one design size, so a screen of width W is
		// covered from -W to 2W whatever the panel's offset.
		background.setSize(GameConfig.designWidth * 3, GameConfig.designHeight * 3);
		background.setPosition(-GameConfig.designWidth, -GameConfig.designHeight);
		background.setColor(0f, 0f, 0f, 1f);
		addActor(background);
		
		panel = new Group();
		addActor(panel);
		
		// With init false the panel stays empty until the caller runs buildPanel.
		if (init) buildPanel(panel);
	}
	
	public boolean canClose()
	{
		return dismiss();
	}
	
	public abstract void buildPanel(Group panel);
	
	/**
	 * PopupStack calls this when the popup returns to the front; it undoes hideInstant's zero
	 * alpha before the 0.2 s bounce.
	 */
	public void animateIn()
	{
		active = true;
		panel.setVisible(true);
		panel.getColor().a = 1;
		panel.setScale(1);
		panel.addAction(GameRuntime.sequence(
				Actions.scaleTo(1.03f, 1.03f, 0.1f, Interpolation.pow2In),
				Actions.scaleTo(1, 1, 0.1f, Interpolation.pow2)
		));
	}
	
	public void hideInstant()
	{
		active = false;
		panel.getColor().a = 0f;
		panel.setVisible(false);
	}
	
	public boolean close(boolean instant)
	{
		// Touch goes off at once so nothing is tapped during the 0.5 s close delay.
		setTouchable(Touchable.disabled);
		active = false;
		if (rewardId != 0)
			AdManager.update(rewardId);
		// PopupStack.closeTop still holds this popup here, so a size above one means another stays
		// open; the bottom entry (last) keeps the dim at index 1's dimAlpha.
		if (PopupStack.getInstance().size() > 1)
		{
			background.getColor().a = 0f;
			Popup top = PopupStack.getInstance().last();
			Popup under = PopupStack.getInstance().get(1);
			top.background.addAction(GameRuntime.alpha(under.dimAlpha, 0.1f));
			hideInstant();
		} else
		{
			panel.addAction(GameRuntime.sequence(
					Actions.scaleTo(0.7f, 0.7f, 0.4f, Interpolation.pow3InInverse),
					GameRuntime.fadeOut(0.4f)
			));
			background.addAction(GameRuntime.alpha(0, 0.3f));
			if (instant)
				background.getColor().a = 0f;
			else
				background.addAction(GameRuntime.alpha(0, 0.3f));
		}
		addAction(GameRuntime.sequence(
				GameRuntime.delay(0.5f),
				GameRuntime.run(() ->
				{
				
				}),
				GameRuntime.run(() ->
				{
					// Level zero or no current screen means there is nothing to notify.
					final boolean remove = GamePlayScreen.current != null && levelIndex != 0;
					Runnable run = () -> GamePlayScreen.current.onPopupClosed(levelIndex);
					if (remove) run.run();
				}),
				GameRuntime.run(this::onClosed),
				GameRuntime.removeSelf()
		));
		return true;
	}
	
	public void onClosed()
	{
	
	}
	
	/**
	 * canClose and PopupStack.close both rely on this result; returning false keeps the popup in
	 * the stack.
	 */
	public boolean dismiss()
	{
		close(false);
		return true;
	}
	
	public void open(boolean instant)
	{
		setTouchable(Touchable.enabled);
		active = true;
		if (AdManager.paused)
		{
			if (!AdManager.provider.isLoaded())
			{
				System.err.println("remove");
				Objects.requireNonNull(AdManager.getInstance());
			}
			rewardId = AdManager.provider.fetch();
		} else
		{
			AdManager.provider.update();
			rewardId = 0;
		}
		// The dim starts transparent so the fade below runs from zero.
		background.getColor().a = 0f;
		panel.setScale(1);
		setVisible(true);
		if (GamePlayScreen.current != null)
			levelIndex = GamePlayScreen.current.getLevelIndex();
		// only the first popup dims the screen
		if (PopupStack.getInstance().size() == 1)
		{
			if (instant)
				background.getColor().a = dimAlpha;
			else
				background.addAction(GameRuntime.alpha(dimAlpha, 0.1f));
		}
		panel.addAction(GameRuntime.sequence(
				Actions.scaleTo(1.03f, 1.03f, 0.1f, Interpolation.pow2In),
				Actions.scaleTo(1, 1, 0.1f, Interpolation.pow2),
				GameRuntime.run(this::onOpened),
				GameRuntime.run(() ->
				{
				
				})
		));
		
	}
	
	public void onOpened()
	{
	
	}
	
	/** The same as close. */
	public boolean dispose(boolean instant)
	{
		return close(instant);
	}
	
	/** The same as hideInstant. */
	public void dismissAnimation()
	{
		hideInstant();
	}
	
	/** The same as dismiss. */
	public boolean hide()
	{
		return dismiss();
	}
	
	/** The same as onOpened. */
	public void onShown()
	{
		onOpened();
	}
	
}
