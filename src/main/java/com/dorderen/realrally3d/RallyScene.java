/*
 * Builds and renders a 3D rally scene. loadModels queues the skydome, car and track models, and
 * initialize then blocks on loading before building the scene, shaders, environment map and
 * shader, in that order. Each render call draws track objects and the skydome with a plain batch,
 * then draws the car with a custom shader batch. It then moves the car along a recorded ghost
 * route. The camera and skydome snap to the checkpoint whose bounds contain the car.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.CubemapAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.glutils.FacedCubemapData;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.tests.g3d.ShaderLoader;
import com.badlogic.gdx.tests.g3d.TestShaderProvider;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.TimeUtils;

public class RallyScene implements Disposable {
	/**
	 * loadModels replaces this manager and disposes the old one, which releases every asset the
	 * old one held.
	 */
	protected AssetManager assets = new AssetManager();

	/** Helper vectors **/
	protected final static Vector3 tempVector1 = new Vector3();
	protected final static Vector3 tempVector2 = new Vector3();
	protected final static Vector3 tempVector3 = new Vector3();
	protected final static Vector3 tempVector4 = new Vector3();

	protected TestShaderProvider shaderProvider;
	protected FileHandle shaderDir;
	protected ModelBatch shaderBatch;
	private Environment environment;
	private Environment shaderEnvironment;
	private Cubemap environmentMap;

	private ModelBatch modelBatch;
	private PerspectiveCamera camera;
	private float elapsedTime;
	private TrackLayout sceneLayers;
	private ModelInstance carInstance;
	private GhostRecorder route;
	private CameraController cameraController;
	private ModelInstance skydomeInstance;
	private Vector3 carPosition = new Vector3();
	private long startTime = 0;
	/**
	 * The value -1 means no replay has started; updateCar restarts the clock when it sees this
	 * value.
	 */
	private long lastElapsedMillis = -1;
	private String trackModelPath;
	private String carModelPath;

	/**
	 * Only the model paths are stored; mode is not kept, and nothing loads until loadModels or
	 * initialize is called.
	 */
	public RallyScene(String trackFilePath, String playerVehicleFilePath, RaceMode mode ) {
		trackModelPath = trackFilePath;
		carModelPath = playerVehicleFilePath;
	}

	/**
	 * Steps asynchronous loading and returns true once every queued asset is loaded, so it can be
	 * polled each frame after loadModels.
	 */
	public boolean updateLoading() {
		return assets.update();
	}

	public void loadModels() {
		assets.dispose();
		assets = new AssetManager();

		assets.load("skydomes/skydome.g3db", Model.class);
		assets.load(carModelPath, Model.class);
		assets.load(trackModelPath, Model.class);
	}

	/**
	 * createShaders builds the shader environment and provider that setEnvironmentMap and
	 * setShader then change, so both calls must come after it.
	 */
	public void initialize() {

		assets.finishLoading();
		createScene();
		createShaders();

		setEnvironmentMap("environment_02");
		setShader("test");

	}

	public void setSkydomePosition(Vector3 vec) {
		skydomeInstance.transform.setToTranslation(vec.x,vec.y,vec.z);
	}

	public void createScene() {

		//Load and add the models

		loadModels();

		environment = new Environment();
		environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.7f, 0.7f, 0.7f, 1f));
		environment.set(new ColorAttribute(ColorAttribute.Fog, 0.13f, 0.13f, 0.13f, 1f));
		environment.add(new DirectionalLight().set(0.6f, 0.6f, 0.6f, 0.5f, -1f, 0.5f));

		modelBatch = new ModelBatch();

		float viewportWidth = Gdx.graphics.getWidth();
		float viewportHeight = Gdx.graphics.getHeight();

		// The shorter screen side is fixed at 3 world units and the other side is scaled to keep
		// the aspect ratio: 1920x1080 gives 1920*3/1080 ≈ 5.33 by 3.
		if (viewportWidth > viewportHeight) {
			camera = new PerspectiveCamera(67, viewportWidth * 3 / viewportHeight, 3);
		} else {
			camera = new PerspectiveCamera(67, 3, viewportHeight * 3 / viewportWidth);
		}


		// The queue that loadModels just rebuilt must be fully loaded before the get calls below
		// can return models.
		assets.finishLoading();

		Model skydomeModel = assets.get("skydomes/skydome.g3db", Model.class);
		skydomeInstance = new ModelInstance(skydomeModel);

		Model modelCar = assets.get(carModelPath, Model.class);
		carInstance = new ModelInstance(modelCar);

		Model modelTrack = assets.get(trackModelPath, Model.class);
		sceneLayers = new TrackLayout();
		sceneLayers.loadNodes(modelTrack);

		// The ghost route uses this fixed name and Challenge mode, not the constructor arguments.
		route = new GhostRecorder("Rally1.1", RaceMode.Challenge);

		cameraController = new CameraController(camera);
	}


	public void updateCar() {


		if (route.hasGhost()) {
			// The clock restarts on the first call and again once elapsed time passes bestTime, so
			// the car replays the recorded lap in a loop.
			if (lastElapsedMillis == -1 || lastElapsedMillis > route.bestTime) {
				startTime = TimeUtils.millis();
			}
			lastElapsedMillis = TimeUtils.millis() - startTime;
			// interpolateAt is given the car's current transform, and its result is copied back
			// into that transform.
			Matrix4 transform = route.interpolateAt(lastElapsedMillis, carInstance.transform);

			carInstance.transform.set(transform);
			carInstance.transform.getTranslation(carPosition);

			// Only the first look point whose bounds contain the car is used; the return skips the
			// rest of the list.
			for(CheckpointBounds b : sceneLayers.lookPoints){
				if(b.bounds.contains(carPosition)){
					setSkydomePosition(b.lookFrom);
					cameraController.snapTo(b.lookFrom, b.lookAt);
					return;
				}
			}


		} else {

			// With no ghost, the camera rests on the first look point, which relies on lookPoints
			// having an entry.
			CheckpointBounds first = sceneLayers.lookPoints.first();
			cameraController.snapTo(first.lookFrom, first.lookAt);
			setSkydomePosition(first.lookFrom);

		}
	}

	@Override
	public void dispose() {
		environment = null;
		shaderEnvironment = null;
		// Look points are cleared while sceneLayers is still referenced, just before it is nulled.
		sceneLayers.clearLookPoints();
		sceneLayers = null;
		if (environmentMap != null) environmentMap.dispose();
		environmentMap = null;
		if (modelBatch != null) modelBatch.dispose();
		modelBatch = null;
		carPosition = null;
		camera = null;
		carInstance = null;
		route = null;
		cameraController = null;

		if (shaderProvider != null) shaderProvider.dispose();
		shaderProvider = null;
		shaderDir = null;
		if (shaderBatch != null) shaderBatch.dispose();
		shaderBatch = null;
		assets.dispose();

		System.gc();
	}

	public void render(float deltaTime) {
		// The clear colour matches the fog colour of the lit environment.
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClearColor(.13f, .13f, .13f, 1.f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		modelBatch.begin(camera);

		for(CarModel obj : sceneLayers.obstacles) {
			// Objects outside the camera view are skipped; only lit objects receive the fogged,
			// lit environment.
			if (obj.isVisible(modelBatch.getCamera())) {

				// Lit objects get the fogged environment; the others render without one.
				if(obj.lit){
					modelBatch.render(obj.instance, environment);
				} else {
					modelBatch.render(obj.instance);
				}

			}
		}

		modelBatch.render(skydomeInstance);

		for(CarModel obj : sceneLayers.grassObjects){
			if (obj.isVisible(modelBatch.getCamera())) {

				if(obj.lit){
					modelBatch.render(obj.instance, environment);
				} else {
					modelBatch.render(obj.instance);
				}

			}
		}

		carInstance.transform.getTranslation(carPosition);
		modelBatch.end();

		// The car is drawn in a second pass so that it uses the custom shader and the
		// cubemap-bearing shaderEnvironment.
		shaderBatch.begin(camera);
		shaderBatch.render(carInstance, shaderEnvironment);
		shaderBatch.end();


		elapsedTime += Gdx.graphics.getDeltaTime();


		// The car moves after drawing, so each frame shows the position from the previous update.
		updateCar();
	}



	public void createShaders() {
		shaderEnvironment = new Environment();
		shaderEnvironment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.7f, 0.7f, 0.7f, 1f));

		shaderEnvironment.add(new DirectionalLight().set(0.6f, 0.6f, 0.6f, 0.1f, -1f, 0.5f));


		shaderProvider = new TestShaderProvider();
		shaderBatch = new ModelBatch(shaderProvider);

		// setShader reads shader files from this directory, so createShaders must run before it.
		shaderDir = Gdx.files.internal("data/g3d/shaders");
	}


	/**
	 * "<default>" clears the custom shader sources. Any other key loads the vertex and fragment
	 * sections of key.glsl from shaderDir: "test" loads test.glsl:VS and test.glsl:FS. clear()
	 * then drops shaders built from the old config.
	 */
	public void setShader(String key) {
		shaderProvider.error = false;
		if (key.equals("<default>")) {
			shaderProvider.config.vertexShader = null;
			shaderProvider.config.fragmentShader = null;
			shaderProvider.name = "default";
		}
		else {
			final ShaderLoader loader = new ShaderLoader(shaderDir);
			shaderProvider.config.vertexShader = loader.load(key + ".glsl:VS");
			shaderProvider.config.fragmentShader = loader.load(key + ".glsl:FS");
			shaderProvider.name = key;
		}
		shaderProvider.clear();
	}

	public void setEnvironmentMap(String key) {
		if (key == null)
			return;
		if (environmentMap != null) {
			environmentMap.dispose();
			environmentMap = null;
		}
		if (key.equals("<none>")) {
			if (shaderEnvironment.has(CubemapAttribute.EnvironmentMap)) {
				shaderEnvironment.remove(CubemapAttribute.EnvironmentMap);
				shaderProvider.clear();
			}
		} else {
			final FileHandle dir = Gdx.files.internal("data/g3d/environment");

			// The six faces are named after the key, so "environment_02" reads
			// environment_02_PX.jpg through environment_02_NZ.jpg.
			FacedCubemapData cubemapData = new FacedCubemapData(
					dir.child(key + "_PX.jpg"),
					dir.child(key + "_NX.jpg"),
					dir.child(key + "_PY.jpg"),
					dir.child(key + "_NY.jpg"),
					dir.child(key + "_PZ.jpg"),
					dir.child(key + "_NZ.jpg"),
					false
			);

			environmentMap = new Cubemap(cubemapData);
			cubemapData.load(Cubemap.CubemapSide.NegativeX, dir.child(key + "_NX.jpg"));
			environmentMap.load(cubemapData);

			// Then set the cubemap as environment map to the shader environment
			if (!shaderEnvironment.has(CubemapAttribute.EnvironmentMap))
				shaderProvider.clear();

			shaderEnvironment.set(new CubemapAttribute(CubemapAttribute.EnvironmentMap, environmentMap));
		}
	}
}
