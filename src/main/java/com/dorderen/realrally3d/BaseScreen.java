/*
 * Gives a game screen its own asset manager, pixmap packer, sprite batch and a fixed 600 by 500
 * virtual size, plus an hourglass indicator. Subclasses name texture files under textures/ in
 * comma-separated lists and pack them under their names without .png. They must build and assign
 * atlas themselves, since nothing here does, and getRegion and getLoadingIndicator both read it.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Screen with its own AssetManager, a packer for its textures and the atlas packed from them, a
 * batch and a virtual size of width by height. A screen is loaded in steps: loadAssets queues,
 * isLoaded is polled, finishLoading waits for the rest and builds the scene through initScene.
 */
public class BaseScreen extends InputAdapter implements Screen {
	protected final RallyGame game;
	protected final AssetManager assets = new AssetManager();
	/**
	 * Pages are 1024 by 1024 RGBA8888, with 2 pixels of padding and duplicated borders around each
	 * image.
	 */
	protected final PixmapPacker packer = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 2, true);
	protected TextureAtlas atlas;
	protected final SpriteBatch batch = new SpriteBatch();
	protected final int width = 600;
	protected final int height = 500;
	private Image loadingIndicator;

	public BaseScreen(RallyGame game) {
		this.game = game;
	}

	/**
	 * Queues each comma-separated file from textures/ as a Pixmap.
	 */
	protected void queueTextures(String filenames) {
		// Entries are not trimmed, so a space after a comma becomes part of the path. Empty
		// entries are skipped, as in "a.png,,b.png" or an empty list.
		for (String filename : filenames.split(","))
			if (!filename.equals(""))
				assets.load("textures/" + filename, Pixmap.class);
	}

	/**
	 * Packs each comma-separated file under its name without ".png", loading first what isn't
	 * loaded yet. A name already packed is left alone.
	 */
	protected void packTextures(String filenames) {
		for (String filename : filenames.split(",")) {
			String name = filename.replace(".png", "");
			// A name the packer already holds is skipped, so packing "car.png" twice packs car
			// once.
			if (filename.equals("") || packer.getPage(name) != null)
				continue;
			String path = "textures/" + filename;
			if (!assets.isLoaded(path)) {
				assets.load(path, Pixmap.class);
				// Loads just this file and blocks until it is ready, so packing can run before the
				// queue has finished.
				assets.finishLoadingAsset(path);
			}
			packer.pack(name, assets.get(path, Pixmap.class));
		}
	}

	protected TextureRegion getRegion(String name) {
		return atlas.findRegion(name);
	}

	/**
	 * The hourglass from the atlas, in the bottom right corner. It turns while it is shown.
	 */
	protected Image getLoadingIndicator() {
		if (loadingIndicator == null) {
			loadingIndicator = new Image(getRegion("hourglass"));
			// The indicator sits 10 pixels in from the right and bottom edges; an image 40 wide
			// lands at x 550.
			loadingIndicator.setPosition(width - loadingIndicator.getWidth() - 10, 10);
			// A centred origin makes rotateBy spin the image in place.
			loadingIndicator.setOrigin(loadingIndicator.getWidth() / 2, loadingIndicator.getHeight() / 2);
			loadingIndicator.setVisible(false);
		}
		return loadingIndicator;
	}

	/**
	 * Ends a frame: a shown loading indicator turns a step.
	 */
	protected void finishFrame() {
		// At -180 degrees a second it turns clockwise half a turn each second, which is 3 degrees
		// a frame at 60 frames a second. An indicator that was never fetched, or is hidden, stays
		// still.
		if (loadingIndicator != null && loadingIndicator.isVisible())
			loadingIndicator.rotateBy(-180 * Gdx.graphics.getDeltaTime());
	}

	public void loadAssets() {
	}

	/**
	 * Loads a step of what is queued; true once everything is loaded.
	 */
	public boolean isLoaded() {
		return assets.update();
	}

	public void finishLoading() {
		// Because this waits, initScene may get any queued asset even if isLoaded never returned
		// true.
		assets.finishLoading();
		initScene();
	}

	public void initScene() {
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}

	@Override
	public void show() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		assets.dispose();
		packer.dispose();
		batch.dispose();
		if (atlas != null)
			atlas.dispose();
	}
}
