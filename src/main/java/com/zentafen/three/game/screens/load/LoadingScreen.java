/*
 * Splash screen that runs a callback after a short delay. The static show() creates the single
 * instance on first use and asks GameApp to switch to it, resetting the callback, finished flag
 * and timer. The first instance show() builds the background, character and label, and render()
 * calls onFinish once, after more than 1.5 s.
 */
package com.zentafen.three.game.screens.load;

import app.runtime.GameRuntime;

import app.ads.GameAssets;
import app.ads.GameConfig;
import app.ads.GameApp;
import app.game.hud.IconButton;
import app.game.hud.ScaledImage2;
import app.game.message.ShopHelper;
import app.match.core.game.board.stage.GameStage;
import app.platform.Scaling;
import app.platform.Viewport;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.zentafen.three.game.screens.PredefinedFillScreen;

public class LoadingScreen extends PredefinedFillScreen
{
	public static LoadingScreen instance;

	public Runnable onFinish;

	public static void show(Runnable onFinish)
	{
		if (instance == null)
		{
			instance = new LoadingScreen();
			// Only a brand-new instance goes through the deferred screen change; a reused one is
			// set as the screen directly.
			GameApp.instance.runScreenChangeLater(instance);
		}
		else
		{
			GameApp.instance.onSetScreen(instance);
		}
		instance.finished = false;
		instance.onFinish = onFinish;
		instance.elapsed = 0;
	}

	@Override
	public void show()
	{
		GameRuntime.input.setInputProcessor(stage);
		
		// Actors are added only on the first show, so reusing the instance does not duplicate
		// them.
		if (!initialized)
		{
			initialized = true;
			onFirstShow();
		}

		// Reset again here so the delay runs from when the screen is shown.
		elapsed = 0;
	}

	@Override
	public void onFirstShow()
	{
		Texture loadingTexture = GameApp.loadSkinOrNull(GameAssets.loadingScreen);
		loadingTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Actor bgImage = new Image(loadingTexture);

		// upscale if need
		float verticalFactor = ((GameStage) stage).size.height / bgImage.getHeight();
		if (verticalFactor > 1)
		{
			bgImage.setSize(bgImage.getWidth() * verticalFactor, bgImage.getHeight() * verticalFactor);
		}

		float horizontalFactor = ((GameStage) stage).size.width / bgImage.getWidth();
		if (horizontalFactor > 1)
		{
			bgImage.setSize(bgImage.getWidth() * horizontalFactor, bgImage.getHeight() * horizontalFactor);
		}

		// Centres the scaled image on the configured screen size, so any overflow is cut evenly on
		// both sides.
		bgImage.setX(GameConfig.screenWidth/2.0f -  bgImage.getWidth()/2);
		bgImage.setY(GameConfig.screenHeight/2.0f - bgImage.getHeight()/2);

		stage.addActor(bgImage);

		// put logo
		Texture logoTexture = GameApp.loadSkin(GameAssets.jumpingCharacter);
		logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		Actor characterImage = new ScaledImage2(new TextureRegion(logoTexture), 0.6f);

		int scale = 15;
		float centerX = 240;
		// Centres the character at x 255 and 80 units above y 400.
		characterImage.setPosition(centerX - characterImage.getWidth()/2 + scale, 400 - characterImage.getHeight()/2 + 80);
		stage.addActor(characterImage);

		float metaA = Scaling.scale(ShopHelper.getMetricA());
		float offset = 50;
		// Places the label 50 units above a shop metric converted to stage units and shifted by
		// the vertical viewport offset.
		float pos = metaA / Viewport.getScale() - Viewport.getOffsetY() + offset;

		Actor loadingText = new IconButton(GameAssets.metaAtlas, "loading_txt");
		loadingText.setPosition(centerX - loadingText.getWidth()/2 + 0, pos);

		stage.addActor(loadingText);
	}

	public boolean finished;
	public float elapsed;
	@Override
	public void render(float delta)
	{
		super.render(delta);

		// The check runs before elapsed grows, so onFinish fires on the first frame after elapsed
		// exceeds 1.5 s, and the finished flag keeps it to one call per show().
		if (!finished && onFinish!=null && elapsed>1.5f)
		{
			finished = true;
			onFinish.run();
		}
		elapsed+= delta;
	}

	/** The same as show. */
	public static void load(Runnable onFinish)
	{
		show(onFinish);
	}

	/** The same as show. */
	public static void runWithLoading(Runnable onFinish)
	{
		show(onFinish);
	}
}
