package app.ui.effects2;

import app.ads.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Children draw through the shared polygonBatch. The caller's batch is begun again afterwards for
 * the parent.
 */
public class ShaderGroup extends Group {

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.end();
		PolygonSpriteBatch shader = GameApp.instance.polygonBatch;
		shader.setProjectionMatrix(batch.getProjectionMatrix());
		shader.setTransformMatrix(computeTransform()); // Apply this group's transform to the batch
		shader.begin();
		drawChildren(shader, parentAlpha);
		shader.end();
		batch.begin();
	}
}
