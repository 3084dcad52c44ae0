/*
 * Lets the player step through ChallengeData's records and start one. The constructor queues six
 * pixmaps. setup finishes loading them, packs all six into one atlas, makes a font whose glyph
 * page is the packed AssetPaths.texturePath image, and builds the stage. Every change of selection
 * rebuilds the whole group through refresh. The four image buttons call back into selectPrevious,
 * selectNext, goBack and start, and the last two pass control to the owning MenuScreen.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dorderen.realrally3d.assets.AssetPaths;

/**
 * Challenges page owned by a MenuScreen, on a 600x512 stretched stage. It shows one challenge at a
 * time: its summary, difficulty, target times and best time. Poll isLoaded, then call setup before
 * render.
 */
public class ChallengeScreen implements Disposable {
	private final int viewWidth = 600, viewHeight = 512;
	private AssetManager assets = new AssetManager();
	private PixmapPacker packer;
	private TextureAtlas atlas;
	private BitmapFont font;
	private Stage stage;
	private Group group;
	private Array<ChallengeRecord> challenges;
	/**
	 * The clamps keep this within 0 to size - 1. MenusTest reads this field and group by name, so
	 * renaming either breaks those tests.
	 */
	private int selectedIndex = 0;
	/**
	 * One formatter serves every label. Each label joins time.text into its string at once, before
	 * the next setTime overwrites it.
	 */
	private final TimeFormatter time = new TimeFormatter();
	private MenuScreen owner;

	public ChallengeScreen(MenuScreen owner) {
		this.owner = owner;
		challenges = ChallengeData.buildChallenges();
		assets.load("textures/shadow.png", Pixmap.class);
		assets.load("textures/previousarrow.png", Pixmap.class);
		assets.load("textures/nextarrow.png", Pixmap.class);
		assets.load("textures/next.png", Pixmap.class);
		assets.load("textures/back.png", Pixmap.class);
		assets.load(AssetPaths.texturePath, Pixmap.class);
	}

	public boolean isLoaded() {
		return assets.update();
	}

	public void setup() {
		// Blocks for whatever polling has not loaded yet, so setup also works when isLoaded was
		// never called.
		assets.finishLoading();
		packer = new PixmapPacker(1024, 512, Pixmap.Format.RGBA8888, 2, true);
		// Each short name must match both a queued path, textures/name.png, and a region name that
		// refresh looks up.
		for (String name : new String[] { "shadow", "previousarrow", "nextarrow", "next", "back" })
			packer.pack(name, assets.get("textures/" + name + ".png", Pixmap.class));
		// The font image is packed under its full path, so that path is also its region name.
		packer.pack(AssetPaths.texturePath, assets.get(AssetPaths.texturePath, Pixmap.class));
		atlas = packer.generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, true);
		font = new BitmapFont(Gdx.files.internal(AssetPaths.fontPath), new TextureRegion(atlas.findRegion(AssetPaths.texturePath)), false);

		// StretchViewport maps 600 by 512 onto any window without bars; on 800 by 480, every x
		// scales by 4/3 and every y by 15/16.
		stage = new Stage(new StretchViewport(viewWidth, viewHeight));
		group = new Group();
		refresh();
		stage.addActor(group);
	}

	/**
	 * Rebuilds every actor for the selected challenge.
	 */
	private void refresh() {
		// Clearing first drops the old actors and their listeners, so a rebuild never stacks a
		// second set of buttons.
		group.clear();
		ChallengeRecord challenge = challenges.get(selectedIndex);

		Image shadow = new Image(new TextureRegion(atlas.findRegion("shadow")));
		shadow.setSize(viewWidth, viewHeight * 0.7f);
		// With a height of 512, the shadow spans y 102.4 to 460.8, behind every label.
		shadow.setPosition(0, viewHeight * 0.2f);
		group.addActor(shadow);

		Label.LabelStyle white = new Label.LabelStyle(font, Color.WHITE);
		addLabel("Challenge " + (challenge.index + 1) + ": " + challenge.difficulty, white, 380);
		addLabel(challenge.summary, white, 340);
		time.setTime(challenge.goldTime);
		addLabel("Gold " + time.text, new Label.LabelStyle(font, Color.GOLD), 290);
		time.setTime(challenge.silverTime);
		addLabel("Silver " + time.text, new Label.LabelStyle(font, Color.LIGHT_GRAY), 250);
		time.setTime(challenge.bronzeTime);
		addLabel("Bronze " + time.text, new Label.LabelStyle(font, Color.ORANGE), 210);
		long best = challenge.getBestTime();
		time.setTime(best);
		// A best of 0 or less means no time yet, and the label shows dashes instead.
		addLabel("Best " + (best > 0 ? time.text : "--:--:---"), white, 160);

		// The arrows are 50 by 50 and span y 231 to 281; previous spans x 10 to 60 and next spans
		// x 540 to 590.
		addButton("previousarrow", new ChallengePreviousListener(this), 50, 50, 10, viewHeight * 0.5f - 25);
		addButton("nextarrow", new ChallengeNextListener(this), 50, 50, viewWidth - 60, viewHeight * 0.5f - 25);
		// Back spans x 10 to 168.5 and start spans x 431.5 to 590, both from y 10 to 61.5.
		addButton("back", new ChallengeBackListener(this), 158.5f, 51.5f, 10, 10);
		addButton("next", new ChallengeStartListener(this), 158.5f, 51.5f, viewWidth - 168.5f, 10);
	}

	private void addLabel(String text, Label.LabelStyle style, float y) {
		Label label = new Label(text, style);
		label.setPosition((viewWidth - label.getPrefWidth()) / 2, y);
		group.addActor(label);
	}

	private void addButton(String region, com.badlogic.gdx.scenes.scene2d.EventListener listener, float w, float h, float x, float y) {
		Image image = new Image(new TextureRegion(atlas.findRegion(region)));
		image.addListener(listener);
		image.setSize(w, h);
		image.setPosition(x, y);
		group.addActor(image);
	}

	/**
	 * Clamps at the last challenge.
	 */
	public void selectNext() {
		// With three challenges, a tap at index 2 gives min(3, 2) = 2, and the page is still
		// rebuilt.
		selectedIndex = Math.min(selectedIndex + 1, challenges.size - 1);
		refresh();
	}

	/**
	 * Clamps at the first challenge.
	 */
	public void selectPrevious() {
		selectedIndex = Math.max(selectedIndex - 1, 0);
		refresh();
	}

	protected void start() {
		owner.startChallenge(challenges.get(selectedIndex));
	}

	protected void goBack() {
		owner.goBack();
	}

	public void render(float delta) {
		// Claims input every frame, so this stage gets touches while the page is shown.
		Gdx.input.setInputProcessor(stage);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void dispose() {
		if (stage != null)
			stage.dispose();
		if (font != null)
			font.dispose();
		if (atlas != null)
			atlas.dispose();
		assets.dispose();
	}
}
