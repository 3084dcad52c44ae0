/*
 * Shows the graphics quality presets as a carousel: the chosen preset's image large in the middle,
 * its neighbours small on each side, with arrow buttons and a button that leaves the menu. Images
 * load as Pixmaps through an AssetManager and are packed into one texture atlas, from which
 * updateView builds scene2d Images. Arrow clicks go through the listener classes, and horizontal
 * drags go through a GestureDetector. Both end in previous or next, which clamp the index and
 * rebuild the whole view. Every rebuild also stores the selection in RallyGame.qualityOptions.
 */
package com.dorderen.realrally3d;

import java.util.Iterator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dorderen.realrally3d.controls.CarEntry;

/**
 * Horizontal graphics picker over RallyGame.qualityOptions.options on a 600x512 stretched stage.
 * Call order is construct (which queues loads), then buildAtlas, then render; stage, atlas and
 * sceneGroup exist only after buildAtlas.
 */
public class CarouselMenu implements GestureListener, Disposable {

    /**
     * Receives goBack when the bottom-right button is pressed.
     */
    private MenuScreen owner;
    /**
     * The stage's virtual size, 600 by 512, which every position in updateView is measured in.
     */
    private int viewWidth;
    private int viewHeight;
    private AssetManager assets;
    /**
     * Refers to the quality options array itself, so indexes here are indexes into that array.
     */
    private Array<CarEntry> items;
    private PixmapPacker packer;
    private TextureAtlas atlas;
    private Group sceneGroup;
    private Stage stage;
    /**
     * Index of the preset shown in the middle, kept between 0 and items.size - 1 by next and
     * previous.
     */
    private int selectedIndex;
    private Image previousImage;
    private Image nextImage;
    /**
     * The only preset image read after a rebuild: render moves it during a drag and panStop puts
     * it back.
     */
    private Image centerImage;
    /**
     * Loop counter for the id search in loadAssets; afterwards it holds the matched index or
     * items.size.
     */
    private int loopIndex;
    private InputMultiplexer inputMultiplexer;    
    private boolean panning;
    private float panX;
    /**
     * Screen x of the first pan event in the current drag.
     */
    private float panStartX;
    /**
     * Resting x of the centre image, recomputed on each rebuild.
     */
    private float centerX;

    public CarouselMenu(MenuScreen owner) {
    	this.viewWidth = 600;
    	this.viewHeight = 512;
    	this.assets = new AssetManager();
    	this.selectedIndex = 0;
    	this.panning = false;
        this.owner = owner;
    	
    	// The AssetManager created above is disposed at once by loadAssets and replaced.
    	this.loadAssets();
    }

    /**
     * Advances asynchronous loading by one step and returns true once every queued Pixmap is
     * loaded.
     */
    public boolean updateAssets() {
    	return this.assets.update();
    }

    /**
     * Queues every preset image plus the five UI images as Pixmaps. If no preset id matches the
     * saved graphics choice, selectedIndex keeps its previous value.
     */
    public void loadAssets() {
    	// Disposing first frees Pixmaps from any earlier load, so a second call starts with an
    	// empty queue.
    	this.assets.dispose();
    	this.assets = new AssetManager();

    	this.items = RallyGame.qualityOptions.options;
    	
		// Linear search by id; with ids low, medium and high and medium saved, selectedIndex
		// becomes 1.
		this.loopIndex = 0;
		while (this.loopIndex < this.items.size) {
			if (this.items.get(this.loopIndex).id
					.equals(RallyGame.qualityOptions.getSelected().id)) {
				this.selectedIndex = this.loopIndex;
				break;
			}
			this.loopIndex++;
		}

        Iterator<CarEntry> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            CarEntry item = iterator.next();
            this.assets.load("textures/" + item.imageFile, Pixmap.class);
        }

        this.assets.load("textures/shadow.png", Pixmap.class);
        this.assets.load("textures/selectGraphics.png", Pixmap.class);
        this.assets.load("textures/previousarrow.png", Pixmap.class);
        this.assets.load("textures/nextarrow.png", Pixmap.class);
        this.assets.load("textures/next.png", Pixmap.class);
    }

    public void buildAtlas() {
    	// Blocks until every queued Pixmap is ready, because assets.get below throws for an asset
    	// that has not finished loading.
    	this.assets.finishLoading();

        // Pages are 1024x512 RGBA8888 with 2 pixels of padding and duplicated borders; the names
        // passed to pack become the atlas region names.
        this.packer = new PixmapPacker(1024, 512, Format.RGBA8888, 2, true);
        this.packer.pack("shadow", this.assets.get("textures/shadow.png", Pixmap.class));
        this.packer.pack("selectGraphics", this.assets.get("textures/selectGraphics.png", Pixmap.class));
        this.packer.pack("previousarrow", this.assets.get("textures/previousarrow.png", Pixmap.class));
        this.packer.pack("nextarrow", this.assets.get("textures/nextarrow.png", Pixmap.class));
        this.packer.pack("next", this.assets.get("textures/next.png", Pixmap.class));
        
        Iterator<CarEntry> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            CarEntry item = iterator.next();
            // Region name is the file name without ".png", so "high.png" becomes "high";
            // updateView applies the same replace before findRegion.
            String id = item.imageFile.replace(".png", "");
            // A non-null page means the name is already packed, so presets that share an image
            // file share one region.
            if (this.packer.getPage(id) == null) {
                this.packer.pack(id, this.assets.get("textures/" + item.imageFile, Pixmap.class));
            } else {
                System.out.println("Duplicated Already Packed:" + id);
            }
        }

        // StretchViewport scales the 600x512 stage to fill the window, ignoring aspect ratio.
        this.stage = new Stage(new StretchViewport(this.viewWidth, this.viewHeight));
        this.sceneGroup = new Group();

        // Linear filtering with mipmaps; this must come before updateView, which looks up regions
        // in the atlas.
        this.atlas = this.packer.generateTextureAtlas(TextureFilter.Linear, TextureFilter.Linear, true);
        this.updateView();
        

        this.stage.addActor(this.sceneGroup);
    }

    /**
     * Stops at the last preset instead of wrapping, but still rebuilds the view. Needs a non-empty
     * preset list, since zero presets makes the index -1.
     */
    public void next() {
        this.selectedIndex = Math.min(this.selectedIndex + 1, this.items.size - 1);
        this.updateView();
    }

    /**
     * Rebuilds every actor on each change and writes the selection back to the quality options.
     * Actors added later draw on top: side presets, then shadow band, then centre preset, then
     * controls.
     */
    private void updateView() {
    	// Clearing drops the old actors and their listeners, so repeated rebuilds do not stack
    	// images or buttons.
    	this.sceneGroup.clear();
    	
    	// Runs on every rebuild, including the first one from buildAtlas.
    	RallyGame.qualityOptions.setSelected(this.items.get(selectedIndex));
        
    	if (this.selectedIndex - 1 >= 0) {
            CarEntry previousEntry = this.items.get(this.selectedIndex - 1);
            this.previousImage = new Image(new TextureRegion(this.atlas.findRegion(previousEntry.imageFile.replace(".png", ""))));
            this.previousImage.setSize(90, 90);
            // x = 300 - 45 - 150 = 105 and y = 256 - 45 = 211, left of centre.
            this.previousImage.setPosition((this.viewWidth / 2.0f) - (this.previousImage.getWidth() / 2.0f) - 150f, (this.viewHeight * 0.5f) - (this.previousImage.getHeight() / 2.0f));
            this.sceneGroup.addActor(this.previousImage);
        }
        
        if (this.selectedIndex + 1 <= this.items.size - 1) {
            CarEntry nextEntry = this.items.get(this.selectedIndex + 1);
            this.nextImage = new Image(new TextureRegion(this.atlas.findRegion(nextEntry.imageFile.replace(".png", ""))));
            this.nextImage.setSize(90, 90);
            // x = 300 + 125 = 425, so the image spans 425 to 515 at the same height as the left
            // one.
            this.nextImage.setPosition((this.viewWidth / 2.0f) + 125f, (this.viewHeight * 0.5f) - (this.nextImage.getHeight() / 2.0f));
            this.sceneGroup.addActor(this.nextImage);
        }
        
        Image background = new Image(new TextureRegion(this.atlas.findRegion("shadow")));
        background.setWidth(this.viewWidth);
        // The shadow band is about 169 units tall (0.33 * 512), centred behind the presets.
        background.setHeight(0.33f * this.viewHeight);
        // y = 256 - 84.48 = 171.52, which centres the band vertically.
        background.setPosition(0f, (this.viewHeight * 0.5f) - (background.getHeight() / 2.0f));
        this.sceneGroup.addActor(background);
        
        CarEntry currentEntry = this.items.get(this.selectedIndex);
        this.centerImage = new Image(new TextureRegion(this.atlas.findRegion(currentEntry.imageFile.replace(".png", ""))));
        this.centerImage.setSize(180, 180);     
        // The image is square, so its height also serves for x: x = 300 - 90 = 210 and y = 256 -
        // 90 = 166.
        this.centerImage.setPosition((this.viewWidth / 2.0f) - (this.centerImage.getHeight() / 2.0f), (this.viewHeight * 0.5f) - (this.centerImage.getHeight() / 2.0f));
        // Rest x for the centre preset; render offsets from it while panning, and panStop snaps
        // back to it.
        this.centerX = (this.viewWidth / 2.0f) - (this.centerImage.getHeight() / 2.0f);
        
        this.sceneGroup.addActor(this.centerImage);
        
        Image selectGraphics = new Image(new TextureRegion(this.atlas.findRegion("selectGraphics")));
        selectGraphics.setSize(197, 64);
        // Top-left corner: y = 512 - 64 - 2 = 446.
        selectGraphics.setPosition(2, this.viewHeight - selectGraphics.getHeight() - 2);
        this.sceneGroup.addActor(selectGraphics);
        
        Image previousarrow = new Image(new TextureRegion(this.atlas.findRegion("previousarrow")));
        previousarrow.addListener(new PreviousListener(this));
        previousarrow.setSize(50, 50);
        previousarrow.setPosition(10, (this.viewHeight * 0.5f) - (previousarrow.getHeight() / 2.0f));
        this.sceneGroup.addActor(previousarrow);
        
        Image nextarrow = new Image(new TextureRegion(this.atlas.findRegion("nextarrow")));
        nextarrow.addListener(new NextListener(this));
        nextarrow.setSize(50, 50);
        // x = 600 - 50 - 10 = 540, mirroring the left arrow's 10-unit margin.
        nextarrow.setPosition(this.viewWidth - nextarrow.getWidth() - 10f, (this.viewHeight * 0.5f) - (nextarrow.getHeight() / 2.0f));
        this.sceneGroup.addActor(nextarrow);
        
        Image next = new Image(new TextureRegion(this.atlas.findRegion("next")));
        // This "next" image takes a BackListener, so pressing it leaves the menu through
        // owner.goBack rather than moving to the next preset.
        next.addListener(new BackListener(this));
        next.setSize(158.5f, 51.5f);
        // Bottom-right corner: x = 600 - 158.5 - 10 = 431.5, y = 10.
        next.setPosition(this.viewWidth - next.getWidth() - 10f, 10);
        this.sceneGroup.addActor(next);
   
    }

    @Override
    public void dispose() {
        // Valid only after buildAtlas; before that, stage, atlas and packer are null.
        this.stage.dispose();
        this.atlas.dispose();
        this.packer.dispose();
        this.assets.dispose();
    }

    public void render(float delta) {
        // Built lazily because the stage exists only after buildAtlas. The stage comes first, so a
        // press that an arrow listener claims is not passed to the gesture detector.
        if (this.inputMultiplexer == null) {
            this.inputMultiplexer = new InputMultiplexer();
            this.inputMultiplexer.addProcessor(this.stage);
            inputMultiplexer.addProcessor(new GestureDetector(this));
        }
        // Set again every frame, so this menu takes input back if another processor was installed
        // meanwhile.
        Gdx.input.setInputProcessor(this.inputMultiplexer);
        this.stage.act();
        this.stage.draw();
        // While panning, the centre preset follows the drag at reduced speed
        if (panning) {
        	// Dragging from x 400 to 300 gives 400 - 300 = 100, which moves the image 30 units
        	// left of centerX; x comes in screen pixels, not stage units.
        	this.centerImage.setX(this.centerX - ((this.panStartX - this.panX) * 0.3f));
        }
    }

    public void previous() {
        this.selectedIndex = Math.max(this.selectedIndex - 1, 0);
        this.updateView();
    }

    protected void goBack() {
        this.owner.goBack();
    }

	/**
	 * Only pan and panStop act; the other gesture callbacks do nothing and return false.
	 */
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
		// The first pan event of a drag fixes the start x; later events only update panX.
		if (!this.panning) {
			this.panning = true;
			this.panStartX = x;
		}
		
		this.panX = x;
		
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		
		Gdx.app.log("panStop", "panStartX "  + this.panStartX + " x " + x);
		
		this.panning = false;
		
		// A drag of more than 100 pixels right shows the previous preset, and more than 100 left
		// shows the next. Exactly 100 or less snaps back. After previous or next, the rebuilt
		// centre preset already sits at centerX.
		if (this.panStartX - x < -100) {
			// From 400 to 520 gives 400 - 520 = -120, which is below -100, so the view moves to
			// the previous preset.
			this.previous();
		} else if (this.panStartX - x > 100) {
			this.next();
		} else {
			// A short drag restores the resting position that render shifted away from.
			this.centerImage.setX(this.centerX);
		}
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
