// Stand-in for the engine of the libGDX Android backend (AndroidGraphics, AndroidInput, AndroidAudio, the GL
// surface): runs an ApplicationListener on the app's main looper, create() on the first frame, then resize() and
// render() every 16 ms while the host is resumed, pause()/resume()/dispose() with the host. Touches on its view go
// to Gdx.input's processor, files come from the app's assets (AndroidFiles), graphics and audio from
// gdx-backend-headless, and the GL draws nothing but answers as a working one would (ids, compiled, linked).
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

class GdxHost implements Application, Runnable, View.OnTouchListener {
    static {
        GdxNativesLoader.load();
    }

    final ApplicationListener listener;
    final Runnable onExit;
    final View view;
    final DisplayMetrics metrics;
    final Handler handler = new Handler(Looper.getMainLooper());
    final HostGraphics graphics = new HostGraphics();
    final HostInput input = new HostInput();
    final Files files;
    final Audio audio = new MockAudio();
    final GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, new GLAnswers());
    final Array<LifecycleListener> lifecycleListeners = new Array<LifecycleListener>();
    ApplicationLogger logger = new AndroidLogger();
    int logLevel = LOG_INFO;
    boolean running, created;
    long lastFrame;

    GdxHost(Context context, ApplicationListener listener, Runnable onExit) {
        this.listener = listener;
        this.onExit = onExit;
        this.files = new AndroidFiles(context.getAssets(), context.getFilesDir().getAbsolutePath());
        this.metrics = context.getResources().getDisplayMetrics();
        view = new SurfaceView(context);
        view.setOnTouchListener(this);
    }

    void bind() {
        Gdx.app = this;
        Gdx.graphics = graphics;
        Gdx.input = input;
        Gdx.files = files;
        Gdx.audio = audio;
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.gl30 = null;
    }

    void resume() {
        if (running) return;
        running = true;
        if (created) {
            bind();
            for (LifecycleListener l : lifecycleListeners) l.resume();
            listener.resume();
        }
        lastFrame = 0;
        handler.post(this);
    }

    void pause() {
        if (!running) return;
        running = false;
        handler.removeCallbacks(this);
        if (created) {
            bind();
            for (LifecycleListener l : lifecycleListeners) l.pause();
            listener.pause();
        }
    }

    void dispose() {
        pause();
        if (created) {
            bind();
            for (LifecycleListener l : lifecycleListeners) l.dispose();
            listener.dispose();
            created = false;
        }
    }

    /** One frame. */
    @Override
    public void run() {
        if (!running) return;
        bind();
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        boolean resized = width != graphics.width || height != graphics.height;
        graphics.width = width;
        graphics.height = height;
        if (!created) {
            listener.create();
            created = true;
        }
        if (resized) listener.resize(width, height);
        long now = SystemClock.uptimeMillis();
        graphics.delta = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f;
        lastFrame = now;
        graphics.frame++;
        listener.render();
        // Frames run on the main looper every 16 ms here, while libGDX's Android backend renders
        // on the GL surface's own render thread.
        if (running) handler.postDelayed(this, 16);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int index = event.getActionIndex();
        int x = (int) event.getX(index), y = (int) event.getY(index), pointer = event.getPointerId(index);
        input.x = x;
        input.y = y;
        InputProcessor processor = input.processor;
        if (!created || processor == null) return true;
        bind();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                input.touched = true;
                processor.touchDown(x, y, pointer, Input.Buttons.LEFT);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                input.touched = event.getPointerCount() > 1;
                processor.touchUp(x, y, pointer, Input.Buttons.LEFT);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    processor.touchDragged((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
                }
                break;
        }
        return true;
    }

    class HostGraphics extends MockGraphics {
        int width, height;
        float delta;
        long frame;

        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public int getBackBufferWidth() { return width; }
        @Override public int getBackBufferHeight() { return height; }
        @Override public float getDeltaTime() { return delta; }
        @Override public long getFrameId() { return frame; }
        /**
         * Worked out from the last frame alone, so a delta of 0.016 s gives round(62.5) = 63.
         * libGDX's AndroidGraphics instead counts the frames drawn in each second.
         */
        @Override public int getFramesPerSecond() { return delta > 0 ? Math.round(1 / delta) : 0; }
        @Override public float getDensity() { return metrics.density; }
        @Override public float getPpiX() { return metrics.xdpi; }
        @Override public float getPpiY() { return metrics.ydpi; }
        @Override public GL20 getGL20() { return gl; }
        @Override public GraphicsType getType() { return GraphicsType.AndroidGL; }
    }

    static class HostInput extends MockInput {
        InputProcessor processor;
        int x, y;
        boolean touched;

        @Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
        @Override public InputProcessor getInputProcessor() { return processor; }
        @Override public int getX() { return x; }
        @Override public int getY() { return y; }
        /**
         * Every pointer reads as the last touch here, while libGDX's AndroidInput keeps
         * coordinates for each pointer.
         */
        @Override public int getX(int pointer) { return x; }
        @Override public int getY(int pointer) { return y; }
        @Override public boolean isTouched() { return touched; }
    }

    /** A GL that draws nothing: ids counted up, shaders compile, programs link, framebuffers are complete. */
    static class GLAnswers implements java.lang.reflect.InvocationHandler {
        int ids;

        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                if (args == null || args.length < 2) return ++ids;
                IntBuffer out = (IntBuffer) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) out.put(out.position() + i, ++ids);
                return null;
            }
            switch (name) {
                case "glGetShaderiv":
                case "glGetProgramiv":
                    int pname = (Integer) args[1];
                    ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                    return null;
                // Here every glGetIntegerv query reads 0 except GL_MAX_TEXTURE_SIZE, which reads a
                // fixed 4096; a real GL reports the device's own limits.
                case "glGetIntegerv":
                    ((IntBuffer) args[1]).put(0, (Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
                    return null;
                case "glCheckFramebufferStatus":
                    return GL20.GL_FRAMEBUFFER_COMPLETE;
            }
            Class<?> type = method.getReturnType();
            return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : type == String.class ? "" : null;
        }
    }

    static class AndroidLogger implements ApplicationLogger {
        @Override public void log(String tag, String message) { Log.i(tag, message); }
        @Override public void log(String tag, String message, Throwable e) { Log.i(tag, message, e); }
        @Override public void error(String tag, String message) { Log.e(tag, message); }
        @Override public void error(String tag, String message, Throwable e) { Log.e(tag, message, e); }
        @Override public void debug(String tag, String message) { Log.d(tag, message); }
        @Override public void debug(String tag, String message, Throwable e) { Log.d(tag, message, e); }
    }

    @Override public ApplicationListener getApplicationListener() { return listener; }
    @Override public com.badlogic.gdx.Graphics getGraphics() { return graphics; }
    @Override public Audio getAudio() { return audio; }
    @Override public Input getInput() { return input; }
    @Override public Files getFiles() { return files; }
    /**
     * Gives null in this stub, unlike libGDX's Android backend, which returns a working Net.
     */
    @Override public Net getNet() { return null; }
    @Override public void log(String tag, String message) { if (logLevel >= LOG_INFO) logger.log(tag, message); }
    @Override public void log(String tag, String message, Throwable e) { if (logLevel >= LOG_INFO) logger.log(tag, message, e); }
    @Override public void error(String tag, String message) { if (logLevel >= LOG_ERROR) logger.error(tag, message); }
    @Override public void error(String tag, String message, Throwable e) { if (logLevel >= LOG_ERROR) logger.error(tag, message, e); }
    @Override public void debug(String tag, String message) { if (logLevel >= LOG_DEBUG) logger.debug(tag, message); }
    @Override public void debug(String tag, String message, Throwable e) { if (logLevel >= LOG_DEBUG) logger.debug(tag, message, e); }
    @Override public void setLogLevel(int logLevel) { this.logLevel = logLevel; }
    @Override public int getLogLevel() { return logLevel; }
    @Override public void setApplicationLogger(ApplicationLogger logger) { this.logger = logger; }
    @Override public ApplicationLogger getApplicationLogger() { return logger; }
    @Override public ApplicationType getType() { return ApplicationType.Android; }
    @Override public int getVersion() { return android.os.Build.VERSION.SDK_INT; }
    @Override public long getJavaHeap() { return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(); }
    @Override public long getNativeHeap() { return Debug.getNativeHeapAllocatedSize(); }
    /**
     * Gives null, where libGDX's AndroidApplication returns Preferences kept in SharedPreferences.
     */
    @Override public Preferences getPreferences(String name) { return null; }
    /**
     * Gives null, where libGDX's Android backend returns a clipboard.
     */
    @Override public Clipboard getClipboard() { return null; }
    @Override public void exit() { handler.post(onExit); }
    @Override public void addLifecycleListener(LifecycleListener l) { lifecycleListeners.add(l); }
    @Override public void removeLifecycleListener(LifecycleListener l) { lifecycleListeners.removeValue(l, true); }

    @Override
    public void postRunnable(final Runnable runnable) {
        // The runnable runs on the main looper, the same thread frames use here, while libGDX's
        // Android backend runs posted runnables on its GL thread just before the next render.
        handler.post(() -> {
            bind();
            runnable.run();
        });
    }
}
