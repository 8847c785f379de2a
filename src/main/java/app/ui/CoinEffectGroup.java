/*
 * Pooled coin-reward burst. spawnCoins pops up to 15 reusable IconButton coins around
 * targetX/targetY, act steps each coin's looping spin animation, and animateCoins later flies them
 * one after another to originX/originY. There showGlowEffect plays a sound, sprays blur particles
 * and credits hudLayer, so hudLayer must be set before the first coin lands. reset takes the coins
 * off the scene but keeps them in their slots for the next spawn.
 */
package app.ui;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.boosters.BlurPathSpawner;
import app.boosters.BoosterUtils;
import app.boosters.Particle;
import app.boosters.ParticleGroup;
import app.game.assets.SoundManager;
import app.game.hud.IconButton;
import app.runtime.GameRuntime;
import app.velvilia.ui.MoneyBadge;
import app.ui.effects2.EaseInOutOvershoot;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import game.effects.EffectGroup;

import java.util.Iterator;
import java.util.Random;

public abstract class CoinEffectGroup implements Pool.Poolable {

    public Random random = new Random();
    public IconButton[] coins = new IconButton[15];
    /**
     * Per-slot animation clock; a newly made coin starts at a random point within the first
     * second, so coins do not spin in step.
     */
    public float[] coinTimers = new float[15];

    public float originX, originY;
    public float targetX, targetY;

    public int coinCount;
    public int coinLimit;

    public float coinScale;
    public float spread;
    public float fadeDistance;

    public Interpolation easing;

    public EffectGroup stage;
    public MoneyBadge hudLayer;

    public Animation<Drawable> coinPath;

    public CoinEffectGroup() {
        stage = new EffectGroup();
        easing = new EaseInOutOvershoot(1.2f, 0.1f);

        Array<Drawable> coinFrames;
        {
            Array<TextureRegion> regions = new Array<>(GameApp.getAssetInfo(GameAssets.metaAtlas).findRegions("coins_rot"));
            coinFrames = new Array<>(true, regions.size);
            TextureRegion region;
            // The update clause wraps each region only after next() has fetched it, so the frames
            // keep the atlas order.
            for (Iterator<TextureRegion> it = regions.iterator(); it.hasNext(); coinFrames.add(new TextureRegionDrawable(region))) {
                region = it.next();
            }
        }

        // The Gaussian term is clamped to 0 to 0.008, giving 0.0166 to 0.0246 s per frame: a draw
        // of 1.0 adds 0.005 for 0.0216 s, and any negative draw gives exactly 0.0166 s.
        float frameDuration = (float) MathUtils.clamp(random.nextGaussian() / 200, 0, 0.008f) + 0.0166f;
        Animation.PlayMode animationMode = Animation.PlayMode.LOOP;
        Animation<Drawable> animation = new Animation<>(frameDuration, coinFrames);
        animation.setPlayMode(animationMode);
        coinPath = animation;
    }

    public void flyCoinToTarget(IconButton coin) {
        ParticleEffectPool.PooledEffect particle = BoosterUtils.obtainPooledFrame();
        // Alignment 1 asks for the coin's centre, so the effect starts in the middle of the coin.
        particle.setPosition(coin.getX(1), coin.getY(1));
        particle.reset(true);
        stage.addLinked(particle, coin);
    }

    public void act(float delta) {
        for (int i = 0; i < coinCount; i++) {
            if (coins[i] != null) {
                coinTimers[i] += delta;
                Drawable frame = coinPath.getKeyFrame(coinTimers[i]);
                coins[i].image.setDrawable(frame);
            }
        }
    }

    public void animateCoins() {
        for (int i = 0; i < coinCount; i++) {
            final IconButton coin = coins[i];
            RunnableAction flyAction = Actions.run(() -> flyCoinToTarget(coin));
            // Coin i waits 0.6 + 0.04·i s, so coin 0 leaves at 0.6 s and coin 14 at 1.16 s. The
            // move lasts fadeDistance seconds and subtracts half the scaled size, so the coin's
            // centre lands on the origin. Each arrival runs showGlowEffect, so hudLayer receives
            // coinLimit once per coin.
            coins[i].addAction(Actions.delay(
                i * 0.04f + 0.6f,
                Actions.sequence(flyAction,
                    Actions.moveTo(
                        originX - coin.getScaleX() * coin.getWidth() / 2.0f,
                        originY - coin.getScaleY() * coin.getHeight() / 2.0f,
                        fadeDistance, easing
                    ),
                    Actions.run(this::showGlowEffect), Actions.removeActor())
            ));
        }
    }

    public abstract void onComplete();

    @Override
    public void reset() {
        // Walks all 15 slots, not just the first coinCount, so coins left over from a larger
        // earlier burst also leave the scene.
        for (int i = 0; i < 15; i++) {
            if (coins[i] != null) {
                coins[i].clearActions();
                coins[i].remove();
            }
        }
        coinCount = 0;
        stage.reset();
    }

    public void spawnCoins(int count) {
        int start = coinCount;
        // Clamped to the 15 slots: with 12 live coins and a count of 5, only slots 12 to 14 are
        // filled.
        coinCount = MathUtils.clamp(coinCount + count, 0, 15);
        // The start index is the coinCount before the update; a count of zero or below runs no
        // iterations.
        for (int i = start; i < coinCount; i++) {
            if (coins[i] == null) {
                float frameTime = MathUtils.random();
                coinTimers[i] = frameTime;
                coins[i] = new IconButton(coinPath.getKeyFrame(frameTime));
            }
            coins[i].setOrigin(1);
            coins[i].setScale(0);
            // The jitter is a Gaussian times 40, clamped to ±20. Half the scaled width is
            // subtracted, so the jitter is measured from the coin's centre.
            coins[i].setX(
                targetX + MathUtils.clamp((float) (random.nextGaussian() * 2 * 20), -20, 20)
                    - coins[i].getWidth() * coinScale / 2
            );
            coins[i].setY(
                targetY + MathUtils.clamp((float) (random.nextGaussian() * 2 * 20), -20, 20)
                    - coins[i].getHeight() * coinScale / 2
            );
            // Coins start at scale 0 and grow to coinScale over spread seconds with an
            // overshooting swing.
            coins[i].addAction(Actions.scaleTo(coinScale, coinScale, spread, new Interpolation.SwingOut(7)));
            stage.addActor(coins[i]);
        }
    }

    public void showGlowEffect() {
        SoundManager.playSound(60);

        // The group and the template particle come from the shared pools. They are handed to
        // BlurPathSpawner with a zero-size rectangle at originX/originY.
        ParticleGroup particleGroup = Pools.obtain(ParticleGroup.class);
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
        BlurPathSpawner.Rect rect = new BlurPathSpawner.Rect(originX, originY, 0, 0, 1);
        BlurPathSpawner.spawn(particleGroup, rect, 3, 8, particle);
        stage.addActor(particleGroup);
        hudLayer.coinFrame.dispose();
        hudLayer.addCoins(coinLimit);
    }

}
