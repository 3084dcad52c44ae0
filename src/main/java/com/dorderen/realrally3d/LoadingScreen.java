/*
 * Shows a fading-in loading image while another screen loads, then hands over to it. Its own two
 * textures are loaded and packed synchronously in the constructor, with input switched off
 * meanwhile; render polls the next screen each frame.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class LoadingScreen extends BaseScreen {
	private final String assetList = "loading.png,hourglass.png";
	private Stage stage;
	private BaseScreen nextScreen;
	private Image loadingImage;

	public LoadingScreen(RallyGame game, BaseScreen nextScreen) {
		super(game);
		Gdx.input.setInputProcessor(null);
		queueTextures(assetList);
		assets.finishLoading();
		packTextures(assetList);
		atlas = packer.generateTextureAtlas(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear, true);
		this.nextScreen = nextScreen;
		stage = new Stage(new StretchViewport(width, height),batch);
		loadingImage = new Image(getRegion("loading"));
		loadingImage.setPosition(0, height - loadingImage.getHeight());
		// Alpha is dropped to zero at once, then raised over one second.
		loadingImage.addAction(Actions.sequence(Actions.fadeOut(0.0f),
				Actions.fadeIn(1.0f)));
		stage.addActor(loadingImage);
		stage.addActor(getLoadingIndicator());
		getLoadingIndicator().setVisible(true);
	}

	@Override
	public void render(float delta) {
		// Clears to white each frame behind the loading image.
		Gdx.graphics.getGL20().glClearColor(1, 1, 1, 1);
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
		// switch over once the next screen is ready
		if (nextScreen.isLoaded()) {
			// Once ready, the next screen finishes loading and becomes current before this screen
			// frees its stage and base resources.
			nextScreen.finishLoading();
			game.setScreen(nextScreen);
			dispose();
		}
		finishFrame();

	}
	
	@Override
	public void dispose()
	{
		stage.dispose();
		super.dispose();
	}
}
