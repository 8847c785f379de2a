/*
 * Keeps level goal counters in GameProgress's color, type, swap and cell maps as board events
 * arrive. The non-animated callbacks lower only the mirror entries (key + 1000000) and pause
 * progress once every mirror count is at zero or below. The animated callbacks lower the base
 * entries right away, touch the mirrors only when mirror is true, and mark progress dirty once
 * every base count is cleared. For type 14 or 15 goals, onBoardChanged records each column's first
 * active row and makes sure a stripe object exists. onUpdate then flies a stripe object that has
 * reached that row to its goal icon, or schedules a BoosterAction when none is on the board.
 */
package app.match.goals;

import app.runtime.GameRuntime;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.ads.GameConfig;
import app.board.render.Board;
import app.board.render.Tile;
import app.boosters.BoosterUtils;
import app.game.assets.SoundManager;
import app.game.effects.items.SpecialEffects;
import app.game.hud.GoalItemView;
import app.game.hud.GoalPanel;
import app.game.hud.UpperPanel;
import app.game.message.ShopHelper;
import app.game.panel.BoardLayout;
import app.match.gem.board.Gem;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.zentafen.three.game.screens.GamePlayScreen;

import game.actions.BoosterAction;
import game.board.GameBoardStage;
import app.match.core.game.board.progress.GameProgress;

import java.util.Map;

// Goal counters are kept twice: under the key itself and under key + 1000000.
public class CollectGoalListener extends GoalListenerAdapter {
    public GameBoardStage board;
    /**
     * Per column, the first row counting from 0 whose cell is active, or 0 when none is.
     * onBoardChanged fills it, so it must run before onUpdate reads it.
     */
    public int[] topRows;
    /**
     * Set when onUpdate schedules a BoosterAction and cleared when an idle stripe object starts
     * its flight; while set, onUpdate neither scans for stripe objects nor schedules another
     * booster.
     */
    public boolean boostPending;

    /**
     * Lowers the mirror count of the old value and, when the old value is a group part with a base
     * goal, the mirror count of that base. Whenever a base key is present its mirror key must be
     * present too, or get returns null and the unboxing fails.
     */
    @Override
    public void onCellCollected(Tile cell, int oldValue, int newValue) {
        if (GameProgress.cellGoals.containsKey(oldValue)) {
            Map<Integer, Integer> cellGoals = GameProgress.cellGoals;
            int key = oldValue + 1000000;
            // Example: oldValue 4 with cellGoals[1000004] = 3 leaves it at 2, while cellGoals[4]
            // is unchanged.
            cellGoals.put(key, GameProgress.cellGoals.get(key).intValue() - 1);
        }
        if (GameRuntime.isGroupPart(oldValue) && GameProgress.cellGoals.containsKey(GameRuntime.groupBase(oldValue))) {
            int baseValue = GameRuntime.groupBase(oldValue);
            GameProgress.cellGoals.put(1000000 + baseValue, GameProgress.cellGoals.get(1000000 + baseValue).intValue() - 1);
        }
        if (this.isBoardClear(true)) {
            GameProgress.paused = true;
        }
    }

    /**
     * Works on cellGoals and cellTotals. The old value's base count, and its group base's count,
     * drop at once. The mirror copies drop only when mirror is true; otherwise the runnable is
     * built and dropped without running.
     */
    @Override
    public void onCellSwappedAnimated(Tile cell, int oldValue, int newValue, boolean mirror) {
        if (GameProgress.cellGoals.containsKey(oldValue)) {
            GameProgress.cellGoals.put(oldValue, GameProgress.cellGoals.get(oldValue).intValue() - 1);
            Runnable runnable = () -> {
                Map<Integer, Integer> cellGoals = GameProgress.cellGoals;
                int key = oldValue + 1000000;
                cellGoals.put(key, GameProgress.cellGoals.get(key).intValue() - 1);
            };
            if (mirror) {
                runnable.run();
            }
        }
        if (GameRuntime.isGroupPart(oldValue) && GameProgress.cellGoals.containsKey(GameRuntime.groupBase(oldValue))) {
            int baseValue = GameRuntime.groupBase(oldValue);
            GameProgress.cellGoals.put(baseValue, GameProgress.cellGoals.get(baseValue).intValue() - 1);
            Runnable runnable = () -> {
                Map<Integer, Integer> cellGoals = GameProgress.cellGoals;
                int key = baseValue + 1000000;
                cellGoals.put(key, GameProgress.cellGoals.get(key).intValue() - 1);
            };
            if (mirror) {
                runnable.run();
            }
        }
        // Only a new value of 2 adds goals. The total and the remaining count both rise by one,
        // for example cellGoals[2] goes from 3 to 4, and the group base's entries rise the same
        // way. The mirrors follow only when mirror is set.
        if (newValue == 2) {
            if (GameProgress.cellTotals.containsKey(newValue)) {
                GameProgress.cellTotals.put(newValue, GameProgress.cellTotals.get(newValue).intValue() + 1);
                GameProgress.cellGoals.put(newValue, GameProgress.cellGoals.get(newValue).intValue() + 1);
                Runnable runnable = () -> {
                    Map<Integer, Integer> cellGoals = GameProgress.cellGoals;
                    int key = newValue + 1000000;
                    cellGoals.put(key, GameProgress.cellGoals.get(key).intValue() + 1);
                };
                if (mirror) {
                    runnable.run();
                }
            }
            if (GameRuntime.isGroupPart(newValue) && GameProgress.cellTotals.containsKey(GameRuntime.groupBase(newValue))) {
                int baseValue = GameRuntime.groupBase(newValue);
                GameProgress.cellTotals.put(baseValue, GameProgress.cellTotals.get(baseValue).intValue() + 1);
                GameProgress.cellGoals.put(baseValue, GameProgress.cellGoals.get(baseValue).intValue() + 1);
                Runnable runnable = () -> {
                    Map<Integer, Integer> cellGoals = GameProgress.cellGoals;
                    int key = baseValue + 1000000;
                    cellGoals.put(key, GameProgress.cellGoals.get(key).intValue() + 1);
                };
                if (mirror) {
                    runnable.run();
                }
            }
        }
        // Checks the base counts, so dirty is set as soon as the base counts clear, whatever the
        // mirrors hold.
        this.updateBoardClear();
    }

    /**
     * Same scheme on swapGoals and swapTotals. The old value's count drops, and the new value's
     * total and count rise, with the mirrors following only when mirror is true. Unlike the cell
     * goals, group bases get no handling here.
     */
    @Override
    public void onCellCollectedAnimated(Tile cell, int oldValue, int newValue, boolean mirror) {
        if (GameProgress.swapGoals.containsKey(oldValue)) {
            GameProgress.swapGoals.put(oldValue, GameProgress.swapGoals.get(oldValue).intValue() - 1);
            Runnable runnable = () -> {
                Map<Integer, Integer> swapGoals = GameProgress.swapGoals;
                int key = oldValue + 1000000;
                swapGoals.put(key, GameProgress.swapGoals.get(key).intValue() - 1);
            };
            if (mirror) {
                runnable.run();
            }
        }
        if (GameProgress.swapTotals.containsKey(newValue)) {
            GameProgress.swapTotals.put(newValue, GameProgress.swapTotals.get(newValue).intValue() + 1);
            GameProgress.swapGoals.put(newValue, GameProgress.swapGoals.get(newValue).intValue() + 1);
            Runnable runnable = () -> {
                Map<Integer, Integer> swapGoals = GameProgress.swapGoals;
                int key = newValue + 1000000;
                swapGoals.put(key, GameProgress.swapGoals.get(key).intValue() + 1);
            };
            if (mirror) {
                runnable.run();
            }
        }
        this.updateBoardClear();
    }

    /**
     * Non-animated swap-goal update. Example with old 5 and new 7: swapGoals[1000005] goes down by
     * one, while swapTotals[7], swapGoals[7] and swapGoals[1000007] each go up by one.
     */
    @Override
    public void onCellSwapped(Tile cell, int oldValue, int newValue) {
        if (GameProgress.swapGoals.containsKey(oldValue)) {
            Map<Integer, Integer> swapGoals = GameProgress.swapGoals;
            int key = oldValue + 1000000;
            swapGoals.put(key, GameProgress.swapGoals.get(key).intValue() - 1);
        }
        if (GameProgress.swapTotals.containsKey(newValue)) {
            GameProgress.swapTotals.put(newValue, GameProgress.swapTotals.get(newValue).intValue() + 1);
            GameProgress.swapGoals.put(newValue, GameProgress.swapGoals.get(newValue).intValue() + 1);
            Map<Integer, Integer> swapGoals = GameProgress.swapGoals;
            int key = newValue + 1000000;
            swapGoals.put(key, GameProgress.swapGoals.get(key).intValue() + 1);
        }
        if (this.isBoardClear(true)) {
            GameProgress.paused = true;
        }
    }

    /**
     * Only ever sets dirty and never clears it; the animated callbacks call this after changing
     * the base counts.
     */
    public final void updateBoardClear() {
        if (this.isBoardClear(false)) {
            GameProgress.dirty = true;
        }
    }

    // True when no goal counter is above zero; with mirrored set, the copies at key + 1000000 are checked.
    public final boolean isBoardClear(boolean mirrored) {
        // The first counter above zero returns false right away; empty maps add no checks, so four
        // empty maps count as clear.
        for (Integer key : GameProgress.colorGoals.keySet()) {
            int value = key;
            // Keys at 1000000 or above are mirror entries; skipping them checks each goal once,
            // under the copy that mirrored selects. Counts at zero or below never block.
            if (value < 1000000) {
                Map<Integer, Integer> colorGoals = GameProgress.colorGoals;
                if (mirrored) {
                    value += 1000000;
                }
                if (colorGoals.get(value).intValue() > 0) {
                    return false;
                }
            }
        }
        for (Integer key : GameProgress.typeGoals.keySet()) {
            int value = key;
            if (value < 1000000) {
                Map<Integer, Integer> typeGoals = GameProgress.typeGoals;
                if (mirrored) {
                    value += 1000000;
                }
                if (typeGoals.get(value).intValue() > 0) {
                    return false;
                }
            }
        }
        for (Integer key : GameProgress.swapGoals.keySet()) {
            int value = key;
            if (value < 1000000) {
                Map<Integer, Integer> swapGoals = GameProgress.swapGoals;
                if (mirrored) {
                    value += 1000000;
                }
                if (swapGoals.get(value).intValue() > 0) {
                    return false;
                }
            }
        }
        for (Integer key : GameProgress.cellGoals.keySet()) {
            int value = key;
            if (value < 1000000) {
                Map<Integer, Integer> cellGoals = GameProgress.cellGoals;
                if (mirrored) {
                    value += 1000000;
                }
                if (cellGoals.get(value).intValue() > 0) {
                    return false;
                }
            }
        }
        // Reached only when no checked counter in any of the four maps is above zero.
        return true;
    }

    /**
     * Called with the new board; it has to run before onUpdate, which reads board and topRows.
     */
    @Override
    public void onBoardChanged(GameBoardStage board) {
        this.board = board;
        int columns = GameConfig.COLUMNS;
        this.topRows = new int[columns];
        int[] bottomRows = new int[columns];
        int[] columnOrder = {0, 1, 2, 3, 4, 5, 6, 7};
        for (int column = 0; column < GameConfig.COLUMNS; column++) {
            // A column with no active cell keeps top row 0 and bottom row ROWS - 1.
            this.topRows[column] = 0;
            bottomRows[column] = GameConfig.ROWS - 1;
            // Stops at the first active cell met from row 0, so topRows holds the smallest active
            // row index.
            for (int row = 0; row < GameConfig.ROWS; row++) {
                if (this.board.getCell(column, row).active) {
                    this.topRows[column] = row;
                    break;
                }
            }
            for (int row = GameConfig.ROWS - 1; row >= 0; row--) {
                if (this.board.getCell(column, row).active) {
                    bottomRows[column] = row;
                    break;
                }
            }
        }

        // look for a stripe object already on the board
        boolean found = false;
        // found stops both loops. Each column is scanned from ROWS - 1 back to its topRows entry,
        // skipping inactive cells, until a stripe-type gem turns up.
        for (int column = 0; column < GameConfig.COLUMNS && !found; column++) {
            for (int row = GameConfig.ROWS - 1; row >= this.topRows[column]; row--) {
                if (!this.board.getCell(column, row).active) {
                    continue;
                }
                Gem gem = this.board.getCell(column, row).gem;
                if (gem != null && BoosterUtils.isStripeType(gem)) {
                    found = true;
                    break;
                }
            }
        }

        // none found: turn a plain gem in a random column into the needed object
        if (!found && this.pickBoosterType() != 0) {
            // The shuffle makes the column random. Each attempt takes the next shuffled column and
            // tries its cell at row grid.counts[column].
            ShopHelper.shuffle(columnOrder, MathUtils.random);
            int attempt = 0;
            boolean placed = false;
            do {
                GameBoardStage stage = GameBoardStage.getInstance();
                int column = columnOrder[attempt];
                Board grid = GameBoardStage.getInstance().grid;
                Tile cell = stage.getCell(column, grid.counts[columnOrder[attempt]]);
                if (cell.active) {
                    boolean free;
                    // The kinds listed below block placement; any other kind counts as free.
                    switch (cell.kind) {
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 16:
                        case 17:
                        case 19:
                        case 21:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                            free = false;
                            break;
                        default:
                            free = true;
                            break;
                    }
                    if (free) {
                        Gem gem = cell.gem;
                        // Only a plain type 0 gem is converted. It becomes type 14 while the
                        // mirror count for 14 is above zero, otherwise 15.
                        if (gem != null && gem.type == 0) {
                            gem.setType(this.pickBoosterType());
                            placed = true;
                        }
                    }
                }
                attempt++;
                // Gives up with GdxRuntimeException once all COLUMNS attempts have failed.
                if (!placed && attempt >= GameConfig.COLUMNS) {
                    throw new GdxRuntimeException("No free cell found to put there object");
                }
            } while (!placed);
        }
    }

    /**
     * Runs only when the level has a type 14 or 15 goal. Columns are walked left to right, and the
     * first column whose top-row gem is a stripe type ends the walk. If no column has one, and no
     * booster is pending, the columns are searched for a stripe object anywhere. If none is found
     * and a goal remains, a BoosterAction is scheduled 0.5 s later.
     */
    @Override
    public void onUpdate(float delta) {
        if (GameProgress.typeGoals.containsKey(14) || GameProgress.typeGoals.containsKey(15)) {
            int column = 0;
            boolean found = false;
            while (column < GameConfig.COLUMNS) {
                Gem top = this.board.getCell(column, this.topRows[column]).gem;
                if (top == null || !BoosterUtils.isStripeType(top)) {
                    // Once a stripe object has been found lower in any column, later columns skip
                    // the scan but the walk continues.
                    if (!this.boostPending && !found) {
                        for (int row = GameConfig.ROWS - 1; row >= this.topRows[column]; row--) {
                            if (this.board.getCell(column, row).active) {
                                Gem gem = this.board.getCell(column, row).gem;
                                if (gem != null && BoosterUtils.isStripeType(gem)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                    column++;
                    continue;
                }
                // a stripe object reached the top row: fly it to its goal icon
                if (top.isIdle()) {
                    this.boostPending = false;
                    // With an overlay visible the gem stays in place, and the same check runs
                    // again on the next update.
                    if (BoosterUtils.isStripeType(top) && !GameBoardStage.getInstance().isOverlayVisible()) {
                        // The gem is flagged and marked pending, then counted off the mirror goals
                        // through the active listener before it moves. retain is paired with
                        // releaseRef, the last action in the flight.
                        top.setFlag(8);
                        top.pending = true;
                        GoalListenerRegistry.getListener().onObjectRemoved(top);
                        top.retain();
                        UpperPanel upperPanel = (UpperPanel) GamePlayScreen.instance.hudPanel.getChild(BoardLayout.UPPER_PANEL_KEY);
                        GoalPanel goalPanel = (GoalPanel) upperPanel.getChild(UpperPanel.TARGETS_KEY);
                        int type = top.type;
                        GoalItemView item = goalPanel.specialItems.get(type);
                        com.badlogic.gdx.scenes.scene2d.Actor icon = item.itemIcon;
                        // The target is the goal icon's centre (getX(1) and getY(1) use
                        // Align.center), moved from the upper panel's space into board-stage space
                        // by adding the panel, goal-panel and item offsets. Half the gem size is
                        // then subtracted so the gem's centre lands there, nudged by +2 in x and
                        // -1 in y.
                        float panelOffsetX = upperPanel.getX() - GameBoardStage.getInstance().getX();
                        float goalPanelX = goalPanel.getX() + panelOffsetX;
                        float itemX = item.getX() + goalPanelX;
                        float targetX = icon.getX(1) + itemX - top.getWidth() / 2.0F + 2.0F;
                        float panelOffsetY = upperPanel.getY() - GameBoardStage.getInstance().getY();
                        float goalPanelY = goalPanel.getY() + panelOffsetY;
                        float itemY = item.getY() + goalPanelY;
                        float targetY = icon.getY(1) + itemY - top.getHeight() / 2.0F - 1.0F;
                        // Example: a PARTICLE_SCALE of 80 gives an end scale of 0.5.
                        float endScale = 40.0F / GameConfig.PARTICLE_SCALE;
                        // Timeline: grow to 1.2 in 0.15 s and show the start effect. Then, for 0.8
                        // s, move to the target while growing to 2 in 0.3 s, holding 0.3 s and
                        // shrinking to endScale in 0.3 s. Finally show the end effect and release
                        // the reference.
                        top.addAction(Actions.sequence(Actions.run(top::addToBoard), Actions.scaleTo(1.2F, 1.2F, 0.15F, Interpolation.pow3In),
                                Actions.run(() -> SpecialEffects.showCollectStart(top)),
                                Actions.parallel(Actions.moveTo(targetX, targetY, 0.8F, Interpolation.pow2OutInverse),
                                Actions.sequence(Actions.scaleTo(2.0F, 2.0F, 0.3F, Interpolation.pow2OutInverse),
                                Actions.delay(0.3F, Actions.scaleTo(endScale, endScale, 0.3F, Interpolation.pow2OutInverse)))), Actions.run(() -> SpecialEffects.showCollectEnd(top)),
                                Actions.run(top::releaseRef)));
                        // Plays once when the flight starts.
                        SoundManager.playSound(45);
                    }
                }
                // Stops at the first column with a stripe object on top, whether or not the flight
                // could start this update.
                found = true;
                break;
            }
            // A booster is scheduled only when this update found no stripe object, none is
            // pending, and a 14 or 15 mirror goal is still above zero.
            if (!this.boostPending && !found && this.pickBoosterType() != 0) {
                BoosterAction action = Actions.action(BoosterAction.class);
                action.board = this.board;
                action.boosterType = this.pickBoosterType();
                this.board.addAction(Actions.delay(0.5F, action));
                this.boostPending = true;
            }
        }
    }

    /**
     * Gems of special types (any type except 0, 1, 2, 3, 8 and 9) count against typeGoals by type;
     * all others count against colorGoals by colour. The base count drops at once.
     */
    @Override
    public void onObjectRemovedAnimated(Gem gem, boolean mirror) {
        int type = gem.type;
        if (type != 0 && type != 1 && type != 2 && type != 3 && type != 8 && type != 9) {
            if (GameProgress.typeGoals.containsKey(type)) {
                GameProgress.typeGoals.put(gem.type, GameProgress.typeGoals.get(gem.type).intValue() - 1);
                // With mirror, the mirror entry is set to the new base value rather than lowered;
                // for example, base 5 going to 4 makes the mirror 4.
                Runnable runnable = () -> GameProgress.typeGoals.put(gem.type + 1000000, GameProgress.typeGoals.get(gem.type));
                if (mirror) {
                    runnable.run();
                }
            }
        } else if (GameProgress.colorGoals.containsKey(gem.color)) {
            GameProgress.colorGoals.put(gem.color, GameProgress.colorGoals.get(gem.color).intValue() - 1);
            Runnable runnable = () -> GameProgress.colorGoals.put(gem.color + 1000000, GameProgress.colorGoals.get(gem.color));
            if (mirror) {
                runnable.run();
            }
        }
        this.updateBoardClear();
    }

    /**
     * Non-animated removal: only the mirror entry drops, by type for special types and by colour
     * otherwise. paused is then set once every mirror count is at zero or below.
     */
    @Override
    public void onObjectRemoved(Gem gem) {
        int type = gem.type;
        if (type != 0 && type != 1 && type != 2 && type != 3 && type != 8 && type != 9) {
            if (GameProgress.typeGoals.containsKey(type)) {
                GameProgress.typeGoals.put(gem.type + 1000000, GameProgress.typeGoals.get(gem.type + 1000000).intValue() - 1);
            }
        } else if (GameProgress.colorGoals.containsKey(gem.color)) {
            GameProgress.colorGoals.put(gem.color + 1000000, GameProgress.colorGoals.get(gem.color + 1000000).intValue() - 1);
        }
        if (this.isBoardClear(true)) {
            GameProgress.paused = true;
        }
    }

    /**
     * Reads the mirror counts for types 14 and 15, with a missing key counting as 0. It returns 14
     * while that count is positive, otherwise 15 while that one is, otherwise 0. Example: 1000014
     * at 0 and 1000015 at 2 gives 15.
     */
    public final int pickBoosterType() {
        Map<Integer, Integer> typeGoals = GameProgress.typeGoals;
        Integer firstKey = 1000014;
        int first;
        if (typeGoals.containsKey(firstKey)) {
            first = GameProgress.typeGoals.get(firstKey).intValue();
        } else {
            first = 0;
        }

        int second = GameProgress.typeGoals.containsKey(Integer.valueOf(1000015))
                ? GameProgress.typeGoals.get(Integer.valueOf(1000015)).intValue() : 0;

        if (first <= 0 && second <= 0) {
            return 0;
        }
        if (first > 0) {
            return 14;
        }
        return 15;
    }
}
