/*
 * An EffectGroup that only turns off the group's transform flag.
 */
package game.effects.groups;

import game.effects.EffectGroup;

public class SimpleEffectGroup extends EffectGroup{

    public SimpleEffectGroup(){
        this.setTransform(false);
    }
}
