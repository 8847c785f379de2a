package app.game.ui.panels;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.message.ShopHelper;
import app.screen.widget.ColorTintGroup;
import app.screen.widget.MinSizeButton;
import app.ui.BaseWidget;
import b.b.a.p.q.i;
import b.b.a.r.o;
import b.b.a.t.a.Actor;

public class RecordButton extends BaseWidget {
	public float posX,posY,posZ;
	/**
	 * The recPos components are read once here, so later changes to recPos are not picked up.
	 * Content is removed first and then re-added at (0,3). A tap listener is attached only when cb
	 * is non-null.
	 */
	public RecordButton(BaseWidget content, o recPos,Runnable cb) {
		posX = recPos.a;
		posY = recPos.b_4;
		posZ = recPos.c;
		this.content = content;
		this.callback = cb;
		i region = GameApp.getAssetInfo(GameAssets.popupsAtlas).a("rec_btn");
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
