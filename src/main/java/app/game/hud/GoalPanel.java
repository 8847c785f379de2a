/*
 * Builds the goal row of the upper panel. For a score objective it shows only the target score
 * label. Otherwise reset creates one GoalItemView per gem, special, prop and under goal in
 * LevelRegistry and lays them out side by side. Each view's icon group goes into topRow and its
 * label group into bottomRow. Every frame, act copies the current counts from GameProgress into
 * the view stored under the same type, so those keys must match the goal maps reset built from.
 */
package app.game.hud;

import app.ads.GameConfig;
import app.runtime.GameRuntime;
import app.ui.BaseWidget;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.board2.ObjectiveType;
import game.level.registry.LevelRegistry;
import app.match.core.game.board.progress.GameProgress;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class GoalPanel extends BaseWidget {
    /**
     * topRow holds the item icons; bottomRow holds the item labels or the target score label.
     */
    public Group topRow, bottomRow;
    public TargetScoreDisplay targetLabel;
    /**
     * Goal views keyed by goal type, filled by reset and read by act.
     */
    public Map<Integer, GoalItemView> gemItems = new HashMap<>();
    public Map<Integer, GoalItemView> specialItems = new HashMap<>();
    public Map<Integer, GoalItemView> underItems = new HashMap<>();
    public Map<Integer, GoalItemView> propItems = new HashMap<>();

    public GoalPanel() {
        setTransform(false);
        topRow = new Group();
        bottomRow = new Group();
        topRow.setTransform(false);
        bottomRow.setTransform(false);
        addActor(topRow);
        addActor(bottomRow);

        // Created before reset runs, because reset removes it first.
        targetLabel = new TargetScoreDisplay();
        targetLabel.setY(1);

        reset();
    }

    /**
     * The icon and label groups share the item's x and sit at y = 5, but each is parented to a
     * different row.
     */
    public final void placeItem(GoalItemView item, float x) {
        item.labelGroup.setX(x);
        item.itemGroup.setX(x);
        item.labelGroup.setY(5);
        item.itemGroup.setY(5);
        item.setX(x);

        addActor(item);
        topRow.addActor(item.itemGroup);
        bottomRow.addActor(item.labelGroup);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Each type key in GameProgress must have a view built by reset; otherwise the map lookup
        // returns null.
        for (int type : GameProgress.gemKeys.keySet()) {
            gemItems.get(type).setCount(GameProgress.gemValues.get(type));
        }
        for (int type : GameProgress.specialKeys.keySet()) {
            specialItems.get(type).setCount(GameProgress.specialValues.get(type));
        }
        for (int type : GameProgress.underKeys.keySet()) {
            underItems.get(type).setCount(GameProgress.underValues.get(type));
        }
        for (int type : GameProgress.propKeys.keySet()) {
            propItems.get(type).setCount(GameProgress.propValues.get(type));
        }
    }

    @Override
    public void reset() {
        // The old views are disposed and every map and row is cleared before rebuilding, so
        // repeated resets never stack items.
        targetLabel.remove();

        for (GoalItemView item: gemItems.values()) {
            item.dispose();
        }
        for (GoalItemView item : specialItems.values()) {
            item.dispose();
        }
        for (GoalItemView item : propItems.values()) {
            item.dispose();
        }
        for (GoalItemView item : underItems.values()) {
            item.dispose();
        }

        gemItems.clear();
        specialItems.clear();
        propItems.clear();
        underItems.clear();
        topRow.clear();
        bottomRow.clear();

        if (LevelRegistry.INSTANCE.objective.getObjective() == ObjectiveType.Score) {
            targetLabel.reset();
            bottomRow.addActor(targetLabel);
        } else {
            // The total comes from GameProgress key counts. It sets the centring offset and lets
            // later goal groups be skipped once that many items are placed.
            int totalCount = GameProgress.gemKeys.size()
                    + GameProgress.specialKeys.size()
                    + GameProgress.underKeys.size()
                    + GameProgress.propKeys.size();

            int itemCount = 0;
            int currentX = 0;
            // With 3 items the offset is 145, so items go at x = -72.5, -22.5 and 27.5, each 50
            // apart.
            float centeringOffset = totalCount * 50;
            centeringOffset -= 5;

            for (int gemType : LevelRegistry.INSTANCE.gemGoals.keySet()) {
                int goal = LevelRegistry.INSTANCE.gemGoals.get(gemType);
                GoalItemView item = new GoalItemView("gem_x10", gemType, goal);
                gemItems.put(gemType, item);
                placeItem(item, currentX-centeringOffset/2);
                currentX += 50;
                itemCount++;
            }

            if (itemCount < totalCount) {
                for (int specialGemType : LevelRegistry.INSTANCE.specialGoals.keySet()) {
                    // For an unknown type, debug builds throw; other builds leave the name null
                    // and still create the view.
                    String name = null;
                    switch (specialGemType) {
                        case 4: name = "hyper_x10"; break;
                        case 10: name = "affected_x10"; break;
                        case 14: name = "object1_x10"; break;
                        case 15: name = "object2_x10"; break;
                        case 16: name = "shield_x10"; break;
                        case 17: name = "affected_all_colors_x10"; break;
                        case 19: name = "affected_x2_v2_x10"; break;
                        case 20: name = "shell_open_x10"; break;
                        default:
                            if (GameConfig.debug) {
                                throw new GdxRuntimeException("unknown special gem type");
                            }
                    }
                    int goal = LevelRegistry.INSTANCE.specialGoals.get(specialGemType);
                    // Special goals always pass -1 as the image index.
                    GoalItemView item = new GoalItemView(name, -1, goal);
                    specialItems.put(specialGemType, item);
                    placeItem(item, currentX-centeringOffset/2);
                    currentX += 50;
                    itemCount++;
                }
            }

            if (itemCount < totalCount) {
                for (int propType : LevelRegistry.INSTANCE.propGoals.keySet()) {
                    String name = null;
                    switch (propType) {
                        case 3: name = "prop_box_x10"; break;
                        case 4: name = "prop_box2_x10"; break;
                        case 5: name = "prop_box3_x10"; break;
                        case 2: name = "prop_ice_x10"; break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14: name = "prop_colored_box_x10"; break;
                        case 15: name = "collect_colored_box_x10"; break;
                        case 1: name = "prop_chain_x10"; break;
                        case 6: name = "prop_chest_x10"; break;
                        case 7: name = "prop_metal_bars_x10"; break;
                        case 16: name = "goal_collected_x10"; break;
                        case 17: name = "bracelet_candy_x10"; break;
                        case 24: name = "barrel_collect_x10"; break;
                        default:
                            if (GameConfig.debug) {
                                throw new GdxRuntimeException("unknown goal upper property");
                            }
                    }
                    int goal = LevelRegistry.INSTANCE.propGoals.get(propType);

                    // colored boxes 8..14 map to image indices 0..6, other counted goals use 7
                    int goalIndex = -1;
                    // Props that are not counter keys keep index -1.
                    if (GameRuntime.isCounterKey(propType)) {
                        switch (propType) {
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                goalIndex = propType - 8;
                                break;
                            default:
                                goalIndex = 7;
                        }
                    }

                    GoalItemView item = new GoalItemView(name, goalIndex, goal);
                    propItems.put(propType, item);
                    placeItem(item, currentX-centeringOffset/2);
                    currentX += 50;
                    itemCount++;
                }
            }

            if (itemCount < totalCount) {
                for (int underProp : LevelRegistry.INSTANCE.underGoals.keySet()) {
                    String name = null;
                    // Under types 1 to 3 share the cell image and differ only by the index 1, 2 or
                    // 3; type 16 uses -1.
                    switch (underProp) {
                        case 1: name = "cell_x10"; break;
                        case 2: name = "cell_x10"; break;
                        case 3: name = "cell_x10"; break;
                        case 16: name = "under_object_collect_x10"; break;
                        default:
                            if (GameConfig.debug) {
                                throw new GdxRuntimeException("unknown goal under property");
                            }
                    }

                    int imgNum;
                    switch (underProp) {
                        case 1: imgNum = 1; break;
                        case 2: imgNum = 2; break;
                        case 3: imgNum = 3; break;
                        default: imgNum = -1;
                    }
                    int goal = LevelRegistry.INSTANCE.underGoals.get(underProp);
                    GoalItemView item = new GoalItemView(name, imgNum, goal);
                    underItems.put(underProp, item);
                    placeItem(item, currentX-centeringOffset/2);
                    currentX += 50;
                }
            }
        }
    }

    @Override
    public void dispose() {
        targetLabel.remove();
        // Nulling the label makes any later TargetScoreDisplay.reset call do nothing. Unlike
        // reset, this leaves the rows unchanged.
        targetLabel.label = null;
        for (GoalItemView item: gemItems.values()) {
            item.dispose();
        }
        for (GoalItemView item : specialItems.values()) {
            item.dispose();
        }
        for (GoalItemView item : propItems.values()) {
            item.dispose();
        }
        for (GoalItemView item : underItems.values()) {
            item.dispose();
        }

        gemItems.clear();
        specialItems.clear();
        propItems.clear();
        underItems.clear();
    }
}
