/*
 * Drives one Bullet raycast vehicle from player controls and tracks its race progress. The
 * constructor loads sounds, spawns the chassis and four wheels through PhysicsWorld and attaches
 * them to a btRaycastVehicle. Each frame drive turns a ControlState into steering, engine force,
 * brakes and friction slip, scaled by the per-wheel grip that updateWheelSurfaces sets;
 * updateWheelTransforms copies wheel poses out and drives the squeal sound. loadCheckpoints reads
 * zones from the track model, and checkCheckpoints moves lap state through passCheckpoint or calls
 * resetToCheckpoint. drive and updateWheelTransforms do nothing until startRace sets running.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.ClosestRayResultCallback;
import com.badlogic.gdx.physics.bullet.collision.Collision;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btDefaultVehicleRaycaster;
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btRaycastVehicle;
import com.badlogic.gdx.physics.bullet.dynamics.btRaycastVehicle.btVehicleTuning;
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody;
import com.badlogic.gdx.physics.bullet.dynamics.btVehicleRaycaster;
import com.badlogic.gdx.physics.bullet.dynamics.btWheelInfo;
import com.badlogic.gdx.physics.bullet.linearmath.btTransform;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import java.util.Iterator;

public class VehicleController {
    /**
     * Last engine force sent to Bullet for wheels 0 and 1; drive compares against it so the force
     * is only re-sent when it changes, and the reverse ramp continues from it across frames.
     */
    private float appliedEngineForce;
    /**
     * Id of the looping engine sound, used to set its pitch and to stop it.
     */
    private long soundLoopId;
    /**
     * Loop counters are fields shared by several methods, so a method must not call another that
     * loops on the same counter from inside its own loop.
     */
    private int loopIndex;
    private int wheelIndex;
    private float engineForce;
    private float enginePitch;
    private float frameTime;
    private float steerTarget;
    private float leftRearSkid;
    private float rightRearSkid;
    private float rearSkid;
    private boolean squealPlaying;
    /**
     * Steering angle in degrees last sent to the front wheels; positive steering input makes it
     * negative.
     */
    private float appliedSteer;
    private float averageSkid;
    private long squealLoopId;
    private ClosestRayResultCallback rayCallback;
    private btCollisionObject groundHit;
    /**
     * Milliseconds since startTime as of the last updateRaceTime call.
     */
    private long raceElapsed;
    private String nodeName;
    private ModelInstance nodeInstance;
    private Node node;
    /**
     * Highest checkpoint index added; reaching it ends a lap's forward run or, with zero laps, the
     * race.
     */
    public int maxCheckpoint;
    public long startTime;
    public long lastLapTime;
    /**
     * Time of the last pause; resume measures from it.
     */
    public long pauseStart;
    private CarConfig carConfig;
    private Sound engineSound;
    private Sound squealSound;
    private PhysicsWorld physicsWorld;
    private Model chassisModel;
    private Model wheelModel;
    GameObject chassisBody;
    private btVehicleRaycaster raycaster;
    private btRaycastVehicle.btVehicleTuning tuning;
    btRaycastVehicle vehicle;
    Array<GameObject> wheels;
    public Array<TrackZone> checkpoints;
    public Array<ZoneFlags> zoneFlags;
    public Array<TrackZone> waterZones;
    private Array<btWheelInfo> wheelInfos;
    public boolean braking;
    private boolean engineSoundPlaying;
    /**
     * Seconds spent in the hold phase of drive; while it is at most 0.5 the car gets no engine
     * force. resetToCheckpoint sets it back to 0.
     */
    private float countdown;
    private Vector3 rayTo;
    private boolean rayInitialized;
    private Vector3 wheelPosition;
    /**
     * Ray direction for the ground probes under each wheel.
     */
    private final Vector3 downDirection;
    private Matrix4 wheelTransform;
    /**
     * Starts at 1.2 and is replaced with the config's friction slip in the constructor before any
     * use.
     */
    private float baseFriction;
    /**
     * Bullet wheel world transforms, filled once on the first updateWheelTransforms pass.
     */
    private Array<btTransform> wheelTransforms;
    private boolean wheelTransformsCaptured;
    private Quaternion chassisRotation;
    private Matrix4 resetTransform;
    private Vector3 chassisPosition;
    /**
     * Checkpoint index that must be entered next; other indices are ignored. It starts at 2, so
     * checkpoint 1 counts only after the highest one has been passed.
     */
    private int nextCheckpoint;
    public int totalLaps;
    public int currentLap;
    public long lapStartTime;
    private long checkpointTime;
    public boolean finished;
    /**
     * Milliseconds spent paused, subtracted in getRaceTime.
     */
    private long pausedTotal;
    public Array<Long> lapTimes;
    /**
     * Gate for drive and updateWheelTransforms; set by startRace and cleared when the race
     * finishes.
     */
    private boolean running;
    private ControlState input;
    
    /**
     * Sounds are loaded with finishLoading, which blocks until both are ready. The chassis
     * template is registered only once per PhysicsWorld, so later cars reuse the first car's mass
     * and box shape.
     */
    public VehicleController(PhysicsWorld world, Model chassisModel, Model wheelModel, CarConfig config) {
        this.appliedEngineForce = 0.0F;
        this.appliedSteer = 0.0F;
        this.wheels = new Array(true, 4);
        this.checkpoints = new Array(true, 10);
        this.zoneFlags = new Array(true, 10);
        this.waterZones = new Array(true, 10);
        this.wheelInfos = new Array(true, 4);
        this.braking = false;
        this.engineSoundPlaying = false;
        this.countdown = 0.0F;
        this.rayTo = new Vector3();
        this.rayInitialized = false;
        this.wheelPosition = new Vector3();
        this.downDirection = new Vector3(0.0F, -1.0F, 0.0F);
        this.wheelTransform = new Matrix4();
        this.baseFriction = 1.2F;
        this.wheelTransforms = new Array(true, 4);
        this.wheelTransformsCaptured = false;
        this.chassisRotation = new Quaternion();
        this.resetTransform = new Matrix4();
        this.chassisPosition = new Vector3();
        this.nextCheckpoint = 2;
        this.totalLaps = 1;
        this.currentLap = 1;
        this.lapStartTime = 0L;
        this.checkpointTime = 0L;
        this.finished = false;
        this.pausedTotal = 0L;
        this.lapTimes = new Array(true, 3);
        this.running = false;
        this.input = new ControlState();
        this.input.reset();
        this.carConfig = config;
        SoundManager.assets.load(config.enginePath, Sound.class);
        SoundManager.assets.load("sound/tiresqueal.ogg", Sound.class);
        SoundManager.assets.finishLoading();
        this.engineSound = SoundManager.assets.get(config.enginePath, Sound.class);
        this.squealSound = SoundManager.assets.get("sound/tiresqueal.ogg", Sound.class);
        this.physicsWorld = world;
        this.chassisModel = chassisModel;
        this.wheelModel = wheelModel;
        BoundingBox box = new BoundingBox();
        // Half extents of the chassis model's bounding box: a 2 x 1 x 4 box gives 1, 0.5, 2. They
        // set the collision box when first registered and the wheel mount points.
        Vector3 chassisHalfExtents = this.chassisModel.calculateBoundingBox(box).getDimensions(new Vector3()).scl(0.5F);
        Vector3 wheelHalfExtents = this.wheelModel.calculateBoundingBox(box).getDimensions(new Vector3()).scl(0.5F);
        // Wheel radius is the wheel model's half depth on z.
        float wheelRadius = wheelHalfExtents.z;
        if(this.physicsWorld.getTemplate("chassis") == null) {
            this.physicsWorld.register("chassis", new PhysicsTemplate(this.chassisModel, this.carConfig.tuning.chassisMass, new btBoxShape(chassisHalfExtents)));
        }

        // The chassis starts 3.5 units above the origin; the four wheels spawn at the origin and
        // their matrices are overwritten by updateWheelTransforms.
        this.chassisBody = this.physicsWorld.spawn("chassis", 0.0F, 3.5F, 0.0F);
        this.chassisBody.active = false;
        this.wheels.add(this.physicsWorld.spawn("wheel", 0.0F, 0.0F, 0.0F));
        this.wheels.get(0).updateBounds();
        this.wheels.add(this.physicsWorld.spawn("wheel", 0.0F, 0.0F, 0.0F));
        this.wheels.get(1).updateBounds();
        this.wheels.add(this.physicsWorld.spawn("wheel", 0.0F, 0.0F, 0.0F));
        this.wheels.get(2).updateBounds();
        this.wheels.add(this.physicsWorld.spawn("wheel", 0.0F, 0.0F, 0.0F));
        this.wheels.get(3).updateBounds();
        // Wheel rays are cast into the same dynamics world the chassis lives in.
        this.raycaster = new btDefaultVehicleRaycaster((btDynamicsWorld)this.physicsWorld.dynamicsWorld);
        this.tuning = new btVehicleTuning();
        // Each Bullet tuning value is taken from the VehicleConstants field of the same name.
        this.tuning.setSuspensionCompression(this.carConfig.tuning.suspensionCompression);
        this.tuning.setSuspensionDamping(this.carConfig.tuning.suspensionDamping);
        this.tuning.setSuspensionStiffness(this.carConfig.tuning.suspensionStiffness);
        this.tuning.setMaxSuspensionForce(this.carConfig.tuning.maxSuspensionForce);
        this.tuning.setMaxSuspensionTravelCm(this.carConfig.tuning.maxSuspensionTravelCm);
        this.tuning.setFrictionSlip(this.carConfig.tuning.frictionSlip);
        // The friction slip is kept as the grip base that updateWheelSurfaces and the rear-grip
        // tiers in drive multiply.
        this.baseFriction = this.carConfig.tuning.frictionSlip;
        this.vehicle = new btRaycastVehicle(this.tuning, (btRigidBody)this.chassisBody.collisionObject, this.raycaster);
        // The chassis is never put to sleep while idle.
        this.chassisBody.collisionObject.setActivationState(Collision.DISABLE_DEACTIVATION);
        ((btDynamicsWorld)this.physicsWorld.dynamicsWorld).addVehicle(this.vehicle);
        // Bullet axis order right, up, forward: x is right, y up and z forward, matching the wheel
        // direction and axle vectors below.
        this.vehicle.setCoordinateSystem(0, 1, 2);
        Vector3 connectionPoint = new Vector3();
        Vector3 wheelDirection = new Vector3(0.0F, -1.0F, 0.0F);
        Vector3 wheelAxle = new Vector3(-1.0F, 0.0F, 0.0F);
        // The two front wheels steer, the two rear ones do not
        this.wheelInfos.add(this.vehicle.addWheel(connectionPoint.set(chassisHalfExtents).scl(0.9F, -0.99F, 0.7F), wheelDirection, wheelAxle, wheelRadius * 0.6F, wheelRadius, this.tuning, true));
        this.wheelInfos.get(0).setRollInfluence(this.carConfig.tuning.rollInfluence);
        this.wheelInfos.add(this.vehicle.addWheel(connectionPoint.set(chassisHalfExtents).scl(-0.9F, -0.99F, 0.7F), wheelDirection, wheelAxle, wheelRadius * 0.6F, wheelRadius, this.tuning, true));
        this.wheelInfos.get(1).setRollInfluence(this.carConfig.tuning.rollInfluence);
        this.wheelInfos.add(this.vehicle.addWheel(connectionPoint.set(chassisHalfExtents).scl(0.85F, -0.99F, -0.5F), wheelDirection, wheelAxle, wheelRadius * 0.6F, wheelRadius, this.tuning, false));
        this.wheelInfos.get(2).setRollInfluence(this.carConfig.tuning.rollInfluence);
        this.wheelInfos.add(this.vehicle.addWheel(connectionPoint.set(chassisHalfExtents).scl(-0.85F, -0.99F, -0.5F), wheelDirection, wheelAxle, wheelRadius * 0.6F, wheelRadius, this.tuning, false));
        this.wheelInfos.get(3).setRollInfluence(this.carConfig.tuning.rollInfluence);
        // Each added wheel can move Bullet's wheel array, so the infos are taken again from it.
        for(this.wheelIndex = 0; this.wheelIndex < 4; ++this.wheelIndex) {
            this.wheelInfos.set(this.wheelIndex, this.vehicle.getWheelInfo(this.wheelIndex));
        }
    }
    
    /**
     * Runs one frame of control while running. While countdown is at most 0.5 s, from construction
     * or a checkpoint reset, it only applies zero force and counts time; after that it plays the
     * engine loop, steers, picks reverse or brake, drive or coast, then adjusts rear grip. Any
     * exception prints its stack trace and skips the rest of the frame.
     */
    void drive(ControlState controls) {
        if(this.running) {
            try {
                // Cleared each frame so the hold phase below applies zero force.
                this.engineForce = 0.0F;
                if(this.countdown > 0.5F) {
                    if(this.finished && this.engineSoundPlaying) {
                        this.engineSoundPlaying = false;
                        this.engineSound.stop(this.soundLoopId);
                    } else if(!this.finished) {
                        if(!this.engineSoundPlaying) {
                            // The loop starts at volume 0.5, pitch 0.2 and centre pan.
                            this.soundLoopId = this.engineSound.loop(0.5F, 0.2F, 0.0F);
                            this.engineSoundPlaying = true;
                        }

                        // Pitch follows progress through the current speed band: progress 0.5
                        // gives 0.4, and no band gives 0, raised to 0.2 by the clamp. Results stay
                        // within 0.2 to 0.8.
                        this.enginePitch = 0.8F * this.getGearPitch();
                        this.engineSound.setPitch(this.soundLoopId, Math.min(Math.max(0.2F, this.enginePitch), 0.8F));
                    }

                    // Cleared each frame; only the braking branch sets it again.
                    this.braking = false;
                    if(controls.steering > 0.0F) {
                        // The steering rate is set in degrees per second from the input. For
                        // example, steering 2 gives 50 * 2 / 10 = 10. Steering 0 leaves the
                        // previous rate in place.
                        this.carConfig.tuning.steeringRate = 50.0F * (controls.steering / 10.0F);
                    } else if(controls.steering < 0.0F) {
                        this.carConfig.tuning.steeringRate = 50.0F * (controls.steering / 10.0F * -1.0F);
                    }

                    this.frameTime = Gdx.graphics.getDeltaTime();
                    // Steering starts from last frame's angle so it ramps instead of jumping.
                    this.steerTarget = this.appliedSteer;
                    // Reversing direction first snaps the angle to 0 before ramping. The angle
                    // stays within plus or minus maxSteeringAngle. Releasing the input returns it to
                    // 0 at once.
                    if(controls.steering > 0.0F) {
                        if(this.steerTarget > 0.0F) {
                            this.steerTarget = 0.0F;
                        }

                        // Worked: rate 10 and a 0.1 s frame, starting from 0, give -1 degree this
                        // frame, going no lower than -maxSteeringAngle.
                        this.steerTarget = MathUtils.clamp(this.steerTarget - this.carConfig.tuning.steeringRate * this.frameTime, -this.carConfig.tuning.maxSteeringAngle, 0.0F);
                    } else if(controls.steering < 0.0F) {
                        if(this.steerTarget < 0.0F) {
                            this.steerTarget = 0.0F;
                        }

                        this.steerTarget = MathUtils.clamp(this.steerTarget + this.carConfig.tuning.steeringRate * this.frameTime, 0.0F, this.carConfig.tuning.maxSteeringAngle);
                    } else {
                        this.steerTarget = 0.0F;
                    }

                    // Steering angle is kept in degrees and handed to bullet in radians
                    if(this.steerTarget != this.appliedSteer) {
                        // Only changed angles are sent, and both front wheels get the same angle.
                        this.appliedSteer = this.steerTarget;
                        this.vehicle.setSteeringValue(this.steerTarget * MathUtils.degreesToRadians, 0);
                        this.vehicle.setSteeringValue(this.steerTarget * MathUtils.degreesToRadians, 1);
                    }

                    if(controls.braking) {
                        // Braking input forces steeringRight on, which makes the forward-drive
                        // branch run unless steeringLeft is also set; the flag is written into the
                        // caller's ControlState.
                        controls.steeringRight = true;
                    }

                    // Starts from the last applied force so the reverse ramp carries over frames.
                    this.engineForce = this.appliedEngineForce;
                    if(controls.steeringLeft) {
                        // steeringLeft cancels any forward force before reversing or braking.
                        if(this.engineForce > 0.0F) {
                            this.engineForce = 0.0F;
                        }

                        // Below 5 km/h this reverses: force ramps down toward -maxReverseForce
                        // and brakes are released. Above it, all four wheels brake with brakeForce
                        // and get extra grip.
                        if(this.vehicle.getCurrentSpeedKmHour() < 5.0F) {
                            // Worked: a reverseForceRate of 1000 and a 0.02 s frame lower the
                            // force by 20 each frame until it reaches -maxReverseForce.
                            this.engineForce = MathUtils.clamp(this.engineForce - this.carConfig.tuning.reverseForceRate * this.frameTime, -this.carConfig.tuning.maxReverseForce, 0.0F);

                            for(this.wheelIndex = 0; this.wheelIndex < 4; ++this.wheelIndex) {
                                float frictionSlip = this.wheelInfos.get(this.wheelIndex).getFrictionSlip();
                                // Restores each wheel's slip to config slip times surface grip,
                                // skipping the write only when the current slip times grip already
                                // equals the config slip.
                                if(frictionSlip * this.wheels.get(this.wheelIndex).grip != this.carConfig.tuning.frictionSlip) {
                                    this.wheelInfos.get(this.wheelIndex).setFrictionSlip(this.carConfig.tuning.frictionSlip * this.wheels.get(this.wheelIndex).grip);
                                }

                                this.vehicle.setBrake(0.0F, this.wheelIndex);
                            }
                        } else {
                            for(this.wheelIndex = 0; this.wheelIndex < 4; ++this.wheelIndex) {
                                float frictionSlip = this.wheelInfos.get(this.wheelIndex).getFrictionSlip();
                                // Braking slip is config slip times grip plus brakeForce: with
                                // Car1's values, grip 1 gives 2 + 3 = 5 and sand grip 0.4 gives
                                // 0.8 + 3 = 3.8.
                                if(frictionSlip * this.wheels.get(this.wheelIndex).grip != this.carConfig.tuning.frictionSlip + this.carConfig.tuning.brakeForce) {
                                    this.wheelInfos.get(this.wheelIndex).setFrictionSlip(this.carConfig.tuning.frictionSlip * this.wheels.get(this.wheelIndex).grip + this.carConfig.tuning.brakeForce);
                                }
                            }

                            this.vehicle.setBrake(this.carConfig.tuning.brakeForce, 0);
                            this.vehicle.setBrake(this.carConfig.tuning.brakeForce, 1);
                            this.vehicle.setBrake(this.carConfig.tuning.brakeForce, 2);
                            this.vehicle.setBrake(this.carConfig.tuning.brakeForce, 3);
                            this.braking = true;
                        }
                    } else if(controls.steeringRight) {
                        // steeringRight cancels any reverse force.
                        if(this.engineForce < 0.0F) {
                            this.engineForce = 0.0F;
                        }

                        // Releases all brakes and restores grip-scaled slip as in the reversing
                        // case.
                        for(this.wheelIndex = 0; this.wheelIndex < 4; ++this.wheelIndex) {
                            float frictionSlip = this.wheelInfos.get(this.wheelIndex).getFrictionSlip();
                            if(frictionSlip * this.wheels.get(this.wheelIndex).grip != this.carConfig.tuning.frictionSlip) {
                                this.wheelInfos.get(this.wheelIndex).setFrictionSlip(this.carConfig.tuning.frictionSlip * this.wheels.get(this.wheelIndex).grip);
                            }

                            this.vehicle.setBrake(0.0F, this.wheelIndex);
                        }

                        float speed = this.vehicle.getCurrentSpeedKmHour();
                        SpeedBand band = this.carConfig.gears.bandAt(speed);
                        // Below 10 km/h a fixed 600 force gets the car moving; above it the band
                        // for the current speed sets the force. With no band the force keeps last
                        // frame's value, clamped to at least 0.
                        if(this.vehicle.getCurrentSpeedKmHour() < 10.0F) {
                            this.engineForce = 600.0F;
                        } else if(band != null) {
                            this.engineForce = band.forceAt(speed);
                        }
                    } else {
                        // No pedal input: the car coasts with zero force and no brakes, and slip
                        // stays as the last branch set it.
                        this.engineForce = 0.0F;
                        for(this.wheelIndex = 0; this.wheelIndex < 4; ++this.wheelIndex) {
                            this.vehicle.setBrake(0.0F, this.wheelIndex);
                        }
                    }

                    // Raise rear grip while the rear wheels only slip a little
                    this.leftRearSkid = this.wheelInfos.get(2).getSkidInfo();
                    this.rightRearSkid = this.wheelInfos.get(3).getSkidInfo();
                    // The tiers overwrite the slip set above for wheels 2 and 3: an average skid
                    // of 0.15 gives baseFriction times grip times 3, which is 6 for Car1 on grip
                    // 1. At exactly 0 or from 0.4 up the rear slip is left as it is.
                    this.rearSkid = (this.leftRearSkid + this.rightRearSkid) * 0.5F;
                    if(this.rearSkid > 0.0F) {
                        if(this.rearSkid < 0.05F) {
                            this.wheelInfos.get(2).setFrictionSlip(this.baseFriction * this.wheels.get(2).grip * 6.0F);
                            this.wheelInfos.get(3).setFrictionSlip(this.baseFriction * this.wheels.get(3).grip * 6.0F);
                        } else if(this.rearSkid < 0.1F) {
                            this.wheelInfos.get(2).setFrictionSlip(this.baseFriction * this.wheels.get(2).grip * 4.0F);
                            this.wheelInfos.get(3).setFrictionSlip(this.baseFriction * this.wheels.get(3).grip * 4.0F);
                        } else if(this.rearSkid < 0.2F) {
                            this.wheelInfos.get(2).setFrictionSlip(this.baseFriction * this.wheels.get(2).grip * 3.0F);
                            this.wheelInfos.get(3).setFrictionSlip(this.baseFriction * this.wheels.get(3).grip * 3.0F);
                        } else if(this.rearSkid < 0.3F) {
                            this.wheelInfos.get(2).setFrictionSlip(this.baseFriction * this.wheels.get(2).grip * 2.0F);
                            this.wheelInfos.get(3).setFrictionSlip(this.baseFriction * this.wheels.get(3).grip * 2.0F);
                        } else if(this.rearSkid < 0.4F) {
                            this.wheelInfos.get(2).setFrictionSlip(this.baseFriction * this.wheels.get(2).grip * 1.5F);
                            this.wheelInfos.get(3).setFrictionSlip(this.baseFriction * this.wheels.get(3).grip * 1.5F);
                        }
                    }

                    // Engine force drives only front wheels 0 and 1 and is sent only when it
                    // changes.
                    if(this.engineForce != this.appliedEngineForce) {
                        this.appliedEngineForce = this.engineForce;
                        this.vehicle.applyEngineForce(this.engineForce, 0);
                        this.vehicle.applyEngineForce(this.engineForce, 1);
                    }
                } else {
                    // Hold phase: the force reset to 0 at the top of the frame is applied, and
                    // countdown grows by the frame time until it passes 0.5 s.
                    this.appliedEngineForce = this.engineForce;
                    this.vehicle.applyEngineForce(this.engineForce, 0);
                    this.vehicle.applyEngineForce(this.engineForce, 1);
                    this.countdown += Gdx.graphics.getDeltaTime();
                }
            } catch (Exception exception) {
                // Failures are printed, not thrown, so drive never throws to its caller.
                for(StackTraceElement element : exception.getStackTrace()) {
                    System.out.println(element);
                }
            }
        }

    }
    
    /**
     * Averages Bullet skid info over the wheels, dividing by 4, and plays a squeal loop while the
     * average is under 0.45 and the race is not finished.
     */
    void updateSkidSound() {
        try {
            this.averageSkid = 0.0F;

            for(this.loopIndex = 0; this.loopIndex < this.wheels.size; ++this.loopIndex) {
                this.averageSkid += this.wheelInfos.get(this.loopIndex).getSkidInfo();
            }

            this.averageSkid /= 4.0F;
            // Low skid info means the tyres are sliding
            if(this.averageSkid < 0.45F && !this.finished) {
                if(!this.squealPlaying) {
                    this.squealLoopId = this.squealSound.loop();
                    this.squealPlaying = true;
                }

                float maxVolume = 1.0F;
                // Volume rises as skid falls: an average of 0.2 gives 0.8, and one just under 0.45
                // gives about 0.55.
                this.squealSound.setVolume(this.squealLoopId, maxVolume - this.averageSkid);
            } else if(this.squealPlaying) {
                // Stops the loop once grip returns or the race finishes.
                this.squealSound.stop(this.squealLoopId);
                this.squealPlaying = false;
            }
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }

    }
    
    /**
     * Creates the shared ray callback once; castRay reuses it for every probe.
     */
    public void initRayCallback() {
        if(!this.rayInitialized) {
            this.rayCallback = new ClosestRayResultCallback(Vector3.Zero, Vector3.Z);
            this.rayInitialized = true;
        }

    }
    
    /**
     * Probes 0.5 units straight down from each wheel's instance position and sets that wheel's
     * surface flags and grip, which drive multiplies into friction slip. Grip is reset to 1 first,
     * so a miss or an unlabeled hit means full grip.
     */
    public void updateWheelSurfaces() {
        for(this.loopIndex = 0; this.loopIndex < 4; ++this.loopIndex) {
            this.wheelTransform = this.wheels.get(this.loopIndex).instance.transform;
            this.wheelTransform.getTranslation(this.wheelPosition);
            this.wheels.get(this.loopIndex).onDirt = false;
            this.wheels.get(this.loopIndex).onSand = false;
            this.wheels.get(this.loopIndex).onMud = false;
            this.wheels.get(this.loopIndex).grip = 1.0F;

            // The surface under each wheel sets its grip factor
            this.groundHit = this.castRay(this.physicsWorld.dynamicsWorld, this.wheelPosition, this.downDirection, 0.5F);
            // Any hit object with userData must carry a GameObject there, or the cast fails. The
            // first matching word wins, in the order Sand 0.4, Mud 0.5, Dirt 0.7, so a label with
            // both Sand and Dirt counts as sand; other labels leave grip at 1.
            if(this.groundHit != null && this.groundHit.userData != null && !((GameObject)this.groundHit.userData).label.equals("")) {
                if(((GameObject)this.groundHit.userData).label.contains("Sand")) {
                    this.wheels.get(this.loopIndex).onSand = true;
                    this.wheels.get(this.loopIndex).grip = 0.4F;
                } else if(((GameObject)this.groundHit.userData).label.contains("Mud")) {
                    this.wheels.get(this.loopIndex).onMud = true;
                    this.wheels.get(this.loopIndex).grip = 0.5F;
                } else if(((GameObject)this.groundHit.userData).label.contains("Dirt")) {
                    this.wheels.get(this.loopIndex).onDirt = true;
                    this.wheels.get(this.loopIndex).grip = 0.7F;
                }
            }
        }

    }

    /**
     * Casts a ray of the given length from a point and returns the closest object hit, or null.
     * The ray ends at from plus direction times length: from 0, 1, 0 down by 0.5 ends at 0, 0.5,
     * 0.
     */
    public btCollisionObject castRay(btCollisionWorld world, Vector3 from, Vector3 direction, float length) {
        this.initRayCallback();
        this.rayTo.set(direction).scl(length).add(from);
        // The callback is reused, so the previous hit and hit fraction are cleared before each
        // test.
        this.rayCallback.setCollisionObject(null);
        this.rayCallback.setClosestHitFraction(1.0F);
        this.rayCallback.setRayFromWorld(from);
        this.rayCallback.setRayToWorld(this.rayTo);
        world.rayTest(from, this.rayTo, this.rayCallback);
        return this.rayCallback.hasHit() ? this.rayCallback.getCollisionObject() : null;
    }
    
    /**
     * While running, asks Bullet to update each wheel's interpolated transform, writes it into the
     * wheel object's matrix as an OpenGL array, then updates the squeal sound.
     */
    void updateWheelTransforms() {
        if(this.running) {
            try {
                for(this.loopIndex = 0; this.loopIndex < this.wheels.size; ++this.loopIndex) {
                    this.vehicle.updateWheelTransform(this.loopIndex, true);
                    if(!this.wheelTransformsCaptured) {
                        // On the first pass the four Bullet wheel transforms are stored once and
                        // reused on later frames.
                        this.wheelTransforms.add(this.vehicle.getWheelInfo(0).getWorldTransform());
                        this.wheelTransforms.add(this.vehicle.getWheelInfo(1).getWorldTransform());
                        this.wheelTransforms.add(this.vehicle.getWheelInfo(2).getWorldTransform());
                        this.wheelTransforms.add(this.vehicle.getWheelInfo(3).getWorldTransform());
                        this.wheelTransformsCaptured = true;
                    }

                    this.wheelTransforms.get(this.loopIndex).getOpenGLMatrix(this.wheels.get(this.loopIndex).transform.val);
                }

                this.updateSkidSound();
            } catch (Exception exception) {
                System.out.println(exception.toString());
            }
        }

    }

    /**
     * Clearing the flags lets drive and updateSkidSound start new loops the next time they need
     * them.
     */
    public void stopSounds() {
        if(this.engineSoundPlaying) {
            this.engineSoundPlaying = false;
            this.engineSound.stop(this.soundLoopId);
        }

        if(this.squealPlaying) {
            this.squealSound.stop(this.squealLoopId);
            this.squealPlaying = false;
        }
        
    }
    
    public void pause() {
        this.pauseStart = TimeUtils.millis();
    }

    /**
     * Adds the time since the last pause to pausedTotal: paused at 10,000 ms and resumed at 12,500
     * ms adds 2,500. Each resume must follow a pause, since it measures from the last pauseStart.
     */
    public void resume() {
        this.pausedTotal += TimeUtils.millis() - this.pauseStart;
    }

    /**
     * Returns 0 while neither running nor finished; otherwise elapsed minus paused time, for
     * example 65,000 - 5,000 = 60,000 ms. It is only as fresh as the last updateRaceTime, and with
     * startTime 0 pauses are not subtracted.
     */
    public long getRaceTime() {
        if(!this.running && !this.finished) {
            return 0;
        } else {
            return this.startTime == 0 ? this.raceElapsed : this.raceElapsed - this.pausedTotal;
        }
    }
    
    /**
     * Stops sounds and frees the Bullet vehicle, raycaster, tuning and the four wheel infos,
     * nulling the first three.
     */
    public void dispose() {
        this.stopSounds();
        if(this.vehicle != null) {
            this.vehicle.dispose();
        }

        this.vehicle = null;
        if(this.raycaster != null) {
            this.raycaster.dispose();
        }

        this.raycaster = null;
        if(this.tuning != null) {
            this.tuning.dispose();
        }

        this.tuning = null;
        // Reads four wheel infos, as the constructor adds them.
        if(this.wheelInfos.get(0) != null) {
            this.wheelInfos.get(0).dispose();
        }

        if(this.wheelInfos.get(1) != null) {
            this.wheelInfos.get(1).dispose();
        }

        if(this.wheelInfos.get(2) != null) {
            this.wheelInfos.get(2).dispose();
        }

        if(this.wheelInfos.get(3) != null) {
            this.wheelInfos.get(3).dispose();
        }

    }
    
    /**
     * maxCheckpoint only grows, so it ends as the largest index among all added zones.
     */
    public void addCheckpoint(TrackZone zone) {
        this.checkpoints.add(zone);
        if(zone.index > this.maxCheckpoint) {
            this.maxCheckpoint = zone.index;
        }

    }

    public void addWaterZone(TrackZone zone) {
        this.waterZones.add(zone);
    }

    /**
     * Moves the car back to the last checkpoint it passed, with that node's rotation, zero
     * velocity and a fresh 0.5 s hold in drive.
     */
    public void resetToCheckpoint() {
        this.countdown = 0.0F;
        TrackZone target = null;
        Iterator<TrackZone> iterator = this.checkpoints.iterator();

        while(iterator.hasNext()) {
            TrackZone zone = iterator.next();
            // The last passed checkpoint is nextCheckpoint - 1: with nextCheckpoint 4 that is
            // checkpoint 3.
            if(zone.index == this.nextCheckpoint - 1) {
                target = zone;
                break;
            }
        }

        // No previous checkpoint: fall back to the highest-numbered one
        if(target == null) {
            // When nextCheckpoint is 1 the search looks for 0 and fails, so the highest index,
            // which was the last one passed, is used. Needs at least one checkpoint, as first() on
            // an empty Array throws.
            target = this.checkpoints.first();
            iterator = this.checkpoints.iterator();

            while(iterator.hasNext()) {
                TrackZone zone = iterator.next();
                if(zone.index > target.index) {
                    target = zone;
                }
            }
        }

        this.clearZoneFlags();
        target.node.localTransform.getRotation(this.chassisRotation);
        // setToTranslation and rotate change chassisBody.transform in place, turning the car about
        // the checkpoint center; the result is copied to resetTransform for the body's world
        // transform.
        this.resetTransform.set(this.chassisBody.transform.setToTranslation(target.center).rotate(this.chassisRotation));
        this.chassisBody.collisionObject.setWorldTransform(this.resetTransform);
        this.chassisBody.collisionObject.setInterpolationWorldTransform(this.chassisBody.transform);
        ((btRigidBody)this.chassisBody.collisionObject).setLinearVelocity(Vector3.Zero);
        ((btRigidBody)this.chassisBody.collisionObject).setAngularVelocity(Vector3.Zero);
        // Velocities are zeroed so the car does not keep its old motion, and activate wakes the
        // body.
        this.chassisBody.collisionObject.activate(true);
    }

    /**
     * Resets to the last checkpoint as soon as the chassis position is inside any water or
     * out-of-bounds box; otherwise returns with no change.
     */
    public void checkWaterZones() {
        Iterator<TrackZone> iterator = this.waterZones.iterator();

        TrackZone zone;
        do {
            if(!iterator.hasNext()) {
                return;
            }

            zone = iterator.next();
            this.vehicle.getChassisWorldTransform().getTranslation(this.chassisPosition);
        } while(!zone.bounds.contains(this.chassisPosition));

        this.resetToCheckpoint();
    }

    /**
     * Passes the first checkpoint box that contains the chassis, if any, then runs the water check
     * in both cases, so one call covers both.
     */
    public void checkCheckpoints() {
        Iterator<TrackZone> iterator = this.checkpoints.iterator();

        TrackZone zone;
        do {
            if(!iterator.hasNext()) {
                this.checkWaterZones();
                return;
            }

            zone = iterator.next();
            this.vehicle.getChassisWorldTransform().getTranslation(this.chassisPosition);
        } while(!zone.bounds.contains(this.chassisPosition));

        this.passCheckpoint(zone.index);
        this.checkWaterZones();
    }

    public void clearZoneFlags() {
        ZoneFlags flags;
        // The for-update clause runs after each body, so every ZoneFlags gets both entered and
        // armed cleared.
        for(Iterator<ZoneFlags> iterator = this.zoneFlags.iterator(); iterator.hasNext(); flags.armed = false) {
            flags = iterator.next();
            flags.entered = false;
        }

    }

    /**
     * Accepts only nextCheckpoint. With maxCheckpoint 3 and two laps: passing 2 then 3 sets
     * nextCheckpoint to 3 then 1; passing 1 records lap 1's time and makes currentLap 2; the next
     * 2, 3, 1 finds currentLap equal to totalLaps, so the race ends with two lap times.
     */
    void passCheckpoint(int checkpointIndex) {
        if(checkpointIndex == this.nextCheckpoint) {
            this.nextCheckpoint = checkpointIndex + 1;
            if(checkpointIndex == 1) {
                if(this.currentLap == this.totalLaps) {
                    this.finished = true;
                    this.running = false;
                }

                // currentLap still increments on the finishing pass, so it ends one past
                // totalLaps.
                ++this.currentLap;
                this.lastLapTime = TimeUtils.millis() - this.lapStartTime;
                this.lapTimes.add(this.lastLapTime);
                this.lapStartTime = TimeUtils.millis();
            } else if(checkpointIndex == this.maxCheckpoint) {
                // With zero laps the course runs one way: reaching the highest checkpoint ends the
                // race and records one time.
                if(this.totalLaps == 0) {
                    this.finished = true;
                    this.running = false;
                    this.lastLapTime = TimeUtils.millis() - this.lapStartTime;
                    this.lapTimes.add(this.lastLapTime);
                    this.lapStartTime = TimeUtils.millis();
                } else {
                    this.nextCheckpoint = 1;
                }
            }

            this.checkpointTime = TimeUtils.millis();
        }

    }

    /**
     * Resets lap, timing and checkpoint state and sets running; it neither moves the car nor
     * resets countdown.
     */
    public void startRace(int laps) {
        this.totalLaps = laps;
        this.currentLap = 1;
        this.nextCheckpoint = 2;
        this.lapStartTime = TimeUtils.millis();
        this.checkpointTime = TimeUtils.millis();
        this.finished = false;
        this.raceElapsed = 0L;
        this.pausedTotal = 0L;
        this.startTime = TimeUtils.millis();
        this.lastLapTime = 0L;
        this.lapTimes.clear();
        this.running = true;
    }

    public void updateRaceTime() {
        // raceElapsed changes only here, so getRaceTime reflects the last call.
        this.raceElapsed = TimeUtils.millis() - this.startTime;
    }

    /**
     * Turns track model nodes into zones: ids starting with Checkpoint become checkpoints numbered
     * by their suffix, Water and OutOfBounds become water zones, and Waypoint and other nodes are
     * skipped. Each zone gets its own ModelInstance of that one node.
     */
    public void loadCheckpoints(Model trackModel) {
        for(this.loopIndex = 0; this.loopIndex < trackModel.nodes.size; ++this.loopIndex) {
            this.nodeName = trackModel.nodes.get(this.loopIndex).id;
            this.nodeInstance = new ModelInstance(trackModel, this.nodeName);
            this.node = this.nodeInstance.getNode(this.nodeName);
            if(this.node.id.startsWith("Checkpoint")) {
                this.nodeInstance.calculateTransforms();
                BoundingBox box = new BoundingBox();
                this.node.calculateBoundingBox(box);
                this.node.calculateTransforms(true);
                Vector3 center = new Vector3();
                this.node.localTransform.getTranslation(center);
                TrackZone zone = new TrackZone();
                zone.bounds = box;
                zone.center = center;
                // Checkpoint3 gives index 3; a suffix that is not a plain integer makes
                // Integer.parseInt throw NumberFormatException.
                zone.index = Integer.parseInt(this.node.id.replace("Checkpoint", ""));
                zone.zoneInstance = this.nodeInstance;
                zone.node = this.node;
                this.addCheckpoint(zone);
            } else if(!this.node.id.startsWith("Waypoint")) {
                if(this.node.id.startsWith("Water") || this.node.id.startsWith("OutOfBounds")) {
                    this.nodeInstance.calculateTransforms();
                    BoundingBox box = new BoundingBox();
                    this.node.calculateBoundingBox(box);
                    this.node.calculateTransforms(true);
                    Vector3 center = new Vector3();
                    this.node.localTransform.getTranslation(center);
                    TrackZone zone = new TrackZone();
                    zone.bounds = box;
                    zone.center = center;
                    zone.zoneInstance = this.nodeInstance;
                    zone.node = this.node;
                    // Water zones keep index 0, as only checkpoints are searched by index.
                    this.addWaterZone(zone);
                }
            }
        }

    }

    /**
     * Returns how far the current speed is through its speed band, or 0 when no band covers it;
     * drive scales it into engine pitch.
     */
    public float getGearPitch() {
        SpeedBand band = this.carConfig.gears.bandAt(this.vehicle.getCurrentSpeedKmHour());
        return band != null ? band.progressAt(this.vehicle.getCurrentSpeedKmHour()) : 0.0F;
    }

    public float getSpeed() {
        return this.vehicle.getCurrentSpeedKmHour();
    }

    /**
     * Sets the given material's attributes onto every material of every wheel instance.
     */
    public void setMaterial(Material material) {
        for(this.wheelIndex = 0; this.wheelIndex < this.wheels.size; ++this.wheelIndex) {
            for(this.loopIndex = 0; this.loopIndex < this.wheels.get(this.wheelIndex).instance.materials.size; ++this.loopIndex) {
                this.wheels.get(this.wheelIndex).instance.materials.get(this.loopIndex).set(material);
            }
        }

        
    }
}
