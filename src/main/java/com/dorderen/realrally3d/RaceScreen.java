/*
 * Runs one race. The constructor queues assets. initScene fetches them and builds the physics
 * world, track, skydome, ghost car, player vehicle, lighting and HUD. render drives each frame:
 * unless paused, it steps the car and physics, then draws a shadow depth pass for the car, then
 * the track objects split by lit and unlit, the skydome, wheels, dust and a translucent ghost, and
 * finally the car body with a separate shader batch. The state field moves from PreRace to Racing
 * through a countdown and to PostRace when the car finishes; Paused keeps the previous state so
 * resumeRace can restore it.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.CubemapAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalShadowLight;
import com.badlogic.gdx.graphics.g3d.utils.DepthShaderProvider;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.tests.g3d.ShaderLoader;
import com.badlogic.gdx.tests.g3d.TestShaderProvider;

public class RaceScreen extends BaseScreen {

	private CountdownActor countdown;
	/**
	 * Seconds since the last ghost frame was recorded; reset to 0 each time a frame is added, so
	 * frames are sampled about every 0.1 s.
	 */
	private float elapsedTime;

	/**
	 * Scratch vector reused in render for the car, the first wheel and the ghost positions, so its
	 * value holds only right after it is set.
	 */
	private Vector3 carPosition = new Vector3();
	private GameObject skydome;
	/**
	 * Replaced in each Racing frame by the HUD overlay controller; updateScene applies it to the
	 * car and then resets it.
	 */
	private ControlState controls = new ControlState();

        RaceState state = RaceState.PreRace;
        
        //-------------------
	//Bullet physics
	
        
        GhostRecorder lapRecorder;  

        
        private String skydomePath;
        private GameObject ghostObject;
        private Environment environment;
        private ModelInstance ghostInstance;
        private TrackLoader scene;
        private PhysicsWorld physics;
        private Cubemap envCubemap;
        private BlendingAttribute blend;
        
        //-----------------------
        //Model rendering section
        private ModelBatch modelBatch;
        private PerspectiveCamera camera;
        private CameraController cameraController;
    
	private String modelPath;   
        
	//-----------------------
	//Ui section
	HudStage stage;
	/**
	 * State to return to on resume; written only by pauseRace.
	 */
	private RaceState previousState;
        public RaceMode gameMode;

        /**
         * Must be non-null: its prefKey keys the ghost records, and restartRace passes it on.
         */
        final ChallengeRecord challenge;
        private CarConfig carConfig;
        private String trackId;
        private InputMultiplexer inputMux;
        //-----------------------
        //Car materials
        private Material carMaterial;
        private Material brakeMaterial;
        
        
        public RaceScreen(RallyGame gameIn, String modelPathIn, CarConfig carConfigIn,
                String trackName,RaceMode modeIn, ChallengeRecord challengeRecord)
        {
            super(gameIn);
            challenge = challengeRecord;

            modelPath = modelPathIn;
            carConfig = carConfigIn;
            // The ghost recorder keys its data by this id.
            trackId = challenge.prefKey;
            
            gameMode = modeIn;
            // The skydome model depends on the currently selected quality option.
            skydomePath = RallyGame.qualityOptions.getSelected().skydomePath;
            
            loadAssets();
        }
        @Override
        public void loadAssets() {
            // These calls only queue the loads. The assets are fetched with assets.get in
            // initScene and createScene, so those must run after loading completes. The car
            // textures request mipmaps so the MipMap min filter set in initScene has levels to
            // sample.
            assets.load(skydomePath, Model.class);
            TextureParameter textureParam = new TextureParameter();
            textureParam.minFilter = TextureFilter.Linear;
            textureParam.genMipMaps = true;
            assets.load(carConfig.texturePath, Texture.class, textureParam);
            assets.load(carConfig.brakeTexturePath, Texture.class, textureParam);
            assets.load(carConfig.chassisModelPath, Model.class);
            assets.load(modelPath, Model.class);
            assets.load("cars/"+carConfig.name+"/Wheel.g3db", Model.class);
            packTextures("arrow.png,textresume.png,textpaused.png,textrestart.png,challenge.png,nextarrow.png,"
                    + "previousarrow.png,textnext.png,textretry.png,textquit.png,brake3.png,"
                    + "warning.png,needle.png,speedo.png,brake2.png,gas2.png,block.png,"
                    + "ArrowLeft.png,ArrowRight.png,ninepatch3.png,default-round-down.png,"
                    + "default-round.png,default-window.png,blank.png,defaultrounddown.png,"
                    + "defaultround.png,nostar.png,star.png,shadow.png");
        }
        @Override
        public void initScene() {
            // Order matters: createEnvironment builds ambientEnv, shaderProvider and shaderDir,
            // which loadEnvironmentMap and loadShader need. createScene creates the car used at
            // the end of this method.
            createScene();
            createEnvironment();
             loadEnvironmentMap("environment_02");
            loadShader("test");
            //Set car material
            if(carMaterial==null){
                Texture tex = assets.get(carConfig.texturePath, Texture.class);
                tex.setFilter(TextureFilter.MipMap, TextureFilter.Linear);
                carMaterial = new Material("material", new TextureAttribute(TextureAttribute.Diffuse,
                    tex));
            }
             if(brakeMaterial==null){
                Texture tex = assets.get(carConfig.brakeTexturePath, Texture.class);
                tex.setFilter(TextureFilter.MipMap, TextureFilter.Linear);
                brakeMaterial = new Material("brakeMaterial", new TextureAttribute(TextureAttribute.Diffuse,
                    tex));
            }
         // Passes the first material of the first track body to the car, so the track must load at
         // least one body.
         car.setMaterial(scene.bodies.get(0).instance.materials.get(0));
         music = SoundManager.randomMusic();
    }
    public void createScene(){

        Vector3 gravity = new Vector3(0, -15f, 0);
        physics = new PhysicsWorld(gravity);

        Model trackModel = assets.get(modelPath, Model.class);
        // render iterates this loader's body lists.
        scene = new TrackLoader(physics);
        scene.loadModel(trackModel);

            environment = new Environment();
            environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.7f, 0.7f, 0.7f, 1f));
            environment.set(new ColorAttribute(ColorAttribute.Fog, 0.13f, 0.13f, 0.13f, 0.5f));
            environment.add(new DirectionalLight().set(0.6f, 0.6f, 0.6f, 0.5f, -0.5f, 0.5f));


    // The shadow map is 1024 by 1024 texels covering a 20 by 20 area, with near 1 and far 10.
    // render centres it on the car each frame.
    shadowLight = new DirectionalShadowLight(1024, 1024, 20f, 20f, 1f, 10f);
      shadowLight.set(0.2f, 0.2f, 0.1f, 0.5f, -0.5f, 0.5f);
      environment.add(shadowLight);
      environment.shadowMap = shadowLight;
      // Depth-only batch used for the shadow pass.
      depthBatch = new ModelBatch(new DepthShaderProvider());
      modelBatch = new ModelBatch();

      //Game camera
        float w =  Gdx.graphics.getWidth();
        float h =  Gdx.graphics.getHeight();
        // Keeps the shorter side at 3 units and scales the longer one by the aspect ratio; for
        // example, a 1920 by 1080 screen gives a viewport of 3*1920/1080 ≈ 5.33 by 3.
        if(w>h){
            camera = new PerspectiveCamera(67, 3f*w / h, 3f);
        }else{
            camera = new PerspectiveCamera(67, 3f, 3f*h/w);
        }
        effects = new DustParticleEffects(camera);
        //-------------------
        //Create skydome
            Model sky = assets.get(skydomePath, Model.class);
            // Mass 0 with no shape leaves constructionInfo null, so the skydome is spawned with no
            // collision shape or body.
            PhysicsTemplate skyTemplate = new PhysicsTemplate(sky,0, null);
            physics.register("skydome", skyTemplate);        
        skydome = physics.spawn("skydome",0,0,0);
        // updateScene keeps the skydome centred on the car every frame.
        skydome.lit = false;
        skydome.alwaysVisible = true;
        skydome.label = "skydome";
        

        //-------------------
        //Create ghost from carTemplate
            Model carModel = assets.get(carConfig.chassisModelPath, Model.class);
            ghostInstance = new ModelInstance(carModel);
            // A ModelInstance template goes through the instance path of createObject(Matrix4);
            // with no shape it gets no body.
            PhysicsTemplate ghostTemplate = new PhysicsTemplate(ghostInstance, 0, null);
            physics.register("Ghost", ghostTemplate);
            ghostObject = physics.spawn("Ghost", new Matrix4());
            ghostObject.updateBounds();
            ghostObject.lit = false;
            ghostObject.active = false;
          // The material is replaced by plain white with a blending attribute of opacity 0; render
          // sets the real opacity from the ghost's distance before drawing it.
          ghostObject.instance.materials.get(0).clear();
          ghostObject.instance.materials.get(0).set(ColorAttribute.createDiffuse(Color.WHITE),ColorAttribute.createSpecular(Color.WHITE));
          
          ghostObject.instance.materials.get(0).set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 0f));

         //--------------------
         //Create wheel template
              Model mWheel = assets.get("cars/"+carConfig.name+"/Wheel.g3db", Model.class);
              physics.register("wheel", new PhysicsTemplate(mWheel,0f,null));
          //--------------------
          //Create car
              car  = new VehicleController(physics, carModel, mWheel, carConfig);
              // Checkpoints are read from the same track model that built the scene.
              car.loadCheckpoints(trackModel);


         stage = new HudStage(this, assets);
	 blend = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
      cameraController  =new CameraController(camera);
      // Recorded laps are keyed by the challenge's track id and the race mode.
      lapRecorder = new GhostRecorder(trackId, gameMode);
        
    }
    /**
     * Applies the controls set in the previous frame before stepping physics, then clears them;
     * render's Racing branch refills them from the HUD. Once the car has finished, physics stops
     * stepping, but the wheels, camera and skydome still follow the chassis.
     */
    public void updateScene(){
        car.drive(controls);
        controls.reset();
        //Test car controls
            controls.steeringRight = true;
            
            //Car Controls
            if(!car.finished){
                    physics.update();
            }
            //Set car in camera model

            car.updateWheelTransforms();
            cameraController.applyCamera(car.chassisBody.transform);
            car.chassisBody.transform.getTranslation(carPosition);
            skydome.transform.setToTranslation(carPosition);        
    }
    /**
     * Saves the current state for resumeRace. pause() checks the state before calling this so a
     * second call cannot store Paused as the previous state.
     */
    public void pauseRace(){
        car.pause();
        previousState = state;
        state = RaceState.Paused;
        stage.showPauseMenu();       

    }
    public void resumeRace(){
        car.resume();
        state = previousState;
        stage.hidePauseMenu();

    }
    protected StringBuilder log = new StringBuilder();
    @Override
    public void render(float delta) {
        // Any exception in a frame is caught and only its stack trace is printed, so that frame
        // stops part-way and the next frame runs as usual.
        try{
        
        // Input is connected on the first frame, once the HUD stage exists. Catching the back key
        // sends it to the stage instead of letting the app handle it.
        if(inputMux==null){
            inputMux = new InputMultiplexer();
            inputMux.addProcessor(stage);
            Gdx.input.setInputProcessor(inputMux);
            Gdx.input.setCatchBackKey(true);
        }
       // While paused, car materials and physics are left alone, but the scene is still drawn.
       if(state == RaceState.Paused){
             
        }else{
            applyCarMaterials();
            updateScene(); 
        }

                Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// The clear colour set just below only applies from the next frame's clear, because this
		// clear has already run.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
                
                //Render shadow
                Gdx.gl.glClearColor(0.13f, 0.13f, 0.13f, 0.5f);
     
                car.chassisBody.instance.transform.getTranslation(carPosition);
                // The shadow camera is centred on the car position.
                shadowLight.begin(carPosition, camera.direction);
                depthBatch.begin(shadowLight.getCamera());


                   // The chassis is lowered by 0.25 while it is drawn into the depth map and
                   // raised again afterward, leaving its transform as it was.
                   car.chassisBody.instance.transform.translate(0f, -.25f, 0f);
                   depthBatch.render(car.chassisBody.instance);
                  car.chassisBody.instance.transform.translate(0,0.25f,0);
                 // Four wheels are assumed, so car.wheels must hold at least four.
                 for(loopIndex = 0; loopIndex < 4; loopIndex++){
                     	   depthBatch.render(car.wheels.get(loopIndex).instance);
                 }

                depthBatch.end();
                shadowLight.end();

		modelBatch.begin(camera);
                // Objects are drawn only when active and inside the camera frustum. Lit objects
                // here get environment lighting; the others below are drawn unlit.
                for(GameObject ob: scene.bodies){
                    if(ob.lit && ob.isInView(modelBatch.getCamera()) && ob.active){

                        modelBatch.render(ob.instance,environment);
                    }
	}
    		// Water bodies are drawn only when lit, and then without the environment.
    		for(GameObject ob:scene.waterBodies){
                        if(ob.lit && ob.isInView(modelBatch.getCamera()) && ob.active)
                            modelBatch.render(ob.instance);
                }
                for(GameObject ob: scene.boxBodies){
                        if(ob.lit && ob.isInView(modelBatch.getCamera()) && ob.active){

                            modelBatch.render(ob.instance,environment);
                        }
            }
                

		// Unlit objects are drawn after the lit ones; palm and grass bodies are drawn only in this
		// unlit pass.
		for(GameObject ob:scene.bodies){
                    if(!ob.lit && ob.isInView(modelBatch.getCamera()) && ob.active)
			modelBatch.render(ob.instance);
                }
                for(GameObject ob: scene.boxBodies){
                    if(!ob.lit && ob.isInView(modelBatch.getCamera()) && ob.active)
			modelBatch.render(ob.instance);
                }
                for(GameObject ob: scene.palmBodies){
                    if(!ob.lit && ob.isInView(modelBatch.getCamera()) && ob.active)
                    {
                        modelBatch.render(ob.instance);
                    }
                }

                for(GameObject ob: scene.grassBodies){
                    if(!ob.lit && ob.isInView(modelBatch.getCamera()) && ob.active)
                    {
                        modelBatch.render(ob.instance);
                    }
                }


                
                        // The skydome skips the view and active checks and is drawn every frame.
                        modelBatch.render(skydome.instance);


                // Dust starts only when speed is above 10 in either direction. Surface flags are
                // tested in the order dirt, sand, mud, so a wheel flagged for more than one
                // surface gets the first match.
                for(loopIndex = 0; loopIndex < 4; loopIndex++){
           		modelBatch.render(car.wheels.get(loopIndex).instance);
                        if(car.getSpeed()>10 || car.getSpeed()<-10){
                            if(car.wheels.get(loopIndex).onDirt){
                                effects.startDust(loopIndex, "dirt");
                            }else if(car.wheels.get(loopIndex).onSand){
                                
                                effects.startDust(loopIndex, "sand");
                            }else if(car.wheels.get(loopIndex).onMud){
                                effects.startDust(loopIndex, "mud");
                            }
                       }
                 }
                // The four wheel positions, each moved down by 0.1, are where the dust is drawn;
                // carPosition is reused here for wheel 0.
                car.wheels.get(0).instance.transform.getTranslation(carPosition);
                car.wheels.get(1).instance.transform.getTranslation(wheelPos1);
                car.wheels.get(2).instance.transform.getTranslation(wheelPos2);
                car.wheels.get(3).instance.transform.getTranslation(wheelPos3);
                carPosition.sub(0,0.1f,0);
                wheelPos1.sub(0,0.1f,0);
                wheelPos2.sub(0,0.1f,0);
                wheelPos3.sub(0,0.1f,0);

		modelBatch.render(effects.render(carPosition, wheelPos1, wheelPos2,wheelPos3));

                 // carPosition now holds the ghost and wheelPos1 the car. The ghost is drawn only
                 // when it is more than 1.5 away from the car, with opacity rising with distance
                 // up to 0.6: at 6 away it is 6/20 = 0.3, and at 12 or more it stays at 0.6.
                 ghostObject.instance.transform.getTranslation(carPosition);
    		 car.chassisBody.instance.transform.getTranslation(wheelPos1);
                if(carPosition.dst(wheelPos1)> 1.5f){
                    if(ghostObject.isInView(camera)){
                        blend.opacity = Math.min(carPosition.dst(wheelPos1)/20f,0.6f);
                        ghostObject.instance.materials.get(0).set(blend);
                        modelBatch.render(ghostObject.instance);
                    }
                }
                
                
		modelBatch.end();
                
                // The car body is drawn after modelBatch.end with the test shader and ambientEnv,
                // which holds the cubemap. It is lowered by 0.25, as in the depth pass, and
                // restored afterward.
                if(car.chassisBody.isInView(camera)){
                  //-------------------
                  //Render car with the test shader
                    car.chassisBody.instance.transform.getTranslation(carPosition);
                    car.chassisBody.instance.transform.translate(0f, -.25f, 0f);
                    shaderBatch.begin(camera);
                      
                      shaderBatch.render(car.chassisBody.instance, ambientEnv);
                      
                    shaderBatch.end();
                    car.chassisBody.instance.transform.translate(0f, .25f, 0f);
                }
                
                // Surface flags are refreshed after the dust check, so dust follows the previous
                // frame's surfaces.
                car.updateWheelSurfaces();
                //Update hud actors

                if(state != RaceState.Paused)
                stage.updateHud(Gdx.graphics.getDeltaTime());
                else
                stage.updateHud(0);
                if(state == RaceState.Paused){

                }
                else if(state == RaceState.Racing){

                   // The HUD overlay controller becomes the controls that the next updateScene
                   // applies.
                   car.checkCheckpoints();
                controls = stage.getOverlayController();
                elapsedTime += Gdx.graphics.getDeltaTime();


                  // A ghost frame is recorded while the race time still beats the stored best, or
                  // when there is no best yet (bestTime <= 0). Recording happens at most every 0.1
                  // s, plus once on the finishing frame. With a best of 60 s, for example,
                  // recording stops once race time reaches 60 s.
                  if((car.getRaceTime()<lapRecorder.bestTime || lapRecorder.bestTime <=0) && (elapsedTime > 0.1f || car.finished)){
                       lapRecorder.addFrame(car.chassisBody.transform, car.getRaceTime());
                       elapsedTime = 0;
                  }
                  // On finishing, the lap is saved if it is faster, results are shown and a
                  // challenge time is recorded. The return skips this frame's ghost and race-time
                  // updates, and later frames take the PostRace branch.
                  if(car.finished){

                       state = RaceState.PostRace;
                       lapRecorder.saveIfFaster(car.getRaceTime());
                       stage.showResults();
                        if(gameMode==RaceMode.Challenge)
                             challenge.recordTime(car.getRaceTime());

                        return;
                  }
                
                  if(lapRecorder.hasFrames()){
                       // The ghost is placed at the recorded transform for the current race time,
                       // and only then is the race time advanced.
                       ghostObject.instance.transform.set(lapRecorder.interpolateAt(car.getRaceTime(), ghostInstance.transform));
                  }
                  car.updateRaceTime();
                }else if(state == RaceState.PreRace){
                        // Each PreRace frame shows the race HUD, holds the car with empty controls
                        // and keeps the ghost on top of the car.
                        stage.showRaceHud();
                        controls.reset();
                        car.drive(controls);

                        ghostObject.instance.transform.set(car.chassisBody.transform);
                 // On the first PreRace frame the countdown is created at a fifth of the screen
                 // size, physics is synced, the race is started at 0 and the car is reset to its
                 // checkpoint.
                 if(countdown == null){
                    countdown = new CountdownActor(stage.getWhiteLabelStyle());
                    stage.addActor(countdown);

                    countdown.setSize(width*0.2f, height*0.2f);
                    countdown.setPosition(width/2, height/2);


                    scene.updatePhysics();

                    car.startRace(0);

                    car.resetToCheckpoint();

                }

                else if(countdown.finished){

                    // When the countdown ends, pending ghost frames are dropped and the race timer
                    // restarts at 0, so the lap begins at the go signal. Looping music then starts
                    // at half volume.
                    countdown.remove();
                    countdown = null;
                    state = RaceState.Racing;
                    lapRecorder.clearPending();
                    car.startRace(0);
                    music.setLooping(true);
                    music.setVolume(0.5f);
                    music.play();

                    }
                }
                else if(state == RaceState.PostRace){
                        // After the finish the car keeps being driven with empty controls.
                        controls.reset();
                        car.drive(controls);
                }
        }catch(Exception ex){
            // Only the stack trace elements are printed, not the exception message.
            for(StackTraceElement element : ex.getStackTrace()){
                System.out.println(element);
            }
       }
    }
    

        /**
         * Requires music, which is set in initScene; returns to PreRace so the next render takes
         * the PreRace branch.
         */
        public void stopRace(){
                music.stop();
               state = RaceState.PreRace;
        } 
         private Music music;
         protected final Vector3 tempVector = new Vector3();
        public void createEnvironment(){

        // ambientEnv is separate from environment and lights only the car body drawn with
        // shaderBatch; loadEnvironmentMap attaches the cubemap to it.
        ambientEnv = new Environment();
        ambientEnv.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.8f, 0.8f, 0.8f, 1f));
        ambientEnv.add(new DirectionalLight().set(0.4f, 0.4f, 0.4f, 0.1f, -0.4f, 0.5f));

            shaderProvider = new TestShaderProvider();
            shaderBatch = new ModelBatch(shaderProvider);
            shaderDir = Gdx.files.internal("data/g3d/shaders");

         }
        public void loadShader (final String name) {

                // "<default>" sets both shader sources to null; any other name loads the VS and FS
                // sections of name.glsl from shaderDir. clear() then drops cached shaders so the
                // next draw builds them from the new config.
                shaderProvider.error = false;
				if (name.equals("<default>")) {
					shaderProvider.config.vertexShader = null;
					shaderProvider.config.fragmentShader = null;
					shaderProvider.name = "default";
				} else {
					ShaderLoader loader = new ShaderLoader(shaderDir);
					shaderProvider.config.vertexShader = loader.load(name + ".glsl:VS");
					shaderProvider.config.fragmentShader = loader.load(name + ".glsl:FS");
					shaderProvider.name = name;
				}
				shaderProvider.clear();
			}
        private TestShaderProvider shaderProvider;
        private ModelBatch shaderBatch;
        public void loadEnvironmentMap (final String name) {
			if (name == null) return;
			if (envCubemap != null) {
				envCubemap.dispose();
				envCubemap = null;
			}
			if (name.equals("<none>")) {
				if (ambientEnv.has(CubemapAttribute.EnvironmentMap)) {
					ambientEnv.remove(CubemapAttribute.EnvironmentMap);
					shaderProvider.clear();
				}
			} else {
				final FileHandle dir = Gdx.files.internal("data/g3d/environment");
				envCubemap = new Cubemap(dir.child(name + "_PX.jpg"), dir.child(name + "_NX.jpg"), dir.child(name + "_PY.jpg"),
					dir.child(name + "_NY.jpg"), dir.child(name + "_PZ.jpg"), dir.child(name + "_NZ.jpg"), true);
				if (!ambientEnv.has(CubemapAttribute.EnvironmentMap)) shaderProvider.clear();
				ambientEnv.set(new CubemapAttribute(CubemapAttribute.EnvironmentMap, envCubemap));
			}
		}
        private FileHandle shaderDir;
        //Car model material
        private void applyCarMaterials(){
           // Copies every attribute of brakeMaterial or carMaterial onto each chassis material
           // every frame, so the brake texture shows only while braking.
           if(car.braking){
               for(loopIndex = 0; loopIndex < car.chassisBody.instance.materials.size; loopIndex++){
                   car.chassisBody.instance.materials.get(loopIndex).set(brakeMaterial);
               }
            }else{
               for(loopIndex = 0; loopIndex < car.chassisBody.instance.materials.size; loopIndex++){
                   car.chassisBody.instance.materials.get(loopIndex).set(carMaterial);
               }
            }
        }
        
    public void exitToMenu() {
        // The screen is disposed before ScreenNavigator moves to practice.
        dispose();
        ScreenNavigator.startPractice(game);
    }

    public void restartRace(){
        // Disposes this screen, then passes the same challenge record to
        // ScreenNavigator.startNextChallenge.
        dispose();
        ScreenNavigator.startNextChallenge(game, challenge);
    }
    @Override
    public void pause(){

        // The guard keeps a second pause from storing Paused as the previous state.
        if(state != RaceState.Paused)
            pauseRace();

        super.pause();
    }
    
        @Override
        public void dispose() {
            // The null checks let dispose run even before initScene has created anything. physics,
            // the model and shader batches, the provider and the cubemap are nulled after freeing,
            // and the car is disposed after super.dispose.
            if (music != null) {
                music.stop();
                music.dispose();
            }
            if(inputMux!=null){
                inputMux.clear();
                inputMux = null;
            }
            if(physics!= null)
                physics.dispose();


            physics = null;
            if (modelBatch != null)
                modelBatch.dispose();
            if (shaderBatch != null)
                shaderBatch.dispose();
            if (depthBatch != null)
                depthBatch.dispose();
            if (shadowLight != null)
                shadowLight.dispose();
            if (shaderProvider != null)
                shaderProvider.dispose();
            if (envCubemap != null)
                envCubemap.dispose();
            if (effects != null)
                effects.dispose();
            shaderProvider = null;
            shaderBatch = null;
            modelBatch = null;
            envCubemap = null;
            super.dispose();
            if (car != null) {
                    car.dispose();
            }
            car = null;
       }
       private DirectionalShadowLight shadowLight;
       private ModelBatch depthBatch;
       private DustParticleEffects effects;
       private Environment ambientEnv;
       /**
        * Loop counter shared by render and applyCarMaterials.
        */
       private int loopIndex;
       /**
        * Scratch vectors for the wheel positions in render; wheelPos1 also holds the car position
        * in the ghost distance check.
        */
       protected final Vector3 wheelPos1 = new Vector3();
       protected final Vector3 wheelPos2 = new Vector3();
       protected final Vector3 wheelPos3 = new Vector3();
       VehicleController car;
    }
