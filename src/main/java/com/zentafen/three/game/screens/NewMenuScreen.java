/*
 * Main menu screen, kept as one static instance that open() builds on first use and that hide()
 * tears down through disposeInstance(). open() builds the scene graph via setupStage and
 * onFirstShow, decides whether to queue a rate request and a daily reward on the shared CoinQueue,
 * refreshes the HUD, pager and coin badge, then hands the screen to GameApp. render() drives the
 * CoinQueue each frame, and the intro and popup callbacks hide or show the current page's items.
 * Back presses go first to the IdPool gate, then to the tutorial layer, then to the popup stack.
 */
package com.zentafen.three.game.screens;

import app.runtime.GameRuntime;

import app.action.impl.CoinQueue;
import app.action.impl.FadeInAction;
import app.action.impl.RetentionTracker;
import app.action.impl.WaitForDialogAction;
import app.ads.GameConfig;
import app.ads.GameApp;
import app.game.assets.SoundPlayer;
import app.match.core.game.board.stage.GameStage;
import app.velvilia.ui.LevelSelectPanel;
import app.velvilia.ui.MainPanelGroup;
import app.velvilia.ui.MoneyBadge;
import app.velvilia.ui.PagedContainer;
import app.velvilia.ui.TopPanel;
import app.platform.Viewport;
import app.ui.WidgetContainer;
import app.ui.popup.PopupStack;
import app.ui.popup2.GameExitPopup;
import app.ui2.IdPool;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Pools;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.zentafen.three.game.tutorial.TutorialLayer;
import game.dailybonus.DailyBonus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewMenuScreen extends PredefinedFillScreen
{
	/**
	 * Set only by onFirstShow and cleared by disposeInstance, which hide() calls, so an open()
	 * after a hide builds a new screen.
	 */
	public static NewMenuScreen instance;
	public DailyBonus dailyBonus = new DailyBonus();

	public MainPanelGroup hud;
	public PagedContainer board;
	public LevelSelectPanel mainWindow;

	public TutorialLayer tutorial;

	/** The same objects as hud, board and tutorial (set with them), under the names other callers read. */
	public MainPanelGroup mainPanels, panelGroup;
	public PagedContainer pager;
	public TutorialLayer tutorialOverlay;
	public TutorialLayer tutorialLayer;

	/** The same screen as instance (Tutorials reads it as layers). */
	public static NewMenuScreen layers;

	public Group rootGroup;
	public Group dialogLayer = new Group();
	public Group uiLayer = new Group();
	public Group effectLayer = new Group();

	/**
	 * Releases the live screen's GameStage and nulls both static references; with no instance it
	 * only clears them.
	 */
	public static void disposeInstance()
	{
		if (instance != null)
		{
			((GameStage) instance.stage).release();
		}
		instance = null;
		layers = null;
	}

	public static void clearStatics()
	{
		disposeInstance();
	}

	public static void open()
	{
		// create instance
		boolean launchTutorial = NewMenuScreen.instance==null;
		if (instance==null && launchTutorial)
		{
			// onFirstShow assigns instance, which the rest of open() reads without a null check.
			NewMenuScreen screen = new NewMenuScreen();
			screen.setupStage(GameApp.instance.shaderBatch);
			screen.onFirstShow();
		}

		NewMenuScreen.instance.tutorial.clear();
		NewMenuScreen.instance.tutorial.fadeOut();
		
		final int myCurrentLevel = GameApp.getPrefs().getCurrentLevel();
		RetentionTracker.trackRetention();

		SoundPlayer.play(16);

		// A pooled WaitForDialogAction is queued once the current level reaches the stored
		// "next.rate.request" level, which defaults to GameConfig.rateRequestLevel, or when the
		// config forces it.
		if (GameApp.getPrefs().preferences.getInteger("next.rate.request", GameConfig.rateRequestLevel) <= myCurrentLevel || GameConfig.forceRateRequest)
		{
			CoinQueue.getInstance().pending.add(Pools.obtain(WaitForDialogAction.class));
		}

		boolean show = true;
		// Below dailyRewardLevel the reward is never offered unless forced; at or above it, a
		// stored time of 0 leaves show true, so the first reward is offered.
		if (GameApp.getPrefs().getCurrentLevel() >= GameConfig.dailyRewardLevel)
		{
			long lastRewardTime = GameApp.getPreferences().getLong("LAST_REWARD_TIME", 0L);
			if (lastRewardTime != 0)
			{
				try
				{
					// Formatting each time to a yyyy-MM-dd string and parsing it back cuts it to
					// local midnight, so only calendar days are compared.
					DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
					Date today = sdf.parse(sdf.format(new Date()));
					Date lastDate = sdf.parse(sdf.format(new Date(lastRewardTime)));

					// A reward taken yesterday at 23:00 and checked today at 00:10 gives exactly
					// one day, so show is true; rounding absorbs 23- or 25-hour daylight-saving
					// days.
					long diffDays = Math.round(Math.abs(today.getTime() - lastDate.getTime()) / (24.0 * 60 * 60 * 1000));

					show = diffDays > 0;
				}
				catch (Exception e)
				{
					// A failed parse hides the reward instead of offering it.
					show = false;
				}
			}
		}
		else
		{
			show = false;
		}

		if (show || GameConfig.forceDailyReward)
		{
			CoinQueue.getInstance().actions.add(new FadeInAction());
		}

		instance.hud.reset();
		instance.hud.upperPanel.showRewardItem();

		instance.board.reset();

		NewMenuScreen.instance.gate.clearIds();

		instance.updateTime();

		GameApp.instance.onSetScreen(NewMenuScreen.instance);
	}

	/**
	 * Cleared on every open(); while it holds any id, onBackPressed ignores the back key.
	 */
	public IdPool gate = new IdPool();

	@Override
	public void render(float delta)
	{
		super.render(delta);

		CoinQueue.getInstance().update(delta);
	}

	@Override
	public void hide()
	{
		// Drops the running and queued coin actions, zeroes the count and records the current
		// level before the screen is disposed.
		CoinQueue queue = CoinQueue.getInstance();
		if (queue.current != null)
		{
			queue.current.reset();
		}
		queue.current = null;
		queue.actions.clear();
		queue.count = 0;
		queue.level = GameApp.getPrefs().getCurrentLevel();

		disposeInstance();
		// The superclass hide then clears every popup.
		super.hide();
	}
	
	@Override
	public void show()
	{
		// Popups are attached to uiLayer on each show, because PopupStack is shared with other
		// screens.
		GameRuntime.input.setInputProcessor(stage);

		GameApp.getPrefs().refresh();
		
		PopupStack.attach(uiLayer);
	}

	@Override
	public void onFirstShow()
	{
		// Only the first screen builds the scene graph; stopIntro below runs on every call.
		if (instance == null)
		{
			instance = this;
			layers = this;

			gate.clearIds();

			hud = new MainPanelGroup();
			mainPanels = panelGroup = hud;

			mainWindow = new LevelSelectPanel();

			float width = 480;
			float height = 800;

			// Align value 1 centres the window on the 480x800 design size, at (240, 400).
			mainWindow.setPosition(width / 2.0f, height / 2.0f, 1);

			board = new PagedContainer(1, null);
			pager = board;

			// the main window is the only page and the current one
			board.panels[0] = mainWindow;
			board.mainIndex = 0;
			board.previousIndex = board.mainIndex;
			board.currentIndex = 0;
			board.panels[0].active = true;
			board.pages[0].selected = board.panels[0].active;
			board.content.addActor(mainWindow);

			if (board.mainIndex == -1)
			{
				throw new GdxRuntimeException("main window was not set");
			}

			for (int i = 0; i < 1; i++)
			{
				// Pages sit one widened screen width apart relative to the main page; with the
				// single page at index 0 this is just -offsetX.
				board.panels[i].setX((Viewport.getOffsetX() * 2.0f + width) * (i - board.mainIndex) - Viewport.getOffsetX());
			}

			board.setPosition(-Viewport.getOffsetX(), -Viewport.getOffsetY());

			tutorial = new TutorialLayer();
			tutorialOverlay = tutorial;
			tutorialLayer = tutorial;
			tutorial.fadeOut(0.0f);

			rootGroup = new Group()
			{
				@Override
				public boolean notify(Event event, boolean capture)
				{
					// Events reach the visible tutorial layer first, then go through normal
					// scene2d handling.
					if (tutorial != null && tutorial.isLayerVisible())
					{
						tutorial.notify(event, capture);
					}
					return super.notify(event, capture);
				}
			};
			rootGroup.setPosition(0, 0);
			rootGroup.setSize(Viewport.getOffsetX()*2 + width, Viewport.getOffsetY()*2 + height);
			addActor(rootGroup);

			// Order of addition sets draw order: board at the bottom, tutorial on top of popups in
			// uiLayer.
			rootGroup.addActor(board);
			rootGroup.addActor(effectLayer);
			rootGroup.addActor(hud);
			rootGroup.addActor(dialogLayer);
			rootGroup.addActor(uiLayer);
			rootGroup.addActor(tutorial);

			// disable all transformations
			rootGroup.setTransform(false);
			dialogLayer.setTransform(false);
			effectLayer.setTransform(false);
			hud.setTransform(false);
			uiLayer.setTransform(false);
			tutorial.setTransform(false);
		}

		stopIntro();
	}

	@Override
	public void onBackPressed()
	{
		// Back is swallowed entirely while the gate holds ids.
		if (gate.hasIds())
		{
			return;
		}

		if (tutorial.isLayerVisible())
		{
			tutorial.clear();
			tutorial.fadeOut();
			return;
		}

		// Closes the top popup if there is one, otherwise asks for confirmation to exit the game.
		if (!PopupStack.getInstance().closeTop())
		{
			PopupStack.getInstance().push(new GameExitPopup(), false);
		}
	}

	public void startIntro()
	{
		// Hides the current page's items while a daily bonus or popup is shown.
		board.panels[board.currentIndex].hideItems();
	}

	public void stopIntro()
	{
		// Re-attaching the popup stack keeps uiLayer as the popup host after an intro.
		board.panels[board.currentIndex].showItems();

		PopupStack.attach(uiLayer);
	}

	/**
	 * Shows the coin total minus CoinQueue's count in the upper panel's money badge.
	 */
	public void updateTime()
	{
		((MoneyBadge) ((WidgetContainer) hud.getChild(MainPanelGroup.UPPER_PANEL_NAME)).getChild(TopPanel.moneyItemName))
				.setCoins(GameRuntime.getCoins() - CoinQueue.getInstance().count);

	}

	public void onDailyBonusShown()
	{
		startIntro();
	}

	public void onDailyBonusClosed()
	{
		stopIntro();
	}

	/** The same as startIntro. */
	public void onPopupShown()
	{
		startIntro();
	}

	/** The same as stopIntro. */
	public void onPopupHidden()
	{
		stopIntro();
	}
}
