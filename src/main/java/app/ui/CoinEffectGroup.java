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
import b.b.a.p.q.Animation;
import b.b.a.p.q.TextureRegion;
import b.b.a.p.q.k;
import b.b.a.r.Interpolation;
import b.b.a.r.MathUtils;
import b.b.a.t.a.k.m;
import b.b.a.t.a.m.l;
import b.b.a.u.Array;
import b.b.a.u.Pool;
import b.b.a.u.Pools;
import game.effects.EffectGroup;

import java.util.Iterator;
import java.util.Random;

/**
 * Pooled coin burst with at most 15 coins, one slot and one animation timer per coin.
 */
public abstract class CoinEffectGroup implements Pool.Poolable {

    public Random random = new Random();
    public IconButton[] coins = new IconButton[15];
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

    public Animation<b.b.a.t.a.m.f_2> coinPath;

    public CoinEffectGroup() {
        stage = new EffectGroup();
        easing = new EaseInOutOvershoot(1.2f, 0.1f);

        Array<b.b.a.t.a.m.f_2> coinFrames;
        {
            Array<TextureRegion> regions = GameApp.getAssetInfo(GameAssets.metaAtlas).c("coins_rot");
            coinFrames = new Array<>(true, regions.b_4);
            TextureRegion region;
            for (Iterator<TextureRegion> it = regions.iterator(); it.hasNext(); coinFrames.add(new l(region))) {
                region = (TextureRegion) it.next();
            }
        }

        // The frame duration is 0.0166 plus a Gaussian-derived offset that is picked once per
        // group.
        float frameDuration = (float) MathUtils.a(random.nextGaussian() / 200, 0, 0.008f) + 0.0166f;
        Animation.PlayMode animationMode = Animation.PlayMode.LOOP;
        Animation<b.b.a.t.a.m.f_2> animation = new Animation<>(frameDuration, coinFrames);
        animation.f = animationMode;
        coinPath = animation;
    }

    public void flyCoinToTarget(IconButton coin) {
        k.a_2 particle = BoosterUtils.obtainPooledFrame();
        particle.a(coin.getX(1), coin.getY(1));
        particle.a(true);
        stage.addLinked(particle, coin);
    }

    public void act(float delta) {
        // Only the first coinCount slots animate; buttons in later slots are kept so they can be
        // reused.
        for (int i = 0; i < coinCount; i++) {
            if (coins[i] != null) {
                coinTimers[i] += delta;
                b.b.a.t.a.m.f_2 frame = coinPath.a(coinTimers[i]);
                coins[i].image.a(frame);
            }
        }
    }

    public void animateCoins() {
        for (int i = 0; i < coinCount; i++) {
            // Copied per iteration so each lambda flies its own coin.
            final IconButton coin = coins[i];
            m flyAction = GameRuntime.a(() -> flyCoinToTarget(coin));
            coins[i].addAction(GameRuntime.a(
                i * 0.04f + 0.6f,
                GameRuntime.b(flyAction,
                    GameRuntime.b(
                        originX - coin.getScaleX() * coin.getWidth() / 2.0f,
                        originY - coin.getScaleY() * coin.getHeight() / 2.0f,
                        fadeDistance, easing
                    ),
                    GameRuntime.a(this::showGlowEffect), GameRuntime.f())
            ));
        }
    }

    public abstract void onComplete();

    @Override
    public void reset() {
        // Walks all 15 slots, not only coinCount, and keeps the buttons so that later spawns reuse
        // them.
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
        coinCount = MathUtils.a(coinCount + count, 0, 15);
        // The start index comes from the updated coinCount; a count of zero or below runs no
        // iterations.
        for (int i = this.coinCount - count; i < coinCount; i++) {
            if (coins[i] == null) {
                float frameTime = MathUtils.a();
                // The timer and the first frame share frameTime, so they agree.
                coinTimers[i] = frameTime;
                coins[i] = new IconButton(coinPath.a(frameTime));
            }
            coins[i].setOrigin(1);
            coins[i].setScale(0);
            // Scatter around the target, minus half the scaled width, so the coin is centred on
            // that point.
            coins[i].setX(
                targetX + MathUtils.a((float) (random.nextGaussian() * 2 * 20), -20, 20)
                    - coins[i].getWidth() * coinScale / 2
            );
            coins[i].setY(
                targetY + MathUtils.a((float) (random.nextGaussian() * 2 * 20), -20, 20)
                    - coins[i].getHeight() * coinScale / 2
            );
            coins[i].addAction(GameRuntime.c(coinScale, coinScale, spread, new Interpolation.u(7)));
            stage.addActor(coins[i]);
        }
    }

    /**
     * Each coin's action sequence runs this, so the sound, the burst and addCoins(coinLimit)
     * repeat once for every coin that arrives.
     */
    public void showGlowEffect() {
        SoundManager.playSound(60);

        ParticleGroup particleGroup = Pools.b(ParticleGroup.class);
        Particle particle = Pools.b(Particle.class);
        // The obtained particle is reset before its fields are set, so no earlier state carries
        // over.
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
