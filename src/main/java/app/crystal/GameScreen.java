/*
 * Application entry that builds the shared assets and registers itself for touch input. Each frame
 * it clears the screen to a solid colour, advances the crystal widget by the frame time and draws
 * it.
 */
package app.crystal;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.Gdx;

public class GameScreen extends com.badlogic.gdx.InputAdapter implements com.badlogic.gdx.ApplicationListener
{
	GameAssets assets;

	CrystalWidget renderer;
	BubbleShape inputProcessor;

	com.badlogic.gdx.graphics.glutils.ShapeRenderer shader;

	com.badlogic.gdx.Audio audio;

	private SpriteBatch spriteBatch;

	@Override
	public void create()
	{
		// Created first because the widget and the shape below read from it.
		assets = new GameAssets();
		Gdx.input.setInputProcessor(this);
		spriteBatch = new SpriteBatch();
		renderer = new CrystalWidget(assets);
		inputProcessor = new BubbleShape(assets.functionCountdownCircleCover);
	}

	@Override
	public void render ()
	{
		Gdx.gl.glClearColor(0.898f, 0.317f, 0.227f, 1f);
		Gdx.gl.glClear(16384); // color buffer bit
		renderer.tick(Gdx.graphics.getDeltaTime());
		renderer.draw(spriteBatch);
	}
	
	@Override
	public void dispose()
	{
		assets.dispose();
		spriteBatch.dispose();
		renderer.dispose();
	}

	@Override
	public void resize(int width, int height)
	{

	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button)
	{
		renderer.update(30, 1, "HoldTouchToGetCrystal");
		// Returning false leaves the touch unhandled for any other processor.
		return false;
	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}
}
