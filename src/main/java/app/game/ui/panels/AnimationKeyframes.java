/*
 * Sets up a three-slot star panel from shared static defaults. The constructor copies each
 * rotation, scale and left/center/right offset into the arrays that StarsPanel reads. Changing a
 * static value affects only panels built after the change.
 */
package app.game.ui.panels;

import com.badlogic.gdx.scenes.scene2d.Group;
import app.screen.result.StarsPanel;

public class AnimationKeyframes extends StarsPanel {

    public static float baseOffsetA = 0;
    public static float baseOffsetB = 0;
    public static float baseOffsetC = 0;

    public static float scaleA = 1.1f;
    public static float scaleB = 1.1f;
    public static float scaleC = 1.1f;

    public static float leftOffsetX = -120;
    public static float leftOffsetY = 10;

    public static float centerOffsetX = 0;
    public static float centerOffsetY = 10;

    public static float rightOffsetX = 120;
    public static float rightOffsetY = 10;

    public AnimationKeyframes(String atlas) {
        this.atlasName = atlas;
        this.stars = new Group[3];
        // Each element is the static value read at this moment, so panels already built keep their
        // old values.
        this.rotations = new float[]{baseOffsetA, baseOffsetB, baseOffsetC};
        this.scales = new float[]{scaleA, scaleB, scaleC};
        this.positions = new float[][]{{leftOffsetX, leftOffsetY}, {centerOffsetX, centerOffsetY}, {rightOffsetX, rightOffsetY}};
        // These assignments alias the same arrays, so a write through slots or offsets is also
        // seen through stars or positions.
        this.slots = this.stars;
        this.offsets = this.positions;
    }
}
