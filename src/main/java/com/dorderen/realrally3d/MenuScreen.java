/*
 * Main menu screen that loads its own textures, six sub-menu screens and a background rally scene,
 * then each frame draws either the main menu actor or the active sub-menu. Loading is split into
 * three steps: loadAssets queues the work, isLoaded polls every loader, and finishLoading
 * completes the loading and builds the texture atlas that createStage needs. The section field
 * chooses what render draws and what touchDown handles, and sectionStack records the page that
 * goBack returns to. Starting a challenge disposes this screen before control passes to the race.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dorderen.realrally3d.ui.MainMenuActor;

public class MenuScreen extends BaseScreen {
    /**
     * These are reused on every touch so touchDown allocates nothing, and the 3D vector is needed
     * because Camera.unproject works on Vector3.
     */
    private Vector3 touchPoint3D = new Vector3();
    private Vector2 touchPoint   = new Vector2();
    private Stage stage;

    private BackMenuOverlay leaderboardsScreen;
    private CarouselMenu graphicsScreen;
	
	private CarSelectScreen controllerScreen;
    private ChallengeScreen challengeScreen;
    private MenuScreen2 settingsScreen;
    private MenuScreen3 carSelectionScreen;

    private MainMenuActor menuRenderer;

    private String pressedButton;

    RaceMode raceType;
    /**
     * Kept after dispose so restartChallenge can start the same challenge again; goBack clears it.
     */
    private ChallengeRecord pendingChallenge;

    private RallyScene menuScene;

    // Section is used for when a sub-menu is being displayed.
    private SelectionPage section = SelectionPage.GameSelection;

    // Sections are placed on the stack, when a section is returned to, it's
    // popped off the stack.
    // It's used for back button operations when returning from a sub-menu
    private Array<SelectionPage> sectionStack = new Array<SelectionPage>(true, 2);

    public MenuScreen(RallyGame game) {
        super(game);
        loadAssets();
    }

    @Override
    public boolean isLoaded() {
        // The && chain short-circuits, so later loaders are polled only once the earlier ones
        // report done. The screen counts as loaded only when all eight calls return true together.
        return assets.update() && 
        		challengeScreen.isLoaded() && 
        		controllerScreen.updateLoading() && 
        		settingsScreen.update() &&
        		menuScene.updateLoading() &&
        		leaderboardsScreen.update() &&
        		graphicsScreen.updateAssets() &&
        		carSelectionScreen.isLoaded();
    }

    @Override
    public void loadAssets() {
        // Starter pack
    	queueTextures("restart.png,back.png,sound.png,speech.png,window4.png,window.png,leaderboards.png,window2.png,window3.png"
    			+ ",logo.png,ninepatch3.png,exit.png,default-round-down.png,default-round.png,"
    			+ "default-window.png,blank.png,defaultrounddown.png,defaultround.png,slider.png,"
    			+ "sliderknob.png,default-scroll.png,default-rect.png,default-round-large.png,hourglass.png,"
    			+ "check-on.png,check-off.png");
    	
    	// Main menu
    	queueTextures("bubblepresstorace.png,rate.png,twitter.png,gplus.png,fb.png,settings.png,btnleaderboards.png,btnchallenges.png,"
    			+ "quickrace.png,quickrace.png,about.png");
    	
    	
        // The sub-screens are created here but set up only in finishLoading, and isLoaded polls
        // each of them meanwhile.
        challengeScreen = new ChallengeScreen(this);
        controllerScreen = new CarSelectScreen(this);
        settingsScreen = new MenuScreen2(this);
        leaderboardsScreen = new BackMenuOverlay(this);
        graphicsScreen = new CarouselMenu(this);
        carSelectionScreen = new MenuScreen3(this);
        
        // Background scene drawn behind the menu every frame, using a fixed track and car in
        // quick-race mode.
        menuScene = new RallyScene("tracks/rally1/Rally1.g3db", "cars/Car1/Car1.g3db", RaceMode.QuickRace);
    }

    @Override
    public void finishLoading() {
        // Blocks until every queued asset is loaded, so the setup calls below can use them.
        assets.finishLoading();
        challengeScreen.setup();
        controllerScreen.buildAtlas();
        settingsScreen.buildAtlas();
        leaderboardsScreen.buildStage();
        menuScene.initialize();
        graphicsScreen.buildAtlas();
        carSelectionScreen.buildAtlas();
        
        packTextures("restart.png,back.png,sound.png,speech.png,window4.png,window.png,leaderboards.png,window2.png,window3.png"
    			+ ",logo.png,ninepatch3.png,exit.png,default-round-down.png,default-round.png,"
    			+ "default-window.png,blank.png,defaultrounddown.png,defaultround.png,slider.png,"
    			+ "sliderknob.png,default-scroll.png,default-rect.png,default-round-large.png,hourglass.png,"
    			+ "check-on.png,check-off.png");
    	
    	// Main menu
    	packTextures("bubblepresstorace.png,rate.png,twitter.png,gplus.png,fb.png,settings.png,btnleaderboards.png,btnchallenges.png,"
    			+ "quickrace.png,quickrace.png,about.png");
        // The atlas must exist before createStage runs, because the menu actor is built from it.
        atlas = packer.generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, true);
        
        createStage();
        // When raceType is Challenge, the menu opens on the challenge list instead of the main
        // page.
        if (raceType == RaceMode.Challenge)
            showChallenges();
    }


    public void showChallenges() {
        section = SelectionPage.ChallengeSelection;
    }

    public void showLeaderboards() {
		// Leaves section unchanged and reports to the static progress listener instead.
		RallyGame.progressListener.onFinish();
    }

    public void showSettings() {
        section = SelectionPage.SettingsSelection;
    }

    /**
     * Opens an external page in the system browser; the three methods below do the same for other
     * pages.
     */
    public void openGooglePlay() {
        Gdx.net.openURI("https://play.google.com/store/search?q=examplestudio");
    }

    public void openTwitter() {
        Gdx.net.openURI("https://twitter.com/examplestudio");
    }

    public void openGooglePlus() {
        Gdx.net.openURI("https://plus.google.com/u/0/000000000000000000000/posts");
    }

    public void openFacebook() {
        Gdx.net.openURI("https://www.facebook.com/examplestudio");
    }

    public void createStage()
    {
        // StretchViewport scales the stage to the window without keeping the aspect ratio, and the
        // stage shares the screen's batch.
        stage = new Stage(new StretchViewport(width, height), batch);
        stage.addActor(getLoadingIndicator());
        menuRenderer = new MainMenuActor(atlas, stage.getBatch());
        // Centres the menu actor on the stage.
        menuRenderer.move(width * .5f, height * .5f);
        menuRenderer.setScale(1f);
        menuRenderer.setSpeed(2);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        menuScene.render(delta);
        
        if(section == SelectionPage.GameSelection) {
            // Set every frame while the main page is shown, so touches reach touchDown here.
            Gdx.input.setInputProcessor(this);
            stage.draw();
            // The menu actor is drawn by hand inside its own begin/end pair, not as a stage actor.
            stage.getBatch().begin();
            menuRenderer.update();
            stage.getBatch().end();
        } else {
            // Sub-menus
            if(section == SelectionPage.ChallengeSelection)            	
                challengeScreen.render(Gdx.graphics.getDeltaTime());
            else if(section == SelectionPage.ControllerSelection)
                controllerScreen.render(Gdx.graphics.getDeltaTime());
            else if(section == SelectionPage.SettingsSelection)         	
                settingsScreen.render(Gdx.graphics.getDeltaTime());
            else if(section == SelectionPage.Leaderboards)
            	leaderboardsScreen.render(Gdx.graphics.getDeltaTime());
            else if(section == SelectionPage.GraphicsSelection) 
            	graphicsScreen.render(Gdx.graphics.getDeltaTime());
            else if(section == SelectionPage.CarSelection) 
            	carSelectionScreen.render(Gdx.graphics.getDeltaTime());
        }
    }

    @Override
    public void dispose() {
        menuScene.dispose();
        graphicsScreen.dispose();
        settingsScreen.dispose();
        carSelectionScreen.dispose();
        leaderboardsScreen.dispose();
    	controllerScreen.dispose();
        challengeScreen.dispose();
        menuRenderer.dispose();
        stage.dispose();
        super.dispose();
    }
    
    /**
     * The challenge is stored before dispose so its fields remain available to startRace and to a
     * later restartChallenge.
     */
    public void startChallenge(ChallengeRecord challenge) {
    	pendingChallenge = challenge;
    	raceType = RaceMode.Challenge;
        dispose();
        ScreenNavigator.startRace(game, pendingChallenge.trackModelPath, 
        		CarRegistry.findCar(pendingChallenge.carName),
        		pendingChallenge.trackName, RaceMode.Challenge, pendingChallenge);
    }
    
    /**
     * Relies on pendingChallenge having been set by startChallenge and not yet cleared by goBack.
     */
    public void restartChallenge() {
        dispose();
        ScreenNavigator.startRace(game, pendingChallenge.trackModelPath, 
        		CarRegistry.findCar(pendingChallenge.carName),
        		pendingChallenge.trackName, RaceMode.Challenge, pendingChallenge);
    }    
    
    public void goBack() {
    	// Get rid of pending challenge - not relevant on main menu
    	pendingChallenge = null;
    	
    	// A stacked page means a nested sub-menu is open. For example, showControllers pushes
    	// settings, so going back from controllers shows settings.
    	if(sectionStack.size > 0) {
    		section = sectionStack.pop();
    	} else {
    		// With nothing stacked, back lands on the main page and clears raceType, so
    		// finishLoading no longer opens the challenge list.
    		section = SelectionPage.GameSelection;
    		raceType = null;
    	}
    }
    
    public void showControllers() {
        section = SelectionPage.ControllerSelection;
        // Pushes the parent page so goBack returns to settings rather than the main page.
        sectionStack.add(SelectionPage.SettingsSelection);
    }
    
    public void showGraphics() {
    	section = SelectionPage.GraphicsSelection;
    	sectionStack.add(SelectionPage.SettingsSelection);
    }
    
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        touchPoint3D.x = x;
        touchPoint3D.y = y;
        touchPoint3D.z = 0;

        // Converts window pixels, whose y grows downward, into stage coordinates for hit-testing.
        stage.getCamera().unproject(touchPoint3D);
        touchPoint.x = touchPoint3D.x;
        touchPoint.y = touchPoint3D.y;

        if(section == SelectionPage.GameSelection) {
	        pressedButton= menuRenderer.getSelection(touchPoint);
	
	        // A name with no match falls through, and nothing happens.
	        if(pressedButton.equals("challenge"))
	            showChallenges();
	        else if(pressedButton.equals("leaderboards"))
	            showLeaderboards();
	        else if(pressedButton.equals("settings"))
	            showSettings();
	        else if(pressedButton.equals("googleplay"))
	            openGooglePlay();
	        else if(pressedButton.equals("facebook"))
	            openFacebook();
	        else if(pressedButton.equals("gplus"))
	            openGooglePlus();
	        else if(pressedButton.equals("twitter"))
	            openTwitter();
        }
        
        // Every touch is passed to the base handler, whatever was pressed.
        return super.touchDown(x, y, pointer, button);
    }
}
