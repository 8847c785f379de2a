package game.board.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

/**
 * A scene2d action that does its work once: {@link #run()} is called on the first act and the
 * action is then complete, like libGDX's RunnableAction. The actor it runs on is {@link #actor}.
 */
public abstract class BaseAction extends Action {
    public boolean ran;

    public abstract void run();

    // Names some actions give the work their run() hands on to; they override one of these.
    public void begin() {
    }

    public void spawn() {
    }

    public void update() {
    }

    public void applyStarScore() {
    }

    @Override
    public boolean act(float delta) {
        if (!ran) {
            ran = true;
            // The pool is held back while running, so run() may remove this action without
            // freeing it before it is done.
            Pool pool = getPool();
            setPool(null);
            try {
                run();
            } finally {
                setPool(pool);
            }
        }
        return true;
    }

    @Override
    public void restart() {
        ran = false;
    }

    @Override
    public void reset() {
        super.reset();
        ran = false;
    }
}
