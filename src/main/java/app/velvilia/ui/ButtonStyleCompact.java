/*
 * A coin effect group that, in onComplete, switches its coin limit, scale, spread and fade
 * distance to compact values.
 */
package app.velvilia.ui;

import app.ui.CoinEffectGroup;

public class ButtonStyleCompact extends CoinEffectGroup {
    public ButtonStyleCompact() {

    }

    @Override
    public void onComplete() {
        this.coinLimit = 5;
        this.coinScale = 0.7F;
        this.spread = 0.2F;
        this.fadeDistance = 0.6F;
    }
}
