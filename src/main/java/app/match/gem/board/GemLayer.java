/*
 * Clipped, board-sized group that creates a front and a back layer; only the front layer is
 * attached here. indices starts as 0 to MAX_GEMS-1 and freeIndices starts empty. releaseChildren
 * returns every child of a group to the Gem pool.
 */
package app.match.gem.board;

import app.ads.GameConfig;
import app.ui.effects2.ClippedGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import game.board.GameBoardStage;

import java.util.LinkedList;

public class GemLayer extends ClippedGroup {
    public final LinkedList<Integer> freeIndices;
    public final GameBoardStage board;
    public final Group frontActor;
    public final Group backActor;
    public final int[] indices;
    public GemLayer(GameBoardStage board) {
        setTransform(false);
        this.board = board;
        setSize(GameConfig.BOARD_SIZE, GameConfig.BOARD_SIZE);
        frontActor = new Group();
        frontActor.setTransform(false);
        frontActor.setSize(GameConfig.BOARD_SIZE, GameConfig.BOARD_SIZE);
        backActor = new Group();
        backActor.setTransform(false);
        backActor.setSize(GameConfig.BOARD_SIZE, GameConfig.BOARD_SIZE);
        addActor(frontActor);
        freeIndices = new LinkedList<>();
        this.indices = new int[GameConfig.MAX_GEMS];
        for (int i = 0; i < GameConfig.MAX_GEMS; i++) {
            this.indices[i] = i;
        }
    }

    public static void releaseChildren(Group actor){
        // Registers the Gem pool with this capacity if it does not exist yet, so the frees below
        // go into a pool of that size.
        Pools.get(Gem.class,GameConfig.MAX_GEMS* GameConfig.GEM_POOL_FACTOR);
        Array<Actor> children=actor.getChildren();
        // freeing a gem resets it, which removes it from its parent
        while(children.size>0){
            // Every child is cast to Gem, so a child of any other type throws.
            Gem gem=(Gem)children.get(0);
            Pools.free(gem);
        }
    }

    public static void clearLayer(Group actor){
        releaseChildren(actor);
    }
}
