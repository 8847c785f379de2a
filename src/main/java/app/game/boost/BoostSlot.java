/*
 * Slot that holds one booster button, chosen from a booster id, and swaps it for an empty
 * placeholder while that booster is locked. The slot takes the button's size, and reset re-checks
 * the lock state and refreshes the owned count.
 */
package app.game.boost;

import app.runtime.GameRuntime;
import app.ui.BaseWidget;

public class BoostSlot extends BaseWidget {
    public String boostKey;
    public Boost boost;
    public BoostPlaceholder emptySlot;


    public BoostSlot(String boostKey) {
        this.boostKey = boostKey;
        byte widgetType;
        // boostKey must be one of the four ids; any other leaves boost null, and setSize below
        // then throws NullPointerException.
        switch (boostKey) {
            case "HAMMER_ID": {
                widgetType = 1;
                break;
            }
            case "ARROW_ID": {
                widgetType = 2;
                break;
            }
            case "ROCKET_ID": {
                widgetType = 0;
                break;
            }
            case "SHUFFLE_ID": {
                widgetType = 3;
                break;
            }
            default: {
                widgetType = -1;
                break;
            }
        }
        switch (widgetType) {
            case 3: {
                boost = new ShuffleBoost();
                break;
            }
            case 2: {
                boost = new ArrowBoost();
                break;
            }
            case 1: {
                boost = new HammerBoost();
                break;
            }
            case 0: {
                boost = new RocketBoost();
                break;
            }
            default: {
                boost = null;
                break;
            }
        }
        emptySlot = new BoostPlaceholder();
        setSize(boost.getWidth(), boost.getHeight());
        reset();
    }

    @Override
    public void reset() {
        // Both children are detached first, so exactly one of them is attached after each call.
        this.boost.remove();
        this.emptySlot.remove();
        if (GameRuntime.isBoosterUnlocked(this.boostKey)) {
            this.boost.reset();
            this.addActor(this.boost);
        }
        else {
            this.addActor(this.emptySlot);
        }
    }

    /**
     * -1 while locked, otherwise the owned count last set on the button.
     */
    public int getLevel() {
        if (this.emptySlot.hasParent()) {
            return -1;
        }
        return this.boost.level;
    }
}
