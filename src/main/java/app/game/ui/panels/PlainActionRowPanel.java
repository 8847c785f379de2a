/*
 * Concrete ActionRowPanel with no additions; it only passes the message on.
 */
package app.game.ui.panels;

import app.game.message.PendingMessage;

public class PlainActionRowPanel extends ActionRowPanel {
    public PlainActionRowPanel(PendingMessage msg) {
        super(msg);
    }
}
