/*
 * Renders a reward card face, an atlas image with a text label, into an offscreen RGBA frame
 * buffer and returns it as a texture region. Each render obtains a pooled snapshot that owns its
 * own buffer and records it in the static instances list. It then swaps the shared shader batch's
 * projection to fit the buffer, draws, and restores the saved projection. The buffer size and
 * every position use one scale taken from the asset scale and the screen aspect ratio.
 */
package game.dailybonus;

import static com.badlogic.gdx.Gdx.gl;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.platform.Viewport;

import com.badlogic.gdx.math.Matrix4;

import java.util.LinkedList;

public class DailyBonusSnapshot implements Pool.Poolable {
    
    public static LinkedList<DailyBonusSnapshot> instances = new LinkedList<>();
    public String text;
    public TextureRegion effect;
    public FrameBuffer frameBuffer;
    /**
     * For example, an asset scale of 1 and an aspect ratio of 0.5 give 1 / 0.5 * 0.5 = 1.0, so the
     * buffer is 384x468.
     */
    public float scale = GameAssets.getScale() / Viewport.getAspectRatio() * 0.5f;
    public String imageName;
    public float offsetY;
    public float offsetX;
    public Matrix4 transform;

    public DailyBonusSnapshot() {
        // The int casts truncate, so the buffer can be up to one pixel smaller than the group
        // drawn into it.
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) (384 * scale), (int) (468 * scale), false);
        effect = new TextureRegion();
        transform = new Matrix4();
    }

    @Override
    public void reset() {
        // Clears only the offsets; the buffer, region and matrix are kept for reuse.
        offsetY = offsetX = 0;
    }

    // Draws the reward image and its label into an offscreen buffer and returns it as a flipped region.
    public static TextureRegion render(String imageName, String currencyIcon, float offsetX, float offsetY) {
        DailyBonusSnapshot snapshot = Pools.obtain(DailyBonusSnapshot.class);
        snapshot.imageName = imageName;
        snapshot.text = currencyIcon;
        snapshot.offsetX = offsetX;
        snapshot.offsetY = offsetY;

        instances.add(snapshot);

        // Saves the batch projection so it can be restored after drawing into the buffer.
        snapshot.transform.set(GameApp.instance.shaderBatch.getProjectionMatrix());

        Group group = new Group();
        group.setSize(384 * snapshot.scale, 468 * snapshot.scale);
        Actor image = new Image(GameApp.getAtlasRegionByName(GameAssets.bonusesAtlas, snapshot.imageName));
        // Centres the image, then shifts it by the caller's offsets multiplied by the scale.
        image.setPosition(group.getWidth() / 2 + snapshot.offsetX * snapshot.scale, group.getHeight() / 2 + snapshot.offsetY * snapshot.scale, Align.center);
        Actor textLabel = GameApp.createStyledLabel((CharSequence) snapshot.text, "bitmap_35");
        // Places the label's right edge 50 scaled units from the group's right side and 20 scaled
        // units above the bottom.
        textLabel.setPosition(group.getRight() - textLabel.getWidth() - 50 * snapshot.scale, 20 * snapshot.scale);
        group.addActor(image);
        group.addActor(textLabel);

        snapshot.frameBuffer.begin();
        // Clearing to fully transparent leaves only the drawn pixels visible in the result.
        gl.glClearColor(0, 0, 0, 0);
        gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GameApp.instance.shaderBatch.getProjectionMatrix().setToOrtho2D(0, 0, 384 * snapshot.scale, 468 * snapshot.scale);
        GameApp.instance.shaderBatch.getProjectionMatrix().setToOrtho2D(0, 0, 384 * snapshot.scale, 468 * snapshot.scale);
        GameApp.instance.shaderBatch.begin();
        group.draw(GameApp.instance.shaderBatch, 1);
        GameApp.instance.shaderBatch.end();
        snapshot.frameBuffer.end();

        GameApp.instance.shaderBatch.getProjectionMatrix().set(snapshot.transform);

        snapshot.effect.setRegion(snapshot.frameBuffer.getColorBufferTexture());
        // Frame buffer textures are stored upside down relative to the batch's y axis, so the
        // region is flipped vertically.
        snapshot.effect.flip(false, true);

        return snapshot.effect;
    }
}
