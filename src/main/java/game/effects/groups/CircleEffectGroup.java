/*
 * EffectGroup with its transform flag turned off that draws exactly like its parent class.
 * loadRegions caches the "outer_circle" region and needs the in-game atlas to be loaded first.
 */
package game.effects.groups;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.game.assets.ScreenAssets;
import game.effects.EffectGroup;

public class CircleEffectGroup extends EffectGroup{

    public static TextureRegion circleRegion;

    public CircleEffectGroup(){
        this.setTransform(false);
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        super.draw(batch, parentAlpha);
    }

    public static void loadRegions(){
        circleRegion = ScreenAssets.inGameAtlas.findRegion("outer_circle");
    }
}
