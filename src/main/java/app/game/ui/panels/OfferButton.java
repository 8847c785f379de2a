package app.game.ui.panels;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.screen.widget.ColorTintGroup;
import app.ui.BaseWidget;
import com.badlogic.gdx.math.Vector3;

public class OfferButton extends BaseWidget {
	public Vector3 position= new Vector3();
	public IconButton background;
	public boolean compact;
	/** Whether the off sign is hidden; starts as compact, then the settings popup keeps it. */
	public boolean enabled;
	public IconButton offSign;
	public ColorTintGroup signHolder;
	/** The same group as signHolder (set once, in the constructor), under the name other callers read. */
	public ColorTintGroup disabledMark;
	/**
	 * The widget takes the size of the off sign, not the background. In compact mode the sign is
	 * created but never added.
	 */
	public OfferButton(IconButton offer,Vector3 offSignPos, boolean compact) {
		this.background = offer;
		this.compact = compact;
		this.enabled = compact;
		position.set(offSignPos);
		offSign = new IconButton(GameApp.getAtlasRegionByName(GameAssets.popupsAtlas,"off_sign"));
		signHolder = new ColorTintGroup(offSign,position);
		disabledMark = signHolder;
		addActor(background);
		if (!compact)
			addActor(signHolder);
		setSize(offSign.getWidth(),offSign.getHeight());
		setOrigin(1);
	}
}
