/*
 * A bottom HUD bar with a panel image, a home button and a settings button, drawn from a cached
 * offscreen image instead of drawing every child each frame. The first draw renders the children
 * into an OffscreenBuffer at viewport scale, and later draws blit that texture back at 1/scale.
 * hit sets pressed while a child is under the pointer, and the bar is then drawn live. Once a
 * later hit finds no child, the buffer is rendered again so the image shows the buttons' new
 * state.
 */
package app.velvilia.ui;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.platform.Viewport;
import app.ui.WidgetContainer;
import app.ui2.DrawUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.render.OffscreenBuffer;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Map;

public class BottomBar extends WidgetContainer
{
	/**
	 * Align 1 centres the buttons vertically at height minus panelHeight/2, so a 200-high bar puts
	 * them at y 155. homeX is the centre x for sideButton, and rightMargin is the gap at
	 * homeButton's right.
	 */
	public static float panelHeight = 90, homeX = 120, rightMargin = 50;
	public HomeButton homeButton;
	public SettingsButton sideButton;
	public static float bottomScale;
	public OffscreenBuffer buffer;
	/**
	 * Has no texture until createBuffer runs; draw checks for that to build the image once.
	 */
	public com.badlogic.gdx.graphics.g2d.TextureRegion sprite;
	
	public BottomBar()
	{
		IconButton bottomPanel = new IconButton(GameAssets.metaAtlas, "bottom_panel");
		
		sideButton = new SettingsButton();
		homeButton = new HomeButton();
		
		setSize(bottomPanel.getWidth(), bottomPanel.getHeight());
		
		((Map) children).put("bottom_panel", bottomPanel);
		children.put("home", homeButton);
		
		float baseY = this.getHeight() - panelHeight / 2f;
		
		this.addActor(bottomPanel);
		
		homeButton.setPosition(this.getWidth() - homeButton.getWidth() - rightMargin, baseY, 1);
		this.addActor(homeButton);
		
		sideButton.setPosition(homeX, baseY, 1);
		this.addActor(sideButton);
		
		this.sprite = new com.badlogic.gdx.graphics.g2d.TextureRegion();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// The image is made on first draw. createBuffer runs between batch.end() and batch.begin(),
		// so the caller's batch is started again before drawing goes on.
		if (sprite.getTexture() == null)
		{
			// The buffer renders with GameApp's shaderBatch, so the caller's batch must not be
			// drawing at the same time.
			batch.end();
			createBuffer();
			batch.begin();
		}
		
		// while a child is touched the bar is drawn live, otherwise from the cached buffer
		if (pressed)
			super.draw(batch, parentAlpha);
		else
		{
			// The colour is forced to white so the cached image is drawn opaque; popAlpha restores
			// the saved colour.
			DrawUtils.alphaStack.push(batch.getPackedColor());
			batch.setColor(1f, 1f, 1f, 1f);
			float contentScale = Viewport.getScale();
			com.badlogic.gdx.graphics.g2d.TextureRegion sprite = this.sprite;
			float x = getX();
			float y = getY();
			float sizeX = this.sprite.getRegionWidth();
			float sizeY = this.sprite.getRegionHeight();
			// The buffer holds width times scale pixels, so scale 2 and width 300 give a 600-pixel
			// region drawn back at 300.
			float scaleX = 1 / contentScale;
			float scaleY = scaleX;
			float rotation = 0;
			batch.draw(sprite, x, y, 0, 0, sizeX, sizeY, scaleX, scaleY, rotation);
			DrawUtils.popAlpha(batch);
		}
	}
	
	public boolean pressed;
	
	@Override
	public Actor hit(float x, float y, boolean touchable)
	{
		boolean childrenOnly = touchable;
		Actor res;
		boolean foundAcceptable = true;
		// These are the same checks Group.hit makes, plus a bounds test, before the children are
		// searched.
		if (childrenOnly & !isTouchable())
		{
			foundAcceptable = false;
		}
		if (foundAcceptable) if (!isVisible()) foundAcceptable = false;
		if (foundAcceptable)
		{
			if ((x >= 0) && (x < getWidth()) && (y >= 0) && (y < getHeight()))
			{
				foundAcceptable = true;
			} else foundAcceptable = false;
		}
		
		
		if (foundAcceptable) res = super.hit(x, y, touchable);
		else res = null;
		
		// refresh the cached image once the touch on a child ends
		if (res != null && res != this)
		{
			pressed = true;
		} else if (pressed)
		{
			pressed = false;
			// Re-rendering here bakes the released button's look into the cached image.
			createBuffer();
		}
		
		return res;
	}
	
	@Override
	public void reset()
	{
		float baseY = this.getHeight() - panelHeight / 2;
		homeButton.setPosition(this.getWidth() - homeButton.getWidth() - rightMargin, baseY, 1);
		sideButton.setPosition(homeX, baseY, 1);
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		if (buffer != null)
			buffer.dispose();
	}
	
	public void createBuffer()
	{
		float scale = Viewport.getScale();
		if (buffer == null)
		{
			// The size is fixed at the first call; later calls render again into the same buffer.
			buffer = new OffscreenBuffer((int) (getWidth() * scale), (int) (getHeight() * scale))
			{
				// renders the bar into the buffer at screen scale
				@Override public void drawContent()
				{
					float oldX = BottomBar.this.getX();
					float oldY = BottomBar.this.getY();
					// Moves the bar so its content lands at the buffer origin after the viewport
					// offset, then restores position and scale so layout is unchanged.
					BottomBar.this.setPosition(-Viewport.getOffsetX(), -Viewport.getOffsetY());
					BottomBar.this.setScale(scale);
					// Calls Group's draw directly so the children are drawn instead of the cached
					// image.
					BottomBar.super.draw(GameApp.instance.shaderBatch, 1);
					BottomBar.this.setScale(1);
					BottomBar.this.setPosition(oldX, oldY);
				}
				
				@Override public Batch getBatch()
				{
					return GameApp.instance.shaderBatch;
				}
			};
			FrameBuffer target = buffer.render();
			sprite.setRegion(target.getColorBufferTexture());
			sprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// Frame buffer textures are stored bottom-up in OpenGL, so the region is flipped to
			// draw upright.
			sprite.flip(false, true);
		} else buffer.render();
	}
}
