/*
 * Builds a 2D menu screen whose images are loaded as pixmaps and packed into one texture atlas at
 * run time. The constructor queues the files, and isLoaded polls the asset manager until they are
 * ready. buildAtlas then blocks for any that remain and packs them. It also builds the stage, the
 * buttons and the progress bar, and it must run before render, getFont or dispose, since those use
 * the stage and the atlas. render installs a stage-first input multiplexer so that button
 * listeners see touches before the gesture detector does. The gesture callbacks only track a pan
 * and always return false.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dorderen.realrally3d.assets.AssetPaths;
import com.dorderen.realrally3d.ui.ProgressBarActor;

public class MenuScreen3 implements GestureDetector.GestureListener, Disposable {
	private Stage stage;
	private Group group;
	private TextureAtlas atlas;
	private PixmapPacker packer;
	private InputMultiplexer inputs;

	ChallengeRecord challenge;
	ProgressBarActor progressBar;

	private BitmapFont font;
	private final int screenWidth = 600;
	private final int packSize = 512;

	private MenuScreen menu;

	/**
	 * loadAssets disposes this manager and replaces it, so each call starts from an empty queue.
	 */
	private AssetManager assets = new AssetManager();
	private int loadState = 0;

	private float panStartX;
	private float panLastX;
	private boolean panning = false;

	public MenuScreen3(MenuScreen menu) {
		this.menu = menu;
		loadAssets();
	}

	public boolean isLoaded() {
		// Each call loads a little more and returns true only once everything queued has loaded,
		// so it is meant to be polled every frame.
		return assets.update();
	}

	public void loadAssets() {
		assets.dispose();
		assets = new AssetManager();

		assets.load("textures/shadow.png", Pixmap.class);

		assets.load("textures/selectcontoller.png", Pixmap.class);

		assets.load("textures/previousarrow.png", Pixmap.class);
		assets.load("textures/nextarrow.png", Pixmap.class);
		assets.load("textures/next.png", Pixmap.class);

		assets.load("textures/progress0.png", Pixmap.class);
		assets.load("textures/progress1.png", Pixmap.class);
		assets.load("textures/progress2.png", Pixmap.class);
		assets.load("textures/progress3.png", Pixmap.class);
		assets.load("textures/progress4.png", Pixmap.class);
		assets.load("textures/progress5.png", Pixmap.class);

		assets.load(AssetPaths.texturePath, Pixmap.class);
	}

	public void buildAtlas() {
		assets.finishLoading();

		// Pages are 1024 by 512 in RGBA8888, with 2 pixels of padding and duplicated borders
		// around each packed image.
		packer = new PixmapPacker(packSize * 2, packSize, Pixmap.Format.RGBA8888, 2, true);
		packer.pack("shadow", assets.get("textures/shadow.png", Pixmap.class));

		packer.pack("selectcontoller", assets.get("textures/selectcontoller.png", Pixmap.class));

		packer.pack("previousarrow", assets.get("textures/previousarrow.png", Pixmap.class));
		packer.pack("nextarrow", assets.get("textures/nextarrow.png", Pixmap.class));
		packer.pack("next", assets.get("textures/next.png", Pixmap.class));

		packer.pack("progress0", assets.get("textures/progress0.png", Pixmap.class));
		packer.pack("progress1", assets.get("textures/progress1.png", Pixmap.class));
		packer.pack("progress2", assets.get("textures/progress2.png", Pixmap.class));
		packer.pack("progress3", assets.get("textures/progress3.png", Pixmap.class));
		packer.pack("progress4", assets.get("textures/progress4.png", Pixmap.class));
		packer.pack("progress5", assets.get("textures/progress5.png", Pixmap.class));

		// The font's texture is packed under its file path as the region name, which is the name
		// getFont looks up.
		packer.pack(AssetPaths.texturePath, assets.get(AssetPaths.texturePath, Pixmap.class));

		// The UI uses a fixed 600 by 512 virtual area that is stretched to fill the real screen.
		stage = new Stage(new StretchViewport(screenWidth, packSize));
		group = new Group();

		// The last argument turns on mipmaps for the atlas textures, and both filters are linear.
		atlas = packer.generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, true);

		// buildUi needs both the atlas and the group, so it has to come after both are created.
		buildUi();

		stage.addActor(group);

		progressBar = new ProgressBarActor(atlas, stage.getBatch());
		// At (300, 256) the bar sits at the middle of the 600 by 512 virtual area. It is drawn
		// outside the stage, in render.
		progressBar.move(300, 256);
	}

	public BitmapFont getFont() {
		if (font == null)
			font = new BitmapFont(Gdx.files.internal(AssetPaths.fontPath), new TextureRegion(atlas.findRegion(AssetPaths.texturePath)), false);

		return font;
	}

	private void buildUi() {
		group.clear();

		Label.LabelStyle ls = new Label.LabelStyle(getFont(), Color.WHITE);

		Label b = new Label("Upgrade", ls);
		b.addListener(new UpgradeClickListener(this));
		// The label's right edge lines up with the right edge of the virtual area, at mid height.
		b.setPosition(screenWidth - b.getWidth(), 256);
		group.addActor(b);

		Image startButton = new Image(new TextureRegion(atlas.findRegion("next")));
		startButton.addListener(new NextClickListener(this));
		startButton.setSize(158.5f, 51.5f);
		// This puts the button 10 units in from the right edge and 10 up from the bottom.
		startButton.setPosition(screenWidth - startButton.getWidth() - 10, 10);
		group.addActor(startButton);

	}

	@Override
	public void dispose() {
		stage.dispose();
		progressBar.dispose();
		if (font != null)
			font.dispose();
		atlas.dispose();
		packer.dispose();
		assets.dispose();
	}

	public void render(float delta) {
		// The multiplexer is made once. The stage comes first, so a touch that a button listener
		// handles never reaches the gesture detector.
		if (inputs == null) {
			inputs = new InputMultiplexer();
			inputs.addProcessor(stage);
			inputs.addProcessor(new GestureDetector(this));
		}

		// The processor is set on every frame, so the menu takes input back even if something else
		// installed its own.
		Gdx.input.setInputProcessor(inputs);

		stage.act();
		stage.draw();

		progressBar.draw();
	}

	final void startGame() {
		menu.restartChallenge();
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		// The first pan event of a drag records where it started, and each later event only
		// updates the last x.
		if (!panning) {
			panning = true;
			panStartX = x;
		}
		panLastX = x;
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		Gdx.app.log("panStop", "panStartX " + panStartX + " x " + x);
		// Clearing the flag lets the next drag record a new start point.
		panning = false;
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

    @Override
    public void pinchStop() {
    }
}
