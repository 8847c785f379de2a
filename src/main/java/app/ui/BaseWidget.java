/*
 * Scene2d group that adds empty reset and dispose hooks for subclasses.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;

public class BaseWidget extends Group {

    public void reset() {
    }

    public void dispose() {
    }

}
