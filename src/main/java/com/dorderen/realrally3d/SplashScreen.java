/*
 * Shows a logo and loading banner on a white background while the menu and sounds load. The
 * constructor loads its own three textures synchronously and packs them with BaseScreen helpers.
 * The first render queues the sounds and starts MenuScreen loading; every render then checks both,
 * and once both are done it finishes the menu, switches to it and disposes itself.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class SplashScreen extends BaseScreen {

	private MenuScreen menuScreen;
	private Image logoImage;
	private Stage stage;
	private Image loadingImage;
	private Boolean initialized = false;

	public SplashScreen(final RallyGame game) {
		super(game);
		queueTextures("loading.png,hourglass.png,rubatronlogo.png");
		// Blocks so the splash textures exist before the atlas and stage are built.
		assets.finishLoading();
		packTextures("loading.png,hourglass.png,rubatronlogo.png");

		atlas = packer.generateTextureAtlas(TextureFilter.Linear, TextureFilter.Linear, true);

		stage = new Stage(new StretchViewport(width, height), batch);
		logoImage = new Image(getRegion("rubatronlogo"));
		logoImage.setPosition((width - logoImage.getWidth()) / 2, (height - logoImage.getHeight()) / 2);
		// fadeOut(0) hides the logo at once, then it fades in over three seconds.
		logoImage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(3)));

		loadingImage = new Image(getRegion("loading"));
		loadingImage.setPosition(0, height - loadingImage.getHeight());
		// The banner fades in faster than the logo, over one second.
		loadingImage.addAction(Actions.sequence(Actions.fadeOut(0), Actions.fadeIn(1)));
		stage.addActor(loadingImage);
		stage.addActor(logoImage);
		stage.addActor(getLoadingIndicator());
		getLoadingIndicator().setVisible(true);
	}

	@Override
	public void render(float delta) {
		Gdx.graphics.getGL20().glClearColor(1, 1, 1, 1);
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
		// Deferred to the first render, which draws the stage before loading begins, so the splash
		// shows on screen first.
		if (!initialized) {
			SoundManager.queueSounds();
			menuScreen = new MenuScreen(game);
			menuScreen.loadAssets();
			initialized = true;
		}
		// The && evaluates SoundManager.update first, so sound loading advances every frame, while
		// menuScreen.isLoaded is checked only once the sounds are done.
		if (SoundManager.update() && menuScreen.isLoaded()) {
			menuScreen.finishLoading();
			menuScreen.createStage();
			game.setScreen(menuScreen);
			dispose();
			System.gc();
		}
		// Runs after dispose on the final frame as well.
		finishFrame();
	}

	@Override
	public void dispose() {
		logoImage = null;
		stage.dispose();
		super.dispose();

	}
}
