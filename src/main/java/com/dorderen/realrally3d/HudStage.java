/*
 * Draws the in-race 2D HUD in a fixed 600x500 stretch viewport and routes touches between the
 * driving controls, the pause menu and the results menu. The constructor packs every HUD texture
 * into one atlas, then builds a hudGroup with the warning button, speedometer, needle, rev blocks
 * and a statsGroup of target times. updateHud is the per-frame entry point: it refreshes labels
 * from the RaceScreen's car and lap recorder, draws the menu chosen by the finished or paused
 * flag, then the control overlay and the stage. showRaceHud, showPauseMenu and showResults move
 * the groups in and out of the stage to switch views.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dorderen.realrally3d.assets.AssetPaths;
import com.dorderen.realrally3d.controls.ControlScheme;
import com.dorderen.realrally3d.controls.ControlSchemes;
import com.dorderen.realrally3d.ui.PauseMenuActor;
import com.dorderen.realrally3d.ui.StarsActor;

public class HudStage extends Stage{

	private Image block1;
	private Image block2;
	private Image block3;
	private Image block4;
	private Image block5;
	private Image block6;
	private Image block7;
	private Image block8;
	private Image block9;
	private Image block10;
	private Image retryImage;
	private Image speedoImage;
	private Image needleImage;
	private Label speedLabel;
	private Label timeHeaderLabel;
	private Label currentTimeLabel;
	private Label bestTimeLabel;
	private Label bestTimeValueLabel;
	/**
	 * Speed readout state reused every frame: the integer shown in speedLabel, the speed as a
	 * fraction of 240, and the needle rotation in degrees.
	 */
	private int speedValue;
	private float needleFraction;
	private float needleAngle;
	private Label.LabelStyle whiteLabelStyle;
	private BitmapFont font;
	private String lastButton;
	private Label bronzeLabel;
	private Label silverLabel;
	private Label goldLabel;
	private Label titleLabel;
	
	private Image starImage1;
	private Image starImage2;
	private Image starImage3;
	private Image starImage4;
	private Image starImage5;
	private Image starImage6;
	private Image leftPanel;

	private Vector3 touchPoint3D = new Vector3();
	private Vector2 touchPoint = new Vector2();
	/**
	 * Formatters turning race times into label text; the bronze, silver and gold ones are set once
	 * in buildHud from the challenge.
	 */
	private TimeFormatter currentTime = new TimeFormatter();
	private TimeFormatter bestTime = new TimeFormatter();
	private TimeFormatter bronzeTime = new TimeFormatter();
	private TimeFormatter silverTime = new TimeFormatter();
	private TimeFormatter goldTime = new TimeFormatter();
	private Group placeholderGroup = new Group();
	private StringBuilder speedText = new StringBuilder();
	private TextureAtlas atlas;
	/**
	 * Root of the driving view; removing it from the stage hides the whole HUD during pause and
	 * results.
	 */
	private final Group hudGroup = new Group();
	/**
	 * Results view: the best time panel, plus statsGroup while results are shown.
	 */
	private Group resultGroup = new Group();
	private Group statsGroup = new Group();
	/**
	 * View flags: finished wins over paused in both updateHud and touchDown, and each guards a
	 * one-time stopSounds call.
	 */
	private boolean finished = false;
	private boolean paused = false;
	private PixmapPacker packer;

	RaceScreen race;

	private AssetManager assets;

	/**
	 * The selected control scheme, which supplies on-screen controls, reads touch input and draws
	 * itself each frame.
	 */
	private ControlScheme overlay;

	private StarsActor resultsMenu;

	private PauseMenuActor pauseMenu;

	/**
	 * Order matters: loadAssets must build the atlas first, since buildHud, the title font and
	 * both menu actors read it.
	 */
	public HudStage(RaceScreen race, AssetManager manager) {
		super(new StretchViewport(600,500));
		this.race = race;
		assets = manager;
		loadAssets();
		overlay = new ControlSchemes().getSelected();
		overlay.setupHud(this, 600, 500);

		hudGroup.addActor(overlay.actors);
		createTitle();
		resultsMenu = new StarsActor(atlas, getBatch());
		resultsMenu.move(300,250);
		resultsMenu.setTwoStar();

		pauseMenu = new PauseMenuActor(atlas, getBatch());
		pauseMenu.move(300,250);
	}

	/**
	 * Creates a red title label at (240, 275) with the lazily built shared font.
	 */
	public void createTitle()
	{
		Label.LabelStyle redStyle = new Label.LabelStyle(getFont(),
				Color.RED);
		 titleLabel = new Label("", redStyle);
		titleLabel.setPosition(240,275);
	}

	/**
	 * Only the font image is queued here; every textures/ file named below must already be loaded
	 * in the shared manager, because packTextures fetches them with get. finishLoading blocks
	 * until the font image is ready.
	 */
	private void loadAssets()
	{
		packer = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 2, true);

		assets.load(AssetPaths.texturePath, Pixmap.class);
		assets.finishLoading();
		packTextures("arrow.png,textresume.png,textpaused.png,textrestart.png,challenge.png,nextarrow.png,previousarrow.png,textnext.png,textretry.png,textquit.png,brake3.png,warning.png,needle.png,speedo.png,brake2.png,gas2.png,block.png,ArrowLeft.png,"
				+ "ArrowRight.png,ninepatch3.png,default-round-down.png,default-round.png,default-window.png");
		packTextures("blank.png,defaultrounddown.png,defaultround.png,nostar.png,star.png,shadow.png");

		// The font page is packed under its own path so getFont and buildHud can find it by
		// AssetPaths.texturePath.
		packer.pack(AssetPaths.texturePath, assets.get(AssetPaths.texturePath, Pixmap.class));

		// Built after all images are packed; buildHud below reads its regions, so it has to come
		// last.
		atlas = packer.generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear,
				true);

		buildHud();
	}

	/**
	 * Packs each comma-separated file from textures/ under its name without .png, skipping empty
	 * entries and names already in a page; e.g. "star.png,,star.png" packs star once and logs the
	 * second.
	 */
	protected void packTextures(String filenames) {
		for (String filename : filenames.split(",")) {
			if (filename.equals(""))
				continue;
			final String textureClean = filename.replace(".png", "");
			if (packer.getPage(textureClean) == null)
			{
				packer.pack(textureClean, assets.get("textures/" + filename, Pixmap.class));
			}
			else
			{
				System.out.println("Duplicated Already Packed:" + textureClean);
			}
		}
	}
	
	public void buildHud()
	{
		Image warningImage = new Image(findRegion("warning"));
		warningImage.setSize(76, 90);
		// Top-right corner with a 5-unit margin: x = 600 - 76 - 5 = 519, y = 500 - 90 = 410.
		warningImage.setPosition(600 - warningImage.getWidth() - 5, 500 - warningImage.getHeight());
		warningImage.addListener(new WarningClickListener(this));
		hudGroup.addActor(warningImage);

		speedoImage = new Image(findRegion("speedo"));
		speedoImage.setSize(140, 90);
		speedoImage.setPosition(374, getHeight() - speedoImage.getHeight());
		hudGroup.addActor(speedoImage);

		needleImage = new Image(findRegion("needle"));
		needleImage.setPosition(384,getHeight() - speedoImage.getHeight() + 15);
		// Pivot at the needle's right edge, mid-height, so rotation swings it around that end.
		needleImage.setOrigin(needleImage.getWidth(), needleImage.getHeight() / 2);
		hudGroup.addActor(needleImage);

		retryImage = new Image(findRegion("warning"));
		retryImage.setPosition(600 - retryImage.getWidth(), 500 - retryImage.getHeight());
		retryImage.addListener(new RetryClickListener(this));
		
		block1 = new Image(findRegion("block"));
		block2 = new Image(findRegion("block"));
		block3 = new Image(findRegion("block"));
		block4 = new Image(findRegion("block"));
		block5 = new Image(findRegion("block"));
		block6 = new Image(findRegion("block"));
		block7 = new Image(findRegion("block"));
		block8 = new Image(findRegion("block"));
		block9 = new Image(findRegion("block"));
		block10 = new Image(findRegion("block"));
		
		hudGroup.addActor(block1);
		hudGroup.addActor(block2);
		hudGroup.addActor(block3);
		hudGroup.addActor(block4);
		hudGroup.addActor(block5);
		hudGroup.addActor(block6);
		hudGroup.addActor(block7);
		hudGroup.addActor(block8);
		hudGroup.addActor(block9);
		hudGroup.addActor(block10);
		
		// Rev bar start: 475 - 140 + 100 = 435, so the ten blocks sit 5 units apart from x 447 to
		// 492 at y 415.
		float x = 475 - speedoImage.getWidth() + 100;
		float y = 500 - speedoImage.getHeight() + 5;
		block1.setPosition(x + 12, y);
		block2.setPosition(x + 17, y);
		block3.setPosition(x + 22, y);
		block4.setPosition(x + 27, y);
		block5.setPosition(x + 32, y);
		block6.setPosition(x + 37, y);
		block7.setPosition(x + 42, y);
		block8.setPosition(x + 47, y);
		block9.setPosition(x + 52, y);
		block10.setPosition(x + 57, y);

		Label.LabelStyle headerStyle = new Label.LabelStyle(getFont(),
				Color.RED);
		timeHeaderLabel = new Label("", headerStyle);
		Image textImage = new Image(new TextureRegion(atlas.findRegion("shadow")));
		textImage.setSize(182,80);
		textImage.setPosition(190,410);
		
		Image statsImage = new Image(new TextureRegion(atlas.findRegion("shadow")));
		statsImage.setSize(182,80);
		statsImage.setPosition(400,410);
		
		// The best time panel goes in resultGroup, so it only shows on the results view.
		bestTimeLabel = new Label("Best Time", headerStyle);
		bestTimeValueLabel = new Label(bestTime.text, getWhiteLabelStyle());
		
		resultGroup.addActor(statsImage);
		resultGroup.addActor(bestTimeLabel);
		resultGroup.addActor(bestTimeValueLabel);
		
		timeHeaderLabel.setPosition(200   , 468);
		bestTimeLabel.setPosition(statsImage.getX() + 10  , 450);
		bestTimeValueLabel.setPosition(statsImage.getX() + 10    , 436);
		
		currentTimeLabel = new Label("", getWhiteLabelStyle());
		currentTimeLabel.setPosition(200, 436);

		starImage1 = new Image(new TextureRegion(atlas.findRegion("star")));
		starImage1.setSize(25,25);
		// Three star rows centred on y 475, 450 and 425 hold three, two and one stars, lining up
		// with the bronze, silver and gold labels at x 87.
		starImage1.setPosition(10,475 - starImage1.getHeight() * 0.5f );

		starImage2 = new Image(new TextureRegion(atlas.findRegion("star")));
		starImage2.setSize(25,25);
		starImage2.setPosition(30,475 - starImage2.getHeight() * 0.5f );

		starImage3 = new Image(new TextureRegion(atlas.findRegion("star")));
		starImage3.setSize(25, 25);
		starImage3.setPosition(50, 475 - starImage3.getHeight() * 0.5f);
		
		starImage4 = new Image(new TextureRegion(atlas.findRegion("star")));
		starImage4.setSize(25, 25);
		starImage4.setPosition(10, 475 - starImage4.getHeight() * 0.5f - starImage4.getHeight());
		
		starImage5 = new Image(new TextureRegion(atlas.findRegion("star")));
		starImage5.setSize(25, 25);
		starImage5.setPosition(30, 475 - starImage5.getHeight() * 0.5f - starImage5.getHeight());
		
		starImage6 = new Image(new TextureRegion(atlas.findRegion("star")));
		starImage6.setSize(25, 25);
		starImage6.setPosition(10, 475 - starImage6.getHeight() * 0.5f - starImage6.getHeight() - starImage6.getHeight());
		
		// Half-scale font built from the packed font page for the target-time and speed labels.
		BitmapFont font = new BitmapFont(Gdx.files.internal(AssetPaths.fontPath),
				new TextureRegion(atlas.findRegion(AssetPaths.texturePath)), false);
		font.getData().setScale(0.5f);
		
		BitmapFont largeFont = new BitmapFont(Gdx.files.internal(AssetPaths.fontPath),
				new TextureRegion(atlas.findRegion(AssetPaths.texturePath)), false);
		largeFont.getData().setScale(0.75f);
		Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.ORANGE);
		Label.LabelStyle grayStyle = new Label.LabelStyle(font, Color.LIGHT_GRAY);
		Label.LabelStyle darkGrayStyle = new Label.LabelStyle(font, new Color(57,30,61,25));
		speedLabel = new Label("", grayStyle);
		speedLabel.setPosition(404, getHeight() - speedoImage.getHeight() + 7.5f);
		hudGroup.addActor(speedLabel);
		
		
		bronzeTime.setTime(race.challenge.bronzeTime);
		bronzeLabel = new Label(     bronzeTime.text, labelStyle);
		bronzeLabel.setPosition(87, starImage1.getY());
		silverTime.setTime(race.challenge.silverTime);
		silverLabel = new Label(    silverTime.text, grayStyle);
		silverLabel.setPosition(87, starImage4.getY());
		goldTime.setTime(race.challenge.goldTime);
		goldLabel = new Label(      goldTime.text, darkGrayStyle);
		goldLabel.setPosition(87, starImage6.getY());
		
		// Added before the labels and stars, so this shadow panel is drawn behind them.
		leftPanel = new Image(new TextureRegion(atlas.findRegion("shadow")));
		leftPanel.setSize(170,80);
		leftPanel.setPosition(5, 410);
		statsGroup.addActor(leftPanel);

		statsGroup.addActor(goldLabel);
		statsGroup.addActor(silverLabel);
		statsGroup.addActor(bronzeLabel);

		statsGroup.addActor(starImage6);
		statsGroup.addActor(starImage4);
		statsGroup.addActor(starImage5);
		statsGroup.addActor(starImage1);
		statsGroup.addActor(starImage2);
		statsGroup.addActor(starImage3);
		
		// Added after the stars but before the time labels, so this shadow sits under the current
		// time text.
		statsGroup.addActor(textImage);
		statsGroup.addActor(timeHeaderLabel);
		statsGroup.addActor(currentTimeLabel);
		hudGroup.addActor(statsGroup);
		

		addActor(hudGroup);
		
		
	}

	/**
	 * Shows block k only while the value is above (k - 1) / 10: all are made visible, then each
	 * threshold hides one from the top. For 0.55 blocks 1 to 6 stay and 7 to 10 hide; 0 or less
	 * hides all, above 0.9 shows all ten.
	 */
	private void updateBlocks(float percentageCharged)
	{
		block1.setVisible(true);
		block2.setVisible(true);
		block3.setVisible(true);
		block4.setVisible(true);
		block5.setVisible(true);
		block6.setVisible(true);
		block7.setVisible(true);
		block8.setVisible(true);
		block9.setVisible(true);
		block10.setVisible(true);
		
		if (percentageCharged <= 0.90f)
		{
			block10.setVisible(false);
		}
		if (percentageCharged <= 0.80f)
		{
			block9.setVisible(false);
		}
		if (percentageCharged <= 0.70f)
		{
			block8.setVisible(false);
		}
		if (percentageCharged <= 0.60f)
		{
			block7.setVisible(false);
		}
		if (percentageCharged <= 0.50f)
		{
			block6.setVisible(false);
		}
		if (percentageCharged <= 0.40f)
		{
			block5.setVisible(false);
		}
		if (percentageCharged <= 0.30f)
		{
			block4.setVisible(false);
		}
		if (percentageCharged <= 0.20f)
		{
			block3.setVisible(false);
		}
		if (percentageCharged <= 0.10f)
		{
			block2.setVisible(false);
		}
		if (percentageCharged <= 0.0f)
		{
			block1.setVisible(false);
		}
	}
	
	
	/**
	 * Never hands back a missing region: unknown names log a message and fall back to the blank
	 * image. A new TextureRegion is made on each call, so actors do not share one region object.
	 */
	public TextureRegion findRegion(String name)
	{
		TextureAtlas.AtlasRegion region = atlas.findRegion(name);
		if (region == null)
		{
			region = atlas.findRegion("blank");
			System.out.println("***** Can't Find Texture:" + name);
		}
		return new TextureRegion(region);
	}

	/**
	 * Undoes showResults: statsGroup returns to hudGroup, since adding an actor takes it from its
	 * current parent, and the header shows the best time again.
	 */
	public void showRaceHud()
	{
		finished = false;
		resultGroup.remove();
		hudGroup.addActor(statsGroup);
		addActor(hudGroup);
		timeHeaderLabel.setText(bestTime.text);
	}

	public void showPauseMenu() {
		hudGroup.remove();
		// The flag makes repeated calls stop the car sounds only once per pause.
		if (!paused)
		{
			race.car.stopSounds();
			paused = true;
		}
	}

	public void hidePauseMenu() {
		addActor(hudGroup);
		paused = false;
	}

	/**
	 * Moves statsGroup into the results view and shows it; the star rating and sound stop run only
	 * on the first call after a race ends.
	 */
	public void showResults() {
		hudGroup.remove();
		resultGroup.addActor(statsGroup);
		if(!finished)
		{
			race.car.stopSounds();
			finished = true;
			if (race.gameMode == RaceMode.Challenge)
			{
				// Lower is better and bronzeTime is the tightest limit: with gold 60, silver 50
				// and bronze 40, a time of 65 gets no star, 55 one, 45 two and 38 three. Other
				// race modes keep the previous rating.
				if (race.car.getRaceTime() > race.challenge.goldTime)
				{
					resultsMenu.setNoStar();
				}
				else if (race.car.getRaceTime() <= race.challenge.goldTime && race.car.getRaceTime() > race.challenge.silverTime)
				{
					resultsMenu.setOneStar();
				}
				else if (race.car.getRaceTime() <= race.challenge.silverTime && race.car.getRaceTime() > race.challenge.bronzeTime)
				{
					resultsMenu.setTwoStar();
				}
				else if (race.car.getRaceTime() <= race.challenge.bronzeTime)
				{
					resultsMenu.setThreeStar();
				}
			}
		}

		addActor(resultGroup);
		timeHeaderLabel.setText("Race Time");
		bestTimeValueLabel.setText(bestTime.text);
	}
	/**
	 * Per-frame HUD update and draw; the menu batches run before super.draw, so stage actors end
	 * up on top of them.
	 */
	public void updateHud(float delta) {
		act(delta);
		currentTime.setTime(race.car.getRaceTime());
		bestTime.setTime(race.lapRecorder.bestTime);
		currentTimeLabel.setText(currentTime.text);
		updateBlocks(race.car.getGearPitch());

		// a speed of 240 turns the needle by half a circle
		needleFraction = race.car.getSpeed() / 240f;
		// Clamped to 0..182 degrees, so speeds above about 242.7 pin the needle; the negative sign
		// turns it clockwise, e.g. 120 gives -90.
		needleAngle = Math.min(182, Math.max(0, 180 * needleFraction));
		needleAngle = needleAngle * - 1;
		needleImage.setRotation(needleAngle);

		// One builder is cleared and reused each frame; negative speeds show as 0 and fractions
		// are truncated.
		speedText.setLength(0);
		speedValue = Math.max((int)race.car.getSpeed(), 0);
		speedText.append(speedValue);
		speedLabel.setText(speedText);
		
		if (finished)
		{
			Batch batch = getBatch();
			batch.begin();
			resultsMenu.update();
			batch.end();
		}
		else if (paused)
		{
			Batch batch = getBatch();
			batch.begin();
			pauseMenu.update();
			batch.end();
		}

		// The control overlay draws itself in the same 600x500 space the stage uses.
		overlay.draw(getBatch(), atlas, 600, 500);

		super.draw();

	}


	/**
	 * Created on first use from the font page in the atlas, so it must not be called before
	 * loadAssets builds the atlas.
	 */
	public BitmapFont getFont() {
		if (font == null)
		{
			font = new BitmapFont(Gdx.files.internal(AssetPaths.fontPath),
					new TextureRegion(atlas.findRegion(AssetPaths.texturePath)), false);
		}

		return font;
	}


	/**
	 * Hands back the selected control scheme's current input for the race to apply.
	 */
	public ControlState getOverlayController() {

		return overlay.readInput();

	}

	public Label.LabelStyle getWhiteLabelStyle()
	{
		if (whiteLabelStyle == null)
		{
			whiteLabelStyle = new Label.LabelStyle(getFont(),
					Color.WHITE);
		}
		return whiteLabelStyle;
	}
	
	@Override
	public boolean keyDown(int keyCode) {
		// Back or Escape toggles pause based on the race's state and is consumed; any other key
		// goes to the stage.
		if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
			if (race.state == RaceState.Paused) {
				race.resumeRace();
			} else {
				race.pauseRace();
			}
			return true;
		} else {
			return super.keyDown(keyCode);
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Screen coordinates are unprojected into the 600x500 stage space that the menus and
		// controls use.
		touchPoint3D.set(x, y, 0);
		this.getCamera().unproject(touchPoint3D);
		touchPoint.set(touchPoint3D.x, touchPoint3D.y);
		// Results take priority over pause, and only while driving does the touch reach the
		// control overlay. The event is passed on to the stage in every case, so actor listeners
		// such as the warning button still fire.
		if (finished)
		{
			lastButton = resultsMenu.getSelection(touchPoint);
			if (lastButton.equals("retry")) {
				// Retry restores the driving HUD first; next challenge restarts the race.
				showRaceHud();
				race.stopRace();
			} else if (lastButton.equals("quit")) {
				race.exitToMenu();
			} else if (lastButton.equals("nextchallenge")) {
				race.restartRace();
			}
		}
		else if (paused)
		{
			lastButton = pauseMenu.getSelection(touchPoint);
			if (lastButton.equals("resume")) {
				race.resumeRace();
			} else if (lastButton.equals("quit")) {
				race.exitToMenu();
			} else if (lastButton.equals("restart")) {
				// Restart clears the pause through resumeRace before stopping the race.
				race.resumeRace();
				race.stopRace();
			}
		}
		else
		{
			overlay.onTouch(touchPoint, true, pointer);
		}	
		return super.touchDown(x, y, pointer, button);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		touchPoint3D.set(x, y, 0);
		this.getCamera().unproject(touchPoint3D);
		touchPoint.set(touchPoint3D.x, touchPoint3D.y);
		// Releases go to the control overlay in every view, not only while driving.
		overlay.onTouch(touchPoint, false, pointer);
			
		return super.touchUp(x, y, pointer, button);
		
	}
	
	/**
	 * Releases what this stage created; the AssetManager came from the caller and is left alone.
	 */
	@Override
	public void dispose() {
		overlay.release();
		resultsMenu.dispose();
		pauseMenu.dispose();
		atlas.dispose();
		packer.dispose();
		super.dispose();
	}

}
