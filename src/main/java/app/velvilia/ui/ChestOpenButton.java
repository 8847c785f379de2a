/*
 * Shows a GiftBox as a tappable chest, with a pulsing glow behind it and an open label. The
 * constructor renders the box into a FrameBuffer and wraps that texture as the chest image, sizing
 * the widget to it. When the button is attached to a parent, the shared gift box is switched to
 * its small form and rebuilt.
 */
package app.velvilia.ui;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.ui.BaseWidget;
import app.ui.effects2.OutlinedLabel;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class ChestOpenButton extends BaseWidget {

    public GiftBox giftBox;

    public ChestOpenButton(GiftBox giftBox) {
        this.giftBox = giftBox;
        OutlinedLabel open = GameApp.createTextLabel("chest_button_open");
        IconButton glow = new IconButton(GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "btnBgGlow"));

        open.labelStyle.colorD.set(new Color(0.0F, 0.0F, 0.0F, 0.5F));
        open.labelStyle.mix = 5.0F;
        FrameBuffer region = giftBox.render();
        this.addActor(glow);
        TextureRegion eff = new TextureRegion();
        eff.setRegion(region.getColorBufferTexture());
        eff.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // FrameBuffer color textures are stored upside down, so the region is flipped vertically
        // to draw upright.
        eff.flip(false, true);
        Actor chest = new IconButton(eff);
        this.addActor(chest);
        this.addActor(open);
        open.setPosition(137.0F, 18.0F);
        // The glow is centred on the chest's midpoint, and setOrigin lets its scale pulse grow
        // around that centre.
        glow.setPosition(chest.getWidth() / 2.0F, chest.getHeight() / 2.0F, Align.center);
        glow.setOrigin(Align.center);
        glow.setColor(1.0F, 1.0F, 1.0F, 0.7F);
        // Loops forever, easing in with pow3In: to 1.02 by 1.0, then to 0.97 by 0.95, one second
        // each.
        glow.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.02F, 1.0F, 1.0F, Interpolation.pow3In), Actions.scaleTo(0.97F, 0.95F, 1.0F, Interpolation.pow3In))));
        this.setSize(chest.getWidth(), chest.getHeight());
        this.setOrigin(Align.center);
    }

    @Override
    public void setParent(Group parent) {
        super.setParent(parent);
        // Detaching passes null, which leaves the gift box untouched.
        if (parent != null) {
            this.giftBox.large = false;
            this.giftBox.rebuild();
        }
    }
}
