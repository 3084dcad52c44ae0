/*
 * libGDX game entry point that initialises Bullet physics, creates the shared static preferences
 * and quality options, and then shows the splash screen.
 */
package com.dorderen.realrally3d;

import com.progress.listeners.ProgressListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.dorderen.realrally3d.controls.QualityOptions;

public class RallyGame extends Game {
	
	public static GamePreferences preferences;
	public static QualityOptions qualityOptions;
	public static ProgressListener progressListener;
	static boolean bulletInitialized = false;
	
	
	public static void initBullet() {
		// The static flag makes Bullet.init run at most once per process, however often this
		// method is called.
		if(!bulletInitialized) {
        	Bullet.init();
        	bulletInitialized = true;
        }
	}
	
    @Override
    public	void create() {
        initBullet();
    	preferences = new GamePreferences();
    	qualityOptions = new QualityOptions();
    	
        setScreen(new SplashScreen(this));
    }
    
    @Override
    public void setScreen(Screen screen) {
    	super.setScreen(screen);
    }

}
