/*
 * Builds a small settings menu from five textures. The constructor queues them in an AssetManager,
 * update() lets the caller poll loading, and buildAtlas() blocks until loading is done, packs them
 * into one atlas and lays out a scene2d stage of image buttons. Button listeners reach back
 * through owner, a MenuScreen, to switch screens or go back. render() needs buildAtlas() to have
 * run first, because the stage only exists from then on; dispose() releases the stage, atlas,
 * packer and assets.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class MenuScreen2 implements Disposable {

	private Stage stage;

	private Group buttonGroup;
	private TextureAtlas atlas;
	private PixmapPacker packer;
	/**
	 * Virtual size of the StretchViewport; the button positions below are in these units and get
	 * stretched to the real screen.
	 */
	private int viewWidth = 600;
	private int viewHeight = 512;
	AssetManager assets = new AssetManager();
	MenuScreen owner;

	public boolean update() {
		return assets.update();
	}

	public void queueAssets() {
		// The previous manager is disposed and replaced, so calling queueAssets again starts
		// loading from scratch.
		assets.dispose();
		assets = new AssetManager();
		assets.load("textures/shadow.png", Pixmap.class);
		assets.load("textures/settings.png", Pixmap.class);
		assets.load("textures/back.png", Pixmap.class);
		assets.load("textures/selectcontoller.png", Pixmap.class);
		assets.load("textures/selectGraphics.png", Pixmap.class);
	}

	public void buildAtlas() {
		// Blocks until every queued Pixmap is loaded, since assets.get below requires loaded
		// assets.
		assets.finishLoading();
		// 1024x512 RGBA pages with 2 pixels of padding; the final true duplicates border pixels
		// around each packed image.
		packer = new PixmapPacker(1024, 512, Format.RGBA8888, 2, true);
		packer.pack("shadow", assets.get("textures/shadow.png", Pixmap.class));
		packer.pack("settings", assets.get("textures/settings.png", Pixmap.class));
		packer.pack("selectcontoller", assets.get("textures/selectcontoller.png", Pixmap.class));
		packer.pack("selectGraphics", assets.get("textures/selectGraphics.png", Pixmap.class));
		packer.pack("back", assets.get("textures/back.png", Pixmap.class));

		stage = new Stage(new StretchViewport(viewWidth, viewHeight));
		buttonGroup = new Group();
		// The last argument turns on mipmaps for the atlas pages.
		atlas = packer.generateTextureAtlas(TextureFilter.Linear, TextureFilter.Linear, true);

		buildButtons();
		stage.addActor(buttonGroup);
	}

	public MenuScreen2(MenuScreen owner) {
		this.owner = owner;
		queueAssets();
	}

	private void buildButtons() {
		buttonGroup.clear();
		Image image = new Image(new TextureRegion(atlas.findRegion("settings")));
		image.setSize(197, 64);
		// Places the settings header in the top-left corner: y = 512 - 64 - 2 = 446 leaves a
		// 2-unit margin; this image has no listener.
		image.setPosition(2, viewHeight - image.getHeight() - 2);
		buttonGroup.addActor(image);

		image = new Image(new TextureRegion(atlas.findRegion("selectcontoller")));
		image.addListener(new ControllerButtonListener(this));
		image.setSize(197, 64);
		image.setPosition(50, 350);
		buttonGroup.addActor(image);

		image = new Image(new TextureRegion(atlas.findRegion("selectGraphics")));
		image.addListener(new GraphicsButtonListener(this));
		image.setSize(197, 64);
		image.setPosition(50, 250);
		buttonGroup.addActor(image);

		image = new Image(new TextureRegion(atlas.findRegion("back")));
		image.addListener(new BackButtonListener(this));
		image.setSize(158.5f, 51.5f);
		image.setPosition(10, 10);
		buttonGroup.addActor(image);
	}

	@Override
	public void dispose() {
		stage.dispose();
		atlas.dispose();
		packer.dispose();
		assets.dispose();
		System.gc();
	}

	public void render(float delta) {
		// Reset every frame, so this stage receives input whenever the menu is rendered.
		Gdx.input.setInputProcessor(stage);
		stage.act();
		stage.draw();
	}

	protected void onBack() {

		owner.goBack();
	}
}
