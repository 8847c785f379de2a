/*
 * Plays the animated payout of the coin total gathered by the coin queue. Start takes and zeroes
 * that total, splits it across 10 to 25 spinning coin sprites placed above the bottom bar, and
 * gives each a staggered flight to the money badge in the top panel. Each arrival plays a sound,
 * spawns a particle burst and credits an even share. The arrival that releases the last
 * outstanding id also credits the remainder and marks the action complete. Act only advances the
 * spin animation, and reset strips the sprites so the pooled instance can run again.
 */
package app.action.impl;

import app.runtime.GameRuntime;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.zentafen.three.game.screens.NewMenuScreen;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.assets.SoundManager;
import game.effects.EffectGroup;
import app.boosters.BlurPathSpawner;
import app.boosters.BoosterUtils;
import app.boosters.Particle;
import app.boosters.ParticleGroup;
import app.action.Action;
import app.velvilia.ui.BottomBar;
import app.velvilia.ui.MainPanelGroup;
import app.velvilia.ui.MoneyBadge;
import app.velvilia.ui.TopPanel;
import app.game.hud.IconButton;
import app.ui2.IdPool;
import app.ui.effects2.EaseInOutOvershoot;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Random;

public class CoinBurstAction extends Action {
	
	/**
	 * Drives the frame-duration jitter and the scatter of start positions.
	 */
	public Random rng = new Random();

	private static final int MAX_COINS = 25;
	public int coinCount;
	
	/** coin sprites */
	public IconButton[] coinSprites = new IconButton[MAX_COINS];;
	/** coin time  */
	public float[] coinTimes = new float[MAX_COINS];
	/** coin groups */
	public EffectGroup coinGroup = new EffectGroup();
	/** coin animation  */
	public Animation<Drawable> coinAnimation;

	/** coin in motion interpolation */
	public Interpolation coinMotion = new EaseInOutOvershoot(1.2f, 0.1f);

	/** ids of coins still in flight */
	public IdPool coinCounter = new IdPool();
	
	public boolean finished;
	
	
	@Override
	public void start() {
		coinGroup.reset();
		coinCounter.clearIds();
		finished = false;
		
		Array<? extends TextureRegion> coinRegions = GameApp.getAssetInfo(GameAssets.metaAtlas).findRegions("coins_rot");
		Array<Drawable> frames = new Array<Drawable>(true, coinRegions.size);
		for (TextureRegion region : coinRegions) {
			frames.add(new TextureRegionDrawable(region));
		}
		// Frame duration is 0.033 s plus a Gaussian sample divided by 200 and clamped to ±0.008,
		// so each burst spins at 0.025 to 0.041 s per frame.
		coinAnimation = new Animation<Drawable>((float) MathUtils.clamp(rng.nextGaussian()/200, -0.008f, 0.008f) + 0.033f, frames, Animation.PlayMode.LOOP);
		

		TopPanel topPanel = (TopPanel) NewMenuScreen.instance.hud.getChild(MainPanelGroup.UPPER_PANEL_NAME);
		BottomBar bottomBar = (BottomBar) NewMenuScreen.instance.hud.getChild(MainPanelGroup.BOTTOM_PANEL_NAME);
		MoneyBadge coinBadge = (MoneyBadge) topPanel.getChild(TopPanel.moneyItemName);
		// The 30 offset is added to the badge position inside the top panel; flights are centred
		// on this point.
		float tx = topPanel.getX() + 30 + coinBadge.getX();
		float ty = topPanel.getY() + 30 + coinBadge.getY();
		
		int totalCoins = CoinQueue.getInstance().count;
		// Zeroing the count lets the next addCoins queue a fresh burst instead of adding to this
		// one.
		CoinQueue.getInstance().count = 0;
		// Worked example: 100 coins give clamp(33, 10, 25) = 25 sprites, 4 each, remainder 0. 7
		// coins give 10 sprites, 0 each, remainder 7. The minimum of 10 keeps the divisor above
		// zero.
		coinCount = MathUtils.clamp(totalCoins / 3, 10, 25);
		int stepCoins = totalCoins / coinCount;
		int remainingCoins = totalCoins % coinCount;
		
		for(int i = 0; i<coinCount; i++) {
			if (coinSprites[i] == null) {
				// A random start time puts each new coin at a different point in its spin.
				coinTimes[i] = MathUtils.random();
				coinSprites[i] = new IconButton(coinAnimation.getKeyFrame(coinTimes[i]));
			}
			// Horizontal spread is a Gaussian around 240, clamped to ±60 and centred on the sprite
			// width.
			coinSprites[i].setX(240 - MathUtils.clamp((float)(rng.nextGaussian()*2d * 60d), -60, 60f) - coinSprites[i].getWidth()/2);
			coinSprites[i].setY(bottomBar.getTop()+MathUtils.clamp((float)(rng.nextGaussian() * 20 + 30f), 2, 60f));
			coinGroup.addActor(coinSprites[i]);
			
			// Each coin holds an id until it lands, so the pool empties only when every coin has
			// arrived.
			int index = coinCounter.obtainId();
			IconButton coin = coinSprites[i];
			coin.addAction(
					GameRuntime.delay(
							0.8f+i*0.03f, GameRuntime.sequence(
								GameRuntime.run(() ->{
									ParticleEffectPool.PooledEffect frame = BoosterUtils.obtainPooledFrame();
									frame.setPosition(coin.getX(1), coin.getY(1));
									frame.reset(true);
									// The effect is linked to its coin, so it travels with the
									// coin during the flight.
									coinGroup.addLinked(frame, coin);
								}),
									GameRuntime.moveTo(tx - coin.getWidth()/2, ty - coin.getHeight()/2, 0.6f, coinMotion), GameRuntime.run(() -> {
									
									SoundManager.play(60);
									ParticleGroup spawn = Pools.obtain(ParticleGroup.class);
									Particle particle = Pools.obtain(Particle.class);
									particle.reset();
									particle.velocityX = 150f;
									particle.velocityY = 150f;
									particle.region = GameApp.getAtlasRegion(GameAssets.inGameEffects, "small_blur_ball");
									particle.scaleFactor = 0.1f;
									particle.gravity = 0f;
									particle.damping = 0.05f;
									particle.fadeSpeed = 0.01f;
									particle.fadeDelay = 0.1f;
									BlurPathSpawner.spawnFrom(spawn, new BlurPathSpawner.Rect(tx, ty, 0f, 0f, 1), 3, 8f, particle);
									NewMenuScreen.instance.dialogLayer.addActor(spawn);
									coinBadge.coinFrame.restart();
									// Each arrival credits the even share computed before the
									// loop, captured by the lambda.
									coinBadge.addCoins(stepCoins);
									coinCounter.releaseId(index);
									
									// the last coin to arrive also adds the coins left over by the division
									if(!coinCounter.hasIds()) {
										coinBadge.addCoins(remainingCoins);
										// Setting finished here is the only way isComplete turns
										// true, so the queue waits for the final arrival.
										finished = true;
									}

								}),GameRuntime.removeActor()
							)
						)
					);
		}
		
		// Added after the loop so the whole group of coins appears in the dialog layer at once.
		NewMenuScreen.instance.dialogLayer.addActor(coinGroup);
		
	}
	
	@Override
	public void act(float dt) {
		// Only the first coinCount sprites belong to this run; higher slots may hold sprites from
		// an earlier, larger burst.
		for(int i=0; i<coinCount; i++) {
			if(coinSprites[i]!=null) {
				coinTimes[i] += dt;
				// Coin times keep growing across reuses; the looping play mode wraps them onto a
				// frame.
				coinSprites[i].image.setDrawable(coinAnimation.getKeyFrame(coinTimes[i]));
			}
		}
	}

	@Override
	public int getPriority() {
		return 10;
	}

	@Override
	public boolean isComplete() {
		return finished;
	}

	@Override
	public void reset() {
		// Walks all slots, not just coinCount, so leftover sprites from any earlier run are also
		// stopped and detached.
		for(int i=0; i<MAX_COINS; i++) {
			if(coinSprites[i]!=null) {
				coinSprites[i].clearActions();
				coinSprites[i].remove();
			}
		}
		coinCount = 0;
		coinGroup.reset();
		coinCounter.clearIds();
		finished = false;
	}

}
