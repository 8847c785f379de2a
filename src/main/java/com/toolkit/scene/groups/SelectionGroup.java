package com.toolkit.scene.groups;

import app.ui.effects2.PooledEffectGroup;

/**
 * GamePlayScreen's board-aligned effect layer: a PooledEffectGroup that the screen keeps at the
 * board's position (clearBoardLayers), so that particle effects placed in board coordinates land
 * on their gems.
 */
public class SelectionGroup extends PooledEffectGroup {
}
