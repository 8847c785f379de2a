package app.ui.effects2;

import app.ads.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import b.b.a.p.q.r;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Children draw through the shared textureLoader. The caller's batch is begun again afterwards for
 * the parent.
 */
public class ShaderGroup extends Group {

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.r();
		r shader = GameApp.instance.textureLoader;
		shader.b(batch.d());
		shader.a(computeTransform()); // Apply this group's transform to the batch
		shader.begin();
		drawChildren(shader, parentAlpha);
		shader.r();
		batch.begin();
	}
}
