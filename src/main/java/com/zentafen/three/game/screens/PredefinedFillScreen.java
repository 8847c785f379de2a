/*
 * Base for stage-backed screens: setupStage gives each screen a GameStage whose root listens for
 * back and escape keys. render() clears the frame, acts and draws the stage, then advances timers
 * held in static SoundManager and SoundPlayer fields, so exactly one screen's render should run
 * per frame. By default back closes the top popup or pushes a pause popup.
 */
package com.zentafen.three.game.screens;

import android.opengl.GLES20;

import app.game.assets.SoundManager;
import app.game.assets.SoundPlayer;
import app.match.core.game.board.stage.GameStage;
import app.ui.popup.PopupStack;
import app.ui.popup2.PausePopup;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import game.screen.StageScreen;

public abstract class PredefinedFillScreen extends StageScreen
{
	@Override
	public StageScreen initStage(Batch shaderBatch)
	{
		setupStage(shaderBatch);
		return this;
	}

	@Override
	public void hide()
	{
		// Subclasses that override hide call this so popups never outlive their screen.
		PopupStack.getInstance().clearAll();
	}

	@Override
	public void onBackPressed()
	{
		if (!PopupStack.getInstance().closeTop())
		{
			PopupStack.getInstance().push(new PausePopup(), false);
		}
	}

	public PredefinedFillScreen setupStage(Batch stageBatch)
	{
		// Replaces any earlier stage; the listener on the root sends back keys to onBackPressed.
		this.stage = new GameStage(stageBatch);
		this.stage.getRoot().addListener(new BackKeyListener());
		return this;
	}
	
	public PredefinedFillScreen setBatch(Batch stageBatch)
	{
		return setupStage(stageBatch);
	}

	@Override
	public void render(float delta)
	{
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		stage.act(delta);
		stage.draw();

		{
			{
				// SoundManager.volume serves as a timer: every 0.08 s of play, each positive
				// playCounts entry drops by one.
				SoundManager.volume += delta;

				if (SoundManager.volume > 0.08f)
				{
					SoundManager.volume = 0;

					for (int i=0; i<SoundManager.playCounts.length; i++)
					{
						SoundManager.playCounts[i] = SoundManager.playCounts[i] > 0 ? SoundManager.playCounts[i] - 1 : SoundManager.playCounts[i];
					}
				}
			}

			Music theFadingSound = SoundPlayer.fadingSound;
			// The fading track's volume follows its remaining fade seconds, so a fadingVolume of
			// 0.5 goes silent and is dropped after half a second.
			if (theFadingSound != null && SoundPlayer.fadingVolume > 0)
			{
				theFadingSound.setVolume(SoundPlayer.fadingVolume / 1 * SoundPlayer.volumeStep * SoundPlayer.maxVolume);

				SoundPlayer.fadingVolume -= delta;
				if (SoundPlayer.fadingVolume <= 0)
				{
					SoundPlayer.fadingSound.setVolume(0);
					SoundPlayer.fadingSound = null;
				}
			}

			if (!SoundPlayer.muted)
			{
				if (SoundPlayer.currentSound != null && SoundPlayer.fadeDuration > 0)
				{
					// Fade-in over 7 s: with 3.5 s remaining, the factor is 1 - 3.5 / 7 = 0.5 of
					// the full volume.
					SoundPlayer.currentSound.setVolume((1 - SoundPlayer.fadeDuration / 7.0f) * SoundPlayer.volumeStep * SoundPlayer.maxVolume);

					SoundPlayer.fadeDuration -= delta;
				}

				// After the track has been stopped for 5 s it restarts with a new 7 s fade-in and
				// loopLimit reset to loopCount.
				if (SoundPlayer.currentSound != null && !SoundPlayer.currentSound.isPlaying())
				{
					SoundPlayer.pendingVolume += delta;
					if (SoundPlayer.pendingVolume >= 5.0f)
					{
						if (SoundPlayer.currentSound != null)
						{
							SoundPlayer.fadeDuration = 7.0f;
							SoundPlayer.pendingVolume = 0;
							SoundPlayer.currentSound.play();
							SoundPlayer.loopLimit = SoundPlayer.loopCount;
						}
					}
				}

				if (SoundPlayer.currentSound != null && SoundPlayer.currentSound.isPlaying())
				{
					SoundPlayer.loopLimit -= delta;
					if (SoundPlayer.loopLimit < 0)
					{
						// Once loopLimit passes zero the volume falls linearly over one second,
						// e.g. loopLimit -0.25 gives 0.75, and then stays at zero.
						SoundPlayer.currentSound.setVolume( Math.max(SoundPlayer.loopLimit + 1, 0) * SoundPlayer.volumeStep * SoundPlayer.maxVolume);
					}
				}
			}
		}
	}

	@Override
	public void resize(int width, int height)
	{
		// Passing false leaves the camera where it is instead of centring it.
		stage.getViewport().update(width, height, false);
	}
	
	public class BackKeyListener extends InputListener
	{
		@Override
		public boolean keyDown(InputEvent event, int keycode)
		{
			// 4 is the back key, 131 is escape
			if (keycode == 131 || keycode == 4)
			{
				onBackPressed();
				// Returning true marks the key as handled for scene2d.
				return true;
			}
			return false;
		}
	}
	
}
