/*
 * Picks the GoalListener for the current level. A lazily created singleton holds a map from
 * ObjectiveType to listener plus a do-nothing default. A mapped listener is returned only in
 * Arcade mode and only when the map has an entry for the level's objective; every other case gets
 * the default.
 */
package app.match.goals;

import app.ads.GameApp;
import game.board2.GameMode;
import game.board2.ObjectiveType;
import game.level.registry.LevelRegistry;

import java.util.HashMap;
import java.util.Map;

public class GoalListenerRegistry {
    public static GoalListenerRegistry instance;
    public GoalListenerAdapter defaultListener = new GoalListenerAdapter();

    public Map<ObjectiveType, GoalListener> listeners = new HashMap<ObjectiveType, GoalListener>();

    public static GoalListener getListener() {
        if(instance == null) {
          instance = new GoalListenerRegistry();
        }

        GoalListener listener;
        if(GameApp.shaderPool.mode == GameMode.Arcade && instance.listeners.containsKey(LevelRegistry.INSTANCE.objective.getObjective())) {
           // The lookup goes by ordinal: 0 takes the Flip entry, 1 Object, 2 Score and 3
           // Multiple_Collect. Any other ordinal falls back to the default even when its objective
           // is mapped.
           switch(LevelRegistry.INSTANCE.objective.getObjective().ordinal()) {
           case 0:
              listener = instance.listeners.get(ObjectiveType.Flip);
              break;
           case 1:
              listener = instance.listeners.get(ObjectiveType.Object);
              break;
           case 2:
              listener = instance.listeners.get(ObjectiveType.Score);
              break;
           case 3:
              listener = instance.listeners.get(ObjectiveType.Multiple_Collect);
              break;
           default:
              listener = instance.defaultListener;
           }
        } else {
           listener = instance.defaultListener;
        }

        return listener;
    }
}
