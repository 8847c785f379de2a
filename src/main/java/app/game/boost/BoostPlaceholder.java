/*
 * Empty widget that BoostSlot shows in place of a locked booster.
 */
package app.game.boost;

import app.ui.BaseWidget;

public class BoostPlaceholder extends BaseWidget {
}
