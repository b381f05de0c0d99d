/*
 * Shows a full-screen loading image and, on each frame, asks a newly built AssetLoader whether
 * loading is done, calling the LoadedCallback once it is. create must run before resize or render,
 * because both use the batch and sprite that create builds.
 */
package app.loading;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ApplicationListener;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import game.view.AssetLoader;

public class LoadingScreen implements ApplicationListener {
    private Texture loadingTexture;
    public SpriteBatch batch;
    private Sprite background;

    private LoadedCallback listener;

    public LoadingScreen(LoadedCallback listener) {
        this.listener = listener;
    }

    @Override
    public void create() {
        loadingTexture = new Texture(Gdx.files.internal("images/loading_bg.png"));
        batch = new SpriteBatch();
        background = new Sprite(loadingTexture);
    }

    @Override
    public void resize(int width, int height) {
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();
        // Stretches the background over the whole current window, so the image's aspect ratio is
        // not kept.
        background.setBounds(0, 0, w, h);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void render() {
        batch.begin();
        background.draw(batch);
        batch.end();

        // Notify the listener once the loader reports that loading has finished
        AssetLoader loader = new AssetLoader();
        // The check runs on every render, so onLoaded is called again on each frame for as long as
        // isFinished stays true. A null listener turns the check off.
        if (loader.isFinished()&&listener!=null) {
            listener.onLoaded();
        }
    }

    @Override
    public void dispose() {
        loadingTexture.dispose();
        batch.dispose();
    }

    public static interface LoadedCallback {
        public void onLoaded();
    }
}
