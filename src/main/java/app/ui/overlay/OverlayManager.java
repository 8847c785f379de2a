package app.ui.overlay;

import com.badlogic.gdx.scenes.scene2d.Group;

public class OverlayManager {

    public static OverlayManager instance;

    public Group stage;

    public final VictoryScreen victoryScreen;
    public final NoMovesBanner noMovesBanner;
    public final OutOfMovesBanner outOfMovesBanner;
    public final DismissibleItem dismissibleItem;

    /**
     * Each overlay is created once here and reused by later show and hide calls.
     */
    public OverlayManager() {
        victoryScreen = new VictoryScreen();
        noMovesBanner = new NoMovesBanner();
        outOfMovesBanner = new OutOfMovesBanner();
        dismissibleItem = new DismissibleItem();
    }

    /**
     * Actions are cleared before removal; for VictoryScreen and DismissibleItem, clearing also
     * resets their state flags.
     */
    public void hideAll() {
        victoryScreen.clearActions();
        noMovesBanner.clearActions();
        outOfMovesBanner.clearActions();
        dismissibleItem.clearActions();
        victoryScreen.remove();
        noMovesBanner.remove();
        outOfMovesBanner.remove();
        dismissibleItem.remove();
    }

    public interface SelectionCallback {
        void onSelected(int index);
    }

    /** The callback the banners report to, under the name GamePlayScreen uses. */
    public interface BannerCallback extends SelectionCallback {
    }


    /** The same group as stage, under the name GamePlayScreen uses (it sets both). */
    public Group parent;
}
