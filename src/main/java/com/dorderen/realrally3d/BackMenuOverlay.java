/*
 * Shows a 2D overlay holding one back button, loaded in two phases. loadTextures queues nine
 * pixmaps on a private AssetManager and refreshes the menu item list. update must then be polled
 * until it reports true, and only after that may buildStage pack the pixmaps into one atlas and
 * create the stage. A press on the back image runs through BackClickListener to onBack, which
 * hands control to the owning MenuScreen.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class BackMenuOverlay implements Disposable {

	private static int WIDTH = 600;
	private static int HEIGHT = 512;
	private Array menuItems;
	private TextureAtlas atlas;
	private Group rootGroup;
	private Stage stage;
	private PixmapPacker packer;
	private AssetManager assets = new AssetManager();
	private MenuScreen owner;

	public BackMenuOverlay(MenuScreen owner) {
		this.owner = owner;
		loadTextures();
	}

	public void loadTextures() {

		// Disposing the old manager first frees any pixmaps from an earlier call before a fresh
		// manager is queued.
		assets.dispose();
		assets = new AssetManager();
		
		menuItems = ChallengeData.buildChallenges();
		
		assets.load("textures/shadow.png", Pixmap.class);
		assets.load("textures/star.png", Pixmap.class);
		assets.load("textures/nostar.png", Pixmap.class);
		assets.load("textures/arial32.png", Pixmap.class);
		assets.load("textures/btnleaderboards.png", Pixmap.class);
		assets.load("textures/previousarrow.png", Pixmap.class);
		assets.load("textures/nextarrow.png", Pixmap.class);
		assets.load("textures/next.png", Pixmap.class);
		assets.load("textures/back.png", Pixmap.class);

	}

	/**
	 * Advances queued loading one step; buildStage needs a true result here, since it reads every
	 * pixmap with get.
	 */
	public boolean update() {
		return assets.update();
	}

	public void buildStage() {
		// One 1024x1024 RGBA page with 2 units of padding; the names given to pack are the region
		// names addBackButton later looks up.
		packer = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 2, true);
		
		
		packer.pack("shadow", assets.get("textures/shadow.png", Pixmap.class));
		
		packer.pack("star", assets.get("textures/star.png", Pixmap.class));
		
		packer.pack("nostar", assets.get("textures/nostar.png", Pixmap.class));
		
		packer.pack("arial32", assets.get("textures/arial32.png", Pixmap.class));
		
		packer.pack("btnleaderboards", assets.get("textures/btnleaderboards.png", Pixmap.class));
		
		packer.pack("previousarrow", assets.get("textures/previousarrow.png", Pixmap.class));
		
		packer.pack("nextarrow", assets.get("textures/nextarrow.png", Pixmap.class));
		
		packer.pack("next", assets.get("textures/next.png", Pixmap.class));
		
		packer.pack("back", assets.get("textures/back.png", Pixmap.class));
		
		long time = TimeUtils.millis();
		atlas = packer.generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear,
				true);
		time = TimeUtils.millis();

		// Fixed 600x512 world coordinates stretched to fill the screen, so button positions do not
		// depend on display size.
		stage = new Stage(new StretchViewport(WIDTH, HEIGHT));

		rootGroup = new Group();

		
		addBackButton();
		
		stage.addActor(rootGroup);

	}

	private void addBackButton()
	{
		Image backImage = new Image(new TextureRegion(atlas.findRegion("back")));
		backImage.addListener(new BackClickListener(this));
		// Half of 317x103, giving a 158.5x51.5 button placed 10 units from the bottom-left corner.
		backImage.setSize(317/2f ,103/2f);
		backImage.setPosition(10, 10);
		rootGroup.addActor(backImage);
	}
	
	/**
	 * Requires buildStage to have run, because stage, atlas and packer are only assigned there.
	 */
	@Override
	public void dispose() {
		stage.dispose();
		atlas.dispose();
		packer.dispose();
		assets.dispose();
	}

	public void render(float delta) {
		// Claims input for this stage on every frame, so touches reach the back button while it is
		// drawn.
		Gdx.input.setInputProcessor(stage);
		stage.act();
		stage.draw();
	}

	protected void onBack() {
		owner.goBack();
	}

}
