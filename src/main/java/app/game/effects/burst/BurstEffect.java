/*
 * Plays a burst at a gem: it hides the gem, queues a ShockwaveStep on the gem's board, and fills a
 * holding group with flash, trail, sparks and ring debris. The group runs its actions only while
 * the stage overlay is hidden, or once it has begun running. When finished is set and every child
 * has removed itself, the group clears and detaches itself and resets both flags. playBurst needs
 * piece to be set first.
 */
package app.game.effects.burst;

import app.runtime.GameRuntime;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.boosters.BoosterUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.game.assets.SoundManager;
import app.game.effects.items.SpecialEffects;
import app.game.trail.TrailGroup;
import app.match.gem.board.Gem;
import app.render.effect.CrackerEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.board.GameBoardStage;

public class BurstEffect {

	public Group group;

	public Gem piece;
	public boolean finished = false;
	public boolean cleaning = false;
	public float offsetX, offsetY;

	public BurstEffect() {
		// Once cleaning turns true it stays true until teardown, so an overlay shown later does
		// not pause an effect already under way.
		group = new Group() {
			@Override
			public void act(float delta) {
				if (cleaning || !GameBoardStage.getInstance().isOverlayVisible()) {

					cleaning = true;
					super.act(delta);

					if (finished && getChildren().isEmpty()) {
						group.clear();
						group.remove();
						finished = false;
						cleaning = false;
					}
				}
			}
		};
		group.setTransform(false);
	}

	public void resetGlow() {
		// Casts piece's behavior to CrackerEffect; any other behavior type throws
		// ClassCastException.
		CrackerEffect effect = (CrackerEffect) piece.behavior;
		effect.progress = 0;
	}

	public void playBurst(Image flash, TrailGroup trail) {

		SoundManager.playSound(56);

		{
			// Moves the group so that, after taking away offsetX and offsetY, its origin sits on
			// the piece center; all child positions below are relative to that point.
			group.setPosition(group.getX() - this.offsetX + piece.getCenterX(),
					group.getY() - this.offsetY + piece.getCenterY());

			BoosterUtils.spawnEffect(piece);
			piece.getColor().a = 0;

			// The step retains the gem so it outlives the reference dropped a few lines below;
			// ShockwaveStep.begin releases it again.
			ShockwaveStep action = GameRuntime.action(ShockwaveStep.class);
			action.ball = this.piece;
			action.ball.retain();

			this.piece.getBoard().addAction(action);
			piece.releaseRef();

			group.addActor(flash);
			group.addActor(trail);

			Group group2 = group;

			// A one-cell square and a three-cell square centered on the group origin; with a
			// CELL_SIZE of 80 they span -40..40 and -120..120 on each axis.
			Rectangle bounds = new Rectangle(0 - GameConfig.CELL_SIZE / 2f, 0 - GameConfig.CELL_SIZE / 2f,
					GameConfig.CELL_SIZE, GameConfig.CELL_SIZE);
			Rectangle bounds2 = new Rectangle(0 - GameConfig.CELL_SIZE * 3f / 2f, 0 - GameConfig.CELL_SIZE * 3f / 2f,
					GameConfig.CELL_SIZE * 3f, GameConfig.CELL_SIZE * 3f);
			TextureRegion spark = GameApp.getAtlasRegion(GameAssets.inGameEffects, "spark");
			TextureRegion barrel_spark = GameApp.getAtlasRegion(GameAssets.inGameEffects, "barrel_spark");

			// Ten rounds, each adding a dark spark from the center at speed 40 to 60 and a white
			// barrel spark at a random point in the large square; both start invisible at scale 0,
			// fade in, shrink to zero and remove themselves.
			for (int i2 = 0; i2 < 10; i2++) {
				BouncingSprite img = new BouncingSprite(spark, bounds.x + bounds.width / 2f, bounds.y + bounds.height / 2f,
						bounds, false);
				img.setScale(MathUtils.random(0.1f, 0.5f));
				float speed = MathUtils.random() * 20 + 40;
				// A random angle in radians over a full turn, 0 to 2π.
				float angle = MathUtils.random() * 6.2831855f;
				img.velocityX = MathUtils.cos(angle) * speed;
				img.velocityY = MathUtils.sin(angle) * speed;
				img.addAction(GameRuntime.sequence(GameRuntime.delay(0.1f),
						GameRuntime.parallel(GameRuntime.scaleTo(1, 1, 0.1f), GameRuntime.alpha(1, 0.1f)),
						Actions.scaleTo(0, 0, MathUtils.random(0.1f, 0.5f)), Actions.removeActor()));
				img.setColor(0.2f, 0.2f, 0.2f, 0);
				img.setScale(0);
				group2.addActor(img);

				BouncingSprite barrelImg = new BouncingSprite(barrel_spark,
						MathUtils.random(bounds2.x, bounds2.x + bounds2.width), MathUtils.random(bounds2.y, bounds2.y + bounds2.height),
						bounds2, false);
				barrelImg.setScale(MathUtils.random(0.05f, 0.1f));
				float s = MathUtils.random(0.2f, 0.4f);
				barrelImg.addAction(Actions.sequence(Actions.delay(MathUtils.random(0.1f, 0.4f)),
						GameRuntime.parallel(GameRuntime.scaleTo(s, s, 0.1f), GameRuntime.alpha(1, 0.1f)),
						Actions.scaleTo(0, 0, MathUtils.random(0.2f, 0.5f)), Actions.delay(0.4f),
						GameRuntime.removeActor()));
				barrelImg.setColor(1, 1, 1, 0);
				barrelImg.setScale(0);
				group2.addActor(barrelImg);
			}

			// Twenty ring debris pieces leave the origin at 1100 to 1500 units per second; after
			// 0.2 s each shrinks to nothing over 0.1 to 0.3 s. Each is added as an actor of the
			// trail and also appended to the trail's children list.
			for (int j = 0; j < 20; j++) {
				TextureRegion base = SpecialEffects.ringRegion;

				Debris emitter = new Debris(base, 28, 0, 0);
				emitter.setPosition(0, 0, 1);

				float speed = MathUtils.random() * 400 + 1100;
				float angle = MathUtils.random() * 6.2831855f;
				emitter.velocityX = MathUtils.cos(angle) * speed;
				emitter.velocityY = MathUtils.sin(angle) * speed;

				emitter.addAction(Actions.delay(0.2f, Actions.scaleTo(0, 0, MathUtils.random() * 0.2f + 0.1f)));

				trail.addActor(emitter);
				trail.children.add(emitter);
			}
			trail.finished = true;
		}

		// Allows the group's act to tear it down once all its children are gone.
		this.finished = true;
	}
}
