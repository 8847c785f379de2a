package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

/**
 * Test-side copy of the platform class (test classes come first on the class path): the real one
 * creates a native EGL. This one hands out a stand-in that reports one config and answers true,
 * so that libGDX's Android graphics can set itself up on the JVM.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
        new Class<?>[] {EGL11.class}, (proxy, method, args) -> {
            if (method.getName().equals("eglChooseConfig") && args.length == 5 && args[4] instanceof int[]) {
                ((int[]) args[4])[0] = 1;
            }
            Class<?> type = method.getReturnType();
            if (type == boolean.class) return true;
            if (type == int.class) return 0;
            if (type == String.class) return "";
            if (type == EGLContext.class) return EGL10.EGL_NO_CONTEXT;
            if (type == EGLDisplay.class) return EGL10.EGL_NO_DISPLAY;
            if (type == EGLSurface.class) return EGL10.EGL_NO_SURFACE;
            return null;
        });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
