package com.zentafen.three.game.screens.load;

import app.core.GameRuntime;

import app.ads.GameAssets;
import app.ads.GameConfig;
import app.ads.GameApp;
import app.game.hud.IconButton;
import app.game.hud.ScaledImage2;
import app.game.message.ShopHelper;
import app.match.core.game.board.stage.GameStage;
import app.platform.Scaling;
import app.platform.Viewport;
import b.b.a.p.k;
import b.b.a.p.q.y;
import b.b.a.t.a.b_2;
import b.b.a.t.a.l.i;

import com.zentafen.three.game.screens.PredefinedFillScreen;

public class LoadingScreen extends PredefinedFillScreen
{
	public static LoadingScreen instance;

	public Runnable onFinish;

	/**
	 * The first call creates the screen and defers the switch, while later calls switch at once.
	 * Either way the state is reset so the new callback runs once.
	 */
	public static void show(Runnable onFinish)
	{
		if (instance == null)
		{
			instance = new LoadingScreen();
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
		
		// Actors are built once, and later shows reuse them.
		if (!initialized)
		{
			initialized = true;
			onFirstShow();
		}

		elapsed = 0;
	}

	@Override
	public void onFirstShow()
	{
		k loadingTexture = GameApp.loadSkinOrNull(GameAssets.loadingScreen);
		loadingTexture.a(k.a_2.Linear, k.a_2.Linear);
		b_2 bgImage = new i(loadingTexture);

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

		bgImage.setX(GameConfig.screenWidth/2.0f -  bgImage.getWidth()/2);
		bgImage.setY(GameConfig.screenHeight/2.0f - bgImage.getHeight()/2);

		stage.c.addActor(bgImage);

		// put logo
		k logoTexture = GameApp.loadSkin(GameAssets.jumpingCharacter);
		logoTexture.a(k.a_2.Linear, k.a_2.Linear);

		b_2 characterImage = new ScaledImage2(new y(logoTexture), 0.6f);

		int scale = 15;
		float centerX = 240;
		// The character sits 15 right of the 240 centre and 80 above the 400 midline.
		characterImage.setPosition(centerX - characterImage.getWidth()/2 + scale, 400 - characterImage.getHeight()/2 + 80);
		stage.c.addActor(characterImage);

		float metaA = Scaling.scale(ShopHelper.getMetricA());
		float offset = 50;
		// The text y comes from metric A converted to stage units, shifted by the viewport offset,
		// plus 50.
		float pos = metaA / Viewport.getScale() - Viewport.getOffsetY() + offset;

		b_2 loadingText = new IconButton(GameAssets.metaAtlas, "loading_txt");
		loadingText.setPosition(centerX - loadingText.getWidth()/2 + 0, pos);

		stage.c.addActor(loadingText);
	}

	public boolean finished;
	public float elapsed;
	@Override
	public void render(float delta)
	{
		super.render(delta);

		// onFinish runs at most once, on the first frame after 1.5 s. elapsed grows after the
		// check, so the first frame counts from zero.
		if (!finished && onFinish!=null && elapsed>1.5f)
		{
			finished = true;
			onFinish.run();
		}
		elapsed+= delta;
	}

}
