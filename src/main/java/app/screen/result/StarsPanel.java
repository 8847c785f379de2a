/*
 * Builds the three result stars. Stars already stored in prefs appear filled at once, stars newly
 * earned this round get a delayed fade-and-shrink animation followed by sparks and a
 * StarScoreAction, and the rest stay empty. refresh() also records any star gain in prefs, reading
 * the stored count before it adds to it. After the highest newly earned star lands, animateStars
 * flies the coins of the result screen's coin effect group to their target. Layout comes from
 * static position, rotation and scale tables copied into instance arrays in the constructor.
 */
package app.screen.result;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.boosters.BoosterUtils;
import app.match.core.game.board.progress.GameProgress;
import app.game.hud.IconButton;
import app.game.panel.BoardLayout;
import app.particles.SparkEmitter;
import app.runtime.GameRuntime;
import app.ui.BaseWidget;
import app.ui.CoinEffectGroup;
import app.ui.Refreshable;
import app.ui.effects2.BlendGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

public class StarsPanel extends BaseWidget implements Refreshable {

	/**
	 * These static defaults are read only in the constructor; changing them later does not affect
	 * a panel that already exists.
	 */
	public static float leftX = -125, middleX = 0, rightX = 125;
	public static float leftY = 0, middleY = 0, rightY = 0;
	public static float firstRotation = 0, secondRotation = 0, thirdRotation = 0;
	public static float firstScale = 1.1f, secondScale = 1.1f, thirdScale = 1.1f;
	public static float startOffset = 0.2f, starSpacing = 0.25f;

	public Group[] stars;
	public float[] rotations;
	public float[] scales;
	public float[][] positions;
	/** The same arrays as stars and positions (set with them), under the names other callers read. */
	public Group[] slots;
	public float[][] offsets;
	public String atlasName;
	/**
	 * Holds coin amounts per star despite the name; StarScoreAction reads entry starIndex - 1.
	 */
	public int[] starIds = { GameConfig.STAR_ONE_COINS, GameConfig.STAR_TWO_COINS, GameConfig.STAR_THREE_COINS };

	public StarsPanel() {
		super();
		setTransform(false);
		setTouchable(Touchable.disabled);
		atlasName = GameAssets.metaAtlas;
		stars = new Group[3];
		rotations = new float[] { firstRotation, secondRotation, thirdRotation };
		scales = new float[] { firstScale, secondScale, thirdScale };
		positions = new float[][] { { leftX, leftY }, { middleX, middleY }, { rightX, rightY } };
		slots = stars;
		offsets = positions;
	}

	/**
	 * Always adds the empty star and, when isFilled, a filled star on top; both are centered on
	 * the group origin by offsetting half their size.
	 */
	public final Group buildStar(boolean isFilled) {
		Group starGroup = new Group();
		starGroup.setTransform(false);
		IconButton emptyStar = new IconButton(atlasName, "star_empty");
		emptyStar.setPosition(-emptyStar.getWidth() / 2, -emptyStar.getHeight() / 2);
		emptyStar.setOrigin(Align.center);
		starGroup.addActor(emptyStar);
		if (isFilled) {
			IconButton filledStar = new IconButton(atlasName, "star_full");
			filledStar.setPosition(-filledStar.getWidth() / 2, -filledStar.getHeight() / 2);
			filledStar.setOrigin(Align.center);
			starGroup.addActor(filledStar);
		}
		return starGroup;
	}

	@Override
	public void refresh() {
		int storedStars = GameApp.getPrefs().getLevelStars();
		int earnedStars = BoosterUtils.tierOf(GameProgress.movesCount);
		// Records any gain of earned over stored stars, never a loss. Example: stored 1, earned 3 adds
		// 2.
		GameApp.getPrefs().addStars(Math.max(0, earnedStars - storedStars));
		
		// i counts stars from 1 to match the stored and earned counts. Example, stored 1 and
		// earned 3: star 1 is built filled, stars 2 and 3 animate, and star 3 is the highest
		// earned. If earned is not above stored, nothing animates and animateStars never runs.
		for (int i = 1; i <= 3; i++) {
			boolean alreadyEarned = i <= storedStars;
			boolean earnedThisRound = !alreadyEarned && i <= earnedStars;
			boolean highestEarnedStar = !alreadyEarned && i == earnedStars;
			int idx = i - 1;
			
			if (alreadyEarned) {
				stars[idx] = buildStar(true);
			} else {
				// Staggers the stars: the second star (idx 1) starts after 0.2 + 0.25 = 0.45
				// seconds.
				float delay = startOffset + (idx * starSpacing);
				// Constructed for every star that was not already earned, but run only for stars
				// earned this round.
				ContinueRunnable starEarned = new ContinueRunnable(this);
				if (earnedThisRound) {
					starEarned.run();
				}

				stars[idx] = new Group();
				stars[idx].setTransform(false);
				stars[idx].setTouchable(Touchable.disabled);

				IconButton emptyStar = new IconButton(atlasName, "star_empty");
				emptyStar.setPosition(-emptyStar.getWidth() / 2, -emptyStar.getHeight() / 2);
				emptyStar.setOrigin(Align.center);
				stars[idx].addActor(emptyStar);

				if (earnedThisRound) {
					Actor filledStar = new Image(
							GameApp.getAssetInfo(atlasName).findRegion("star_full"));
					filledStar.setPosition(-filledStar.getWidth() / 2, -filledStar.getHeight() / 2);
					filledStar.setOrigin(Align.center);
					BlendGroup effects = new BlendGroup();
					effects.setTransform(false);
					// The effects group is added before the filled star so the sparks draw beneath
					// it.
					stars[idx].addActor(effects);
					stars[idx].addActor(filledStar);
					// Starts transparent at ten times size, then fades in and shrinks to normal
					// scale over 0.3 seconds.
					filledStar.setScale(GameAssets.inverseScale() * 10);
					filledStar.setColor(1, 1, 1, 0);
					filledStar.addAction(GameRuntime.sequence(GameRuntime.delay(delay),
							GameRuntime.parallel(GameRuntime.fadeIn(0.3f),
									GameRuntime.scaleTo(1f * GameAssets.inverseScale(),
											1f * GameAssets.inverseScale(), 0.3f)),
							GameRuntime.parallel(new SparkEmitter(0, 0,
									new TextureRegion(BoosterUtils.spritePool),
									MathUtils.random(30, 35), effects), new StarScoreAction(this, i)),
							GameRuntime.run(() -> {
								Runnable animation = this::animateStars;
								// Only the highest newly earned star starts the coin flight, so it
								// runs once per refresh.
								if (highestEarnedStar) {
									animation.run();
								}
							})));
				}
			}

			// Layout applies to every star whichever branch built it.
			stars[idx].setPosition(positions[idx][0], positions[idx][1]);
			stars[idx].setRotation(rotations[idx]);
			stars[idx].setScale(scales[idx]);
			addActor(stars[idx]);
		}
	}

	@Override
	public void reset() {
		// Clears actions before removing each star, so pending delayed score actions are dropped
		// and do not fire on a panel that was reset.
		for (int i = 0; i < 3; ++i) {
			if (stars[i] != null) {
				stars[i].clearActions();
				stars[i].remove();
			}
		}
		clearChildren();
	}

	@Override
	public void onHide() {
	}

	public void animateStars() {
		ResultScreen victoryPanel = (ResultScreen) BoosterUtils.cellGroup.getNamedActor(BoardLayout.VICTORY_PANEL_KEY);
		CoinEffectGroup coinEffects = victoryPanel.resultTimer;
		// Coin i waits 0.6 + 0.04*i seconds (coin 5 starts at 0.8), calls flyCoinToTarget, moves
		// so its scaled center lands on the group origin, shows the glow, and then removes itself.
		for (int i = 0; i < coinEffects.coinCount; ++i) {
			IconButton coin = coinEffects.coins[i];
			Actor coinActor = coinEffects.coins[i];
			coinActor.addAction(GameRuntime.delay(0.6f + i * 0.04f,
					GameRuntime.sequence(GameRuntime.run(() -> {
						coinEffects.flyCoinToTarget(coin);
					}),
							GameRuntime.moveTo(
									coinEffects.originX - (coin.getWidth() * coin.getScaleX() / 2),
									coinEffects.originY - (coin.getHeight() * coin.getScaleY() / 2),
									coinEffects.fadeDistance, coinEffects.easing),
							GameRuntime.run(() -> {
								coinEffects.showGlowEffect();
							}), GameRuntime.removeActor())));
		}
	}
}
