/*
 * Shows the supported control schemes as a swipeable carousel and saves whichever one is centred
 * as the chosen controller. The constructor queues image loads, and updateLoading can be polled.
 * buildAtlas then finishes any loading left, packs every pixmap into one atlas, creates the Stage
 * and builds the carousel, so render, navigation and dispose all need buildAtlas to have run.
 * Arrow images, swipes and the bottom-right image lead to selectNext, selectPrevious or goBack,
 * and each selection change rebuilds every actor through refresh.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dorderen.realrally3d.controls.ControlScheme;
import com.dorderen.realrally3d.controls.ControlSchemes;

public class CarSelectScreen implements GestureDetector.GestureListener, Disposable {

    private Array<ControlScheme> schemes;
    private TextureAtlas atlas;
    private Image prevImage, currentImage, nextImage;
    private Group carousel;
    private Stage stage;
    private PixmapPacker packer;

    private InputMultiplexer inputMultiplexer;
    private ControlSchemes controlSchemes;
    /**
     * Virtual stage size; the StretchViewport scales this 600 by 512 area to the window, so every
     * position in refresh is in these units.
     */
    private int viewWidth = 600, viewHeight = 512;
    AssetManager assets = new AssetManager();

    private int selectedIndex = 0;

    /**
     * centeredX is the resting x of the centred image; panStartX and panX are the first and latest
     * pan x while dragging is true.
     */
    private float centeredX, panStartX, panX;
    private boolean dragging = false;

    private MenuScreen host;

    public boolean updateLoading() {

        return assets.update();
    }

    public void loadAssets() {

        // A fresh AssetManager drops anything loaded before, so a repeat call reloads every image.
        assets.dispose();
        assets = new AssetManager();

        controlSchemes = new ControlSchemes();
        schemes = controlSchemes.schemes;

        // Start the carousel on the saved scheme by matching image file names; with no match the
        // index keeps its previous value.
        for (int i = 0; i < schemes.size; i++) {
            if (schemes.get(i).imageFile.equals(controlSchemes.getSelected().imageFile)) {
                selectedIndex = i;
                break;
            }
        }

        for (ControlScheme scheme : schemes) {
            assets.load("textures/" + scheme.imageFile, Pixmap.class);
        }

        assets.load("textures/shadow.png", Pixmap.class);
        assets.load("textures/selectcontoller.png", Pixmap.class);
        assets.load("textures/previousarrow.png", Pixmap.class);
        assets.load("textures/nextarrow.png", Pixmap.class);
        assets.load("textures/next.png", Pixmap.class);
    }

    public void buildAtlas() {

        assets.finishLoading();

        // Pages are 1024 by 512 RGBA8888 with 2 pixels of padding and duplicated edge pixels, so
        // linear filtering does not sample a neighbouring image.
        packer = new PixmapPacker(1024, 512, Pixmap.Format.RGBA8888, 2, true);
        packer.pack("shadow", assets.get("textures/shadow.png", Pixmap.class));
        packer.pack("selectcontoller", assets.get("textures/selectcontoller.png", Pixmap.class));
        packer.pack("previousarrow", assets.get("textures/previousarrow.png", Pixmap.class));
        packer.pack("nextarrow", assets.get("textures/nextarrow.png", Pixmap.class));
        packer.pack("next", assets.get("textures/next.png", Pixmap.class));
        for (ControlScheme scheme : schemes) {
            // Region names drop the .png suffix, e.g. phone1.png packs as phone1, and refresh
            // looks regions up with the same replace.
            String name = scheme.imageFile.replace(".png", "");
            // An image file shared by two schemes is packed only once; the repeat is skipped and
            // logged.
            if (packer.getPage(name) == null) {
                packer.pack(name, assets.get("textures/" + scheme.imageFile, Pixmap.class));
            } else {
                System.out.println("Duplicated Already Packed:" + name);
            }
        }

        stage = new Stage(new StretchViewport(viewWidth, viewHeight));
        carousel = new Group();

        // Linear min and mag filters with mipmaps; refresh reads regions from this atlas, so it
        // must exist first.
        atlas = packer.generateTextureAtlas(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, true);

        refresh();
        stage.addActor(carousel);

    }

    public CarSelectScreen(MenuScreen host) {

        this.host = host;

        loadAssets();

    }

    /**
     * Clamps at the last scheme, e.g. with 3 schemes index 2 stays 2, yet still rebuilds the
     * carousel.
     */
    public void selectNext() {
        selectedIndex = Math.min(selectedIndex + 1, schemes.size - 1);
        refresh();
    }

    /**
     * Rebuilds every actor from scratch for selectedIndex and saves that scheme as the selected
     * controller, so each navigation writes the preference.
     */
    private void refresh() {

        carousel.clear();

        controlSchemes.setSelected(schemes.get(selectedIndex));

        if (selectedIndex - 1 >= 0) {
            ControlScheme prevScheme = schemes.get(selectedIndex - 1);
            prevImage = new Image(new TextureRegion(atlas.findRegion(prevScheme.imageFile.replace(".png", ""))));
            prevImage.setSize(90, 90);
            // viewWidth / 2 is integer 300, so the 90-unit thumbnail lands at x 300 - 45 - 150 =
            // 105 and y 256 - 45 = 211.
            prevImage.setPosition(viewWidth / 2 - prevImage.getWidth() / 2 - 150, viewHeight * 0.5f - prevImage.getHeight() / 2);
            carousel.addActor(prevImage);
        }

        if (selectedIndex + 1 <= schemes.size - 1) {
            ControlScheme nextScheme = schemes.get(selectedIndex + 1);
            nextImage = new Image(new TextureRegion(atlas.findRegion(nextScheme.imageFile.replace(".png", ""))));
            nextImage.setSize(90, 90);
            nextImage.setPosition(viewWidth / 2 + 125, viewHeight * 0.5f - nextImage.getHeight() / 2);
            carousel.addActor(nextImage);
        }

        // Added after the thumbnails and before the centred image, so it draws over the side
        // images and under the current one.
        Image shadow = new Image(new TextureRegion(atlas.findRegion("shadow")));
        shadow.setWidth(viewWidth);
        shadow.setHeight(viewHeight * 0.33f);
        shadow.setPosition(0, viewHeight * 0.5f - shadow.getHeight() / 2);
        carousel.addActor(shadow);

        ControlScheme currentScheme = schemes.get(selectedIndex);
        currentImage = new Image(new TextureRegion(atlas.findRegion(currentScheme.imageFile.replace(".png", ""))));
        currentImage.setSize(180, 180);
        // Width equals height at 180, so using getHeight still centres it: x 300 - 90 = 210, y 256
        // - 90 = 166.
        currentImage.setPosition(viewWidth / 2 - currentImage.getHeight() / 2, viewHeight * 0.5f - currentImage.getHeight() / 2);
        // Kept so render can offset the image while dragging and panStop can snap it back.
        centeredX = viewWidth / 2 - currentImage.getHeight() / 2;

        carousel.addActor(currentImage);

        Image selectController = new Image(new TextureRegion(atlas.findRegion("selectcontoller")));
        selectController.setSize(197, 64);
        selectController.setPosition(2, viewHeight - selectController.getHeight() - 2);
        carousel.addActor(selectController);

        Image prevButton = new Image(new TextureRegion(atlas.findRegion("previousarrow")));
        prevButton.addListener(new PreviousClickListener(this));

        prevButton.setSize(50, 50);
        prevButton.setPosition(10, viewHeight * 0.5f - prevButton.getHeight() / 2);
        carousel.addActor(prevButton);

        Image nextButton = new Image(new TextureRegion(atlas.findRegion("nextarrow")));
        nextButton.addListener(new NextClickListener2(this));
        nextButton.setSize(50, 50);
        nextButton.setPosition(viewWidth - nextButton.getWidth() - 10, viewHeight * 0.5f - nextButton.getHeight() / 2);
        carousel.addActor(nextButton);

        // The next image acts as the leave button: pressing it calls goBack, and it sits 10 units
        // in from the bottom-right corner at x 431.5.
        Image backButton = new Image(new TextureRegion(atlas.findRegion("next")));
        backButton.addListener(new BackClickListener2(this));
        backButton.setSize(158.5f, 51.5f);
        backButton.setPosition(viewWidth - backButton.getWidth() - 10, 10);
        carousel.addActor(backButton);
    }

    @Override
    public void dispose() {
        stage.dispose();
        atlas.dispose();
        packer.dispose();
        assets.dispose();
    }

    public void render(float delta) {

        // Built once; the Stage comes first, so a button that handles a touch keeps it from the
        // GestureDetector.
        if (inputMultiplexer == null) {
            inputMultiplexer = new InputMultiplexer();
            inputMultiplexer.addProcessor(stage);
            inputMultiplexer.addProcessor(new GestureDetector(this));
        }

        // Installed again each frame, so this screen takes input whenever it is rendered.
        Gdx.input.setInputProcessor(inputMultiplexer);

        stage.act();
        stage.draw();

        // While a pan is active the centred image follows the finger at 30 percent: starting at x
        // 400 and now at 300 gives 210 - 100 * 0.3 = 180.
        if (dragging) {
            currentImage.setX(centeredX - (panStartX - panX) * 0.3f);
        }

    }

    public void selectPrevious() {
        selectedIndex = Math.max(selectedIndex - 1, 0);
        refresh();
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

        if (dragging == false) {
            dragging = true;
            panStartX = x;
        }
        panX = x;

        return false;

    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {

        Gdx.app.log("panStop", "panStartX " + panStartX + " x " + x);

        dragging = false;
        // A swipe of more than 100 units right goes to the previous scheme, more than 100 left to
        // the next: start 400, stop 250 gives 150, so selectNext; anything shorter snaps the image
        // back.
        if (panStartX - x < -100) {
            selectPrevious();
        } else if (panStartX - x > 100) {
            selectNext();
        } else {
            currentImage.setX(centeredX);
        }

        return false;

    }

    @Override
    public boolean zoom(float originalDistance, float currentDistance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    protected void goBack() {
        host.goBack();
    }

    @Override
    public void pinchStop() {
    }
}
