package com.zentafen.three.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's part of a start, and no more: the launcher is built through its real lifecycle,
 * GLSurfaceView's GL thread is played on the main thread with a stand-in GL, taps and the back key
 * go to the game view as real events.
 */
public class Host {
    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    public final AndroidGraphics graphics;
    public final View view;
    private final Object gl;

    public Host() {
        // The device plays every audio file for what it is here: 0.1 s (the placeholders' length).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // The device tells a newly registered receiver the network state (its sticky broadcast).
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        view = graphics.getView();
        gl = stubGl();
        graphics.setGL20((GL20) gl);
        graphics.onSurfaceCreated((javax.microedition.khronos.opengles.GL10) gl, null);
        graphics.onSurfaceChanged((javax.microedition.khronos.opengles.GL10) gl, view.getWidth() > 0 ? view.getWidth() : 720,
            view.getHeight() > 0 ? view.getHeight() : 1280);
        frame();
    }

    /** A GL that answers every shader as compiled and linked, and hands out new ids. */
    static Object stubGl() {
        AtomicInteger ids = new AtomicInteger(1);
        return Proxy.newProxyInstance(Host.class.getClassLoader(),
            new Class<?>[] {GL20.class, javax.microedition.khronos.opengles.GL10.class}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("glGetString")) return "OpenGL ES 2.0 stand-in";
                if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
                if (name.startsWith("glGen") && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                    IntBuffer buffer = (IntBuffer) args[1];
                    for (int i = 0; i < (int) args[0]; i++) buffer.put(buffer.position() + i, ids.getAndIncrement());
                    return null;
                }
                if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args.length == 3 && args[2] instanceof IntBuffer) {
                    int pname = (int) args[1];
                    ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                    return null;
                }
                if (name.equals("glGetIntegerv") && args[1] instanceof IntBuffer) {
                    ((IntBuffer) args[1]).put(0, 4096);
                    return null;
                }
                Class<?> type = method.getReturnType();
                if (type == int.class) return name.startsWith("glGen") || name.startsWith("glCreate") ? ids.getAndIncrement() : 0;
                if (type == boolean.class) return false;
                if (type == String.class) return "";
                if (type == float.class) return 0f;
                return null;
            });
    }

    public void frame() {
        graphics.onDrawFrame((javax.microedition.khronos.opengles.GL10) gl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs frames for this many seconds of real time (the game's clock is the real one). */
    public void waitSeconds(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            frame();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.nanoTime() < end);
    }

    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frame();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frame();
    }

    public void back() {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    /**
     * Closes the game and opens it again, as a player does: the activity is finished and goes
     * through pause, stop and destroy (the GL thread's part of pause and destroy is played from a
     * helper thread while the main thread waits for it), then a new activity is started. The saved
     * state (preferences, files) stays; the new Host drives the new activity.
     */
    public Host restart() throws Exception {
        activity.finish();
        Field pause = AndroidGraphics.class.getDeclaredField("pause");
        Field destroy = AndroidGraphics.class.getDeclaredField("destroy");
        pause.setAccessible(true);
        destroy.setAccessible(true);
        AtomicBoolean done = new AtomicBoolean();
        Thread glThread = new Thread(() -> {
            while (!done.get()) {
                try {
                    if (pause.getBoolean(graphics) || destroy.getBoolean(graphics)) {
                        graphics.onDrawFrame((javax.microedition.khronos.opengles.GL10) gl);
                    }
                    Thread.sleep(1);
                } catch (IllegalAccessException | InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        glThread.start();
        try {
            controller.pause().stop().destroy();
        } finally {
            done.set(true);
            glThread.join();
        }
        return new Host();
    }

    /** A new start into World 1 level 1: the terms accepted, the entrance's play button tapped. */
    public static Host intoFirstLevel(double seconds) {
        Host host = new Host();
        host.waitSeconds(2);
        host.tapOn("Accept");
        host.waitSeconds(1);
        host.tapOn("PlayButton");
        host.waitSeconds(seconds);
        return host;
    }

    public Screen screen() {
        return ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    /** The stage of the screen shown: the first Stage field in its class chain. */
    public Stage stage() {
        Object screen = screen();
        for (Class<?> c = screen == null ? null : screen.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Stage.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        Object stage = field.get(screen);
                        if (stage != null) return (Stage) stage;
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return null;
    }

    /** The visible actors of the stage, one line each: class, name or text, bounds in screen pixels. */
    public List<String> actors() {
        List<String> lines = new ArrayList<>();
        Stage stage = stage();
        if (stage != null) walk(stage, stage.getRoot(), "", lines);
        return lines;
    }

    private void walk(Stage stage, Actor actor, String indent, List<String> lines) {
        if (!actor.isVisible()) return;
        Vector2 a = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(0, 0)));
        Vector2 b = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth(), actor.getHeight())));
        String text = actor instanceof Label ? " \"" + ((Label) actor).getText() + "\""
            : actor instanceof TextButton ? " \"" + ((TextButton) actor).getText() + "\"" : "";
        if (actor instanceof app.match.gem.board.Gem) text = gemText((app.match.gem.board.Gem) actor);
        lines.add(String.format("%s%s%s%s [%d,%d %dx%d]", indent, className(actor),
            actor.getName() == null ? "" : " #" + actor.getName(), text, (int) Math.min(a.x, b.x), (int) Math.min(a.y, b.y),
            (int) Math.abs(b.x - a.x), (int) Math.abs(b.y - a.y)));
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) walk(stage, child, indent + "  ", lines);
        }
    }

    private static final String[] GEM_COLOURS = {"pink", "yellow", "blue", "green", "red", "purple", "violet", "any"};

    /** A gem's colour, its special kind (blast, line, colour bomb) and whether it is being cleared. */
    private static String gemText(app.match.gem.board.Gem gem) {
        String kind = gem.type == 1 ? " blast" : gem.type == 2 || gem.type == 3 ? " line" : gem.type == 4 ? " colour-bomb"
            : gem.type != 0 ? " type-" + gem.type : "";
        return " " + (gem.color >= 0 && gem.color < GEM_COLOURS.length ? GEM_COLOURS[gem.color] : "colour-" + gem.color) + kind
            + (gem.isRemoving() ? " clearing" : "");
    }

    private static String className(Actor actor) {
        Class<?> c = actor.getClass();
        while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
        return c.getSimpleName();
    }

    /** Taps the centre of the first visible actor (in drawing order) whose text or class is this. */
    public void tapOn(String what) {
        float[] at = center(what);
        if (at == null) throw new AssertionError("nothing shows " + what + " on " + state());
        tap(at[0], at[1]);
    }

    /** The centre in screen pixels of the first visible actor whose text or class is this, or null. */
    public float[] center(String what) {
        for (String line : actors()) {
            String t = line.trim();
            if (t.startsWith(what + " [") || t.contains("\"" + what + "\"")) {
                String[] box = t.substring(t.lastIndexOf('[') + 1, t.length() - 1).split("[ ,x]");
                return new float[] {Float.parseFloat(box[0]) + Float.parseFloat(box[2]) / 2,
                    Float.parseFloat(box[1]) + Float.parseFloat(box[3]) / 2};
            }
        }
        return null;
    }

    /** The open popups: visible actors whose class chain holds a class named ...Popup. */
    public List<String> popups() {
        List<String> names = new ArrayList<>();
        Stage stage = stage();
        if (stage != null) collectPopups(stage.getRoot(), names);
        return names;
    }

    private void collectPopups(Actor actor, List<String> names) {
        if (!actor.isVisible()) return;
        for (Class<?> c = actor.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().endsWith("Popup")) {
                names.add(className(actor));
                break;
            }
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) collectPopups(child, names);
        }
    }

    public String state() {
        Screen screen = screen();
        return "screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()) + "  popups: " + popups()
            + (activity.isFinishing() ? "  activity: finishing" : "");
    }
}
