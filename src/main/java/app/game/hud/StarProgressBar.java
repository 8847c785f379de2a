/*
 * Animates a three-star score bar. On each frame with no popup open, act reads the displayed score
 * from the ScoreDisplay and maps it piecewise onto the bar, placing the one-, two- and three-star
 * scores from GoalParameters on the fixed thresholds. When the score crosses a star score,
 * addStarEffect adds a pulsing star icon at that point, a glow and a particle burst. reset loads
 * the star scores and clears icons and effects; the constructor calls it, so the fields are set
 * before the first act.
 */
package app.game.hud;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;
import app.ui.effects2.BlendGroup;
import app.ui.effects2.PausableSequenceAction;
import app.ui.effects2.ScalePulseGroup;
import app.ads.GameApp;
import app.ads.GameAssets;
import game.effects.MotionSprite;
import com.puzzle.match.app.board.goals.GoalParameters;
import app.ui.BaseWidget;
import app.ui.popup.PopupStack;
import app.screen.widget.ScalableActor;
import app.game.assets.SoundManager;

public class StarProgressBar extends BaseWidget {
    public ScalableActor stars;
    public Group[] starIcons;
    public BlendGroup particles;
    public Group effects;

    public TextureRegion particleRegion;
    public ScoreDisplay source;

    /**
     * Bar fill from 0 to 1, passed to stars.setProgress.
     */
    public double progress;

    /**
     * startTime, midTime and finishTime hold the one-, two- and three-star scores, and currentTime
     * holds the displayed score from the last act.
     */
    public double startTime;
    public double midTime;
    public double endTime;
    public double currentTime ;

    /**
     * Bar fractions where the three stars sit. addStarEffect also multiplies them by 357 for the
     * star's x, so the second star is at about 244.2.
     */
    public static final double[] thresholds = new double[] {
            0.199,
            0.684,
            1.0
    };

    public double finishTime;

    public StarProgressBar(ScoreDisplay handle) {
        setTransform(false);
        source = handle;

        particleRegion = new TextureRegion(GameApp.getAtlasRegionByName("pre_generated_common_atlas", GameAssets.starParticle));
        particles = new BlendGroup();
        effects = new Group();

        TextureRegion starsRegion = GameApp.getAtlasRegionByName("pre_generated_common_atlas", GameAssets.levelProgress);
        stars = new ScalableActor(starsRegion, 0);
        starIcons = new Group[3];

        particles.setTransform(false);
        effects.setTransform(false);
        addActor(effects);
        addActor(particles);
        addActor(stars);

        reset();
    }

    @Override
    public void act(float delta){

        super.act(delta);

        // Progress only moves while the popup stack is empty, so the bar and star effects wait
        // behind popups. lastTime keeps the previous score so crossings can be detected.
        if (PopupStack.getInstance().isEmpty()) {
            double lastTime = currentTime;
            currentTime = (float) source.displayedScore;

            if (currentTime < startTime) {

                // For example, with startTime 1000 and a score of 500, progress is 0.5 * 0.199 =
                // 0.0995.
                progress = MathUtils.clamp(currentTime/startTime, 0.0, 1.0) * thresholds[0];
                stars.setProgress(((float)(progress)));
            } else if (currentTime < midTime) {

                // On the first frame past the one-star score, the bar snaps to the first threshold
                // and the first star is spawned before the bar fills further.
                if (lastTime < startTime) {
                    progress = thresholds[0];
                    stars.setProgress((float) progress);
                    addStarEffect(0);
                }

                // For example, with star scores 1000 and 3000 and a score of 2000, progress is
                // 0.199 + 0.5 * 0.485 = 0.4415.
                progress = thresholds[0] + MathUtils.clamp(((currentTime-startTime)/(midTime-startTime)),0.0,1.0)*(thresholds[1] - thresholds[0]);
                // update stars progress
                stars.setProgress((float)progress);

            } else if (currentTime < finishTime) {

                if (lastTime < midTime) {
                    // One frame can jump past several star scores, so each star not yet crossed is
                    // spawned too.
                    if (lastTime < startTime) addStarEffect(0);
                    progress = thresholds[1];
                    stars.setProgress((float) progress);
                    addStarEffect(1);
                }

                progress = thresholds[1] + MathUtils.clamp(((currentTime-midTime)/(finishTime-midTime)),0.0,1.0)*(thresholds[2] - thresholds[1]);

                stars.setProgress((float)progress);
            } else {

                // Reached the three-star score: any stars still missing are spawned and the bar is
                // pinned at 1.0.
                if (lastTime < finishTime) {
                    if (lastTime < startTime) addStarEffect(0);
                    if (lastTime < midTime) addStarEffect(1);
                    progress = thresholds[2];
                    stars.setProgress((float) progress);
                    addStarEffect(2);
                }

                // reset sets endTime equal to finishTime, so this branch is skipped unless endTime
                // is raised. Even then, thresholds[2] is 1.0, so the added term is zero and
                // progress stays 1.0.
                if (endTime > finishTime) {
                    double t = MathUtils.clamp(currentTime, 0.0, endTime);
                    t = MathUtils.clamp((t - finishTime) / (endTime - finishTime), 0.0, 1.0);
                    progress = thresholds[2] + t * (1.0 - thresholds[2]);

                    stars.setProgress((float) progress);
                }
            }
        }
    }


    /**
     * Builds the star for starId: a star icon inside a ScalePulseGroup at x = thresholds[starId] *
     * 357, and a glowing circle on the effects layer. After 0.55 s it plays a sound and fires a
     * burst of pooled particles from the same point.
     */
    public void addStarEffect(int starId) {

        TextureRegion region = GameApp.getAssetInfo("pre_generated_common_atlas").findRegion(GameAssets.progressStar);
        IconButton sprite = new IconButton(region);

        ScalePulseGroup scalePulseButton = new ScalePulseGroup(sprite, 0.3, 1.2);
        sprite.setOrigin(Align.center);
        // The star starts at zero scale and fully transparent. Its own action later scales it to 1
        // and then fades it in.
        sprite.setScale(0.0f);
        sprite.setColor(1, 1, 1, 0.0f);
        // Centers the pulse group on the star's x and on y 7, then raises it by 1.
        scalePulseButton.setPosition((((float) (StarProgressBar.thresholds[starId] * 357.0))) - scalePulseButton.getWidth() / 2, (7 - scalePulseButton.getHeight() / 2) + 1);

        final ScalePulseGroup actor = scalePulseButton;
        {

            Image image = new Image(GameApp.getAtlasRegionByName("pre_generated_common_atlas", GameAssets.glowingCircle));
            image.setPosition(actor.getX(Align.center), actor.getY(Align.center), Align.center);
            image.setOrigin(Align.center);
            image.setScale(0.0f);
            effects.addActor(image);

            effects.addAction(Actions.delay(0.55f,
                    Actions.run(() -> {
                        // MathUtils.random(3) is inclusive, so each burst has 7 to 10 particles.
                        int charge = MathUtils.random(3) + 7;

                        SoundManager.playSound(100);

                        for (int particleIndex = 0; particleIndex < charge; ++particleIndex) {

                            StarProgressBar context = StarProgressBar.this;
                            TextureRegion particleRegion = context.particleRegion;

                            float x = (float) (StarProgressBar.thresholds[starId] * 357.0);
                            // Each particle comes from the MotionSprite pool and gets a random
                            // velocity within ±250 on the first two axes and ±150 on the third,
                            // with drag, fading and shrinking.
                            MotionSprite motionSprite = Pools.obtain(MotionSprite.class);
                            motionSprite.setX(x);
                            motionSprite.setY(7.0f);
                            motionSprite.region = particleRegion;
                            motionSprite.fadeDelay = 0.0f;
                            motionSprite.fadeSpeed = -1.4285715f;
                            motionSprite.scaleSpeed = -0.5f;
                            motionSprite.dragX = 0.07f;
                            motionSprite.dragY = 0.07f;
                            motionSprite.setVelocity(MathUtils.random(-250, 250), MathUtils.random(-250, 250), MathUtils.random(-150, 150));
                            context.particles.addActor(motionSprite);
                        }
                    })));

            // Kept so reset can stop and remove this star.
            starIcons[starId] = scalePulseButton;

            addActor(scalePulseButton);

            // The glow waits 0.45 s and grows to full size over 0.6 s. After another 0.1 s it
            // fades out over 0.5 s and then removes itself.
            image.addAction(PausableSequenceAction.sequence(

                    Actions.delay(0.45f),
                    Actions.sequence(
                            Actions.scaleTo(1.0f, 1.0f, 0.6f, Interpolation.smooth2),
                            Actions.delay(0.1f, Actions.alpha(0.0f, 0.5f, Interpolation.smooth2))),
                    Actions.removeActor()));

           sprite.addAction(PausableSequenceAction.sequence(
                    Actions.sequence(
                            Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.smooth2),
                            Actions.alpha(1.0f, 0.3f, Interpolation.smooth2))));

            // After 0.3 s, which is when the icon has finished growing, the pulse restarts once.
            // The action returns true, so it ends after that single run.
            scalePulseButton.addAction(PausableSequenceAction.sequence(

                    Actions.delay(0.3f),
                    new Action() {

                        @Override
                        public boolean act(float delta) {
                            scalePulseButton.restart();
                            return true;
                        }
                    }));
        }
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {

        // The packed batch color is restored after the children draw, so a color they leave on the
        // batch does not carry over to actors drawn later.
        final float color = batch.getPackedColor();

        super.draw(batch, parentAlpha);

        batch.setPackedColor(color);
    }

    @Override
    public void reset() {
        GoalParameters sessionGoal = GoalParameters.current();


        startTime = sessionGoal.oneStarScore;
        midTime = sessionGoal.twoStarScore;
        finishTime = sessionGoal.threeStarScore;
        currentTime = 0.0;


        // endTime starts equal to finishTime, which leaves the over-three-star branch of act
        // inactive.
        endTime = finishTime * 1.0;

        // Removes stars spawned in an earlier run so they are not shown twice.
        for (int index = 0; index < starIcons.length; index++)
            if (starIcons[index] != null) {
                starIcons[index].clearActions();
                starIcons[index].remove();
                starIcons[index] = null;
            }

        progress = 0.0;
        stars.setProgress(((float)(progress)));
        // Clearing these groups also drops particles, glows and any delayed particle burst still
        // pending on effects.
        particles.clear();
        effects.clear();
    }

}
