package app.velvilia.ui;

import app.platform.Viewport;
import com.badlogic.gdx.math.Interpolation;

/**
 * Pages laid side by side, shifted one screen width per index step.
 */
public class PagedContainer extends PagedPanel {

    public PagedPanel[] pages;
    public int currentIndex;
    public int previousIndex;
    public Interpolation interpolation;
    /** The same array as pages, and the same group as rightPage. */
    public PagedPanel[] panels;
    /** The main page index the menu screen sets at build time; it copies it into previousIndex. */
    public int mainIndex = -1;
    public com.badlogic.gdx.scenes.scene2d.Group content;

    public PagedContainer(int maxPages, PagedContainerListener listener) {
        // Both start at -1, so the first reset does not shift.
        currentIndex = -1;
        previousIndex = -1;
        interpolation = Interpolation.pow2InInverse;
        pages = new PagedPanel[maxPages];
        panels = pages;
        content = rightPage;
        rightPage.setSize(480.0F, 800.0F);
        rightPage.setPosition(getWidth() / 2.0F, getHeight() / 2.0F, 1);
        leftPage.setSize(480.0F, 800.0F);
        leftPage.setPosition(getWidth() / 2.0F, getHeight() / 2.0F, 1);
    }

    @Override
    public void reset() {
        // Every slot must hold a page before reset, because each entry is dereferenced.
        for (PagedPanel panel : pages) {
            panel.reset();
        }
        if (previousIndex != currentIndex) {
            // Shift every page by the distance between the old and the new page.
            float delta = ((float) 480 + Viewport.getOffsetX() * 2.0F) * (float) (previousIndex - currentIndex);
            // Updated before the loop, so the new page is the one marked selected.
            previousIndex = currentIndex;
            for (int index = 0; index < pages.length; ++index) {
                pages[index].moveBy(delta, 0.0F);
                if (index == previousIndex) {
                    pages[index].selected = true;
                } else {
                    pages[index].selected = false;
                }
            }
        }
    }

    @Override
    public void hideItems() {
        // Reads previousIndex, which matches currentIndex only after reset.
        pages[previousIndex].hideItems();
    }

    @Override
    public void showItems() {
        pages[previousIndex].showItems();
    }

}
