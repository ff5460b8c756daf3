/*
 * Replaces libGDX's static Gdx entry points with JDK dynamic proxies, so scene code can run on the
 * JVM under Robolectric. install must run before any libGDX object that touches Gdx.gl or
 * Gdx.files is made. It runs again in each test, where it clears the recorded matrices and
 * restarts the GL id counter. The proxies read the public static fields on every call, so a test
 * may change width, height or deltaTime after install and the next call sees the new value.
 */
package com.weltavex;

import android.app.Application;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.robolectric.RuntimeEnvironment;

/**
 * Test-only stand-in for the device that libGDX draws on: these machines have no GL. Gdx.gl,
 * Gdx.graphics and Gdx.input are proxies (sizes and delta time from the test, the input processor
 * kept, shaders compiled and programs linked, ids counted, every other call answers zero);
 * Gdx.files is libGDX's Android files over the app's assets, and Gdx.app reports Android.
 */
public final class GdxStandIn {
    public static float deltaTime = 0.03f;
    public static int width = 1080;
    public static int height = 1920;
    /**
     * Set by setInputProcessor and returned by getInputProcessor; tests call its touch methods
     * directly to simulate input, and install does not reset it.
     */
    public static InputProcessor inputProcessor;
    /** every matrix handed to glUniformMatrix4fv */
    public static final List<float[]> matrices = new ArrayList<>();

    public static void install() {
        // Loads the native libraries that libGDX's own classes call into, which a stubbed GL does
        // not replace.
        GdxNativesLoader.load();
        Application app = RuntimeEnvironment.getApplication();
        matrices.clear();
        Gdx.app = proxy(com.badlogic.gdx.Application.class,
                (method, args) -> method.getName().equals("getType") ? ApplicationType.Android : null);
        Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
        // A one-element array so the lambda can increment it; glGen and glCreate calls share it
        // and pre-increment it, so the first id is 1 and no object gets 0.
        int[] ids = {0};
        Gdx.gl30 = null;
        Gdx.gl = Gdx.gl20 = proxy(GL20.class, (method, args) -> {
            String name = method.getName();
            if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                return ++ids[0];
            }
            // Writing 1 into the status slot makes shader compilation and program linking report
            // success, so shader setup does not fail; queries for other parameters leave the
            // buffer as it was.
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            // Only the float-array overload is recorded, and each array is cloned because the
            // caller may reuse it after the call.
            if (name.equals("glUniformMatrix4fv") && args[3] instanceof float[]) {
                matrices.add(((float[]) args[3]).clone());
            }
            return null;
        });
        Gdx.graphics = proxy(Graphics.class, (method, args) -> {
            switch (method.getName()) {
                case "getWidth": case "getBackBufferWidth": return width;
                case "getHeight": case "getBackBufferHeight": return height;
                case "getDeltaTime": return deltaTime;
                case "getGL20": return Gdx.gl20;
                default: return null;
            }
        });
        Gdx.input = proxy(Input.class, (method, args) -> {
            if (method.getName().equals("setInputProcessor")) {
                inputProcessor = (InputProcessor) args[0];
            }
            return method.getName().equals("getInputProcessor") ? inputProcessor : null;
        });
    }

    private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // A null answer, including from void methods, falls back to a zero-like default for
            // the declared return type, so callers expecting primitives get a value to unbox.
            Object result = answer.apply(method, args);
            if (result != null) {
                return result;
            }
            Class<?> returns = method.getReturnType();
            if (returns == int.class) return 0;
            if (returns == float.class) return 0f;
            if (returns == long.class) return 0L;
            if (returns == boolean.class) return false;
            return returns == String.class ? "" : null;
        }));
    }
}
