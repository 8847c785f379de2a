/*
 * Row of level goals shown in the goal panel, rebuilt from LevelRegistry on each reset. Score
 * levels show only a GoalCountLabel. Other levels get one GoalItem per gem, special, property and
 * under-cell goal, laid out left to right in that order and kept in four maps keyed by goal type.
 * All old items are detached and the maps cleared before rebuilding, and the widget's size follows
 * whatever was laid out.
 */
package app.game.goal;

import app.ads.GameConfig;
import game.board2.ObjectiveType;
import game.level.registry.LevelRegistry;
import app.match.core.game.board.progress.GameProgress;
import app.runtime.GameRuntime;
import app.ui.BaseWidget;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class GoalRow extends BaseWidget {


    /**
     * Created on the first score level and reused afterwards; kept across resets even while not
     * attached.
     */
    public GoalCountLabel scoreLabel;
    // widgets
    public Map<Integer, GoalItem> gemGoals = new HashMap<>();
    /**
     * Keyed by the registry's goal type; each map is emptied at the start of every reset.
     */
    public Map<Integer, GoalItem> specialGoals = new HashMap<>();
    public Map<Integer, GoalItem> cellGoals = new HashMap<>();
    public Map<Integer, GoalItem> propGoals = new HashMap<>();


    @Override
    public void reset() {


        // The local copy records whether a label already exists, so the score branch below can
        // reset it instead of building a new one; it is detached here and re-added only on score
        // levels.
        final GoalCountLabel scoreLabel = this.scoreLabel;
        if (scoreLabel != null) {
            this.removeActor(scoreLabel);
        }
        for (GoalItem goal: gemGoals.values()) {
            goal.remove();
        }
        for (GoalItem goal: specialGoals.values()) {
            goal.remove();
        }
        for (GoalItem goal: propGoals.values()) {
            goal.remove();
        }
        for (GoalItem goal: cellGoals.values()) {
            goal.remove();

        }
        this.gemGoals.clear();
        this.specialGoals.clear();
        this.propGoals.clear();
        this.cellGoals.clear();
        // Score levels stop here, with the row sized to the label alone and no goal items.
        if (LevelRegistry.INSTANCE.objective.getObjective() == ObjectiveType.Score) {

if(scoreLabel == null) {

    this.scoreLabel = new GoalCountLabel();
}
else
{
    this.scoreLabel.reset();
}

            this.addActor(this.scoreLabel);
            this.setSize(this.scoreLabel.getWidth(), this.scoreLabel.getHeight());
            return;
        }

        int goalCount = 0;
        int x = 0;
        // Each goal steps x by 63. Items keep y = 0, and the row's height becomes that of the
        // tallest item.
        int spacing = 63;
        this.setHeight(0);

            // Sum of GameProgress's four goal type lists. Before each of the special, property and
            // under loops the row compares goalCount with it and skips the category once that many
            // goals are placed. A loop that has started still runs to its end.
            final int totalGoals = GameProgress.gemGoalTypes.size() +
                GameProgress.specialGoalTypes.size() +
                GameProgress.upperGoalTypes.size() +
                GameProgress.underGoalTypes.size();


        // Gem goals use the gem key as the icon's color index, at full scale.
        for (int gem: LevelRegistry.INSTANCE.gemGoals.keySet()) {

            final int count = LevelRegistry.INSTANCE.gemGoals.get(gem);

            final GoalItem item = new GoalItem("gem", count, gem, true, 1.0f);
            // The item is stored before it is placed, so the map and the children hold the same
            // instances that the next reset removes.
            this.gemGoals.put(gem, item);

            item.setX(x);

            this.addActor(item);
            this.setHeight(Math.max(this.getHeight(), item.getHeight()));
            x += spacing;
            ++goalCount;

        }

        if (goalCount < totalGoals) {

            for (int type : LevelRegistry.INSTANCE.specialGoals.keySet()) {

                String iconName;
                // An unknown special type throws in debug builds; otherwise it continues with a
                // null icon name.
                switch (type) {
                    default: {
                        iconName = null;
                        if (GameConfig.debug) {
                            throw new GdxRuntimeException("unknown special gem type");
                        }
                        break;
                    }
                    case 20: {
                        iconName = "shell_open";
                        break;
                    }
                    case 19: {
                        iconName = "affected_x2_v2";
                        break;
                    }
                    case 17: {
                        iconName = "affected_all_colors";
                        break;
                    }
                    case 16: {
                        iconName = "shield";
                        break;
                    }
                    case 15: {
                        iconName = "object2";
                        break;
                    }
                    case 14: {
                        iconName = "object1";
                        break;
                    }
                    case 10: {
                        iconName = "affected";
                        break;
                    }
                    case 4: {
                        iconName = "hyper";
                        break;
                    }
                }
                final int count = LevelRegistry.INSTANCE.specialGoals.get(type);

                // Special goals carry no color index (-1).
                final GoalItem item = new GoalItem(iconName, count, -1, true, 1.0f);

                this.specialGoals.put(type, item);
                item.setX(x);

                this.addActor(item);

                this.setHeight(Math.max(this.getHeight(), item.getHeight()));
                x += spacing;
                ++goalCount;
            }
        }


        if (goalCount < totalGoals) {

            for (int type : LevelRegistry.INSTANCE.propGoals.keySet()) {
                String iconName;
                // Types 8 to 14 share one colored box icon and differ only by the color index
                // below. An unknown type throws in debug builds and otherwise gets a null icon
                // name.
                switch (type) {
                    case 1: {
                        iconName = "prop_chain";
                        break;
                    }
                    case 2: {
                        iconName = "prop_ice";
                        break;
                    }
                    case 3: {
                        iconName = "prop_box";
                        break;
                    }
                    case 4: {
                        iconName = "prop_box2";
                        break;
                    }
                    case 5: {
                        iconName = "prop_box3";
                        break;
                    }
                    case 6: {
                        iconName = "prop_chest";
                        break;
                    }
                    case 7: {
                        iconName = "prop_metal_bars";
                        break;
                    }
                    case 24: {
                        iconName = "barrel_collect";
                        break;
                    }
                    case 15: {
                        iconName = "collect_colored_box";
                        break;
                    }
                    case 16: {
                        iconName = "goal_collected";
                        break;
                    }
                    case 17: {
                        iconName = "bracelet_candy";
                        break;
                    }
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14: {
                        iconName = "prop_colored_box";
                        break;
                    }
                    default: {
                        iconName = null;
                        if (GameConfig.debug) {
                            throw new GdxRuntimeException("unknown goal upper property");
                        }
                        break;
                    }
                }
                final int count = LevelRegistry.INSTANCE.propGoals.get(type);
                // colored properties carry their color index, other ones none
                int index = -1;
                // Only types that GameRuntime.isColoredProperty accepts get an index: 8 to 14 map
                // to 0 to 6 (type 11 gives 3), and any other accepted type gets 7. All other types
                // keep -1.
                if (GameRuntime.isColoredProperty(type)) {
                    switch (type) {
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14: {
                            index = type - 8;
                            break;
                        }
                        default: {
                            index = 7;
                            break;
                        }
                    }
                }
                // Property and under-cell goals are drawn at 0.8 scale, gems and specials at 1.0.
                final GoalItem item = new GoalItem(iconName, count, index, true, 0.8f);

                this.propGoals.put(type, item);
                item.setX(x);

                this.addActor(item);

                this.setHeight(Math.max(this.getHeight(), item.getHeight()));
                x += spacing;
                ++goalCount;
            }
        }

        if (goalCount < totalGoals) {
            // Under-cell types 1 to 3 share the cell icon and use the type itself as color index;
            // type 16 has its own icon and index -1.
            for (int type : LevelRegistry.INSTANCE.underGoals.keySet()) {
                String iconName;
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                        iconName = "cell";
                        break;
                    case 16:
                        iconName = "under_object_collect";
                        break;
                    default: {
                        iconName = null;
                        if (GameConfig.debug) {
                            throw new GdxRuntimeException("unknown goal under property");
                        }
                        break;
                    }
                }
                int index = -1;
                switch (type) {
                    case 1: {
                        index = 1;
                        break;
                    }
                    case 2: {
                        index = 2;
                        break;
                    }
                    case 3: {
                        index = 3;
                        break;
                    }
                }
                final int count = LevelRegistry.INSTANCE.underGoals.get(type);


                final GoalItem item = new GoalItem(iconName, count, index, true, 0.8f);

                this.cellGoals.put(type, item);

                item.setX(x);

                this.addActor(item);
                this.setHeight(Math.max(this.getHeight(), item.getHeight()));
                // Unlike the loops above, this one does not add to goalCount, which is no longer
                // read after it.
                x += spacing;
            }
        }

        // x has advanced 63 per goal, so three goals give 189 and a width of 174. The last 15
        // units of spacing are not counted, and an empty row gets -15.
        this.setWidth(x - 15.0f);
    }
}
