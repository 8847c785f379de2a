/*
 * Abstract screen whose back-button press does nothing.
 */
package com.zentafen.three.game.screens;

public abstract class BonusScreen extends PredefinedFillScreen {
    @Override
    public void onBackPressed() {
    }
}
