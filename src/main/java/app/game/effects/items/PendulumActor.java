/*
 * Flies an actor along a quadratic curve from where it stands to the center of a goal item icon in
 * the HUD, scaling it and tilting it toward its direction of travel. begin builds the curve for
 * each run from the actor's position and the GoalItemView set as this action's target. update then
 * reads the progress fraction each frame, with offset carrying the previous frame's position
 * between calls. reset clears the action for pooling.
 */
package app.game.effects.items;

import app.ads.GameConfig;
import app.game.hud.GoalItemView;
import app.game.hud.GoalPanel;
import app.game.hud.UpperPanel;
import app.game.panel.BoardLayout;
import app.ui2.BezierPath;
import app.util.MathUtil;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.zentafen.three.game.screens.GamePlayScreen;
import game.board.GameBoardStage;

public class PendulumActor extends TemporalAction {
	/** The swing time as the highlight builders set it; they copy it into the duration. */
	public float amplitude;


  //----------------------------------------------------------------
  // Properties
  //----------------------------------------------------------------

	public Vector2 offset = new Vector2();
	public Vector2 velocity = new Vector2();
	public Vector2 anchor = new Vector2();
	public Vector2 target = new Vector2();
	public float angularVelocity;
	public float angle;
	public float baseScale;

	public float speed;
	public BezierPath.QuadraticBezier swing;


  //----------------------------------------------------------------
  // Construction
  //----------------------------------------------------------------

	public PendulumActor() {
		swing = new BezierPath.QuadraticBezier(
				new Vector2(),
				new Vector2(),
				new Vector2()
		);
	}

	/**
	 * Straight-line distance from the actor's position to the goal panel's origin, adding the HUD
	 * and panel offsets; it needs GamePlayScreen.instance to be set.
	 */
	public static float distanceFrom(Actor from) {

		UpperPanel hudPanel = (UpperPanel) GamePlayScreen.instance.widgets.getChild(BoardLayout.UPPER_PANEL_KEY);
		Actor targetsPanel = (GoalPanel) hudPanel.getChild(UpperPanel.TARGETS_KEY);

		float yTarget = hudPanel.getY() + targetsPanel.getY();
		float xTarget = hudPanel.getX() + targetsPanel.getX();

		Vector2 diff = new Vector2(xTarget, yTarget);
		diff.sub(from.getX(), from.getY());

		return (float) Math.sqrt(diff.x * diff.x + diff.y * diff.y);
	}

	@Override
	public void update(float delta) {
		Vector2 pos = swing.interpolate(delta);

		actor.setPosition(pos.x, pos.y);

		float newScale;
		// The last tenth of progress is remapped onto 0..1, so progress 0.95 gives s = 0.5.
		if (delta > 0.9f) {
			float s = (delta - 0.9f) * 10.0f;
			newScale = MathUtil.lerp(1.0f, s, speed * 0.9f, s * 1.0f);
		} else {
			newScale = MathUtil.lerp(1.0f, delta, baseScale, speed * delta);
		}

		actor.setScaleX(newScale);
		actor.setScaleY(newScale);

		// angle
		velocity.set(pos);
		velocity.sub(offset);

		// Direction of travel in degrees, turned so that moving straight up reads as 0.
		angle = MathUtils.atan2(velocity.y, velocity.x) * 57.295776f;
		angle -= 90.0f;

		// Keeps a tenth of the new angle and nine tenths of the old one, so going from 0 toward 30
		// degrees gives 3; the square-root factor fades the tilt to 0 as progress reaches 1.
		angularVelocity = (angle / 10.0f + 9.0f * angularVelocity / 10.0f);
		angularVelocity *= (float) Math.sqrt(1 - delta);

		actor.setRotation(angularVelocity);

		offset.set(pos);
	}

	@Override
	public void begin() {
		// Random shift in -15..15, added to both control coordinates so that paths vary slightly.
		int xo = MathUtils.random(30) - 15;

		baseScale = actor.getScaleX();
		speed = 1 / 0.025f / GameConfig.BRACELET_HALF_SIZE;

		anchor.set(actor.getX(), actor.getY());

		UpperPanel hudPanel = (UpperPanel) GamePlayScreen.instance.widgets.getChild(BoardLayout.UPPER_PANEL_KEY);
		Actor targetsPanel = (GoalPanel) hudPanel.getChild(UpperPanel.TARGETS_KEY);
		// The action's target must be a GoalItemView, or this cast fails.
		Actor otherActor = ((GoalItemView) getTarget()).itemIcon;

		// Align value 1 takes the icon's center; subtracting half the actor's size centers the
		// actor on that point.
		float yTarget = hudPanel.getY() + targetsPanel.getY() + getTarget().getY() + otherActor.getY(1) - actor.getHeight() / 2;
		float xTarget = hudPanel.getX() + targetsPanel.getX() + getTarget().getX() + otherActor.getX(1) - actor.getWidth() / 2;

		// make the target relative to the board stage
		xTarget -= GameBoardStage.getInstance().getX();
		yTarget -= GameBoardStage.getInstance().getY();

		target.set(xTarget, yTarget);

		swing.start.set(anchor);
		swing.control.x = (float) xo + 2.0f * GameConfig.SWING_CONTROL_HEIGHT / 8.0f;
		swing.control.y = (float) xo + GameConfig.SWING_CONTROL_HEIGHT;
		swing.end.set(target);
		// Cleared so a reused instance starts untilted; offset starts at the anchor, so the first
		// direction is measured from there.
		angularVelocity = 0.0f;
		offset.set(anchor);
	}

	@Override
	public void reset() {
		super.reset();
		setDuration(0.0F);
		setTarget(null);
		setInterpolation(null);
	}
}
