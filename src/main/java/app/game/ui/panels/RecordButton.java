/*
 * Builds a button from the "rec_btn" nine-patch, wrapped in a ColorTintGroup with the three recPos
 * coordinates. An optional content widget is detached from its current parent and placed at (0, 3)
 * on top. A non-null cb is attached to the whole widget through ShopHelper.addTapListeners. The
 * widget takes the button's size and a centred origin.
 */
package app.game.ui.panels;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.message.ShopHelper;
import app.screen.widget.ColorTintGroup;
import app.screen.widget.MinSizeButton;
import app.ui.BaseWidget;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RecordButton extends BaseWidget {
	public float posX,posY,posZ;
	public RecordButton(BaseWidget content, Vector3 recPos,Runnable cb) {
		posX = recPos.x;
		posY = recPos.y;
		posZ = recPos.z;
		this.content = content;
		this.callback = cb;
		NinePatch region = GameApp.getAssetInfo(GameAssets.popupsAtlas).createPatch("rec_btn");
		Actor btn = new MinSizeButton(region, 0f,0f);
		addActor(new ColorTintGroup(btn,posX,posY,posZ));
		if (content!=null) {
			content.remove();
		}
		this.content = content;
		if (content!=null){
			content.setPosition(0,3);
			addActor(content);
		}
		setSize(btn.getWidth(), btn.getHeight());
		setOrigin(1);
		this.callback = cb;
		if (cb!=null)
			ShopHelper.addTapListeners(this,cb);
	}
	public BaseWidget content;
	public Runnable callback;
}
