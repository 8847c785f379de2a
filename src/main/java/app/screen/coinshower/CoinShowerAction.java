/*
 * Animates a shower of spinning coins on the result screen that fly into the money badge and
 * credit coins as they land. start() reads the total to pay out from CoinShowerQueue, picks 10 to
 * 25 coins, scatters them above the play button and gives each one a delayed fly-in sequence.
 * act() advances each coin's spin frame. isComplete() turns true once every coin's id is back in
 * the IdPool. Coin actors live in a fixed 25-slot array and are reused across runs, and reset()
 * detaches them and clears the shared state.
 */
package app.screen.coinshower;

import app.runtime.GameRuntime;

import app.action.Action;
import app.action.impl.CoinQueue;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.boosters.BlurPathSpawner;
import app.boosters.BoosterUtils;
import app.boosters.Particle;
import app.boosters.ParticleGroup;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.game.assets.SoundManager;
import app.game.hud.IconButton;
import app.screen.result.PlayButton;
import app.screen.result.ResultScreen;
import app.screen.result.UpperPanel;
import app.velvilia.ui.MoneyBadge;
import app.velvilia.ui.TopPanel;
import app.ui.effects2.EaseInOutOvershoot;
import app.ui2.IdPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import game.effects.EffectGroup;

import java.util.Random;

public class CoinShowerAction extends Action {

  /**
   * Spin animation, rebuilt on each start() from the looping "coins_rot" atlas frames.
   */
  public Animation<Drawable> textureRegions;
  public Random random = new Random();

  public IconButton[] coinActors = new IconButton[25];
  /**
   * Per-coin animation clock, seeded randomly when the actor is created so the coins spin out of
   * phase.
   */
  public float[] coinTimes = new float[25];
  public int coinCount;
  public boolean finished;

  public EffectGroup coinGroup = new EffectGroup();
  public Interpolation interpolation = new EaseInOutOvershoot(1.2f, 0.1f);
  /**
   * Hands out one id per coin in flight; the shower is done when no ids remain.
   */
  public IdPool counter = new IdPool();


  @Override public void start() {
    coinGroup.reset();
    counter.clearIds();
    finished = false;

    Array<TextureAtlas.AtlasRegion> regions = GameApp.getAssetInfo(GameAssets.metaAtlas)
        .findRegions("coins_rot");
    Array<TextureRegionDrawable> regionWrappers = new Array<>(true, regions.size);
    for (TextureRegion region : regions) {
      TextureRegionDrawable reg = new TextureRegionDrawable(region);
      regionWrappers.add(reg);
    }
    // Gaussian jitter gives each run a slightly different spin speed, keeping the frame time
    // between 0.025 and 0.041 seconds.
    float offset = (float) MathUtils.clamp(random.nextGaussian() / 200, -0.008f, 0.008f);
    textureRegions = new Animation<>(0.033f + offset,
        regionWrappers, Animation.PlayMode.LOOP);

    UpperPanel panel = (UpperPanel) BoosterUtils.cellGroup.stage.getChild(ResultScreen.UPPER_PANEL_KEY);
    PlayButton btn = (PlayButton) BoosterUtils.cellGroup.stage.getChild(ResultScreen.PLAY_BTN_KEY);
    MoneyBadge moneyBadge = (MoneyBadge) panel.upperPanel.getChild(TopPanel.moneyItemName);
    // All coins fly to this point: the money badge's position inside the upper panel, offset by 30
    // on each axis.
    final float startX = panel.getX() + 30 + moneyBadge.getX();
    final float startY = panel.getY() + 30 + moneyBadge.getY();

    // every coin adds an equal share, the last one to arrive also adds the remainder
    coinCount = MathUtils.clamp(CoinQueue.getInstance().count / 3, 10, 25);
    // With a coinIndex of 100 and 15 coins, quot is 6 and rem is 10, so 15 × 6 + 10 credits
    // exactly 100.
    int quot = CoinShowerQueue.getInstance().coinIndex / coinCount;
    int rem = CoinShowerQueue.getInstance().coinIndex % coinCount;

    for (int i = 0; i < coinCount; i++) {
      // Each slot's actor is created once and reused on later runs, and it keeps its running
      // animation time.
      if (coinActors[i] == null) {
        coinTimes[i] = MathUtils.random();
        coinActors[i] = new IconButton(textureRegions.getKeyFrame(coinTimes[i]));
      }
      // X is centred on 240 with a spread clamped to ±60. Y sits 2 to 60 above the play button's
      // top, mostly around 30.
      coinActors[i].setX(240 -
          MathUtils.clamp((float) (random.nextGaussian() * 2 * 60f), -60, 60)
          - coinActors[i].getWidth() / 2);
      coinActors[i].setY(btn.getTop() +
          MathUtils.clamp((float) (random.nextGaussian() * 20 + 30), 2, 60));
      coinGroup.addActor(coinActors[i]);

      // Obtaining every id here, before any coin lands, keeps hasIds() true until the last coin
      // releases its id.
      final int id = counter.obtainId();
      final IconButton coin = coinActors[i];
      final float destX = startX;
      final float destY = startY;
      final MoneyBadge badge = moneyBadge;
      final int quotient = quot;
      final int remainder = rem;
      // Coin i starts after 0.8 + 0.03·i seconds, so with 15 coins the launches run from 0.8 s to
      // 1.22 s. Each coin spawns a linked pooled effect at its centre, flies for 0.6 s to the
      // badge, then credits and removes itself.
      coin.addAction(GameRuntime.delay(i * 0.03f + 0.8f, GameRuntime.sequence(
          GameRuntime.run(() -> {
            ParticleEffectPool.PooledEffect frame = BoosterUtils.obtainPooledFrame();
            frame.setPosition(coin.getX(1), coin.getY(1));
            frame.reset(true);
            coinGroup.addLinked(frame, coin);
          }),
          GameRuntime
              .moveTo(destX - coin.getWidth() / 2, destY - coin.getHeight() / 2, 0.6f,
                  interpolation),
          GameRuntime.run(() -> {
            SoundManager.playSound(60);
            ParticleGroup group = Pools.obtain(ParticleGroup.class);
            Particle particle = Pools.obtain(Particle.class);
            particle.reset();
            particle.velocityX = 150;
            particle.velocityY = 150;
            particle.region = GameApp.getAtlasRegion(GameAssets.inGameEffects, "small_blur_ball");
            particle.scaleFactor = 0.1f;
            particle.gravity = 0;
            particle.damping = 0.05f;
            particle.fadeSpeed = 0.01f;
            particle.fadeDelay = 0.1f;
            BlurPathSpawner
                .spawn(group, new BlurPathSpawner.Rect(destX, destY, 0, 0, 1),
                    3, 8, particle);
            BoosterUtils.cellGroup.stage.addActor(group);

            // With quot 6 and rem 10, fourteen landings add 6 each and the coin that finds the
            // pool empty adds 6 + 10.
            badge.coinFrame.reset();
            badge.addCoins(quotient);
            counter.releaseId(id);
            if (!counter.hasIds()) {
              badge.addCoins(remainder);
              finished = true;
            }
          }),
          GameRuntime.removeActor()
      )));
    }
    BoosterUtils.cellGroup.stage.addActor(coinGroup);
  }

  @Override public void act(float delta) {
    // Only the first coinCount slots are animated; LOOP mode wraps the growing time back through
    // the frames.
    for (int i = 0; i < coinCount; i++) {
      if (coinActors[i] != null) {
        coinTimes[i] += delta;
        coinActors[i].image.setDrawable(textureRegions.getKeyFrame(coinTimes[i]));
      }
    }
  }

  @Override
  public boolean isComplete() {
    return finished;
  }

  @Override public void reset() {
    // Walks all 25 slots, not just coinCount, so coins from an earlier, larger run are also
    // stopped and detached.
    for (int i = 0; i < 25; i++) {
      if (coinActors[i] != null) {
        coinActors[i].clearActions();
        coinActors[i].remove();
      }
    }
    coinCount = 0;
    coinGroup.reset();
    counter.clearIds();
    finished = false;
  }

  @Override
  public int getPriority() {
    return 10;
  }
}
