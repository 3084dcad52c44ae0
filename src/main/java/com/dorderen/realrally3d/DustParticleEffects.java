/*
 * Builds four identical billboard dust effects that share one particle texture and one batch, one
 * effect for each of four positions. The constructor loads the texture and builds the four
 * controllers. startDust then tints one controller for a surface and starts its burst. render,
 * called each frame, moves all four controllers, advances them and draws them into the batch.
 * dispose releases the per-controller parts, then the controllers, then the asset manager.
 * Controllers run only after the constructor has called init on them, and dispose is meant as the
 * last call.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.particles.ParticleController;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;
import com.badlogic.gdx.graphics.g3d.particles.emitters.RegularEmitter;
import com.badlogic.gdx.graphics.g3d.particles.influencers.ColorInfluencer;
import com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsInfluencer;
import com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsModifier;
import com.badlogic.gdx.graphics.g3d.particles.influencers.RegionInfluencer;
import com.badlogic.gdx.graphics.g3d.particles.influencers.ScaleInfluencer;
import com.badlogic.gdx.graphics.g3d.particles.influencers.SpawnInfluencer;
import com.badlogic.gdx.graphics.g3d.particles.renderers.BillboardRenderer;
import com.badlogic.gdx.graphics.g3d.particles.values.EllipseSpawnShapeValue;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class DustParticleEffects implements Disposable {

	/**
	 * Owns the loaded particle texture, so disposing it in dispose releases the texture as well.
	 */
	private AssetManager assets;
	/**
	 * Shared by all four controllers through their BillboardRenderer, so one begin/end pair in
	 * render draws every dust cloud.
	 */
	private BillboardParticleBatch batch;
	
	/**
	 * Collects the emitter, influencers and modifier built for each controller so dispose can
	 * release them; it is unordered and starts with capacity 0.
	 */
	private Array<Disposable> effectParts = new Array<Disposable>(false, 0);
	
	private ParticleController firstController;
	private ParticleController secondController;
	private ParticleController thirdController;
	private ParticleController fourthController;
	
	/**
	 * Two RGB triples for the colour gradient: the surface tint, then black. Mud subtracts 0.1
	 * from each sand channel and dirt adds 0.1, so the red value 0.26 becomes 0.16 and 0.36.
	 */
	private final float[] sandColors = {
		0.2627451f, 0.21960784f, 0.11372549f,
		0, 0, 0
	};
	
	private final float[] mudColors = {
		0.1627451f, 0.11960784f, 0.01372549f,
		0, 0, 0
	};
	
	private final float[] dirtColors = {
		0.3627451f, 0.31960785f, 0.21372549f,
		0, 0, 0
	};
	
	public DustParticleEffects(Camera camera) {
		
		assets = new AssetManager();
		assets.load("particles/pre_particle.png", Texture.class);
		
		batch = new BillboardParticleBatch();
		batch.setCamera(camera);
		
		// Blocks until the texture is loaded, because get on the next line throws for an asset
		// that is still queued.
		assets.finishLoading();
		
		Texture texture = assets.get("particles/pre_particle.png");
		batch.setTexture(texture);
		
		// Each controller gets its own emitter and influencers but shares the texture and batch;
		// init must run before start or update.
		firstController = createController(texture);
		firstController.init();
		
		secondController = createController(texture);
		secondController.init();
		
		thirdController = createController(texture);
		thirdController.init();
		
		fourthController = createController(texture);
		fourthController.init();
	}
	
	/**
	 * index picks a controller from 0 to 3, and other values do nothing. A surface other than
	 * sand, dirt or mud keeps the sand colours, and a null surface throws in equals.
	 */
	public void startDust(int index, String surface) {

		float[] colors = sandColors;
		if (surface.equals("sand")) colors = sandColors;
		else if (surface.equals("dirt")) colors = dirtColors;
		else if (surface.equals("mud")) colors = mudColors;
		
		// Influencer 3 is the ColorInfluencer because createController passes region, spawn,
		// scale, colour and dynamics in that order; reordering those arguments breaks this cast.
		if (index == 0) {
			((ColorInfluencer.Single) firstController.influencers.get(3)).colorValue.setColors(colors);
			firstController.start();
		} else if (index == 1) {
			((ColorInfluencer.Single) secondController.influencers.get(3)).colorValue.setColors(colors);
			secondController.start();
		} else if (index == 2) {
			((ColorInfluencer.Single) thirdController.influencers.get(3)).colorValue.setColors(colors);
			thirdController.start();
		} else if (index == 3) {
			((ColorInfluencer.Single) fourthController.influencers.get(3)).colorValue.setColors(colors);
			fourthController.start();
		}
	}

	/**
	 * Meant to be called each frame: it places each effect at its position, advances and draws it,
	 * and returns the batch holding this frame's particles.
	 */
	public BillboardParticleBatch render(
			Vector3 position0, 
			Vector3 position1,
			Vector3 position2,
			Vector3 position3
	) {
		
		// Translation is set before update so particles emitted this frame spawn around the
		// current position.
		firstController.setTranslation(position0);
		secondController.setTranslation(position1);
		thirdController.setTranslation(position2);
		fourthController.setTranslation(position3);
		
		// Every update and draw happens between begin and end, since draw feeds particles into the
		// open batch.
		batch.begin();
		
		firstController.update();
        firstController.draw();
        
        secondController.update();
        secondController.draw();
        
        thirdController.update();
        thirdController.draw();
        
        fourthController.update();
        fourthController.draw();
        
		batch.end();

		return batch;
	}
	
	/**
	 * Builds one short dust burst from a non-continuous emitter, a random spawn offset, shrinking
	 * size, fading alpha and random drift.
	 */
	private ParticleController createController(Texture texture) {

		RegularEmitter emitter = new RegularEmitter();
		
		emitter.setMinParticleCount(0);
		emitter.setMaxParticleCount(1000);
		// With continuous off, each start emits for one duration of 100 and then stops; the
		// emission rate uses the high value 100, and each particle lives between 100 and 1000.
		emitter.setContinuous(false);
		
		emitter.getDuration().setActive(true);
		emitter.getDuration().setLowMin(100f);
		emitter.getDuration().setLowMax(100f);
		
		emitter.getEmission().setHighMin(100f);
		emitter.getEmission().setHighMax(100f);
		emitter.getEmission().setLowMin(0f);
		emitter.getEmission().setLowMax(0f);
		
		emitter.getLife().setActive(true);
		emitter.getLife().setLowMin(0f);
		emitter.getLife().setLowMax(0f);
		emitter.getLife().setHighMin(100f);
		emitter.getLife().setHighMax(1000f);
		
		effectParts.add(emitter);
		
		EllipseSpawnShapeValue spawnShapeValue = new EllipseSpawnShapeValue();
		
		// Each spawn position gets a random offset in [-0.2, 0.2] on every axis around the
		// controller's translation.
		spawnShapeValue.xOffsetValue.setLow(-0.2f, 0.2f);
		spawnShapeValue.xOffsetValue.setActive(true);
		spawnShapeValue.yOffsetValue.setLow(-0.2f, 0.2f);
		spawnShapeValue.yOffsetValue.setActive(true);
		spawnShapeValue.zOffsetValue.setLow(-0.2f, 0.2f);
		spawnShapeValue.zOffsetValue.setActive(true);
		
		SpawnInfluencer spawnInfluencer = new SpawnInfluencer(spawnShapeValue);
		effectParts.add(spawnInfluencer);
		
		ScaleInfluencer scaleInfluencer = new ScaleInfluencer();
		// Size falls linearly from 1 at birth to 0 at the end of life, so a particle is at half
		// size at mid-life.
		scaleInfluencer.value.setTimeline(new float[] {0f, 1f});
		scaleInfluencer.value.setScaling(new float[] {1f, 0f});
		scaleInfluencer.value.setLow(1f);
		scaleInfluencer.value.setHigh(1f);
		effectParts.add(scaleInfluencer);
		
		ColorInfluencer.Single colorInfluencer = new ColorInfluencer.Single();
		colorInfluencer.alphaValue.active = false;
		colorInfluencer.alphaValue.setLowMin(0f);
		colorInfluencer.alphaValue.setLowMax(0f);
		// Alpha runs from the high value 0.7 and is scaled down to 0 along the timeline.
		colorInfluencer.alphaValue.setHighMin(0.7f);
		colorInfluencer.alphaValue.setHighMax(0.7f);
		colorInfluencer.alphaValue.setRelative(false);
		colorInfluencer.alphaValue.setScaling(new float[] {1f, 0f});
		colorInfluencer.alphaValue.setTimeline(new float[] {0f, 1f});
		colorInfluencer.colorValue.setActive(false);
		// Sand is only the starting tint, and startDust overwrites it on each start.
		colorInfluencer.colorValue.setColors(sandColors);
		
		colorInfluencer.alphaValue.setTimeline(new float[] {0f, 1f});
		
		effectParts.add(colorInfluencer);
		
		DynamicsInfluencer dynamicsInfluencer = new DynamicsInfluencer();
		
		// Strength goes from a random low value between 1 and 5 at birth up to the high value 10
		// at the end of life, pushing particles in random directions.
		DynamicsModifier.BrownianAcceleration bAcceleration = new DynamicsModifier.BrownianAcceleration();
		bAcceleration.strengthValue.setTimeline(new float[] {0f, 1f});
		bAcceleration.strengthValue.setScaling(new float[] {0f, 1f});
		bAcceleration.strengthValue.setHigh(10f);
		bAcceleration.strengthValue.setLow(1f, 5f);
		
		dynamicsInfluencer.velocities.add(bAcceleration);
		effectParts.add(bAcceleration);
		effectParts.add(dynamicsInfluencer);
		
		// The BillboardRenderer ties this controller to the shared batch that render opens and
		// closes.
		ParticleController controller = new ParticleController(
				"Billboard Controller",
				emitter,
				new BillboardRenderer(batch),
				new RegionInfluencer.Single(texture),
				spawnInfluencer,
				scaleInfluencer,
				colorInfluencer,
				dynamicsInfluencer
		);
		
		return controller;
	}

	@Override
	public void dispose() {
		
		// Parts are freed first, then the controllers, then the asset manager, which also unloads
		// the texture.
		for (Disposable effectPart : effectParts) {
			effectPart.dispose();
		}
		
		firstController.dispose();
		secondController.dispose();
		thirdController.dispose();
		fourthController.dispose();
		assets.dispose();
	}
}
