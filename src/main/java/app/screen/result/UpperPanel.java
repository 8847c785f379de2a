/*
 * Wraps a TopPanel, sizing itself to it and registering it by name for lookups; refresh() asks it
 * to show its reward item.
 */
package app.screen.result;

import app.velvilia.ui.TopPanel;
import app.ui.Refreshable;
import app.ui.WidgetContainer;

public class UpperPanel extends WidgetContainer implements Refreshable {
	
	public TopPanel upperPanel;

	public UpperPanel() {
		setTransform(false);
		upperPanel = new TopPanel();
		setSize(upperPanel.getWidth(), upperPanel.getHeight());
		children.put("UPPER_PANEL", upperPanel);
		addActor(upperPanel);
	}

	@Override
	public void refresh() {
		upperPanel.showRewardItem();
	}
}
