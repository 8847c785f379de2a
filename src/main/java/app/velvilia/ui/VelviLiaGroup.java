package app.velvilia.ui;

import app.ui.WidgetContainer;

import java.util.Objects;

public class VelviLiaGroup extends WidgetContainer {

    public VelviLiaWidget velviLia;
    /** The same widget as velviLia. */
    public VelviLiaWidget counter;

    public VelviLiaGroup() {
        this.setTransform(false);
        this.velviLia = new VelviLiaWidget();
        this.counter = this.velviLia;
        // Registered under STAR_CHEST so it can be found by name. It is centered in the 480-wide
        // row, 2 units up.
        this.children.put("STAR_CHEST", this.velviLia);
        this.addActor(this.velviLia);
        this.velviLia.setPosition(240.0F - this.velviLia.getWidth() / 2.0F, 2.0F);
        this.setSize(480.0F, 92.0F);
    }

    @Override
    public void reset() {
        // Only asserts that velviLia exists; a null field throws here.
        Objects.requireNonNull(this.velviLia);
    }
}
