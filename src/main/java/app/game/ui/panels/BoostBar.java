/*
 * Lays out three BoostPopup slots in a row, each starting 18 scaled units right of the previous
 * slot's width. The bar sizes itself to the last slot's right and top edges. reset and consume
 * forward to every slot.
 */
package app.game.ui.panels;

import app.game.message.ShopHelper;
import app.ui.BaseWidget;

public class BoostBar extends BaseWidget {
	public BoostPopup first,second,third;
	public BoostBar() {
		first = new BoostPopup("DYNAMITE_ID");
		float y = ShopHelper.toPixels(0);
		first.setPosition(y, y);
		addActor(first);
		float x = first.getWidth() + ShopHelper.toPixels(18);
		second = new BoostPopup("LIGHTENING_ID");
		second.setY(y);
		second.setX(x);
		addActor(second);
		x+= second.getWidth() + ShopHelper.toPixels(18);
		third = new BoostPopup("HYPER_ID");
		third.setY(y);
		third.setX(x);
		addActor(third);
		setSize(third.getRight(),third.getTop());
	}

	@Override
	public void reset() {
		first.reset();
		second.reset();
		third.reset();
	}
	/**
	 * The order second, first, third here is not used; the calls run second, third, first, and
	 * that is the order in which claimed slots append to GameProgress.pendingBoosts.
	 */
	public void consume(){
		second.consume();
		third.consume();
		first.consume();
	}
	/** The same as consume. */
	public void applyBoosts(){
		consume();
	}
}
