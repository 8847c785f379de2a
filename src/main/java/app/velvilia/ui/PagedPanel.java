/*
 * Base for a menu page: a non-transformed group sized to the layout plus the viewport offsets on
 * each side. It holds two 480 by 800 child groups, leftPage and rightPage, both centred in it,
 * with rightPage added last so it draws on top. hideItems and showItems toggle only rightPage's
 * children and leave leftPage unchanged.
 */
package app.velvilia.ui;

import app.platform.Viewport;
import app.screen.widget.StubGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Iterator;

public class PagedPanel extends StubGroup {
    public static float PAGE_PADDING = 50.0F;
    public static float PAGE_TOP = 35.0F;
    public static float PAGE_OFFSET = -10.0F;

    public boolean selected;
    /** Set by the menu screen at build time; it copies it into selected. */
    public boolean active;
    public Group leftPage;
    public Group rightPage;

    public PagedPanel() {
        this.leftPage = new Group();
        this.rightPage = new Group();
        this.setTransform(false);
        this.setSize(480.0F + Viewport.getOffsetX() * 2.0F, 800.0F + Viewport.getOffsetY() * 2.0F);
        // Runs after setSize, so updateClipArea sees the final panel size, but before the child
        // pages are sized or added.
        this.setup();
        this.rightPage.setSize(480.0F, 800.0F);
        // Alignment 1 is Align.center, so each page's middle sits at the panel's middle.
        this.rightPage.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
        this.leftPage.setSize(480.0F, 800.0F);
        this.leftPage.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
        this.addActor(this.leftPage);
        this.addActor(this.rightPage);
    }

    public void hideItems() {
        Iterator<Actor> iterator = this.rightPage.getChildren().iterator();

        while (iterator.hasNext()) {
            Actor actor = iterator.next();
            actor.setVisible(false);
        }

    }

    public void showItems() {
        Iterator<Actor> iterator = this.rightPage.getChildren().iterator();

        while (iterator.hasNext()) {
            Actor actor = iterator.next();
            actor.setVisible(true);
        }

    }

    /** The same as updateClipArea. */
    public void setup() {
        this.updateClipArea();
    }
}
