/*
 * Reads and writes two string settings in the application's libGDX preferences store, and each
 * setter flushes at once so the value is persisted.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GamePreferences {
		
	private Preferences preferences;
	
    public GamePreferences () {
        preferences = Gdx.app.getPreferences("com.dorderen.realrally3D");
    }
    
    public String getController() {
    	// Returns an empty string until a controller has been saved.
    	return preferences.getString("controller", "");
    }
    
    public void setController(String controller) {
    	preferences.putString("controller", controller);
    	preferences.flush();
    }
    
    public String getGraphics() {
    	// Falls back to "Medium" when no graphics setting has been stored.
    	return preferences.getString("graphics", "Medium");
    }
    
    public void setGraphics(String graphics) {
    	preferences.putString("graphics", graphics);
    	preferences.flush();
    }
	
}
