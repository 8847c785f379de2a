/*
 * Dims the view except for cut-out visible rects, draws lifted actors above the dimming, and shows
 * banners and a finger hint. setVisibleRects turns the visible rects into maskRects, which draw()
 * fills. hit() returns lifted actors first, lets touches inside touchable rects (or visible rects
 * when there are none) fall through, and swallows all other touches. A touch-down on a lifted
 * actor or a touchable rect clears the layer, sends lifted actors back to their old parents, runs
 * the end listeners once and fades out.
 */
package com.zentafen.three.game.tutorial;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import app.ads.GameApp;
import app.ads.GameConfig;
import game.board.GameBoardStage;
import app.game.goal.GoalBase;
import app.game.goal.TutorialBanner;
import app.game.goal.TutorialHint;
import app.util.LayoutUtils;
import app.platform.Viewport;
import app.ui.effects2.DarkOverlay;
import app.ui.effects2.KeyedLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TutorialLayer extends DarkOverlay {

	public static final String TUTORIAL_TXT_GROUP = "TUTORIAL_TXT_GROUP";
	
	/**
	 * Shared scratch vector for hit() and tutorialHit(); its value is overwritten on every call.
	 */
	public static final Vector2 tmp = new Vector2();
	
	/**
	 * Empty array used as the no-rects value, so the loops need no null checks.
	 */
	public static final Rectangle[] DUMMY = new Rectangle[0];

	public TutorialHint fingerClickAnim;
	public Rectangle[] touchableRecs;
	public Rectangle[] visibleRects;
	public Group actors;

	public Array<Rectangle> maskRects;
	public Array<Actor> tutorials;
	/**
	 * Holds each lifted actor's original parent so clear() can put it back.
	 */
	public Map<Actor, Group> actorsToParents;

	public boolean isFingerEnableWaiting;
		
	public ArrayList<Runnable> onEndListeners;
	
	public TutorialLayer() {
		super(0.7f);
		this.setSize(GameConfig.WIDTH, GameConfig.HEIGHT);
		onEndListeners = new ArrayList<Runnable>();
		maskRects = new Array<Rectangle>(false, 16);
		visibleRects = touchableRecs = DUMMY;
		tutorials = new Array<Actor>();
		actorsToParents = new HashMap<Actor, Group>();

		fingerClickAnim = new TutorialHint();
		
		// Lifted actors draw with a white, fully opaque colour so the overlay's alpha does not
		// fade them; the batch colour is restored afterwards.
		addActor(actors = new Group() {
			@Override
			public void draw(Batch batch, float parentAlpha) {

				float pc = batch.getPackedColor();
				batch.setColor(1f, 1f, 1f, 1f);
				super.draw(batch, 1);
				batch.setPackedColor(pc);
			
			}
		});
		addActor(fingerClickAnim);
	}
	

	/**
	 * Reparents the actor into the actors group while keeping its stage position, by converting
	 * its local origin to stage and then to layer coordinates. If the actor had no parent, null is
	 * stored and clear() just removes it.
	 */
	public void aboveTutorial(Actor actor) {
		actorsToParents.put(actor, actor.getParent());
		
		Vector2 tl = actor.localToStageCoordinates(new Vector2(0, 0));
		tl = stageToLocalCoordinates(tl);
		actor.setPosition(tl.x, tl.y);
		actors.addActor(actor);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isFingerEnableWaiting) {
			// Exact equality, so the hint waits until the fade-in has fully finished.
			if (getColor().a == 1) {
				isFingerEnableWaiting = false;
				fingerClickAnim.setActive(true);
			}
		}
	}
	
	public void addClearListener(Runnable r) {
		onEndListeners.add(r);
	}

	@Override
	public void clear() {
		for (Actor actor : tutorials) {
			actor.remove();
		}

		maskRects.clear();
		tutorials.clear();

		visibleRects = touchableRecs = DUMMY;
		
		// Iterates over a copy because adding an actor to its old parent takes it out of the
		// actors group during the loop.
		for (Actor actor : new Array<Actor>(actors.getChildren())) {
			Group prev = actorsToParents.get(actor);
			if (prev != null) {
				Vector2 tl = actor.localToStageCoordinates(new Vector2(0, 0));
				tl = prev.stageToLocalCoordinates(tl);
				actor.setPosition(tl.x, tl.y);
				
				prev.addActor(actor);
			} else {
				actor.remove();
			}
		}
		actors.clear();

		fingerClickAnim.setActive(false);

		// Listeners run after all state is reset and fire only once, because the list is
		// emptied before they run.
		ArrayList<Runnable> listeners = new ArrayList<Runnable>(onEndListeners);
		onEndListeners.clear();
		for (Runnable r : listeners) {
			r.run();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		// Mask and children draw only while visible; the tutorial text labels draw in either case.
		if (super.isVisible()) {
			begin(batch, parentAlpha);
			GameApp.instance.shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());

			Iterator<Rectangle> rectIter = maskRects.iterator();
			float offsetX = Viewport.getOffsetX();
			float offsetY = Viewport.getOffsetY();

			while (rectIter.hasNext()) {
				Rectangle rect = rectIter.next();
				// Mask rects are kept without the viewport offset, which is added here.
				mask(rect.x + offsetX, rect.y + offsetY, rect.width, rect.height);
			}

			end(batch);
			applyTransform(batch, computeTransform());
			drawChildren(batch, parentAlpha);
			resetTransform(batch);
		}

		KeyedLabel.drawLabelsForKey(batch, TUTORIAL_TXT_GROUP);
	}

	public TutorialHint getFingerClickAnim() {
		return fingerClickAnim;
	}
	
	public GoalBase getBottomArrowAnim() {
		return null;
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (touchable && getTouchable() == Touchable.disabled) {
			return null;
		}

		if (!isVisible()) {
			return null;
		}

		Vector2 vec = TutorialLayer.tmp;
		vec.set(x, y);
		actors.parentToLocalCoordinates(vec);
		Actor actual = actors.hit(vec.x, vec.y, touchable);
		if (actual != null) {
			return actual;
		}

		// A null result lets the stage deliver the touch to actors under the layer.
		if (isTouchable(x, y)) {
			return null; // Allow click through.
		}

		actual = super.hit(x, y, touchable);
		if (actual != null) {
			return actual;
		}

		// Any other point is claimed by the layer, so the game under it gets no touch.
		return this;
	}

	public boolean isLayerVisible() {
		return getColor().a > 0;
	}
	
	public boolean isTouchable(float x, float y) {
		for (int i = 0; i < touchableRecs.length; i++) {
			if (touchableRecs[i].contains(x, y)) {
				return true;
			}
		}

		// Without touchable rects the visible rects accept touches.
		if (touchableRecs.length == 0 && visibleRects.length > 0) {
			for (int i = 0; i < visibleRects.length; i++) {
				if (visibleRects[i].contains(x, y)) {
					return true;
				}
			}
			
			return false;
		} else {
			return false;
		}
	}

	/**
	 * With no visible rects, every point counts as visible.
	 */
	public boolean isVisible(float x, float y) {
		if (visibleRects.length > 0) {
			for (int i = 0; i < visibleRects.length; i++) {
				if (visibleRects[i].contains(x, y)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean notify(Event event, boolean capture) {
		if (event instanceof InputEvent) {
			InputEvent ev = (InputEvent) event;
			// Only touch-down ends the tutorial, and the event is still passed on to super.notify
			// afterwards.
			if (ev.getType() == InputEvent.Type.touchDown && tutorialHit(ev.getStageX(), ev.getStageY())) {
				clear();
				fadeOut();
			}
		}

		return super.notify(event, capture);
	}

	/**
	 * The start and end rects of the hint are the same, giving a tap hint on the actor. Passing no
	 * visible rects leaves the whole mask area dark, with the lifted actor drawn above it.
	 */
	public void setClickTutorial(Actor touchActor) {
		Vector2 tl = touchActor.localToStageCoordinates(new Vector2(0, 0));
		tl = stageToLocalCoordinates(tl);
		
		Rectangle bounds = new Rectangle();
		bounds.setX(tl.x);
		bounds.setWidth(touchActor.getWidth());
		bounds.setY(tl.y);
		bounds.setHeight(touchActor.getHeight());

		setVisibleRects(new Rectangle[] {});
		TutorialHint tutorialAnim = getFingerClickAnim();
		tutorialAnim.startRect = bounds;
		tutorialAnim.endRect = bounds;
		getFingerClickAnim().setActive(true);

		aboveTutorial(touchActor);
		fadeIn(0.1f);
	}

	public void setTouchableRecs(Rectangle[] rects) {
		this.touchableRecs = rects;
		
		for (int i = 0, j =0; i < rects.length; i++, j++) {
			rects[j] = rects[i];
		}
	}

	public void setTutorials(TutorialBannerDef[] defs) {
		for (Actor actor : tutorials) {
			actor.remove();
		}
		tutorials.clear();

		for (int i = 0; i < defs.length; i++) {
			TutorialBannerDef def = defs[i];
			Actor actor = new TutorialBanner(def, this);
			float x = def.position[0];
			// position must hold at least two entries. The banner's scaled height is centred on
			// position[1]; for example, position[1] 400, height 100 and scale 0.5 give y 375.
			actor.setPosition(LayoutUtils.align(actor.getWidth(), def.scale, 2f, x), def.position[1] - actor.getHeight() * def.scale / 2);

			if (def.isBoardRelative) {
				// Board-relative banners are shifted by the board's position.
				actor.moveBy(GameBoardStage.getInstance().getX(), GameBoardStage.getInstance().getY());
				
			}
			tutorials.add(actor);
			addActor(actor);
		}
	}

	public void setVisibleRects(Rectangle[] rects) {
		this.visibleRects = rects;
		
		float x1, y1, x2, y2;
		float sx1, sx2, sy1, sy2, sh;

		maskRects.clear();
		// The base rect is widened by twice the viewport offset in each dimension, so the mask
		// also covers the offset margins.
		maskRects.add(new Rectangle(-Viewport.getOffsetX(), -Viewport.getOffsetY(), 480 + Viewport.getOffsetX() * 2f, 800 + Viewport.getOffsetY() * 2f));

		Array<Rectangle> rectBuffer = new Array<Rectangle>();

		// Cut every visible rect out of the mask, splitting each overlapped mask rect into up to four pieces.
		for (Rectangle r1 : rects) {
			// size is captured and decremented on removal, so pieces split off in this pass stay
			// in rectBuffer and are only added after each visible rect is done.
			for (int i = 0, size = maskRects.size; i < size; i++) {
				Rectangle r2 = maskRects.get(i);

				x1 = r2.x;
				y1 = r2.y;
				x2 = x1 + r2.width;
				y2 = y1 + r2.height;

				sx1 = r1.x;
				sy1 = r1.y;
				sh = r1.height;
				sx2 = sx1 + r1.width;
				sy2 = sy1 + sh;

				// The overlap test is strict, so a rect that only touches the mask along an edge
				// leaves it whole.
				if (x1 < sx2 && sx1 < x2 && y1 < sy2 && sy1 < y2) {
					maskRects.removeIndex(i);
					i--;
					size--;

					// Clamps the visible rect to the mask rect; sh follows the clamped height.
					if (sx1 < x1) {
						sx1 = x1;
					}

					if (sx2 > x2) {
						sx2 = x2;
					}

					if (sy1 < y1) {
						sh = sy2 - y1;
						sy1 = y1;
					}

					if (sy2 > y2) {
						sh = y2 - sy1;
						sy2 = y2;
					}

					// Strips before and after in y span the full mask width, while the side strips
					// cover only the clamped height, so no pieces overlap. For example, mask
					// (0,0,100,100) and visible (20,30,40,20) give (0,0,100,30), (0,50,100,50),
					// (0,30,20,20) and (60,30,40,20).
					if (sy1 > y1) {
						rectBuffer.add(new Rectangle(x1, y1, r2.width, sy1 - y1));
					}

					if (sy2 < y2) {
						rectBuffer.add(new Rectangle(x1, sy2, r2.width, y2 - sy2));
					}

					if (sx1 > x1) {
						rectBuffer.add(new Rectangle(x1, sy1, sx1 - x1, sh));
					}

					if (sx2 < x2) {
						rectBuffer.add(new Rectangle(sx2, sy1, x2 - sx2, sh));
					}
				}

			}

			maskRects.addAll(rectBuffer);
			rectBuffer.clear();
		}

	}

	/**
	 * Unlike hit(), visible rects alone never count here; touchable rects must be set.
	 */
	public boolean tutorialHit(float x, float y) {
		Vector2 vec = TutorialLayer.tmp;
		vec.set(x, y);
		actors.parentToLocalCoordinates(vec);
		Actor tutorialsActor = actors.hit(vec.x, vec.y, true);
		if (tutorialsActor != null) {
			return true;
		}
		return touchableRecs.length > 0 && isTouchable(x, y);
	}

	public void setBottomArrowTutorial(Actor actor) {
	}

}
