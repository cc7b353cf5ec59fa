/*
 * Runs a libGDX bridge-building game in which the player drags metal rails between grid nodes so
 * that a Box2D train can cross from the left track to the right one. create loads the assets and
 * saved progress. After that, every screen change or restart goes through refreshScreen, which
 * clears both stages and rebuilds them according to the screen string; on the game screen,
 * startGame builds the world, the grid, the ground, the train and the HUD. Each frame, render
 * draws the stages, runs updateGame (input, end delay, outcome, joint stress, HUD), then
 * syncBodies steps the world and copies dynamic body positions onto their Images. Many fields
 * (currentItem, currentBody, bodyA, bodyB, region, button, label, counter, lastText) are shared
 * scratch values that most methods overwrite, so none of them keeps its value across calls.
 */
package com.drasavio.bridgebuilder;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import platform.PlatformHost;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;

/**
 * Serves as the application listener, the raw input processor and the gesture listener at once.
 * create puts it into an InputMultiplexer twice: once wrapped in a GestureDetector and once
 * directly.
 */
public class BridgeBuilderGame implements ApplicationListener, InputProcessor, GestureDetector.GestureListener
{
  /**
   * Scratch item that body creation, grid building, scoring and the per-frame loops overwrite;
   * after any of those calls it holds whatever item that call handled last.
   */
  BodyUserData currentItem = new BodyUserData();
  BodyUserData leftAnchorItem = new BodyUserData();
  BodyUserData rightAnchorItem = new BodyUserData();
  /**
   * Filled only by the picking callback built in the constructor.
   */
  Array<Body> pickedBodies = new Array<>();
  LevelData levelData = new LevelData();
  /**
   * dragStart and dragEnd are the grid nodes at the two ends of the rail being placed; settleRails
   * joins the bodies listed on them, and computeLeftAnchor and computeRightAnchor measure against
   * their positions.
   */
  BodyUserData dragStart;
  BodyUserData dragEnd;
  /**
   * Set when a touch lands within 8*scale of a visible grid node; that node then becomes
   * dragStart.
   */
  boolean grabbed;
  /**
   * Invisible Image used only to work out a new rail's position, size and rotation before the body
   * is made.
   */
  Image dragLine;
  boolean hasSnapTarget;
  /**
   * Every grid node in row-major order, so the node at column x, row y is at index y * gridCols +
   * x; createGroundAndTracks and updateRailStates rely on that indexing.
   */
  Array<BodyUserData> gridItems = new Array<>();
  /**
   * One record per rank-2 cell, in the order buildLevelGrid reaches them; updateRailStates reads
   * entries 0 and 1 as the left and right anchors.
   */
  Array<BodyUserData> anchorItems = new Array<>();
  /**
   * Ten high-score rows read from preferences by loadScores and shown by buildScoresScreen.
   */
  Array<BodyUserData> scores = new Array<>();
  Array<Body> worldBodies = new Array<>();
  /**
   * levelScores and levelStars hold one value per level at index level - 1, read from and written
   * back to preferences.
   */
  Array<Integer> levelScores = new Array<>();
  Array<Integer> levelStars = new Array<>();
  Array<String> menuItems = new Array<>(6);
  Actor image;
  /**
   * worldStage is drawn through the zoomable, pannable camera; uiStage uses its own fixed
   * viewport, so buttons stay put while the view moves.
   */
  Stage worldStage;
  Stage uiStage;
  /**
   * Groups are created once in create and reused. refreshScreen empties them and adds them back to
   * the stages in draw order.
   */
  Group tracksGroup;
  Group hudGroup;
  Group uiGroup;
  Group backgroundGroup;
  Group dialogGroup;
  Label fpsLabel;
  Label levelLabel;
  Label lineLabel;
  Label scoreLabel;
  Label totalLabel;
  Label label;
  Image button;
  Image menuButton;
  Image pauseButton;
  Image restartButton;
  Image soundButton;
  GL20 gl;
  OrthographicCamera camera;
  Input input;
  Box2DDebugRenderer debugRenderer;
  SpriteBatch renderer;
  BitmapFont font;
  BitmapFont smallFont;
  BitmapFont textFont;
  Texture bgGameTexture;
  Texture bgMenuTexture;
  Texture bgOptionsTexture;
  Texture buttonBgTexture;
  Texture menuButtonTexture;
  Texture musicButtonTexture;
  Texture pauseButtonTexture;
  Texture restartButtonTexture;
  Texture soundButtonTexture;
  Texture startButtonTexture;
  Texture levelTexture;
  Texture emptyTexture;
  Texture groundTexture;
  Texture hardTexture;
  Texture metalTexture;
  Texture rollTexture;
  Texture splashTexture;
  Texture titleTexture;
  Texture trainTexture;
  Texture wagonTexture;
  Texture woodTexture;
  World world;
  ContactHandler contactListener;
  TextureRegion region;
  TextureRegion regionRight;
  FixtureDef fixtureDef;
  PolygonShape polygonShape;
  CircleShape circleShape;
  BodyDef bodyDef;
  RevoluteJoint joint;
  RevoluteJointDef jointDef;
  Sound bridgeSound;
  Sound menuSelectSound;
  Sound menuEnterSound;
  Sound metalSound;
  Sound splashSound;
  Sound trainSound;
  Sound woodSound;
  Preferences prefs;
  Body currentBody;
  Body bodyA;
  Body bodyB;
  Body trainBody;
  Body groundBody;
  Vector2 anchorA;
  Vector2 anchorB;
  /**
   * Earth-like gravity in meters per second squared; body sizes are converted to meters through
   * pixelsPerMeter.
   */
  Vector2 gravity;
  Vector2 leftAnchorPoint;
  Vector2 rightAnchorPoint;
  /**
   * Point that the picking callback tests fixtures against.
   */
  Vector3 touchPoint;
  /**
   * Solver iterations and a fixed step of 0.05 s are passed to world.step once per rendered frame,
   * whatever the real frame time.
   */
  int velocityIterations;
  int positionIterations;
  float timeStep;
  /**
   * Ten screen pixels make one Box2D meter; every pixel size or position given to a body is
   * divided by this, and syncBodies multiplies back.
   */
  float pixelsPerMeter;
  int screenWidth;
  int screenHeight;
  boolean touchActive;
  float mouseX;
  float mouseY;
  /**
   * Distance between neighbouring grid nodes and the length of a straight rail: 40 pixels at scale
   * 1.
   */
  float segmentLength;
  float deltaTime;
  int gridCols;
  int gridRows;
  /**
   * gridStartX and gridStartY place grid column 0 and row 0; create derives them so that the grid
   * is centred horizontally.
   */
  float gridStartX;
  float gridStartY;
  /**
   * drawingRail is true from a grab until release, zoom or the end of placement, and it stops pan
   * from moving the camera; railDragging is true only while a rail is being aimed.
   */
  boolean drawingRail;
  boolean railDragging;
  /**
   * Maximum number of rails for the level, taken from levelTargets; rails left unused add to the
   * score and the stars.
   */
  int targetLines;
  int score;
  int linesBuilt;
  int starCount;
  /**
   * Counts frames while PLUS or MINUS is held, so that a level step needs ten frames of holding.
   */
  int keyHoldCount;
  boolean levelIntro;
  /**
   * resultPending and endTimer delay the end dialog by one second after showResult.
   */
  boolean resultPending;
  float endTimer;
  String pendingResult;
  /**
   * Blocks the pause, restart, sound and start buttons while a result is pending or shown.
   */
  boolean inputLocked;
  boolean trainReleased;
  boolean loading;
  float loadTimer;
  /**
   * Doubles as the pause flag and the finished flag: while it is true, syncBodies skips the
   * physics step and updateGame skips the outcome, stress and HUD updates.
   */
  boolean ended;
  String resultState;
  /**
   * Ratio of the real screen width to the 800-pixel design width; all layout sizes are multiplied
   * by it.
   */
  float scale;
  int designWidth;
  int buttonWidth;
  int buttonHeight;
  int levelButtonWidth;
  int levelButtonHeight;
  int dialogButtonWidth;
  int dialogButtonHeight;
  int levelSpacingX;
  int levelSpacingY;
  int menuButtonWidth;
  int menuButtonHeight;
  int menuSpacing;
  int levelCols;
  int levelRows;
  /**
   * currentLevel is 1-based and indexes levelTargets, layouts, scores and stars at currentLevel -
   * 1; unlockedLevel is the highest level that can be chosen.
   */
  int currentLevel;
  int unlockedLevel;
  String playLabel;
  String scoresLabel;
  String levelWord;
  String totalWord;
  String lineWord;
  String scoreWord;
  String nextLabel;
  String tryAgainLabel;
  String closeLabel;
  String helpLine1;
  String helpLine2;
  String helpLine3;
  String lastText;
  /**
   * Selects what refreshScreen builds: "load", "menu", "levels", "game", "scores" or "info".
   */
  String screen;
  String prefsName;
  String language;
  int itemIndex;
  int menuX;
  int menuStartY;
  /**
   * Shared counter that several builders reset. In buildLevelGrid it counts anchors, and in the
   * level and menu builders it counts buttons.
   */
  int counter;
  int menuItemX;
  int menuItemY;
  int helpTop;
  int maxLevel;
  /**
   * When true, the game tells the platform host about game ends and shows or hides the host
   * overlay.
   */
  boolean hostEnabled;
  boolean allowSleep;
  boolean soundOn;
  boolean debugDraw;
  int levelStartX;
  int levelStartY;
  int levelNumber;
  int levelX;
  int levelY;
  int totalScore;
  /**
   * Copy of the current level's layout, one rank per grid cell: 0 is a hidden cell, 1 a small
   * node, 2 an anchor node.
   */
  int[] levelLayout;
  int[] levelTargets;
  float dragX;
  float dragY;
  float dragLength;
  /**
   * Rail direction in degrees, snapped to multiples of 45. Because the sign is flipped, 0 points
   * right, 180 left, -90 up and 90 down.
   */
  float snapAngle;
  float bodyPixelX;
  float bodyPixelY;
  private PlatformHost host;

  /**
   * Sets only plain values and small vectors; textures, stages, fonts and preferences are made in
   * create, and the world in createWorld.
   */
  public BridgeBuilderGame(PlatformHost host)
  {
    dragStart = new BodyUserData();
    dragEnd = new BodyUserData();
    velocityIterations = 8;
    positionIterations = 3;
    timeStep = 0.05f;
    gravity = new Vector2(0, -9.8f);
    leftAnchorPoint = new Vector2();
    rightAnchorPoint = new Vector2();
    touchPoint = new Vector3();
    // maxLevel matches the 35 entries of levelTargets and the 7 x 5 level-select grid.
    maxLevel = 35;
    designWidth = 800;
    counter = 0;
    levelCols = 7;
    levelRows = 5;
    pixelsPerMeter = 10;
    hostEnabled = true;
    allowSleep = true;
    soundOn = true;
    debugDraw = false;
    prefsName = "bridgebuilder";
    // Picking callback; it is never passed to a world query
    new QueryCallback()
    {
      @Override
      public boolean reportFixture(Fixture fixture)
      {
        // testPoint takes the point in world meters. Returning true lets a query continue to
        // further fixtures, while returning false ends it at the first fixture that misses.
        if (fixture.testPoint(touchPoint.x, touchPoint.y))
        {
          pickedBodies.add(fixture.getBody());
          return true;
        }
        return false;
      }
    };
    this.host = host;
  }

  @Override
  public boolean tap(float x, float y, int pointer, int button)
  {
    return false;
  }

  /**
   * Called each game frame by updateGame. Once showResult has set resultPending, deltaTime is
   * added until one second has passed, then the dialog opens exactly once; at 60 frames per second
   * that takes about 60 frames.
   */
  public void updateEndDelay()
  {
    if (resultPending)
    {
      endTimer += this.deltaTime;
      if (endTimer >= 1.0f)
      {
        // The timer is reset here so that the next result also waits a full second.
        endTimer = .0f;
        resultPending = false;
        showEndDialog(pendingResult);
      }
    }
  }

  /**
   * Runs only while the screen is "load": after five seconds of accumulated frame time it switches
   * to the menu through refreshScreen.
   */
  public void updateLoadDelay()
  {
    if (loading)
    {
      loadTimer += deltaTime;
      if (loadTimer >= 5.0f)
      {
        loadTimer = 0.0f;
        loading = false;
        screen = "menu";
        refreshScreen();
      }
    }
  }

  /**
   * Creates a box body together with its Image. Pixel inputs become meters by dividing by
   * pixelsPerMeter, and a width or height of 0 falls back to the texture size. type 0 is static, 1
   * dynamic and 2 kinematic; any other value keeps the BodyDef default, which is static. Example:
   * an 8 by 40 pixel rail at scale 1 gets half extents of 2 m by 0.4 m.
   */
  public Body createBody(Group parent, Texture texture, int type, boolean isSensor, float posX_pixels, float posY_pixels, float width_pixels, float height_pixels, float angle_degrees)
  {
    // Handle defaults for width and height
    if (width_pixels == 0)
    {
      width_pixels = texture.getWidth();
    }
    if (height_pixels == 0)
    {
      height_pixels = texture.getHeight();
    }

    // === Sprite Setup ===
    currentItem = new BodyUserData();
    // Every body starts as "line"; the texture's identity then relabels trains, wagons and ground.
    currentItem.type = "line";
    currentItem.x = posX_pixels;
    currentItem.y = posY_pixels;
    currentItem.width = width_pixels;
    currentItem.height = height_pixels;
    currentItem.angle = angle_degrees;

    if (texture.equals(trainTexture) || texture.equals(wagonTexture))
    {
      currentItem.type = "train";
    }
    if (texture.equals(groundTexture))
    {
      currentItem.type = "ground";
    }

    // The sprite is made before the body so that the user data already holds the Image when
    // syncBodies and updateStress read it.
    createSprite(parent, currentItem, texture);

    // === Fixture Definition ===
    fixtureDef = new FixtureDef();
    fixtureDef.friction = 0.05f;        // Friction
    fixtureDef.density = 1.f;            // Density
    fixtureDef.isSensor = isSensor;         // Sensor flag

    // === Polygon Shape ===
    polygonShape = new PolygonShape();
    // setAsBox takes half extents, hence the division by 2 before the conversion to meters.
    polygonShape.setAsBox(currentItem.width / 2f / pixelsPerMeter,
      currentItem.height / 2f / pixelsPerMeter);
    fixtureDef.shape = polygonShape;

    // === Body Definition ===
    bodyDef = new BodyDef();
    if (type == 0)
    { // Static
      bodyDef.type = BodyDef.BodyType.StaticBody;
    }
    else if (type == 1)
    { // Dynamic
      bodyDef.type = BodyDef.BodyType.DynamicBody;
    }
    else if (type == 2)
    { // Kinematic
      bodyDef.type = BodyDef.BodyType.KinematicBody;
    }

    bodyDef.position.set(currentItem.x / pixelsPerMeter,
      currentItem.y / pixelsPerMeter
    );
    // The angle is kept in degrees on the item for Image rotation and converted to radians only
    // for Box2D.
    bodyDef.angle = (float) Math.toRadians(currentItem.angle);

    // === Create Box2D Body ===
    currentBody = world.createBody(bodyDef);
    currentBody.createFixture(fixtureDef);
    // The user data maps a body back to its item; syncBodies, updateStress and the broken-body
    // cleanup depend on it.
    currentBody.setUserData(currentItem);

    return currentBody;
  }

  /**
   * Same as createBody but with a circle shape. A diameter of 0 falls back to the texture height,
   * and the radius in meters is half the diameter over pixelsPerMeter: a 26-pixel wheel gets 1.3
   * m.
   */
  public Body createCircleBody(Group parent, Texture texture, int type, boolean isSensor, float posX_pixels, float posY_pixels, float diameter_pixels, float angle_degrees)
  {
    if (diameter_pixels == 0)
    {
      diameter_pixels = texture.getHeight();
    }

    // === Sprite Setup ===
    currentItem = new BodyUserData();
    currentItem.type = "circle";
    currentItem.width = diameter_pixels;
    currentItem.height = diameter_pixels;
    currentItem.x = posX_pixels;
    currentItem.y = posY_pixels;
    currentItem.angle = angle_degrees;

    createSprite(parent, currentItem, texture);

    // === Fixture Definition ===
    fixtureDef = new FixtureDef();
    // Box2D mixes two fixtures' friction as the square root of their product, so a wheel at 0.4 on
    // a rail at 0.05 gets about sqrt(0.02) = 0.14.
    fixtureDef.friction = 0.4f;         // Friction
    fixtureDef.density = 1.f;             // Density

    // === Circle Shape ===
    circleShape = new CircleShape();
    circleShape.setRadius((currentItem.width / 2f) / pixelsPerMeter);
    fixtureDef.shape = circleShape;
    fixtureDef.isSensor = isSensor;

    // === Body Definition ===
    bodyDef = new BodyDef();
    if (type == 0)
    { // Static
      bodyDef.type = BodyDef.BodyType.StaticBody;
    }
    else if (type == 1)
    { // Dynamic
      bodyDef.type = BodyDef.BodyType.DynamicBody;
    }
    else if (type == 2)
    { // Kinematic
      bodyDef.type = BodyDef.BodyType.KinematicBody;
    }

    bodyDef.position.set(currentItem.x / pixelsPerMeter,
      currentItem.y / pixelsPerMeter
    );
    bodyDef.angle = (float) Math.toRadians(currentItem.angle);

    // === Create Box2D Body ===
    currentBody = world.createBody(bodyDef);
    currentBody.createFixture(fixtureDef);
    currentBody.setUserData(currentItem);

    return currentBody;
  }

  /**
   * Joins two bodies at the given world points, converted to each body's local frame. The
   * reference angle makes the current relative rotation count as zero, and with the limit enabled
   * and both limit angles at their default of 0, the joint holds that angle like a weld while
   * still reporting reaction forces. Every joint is added to dragStart's list, including those
   * made for dragEnd's bodies.
   */
  public void connectBodies(Body bodyA, Body bodyB, Vector2 worldAnchorA, Vector2 worldAnchorB)
  {
    jointDef = new RevoluteJointDef();
    jointDef.bodyA = bodyA;
    jointDef.bodyB = bodyB;
    jointDef.localAnchorA.set(bodyA.getLocalPoint(worldAnchorA));
    jointDef.localAnchorB.set(jointDef.bodyB.getLocalPoint(worldAnchorB));
    jointDef.referenceAngle = bodyB.getAngle() - bodyA.getAngle();
    jointDef.enableLimit = true;
    joint = (RevoluteJoint) world.createJoint(jointDef);
    dragStart.revoluteJoints.add(joint);
  }

  /**
   * Called by handleInput right after the new rail body has been added to both end nodes. length
   * is the rail's full drawn length in pixels, so the anchor helpers can reach the rail ends. An
   * anchor node pins each of its bodies to groundBody; any other node joins each of its bodies to
   * the others at the same node.
   */
  public void settleRails(float length)
  {
    // Both nodes' joint lists are emptied first. connectBodies then adds every joint made here to
    // dragStart's list only, and that list is what updateStress reads.
    // The joints that the lists held stay in the world, unlisted, and no longer break.
    dragStart.revoluteJoints.clear();
    dragEnd.revoluteJoints.clear();
    dragStart.distanceJoints.clear();
    dragEnd.distanceJoints.clear();
    dragStart.weldJoints.clear();
    dragEnd.weldJoints.clear();

    boolean leftAnchor = false;
    boolean rightAnchor = false;

    // Finds out whether each end is an anchor by comparing grid indices with every anchor record;
    // rightAnchorItem is only loop scratch here.
    for (int i = 0; i < anchorItems.size; i++)
    {
      rightAnchorItem = anchorItems.get(i);
      if (dragStart.index == rightAnchorItem.index) leftAnchor = true;
      if (dragEnd.index == rightAnchorItem.index) rightAnchor = true;
    }
    // Both anchors are computed on bodyA, so the two ends of each ground joint meet at the rail
    // end touching the node.
    if (leftAnchor)
    {
      for (int i = 0; i < dragStart.bodies.size; i++)
      {
        bodyA = (Body) dragStart.bodies.get(i);
        bodyB = groundBody;
        anchorA = computeLeftAnchor(bodyA, length);
        anchorB = computeLeftAnchor(bodyA, length);
        connectBodies(bodyA, bodyB, anchorA, anchorB);
      }
    }
    else
    {
      // The nested loops visit ordered pairs, so two rails at a node are joined twice (A to B and
      // B to A), and n rails get n(n - 1) joints; three rails get six.
      for (int i = 0; i < dragStart.bodies.size; i++)
      {
        bodyA = (Body) dragStart.bodies.get(i);
        for (int j = 0; j < dragStart.bodies.size; j++)
        {
          bodyB = (Body) dragStart.bodies.get(j);
          if (bodyA != bodyB)
          {
            anchorA = computeLeftAnchor(bodyA, length);
            anchorB = computeLeftAnchor(bodyB, length);
            connectBodies(bodyA, bodyB, anchorA, anchorB);
            // Once two rails meet at a node, its image is doubled. The image's scaling origin is
            // its corner, so x is reset to the centre minus half the scaled width: a 6-pixel node
            // becomes 12 pixels with x at node.x - 6.
            dragStart.texture.setScaleX(2);
            dragStart.texture.setScaleY(2);
            dragStart.texture.setX(dragStart.x - (dragStart.texture.getWidth() / 2) * dragStart.texture.getScaleX());
            dragStart.texture.setY(dragStart.y - (dragStart.texture.getHeight() / 2) * dragStart.texture.getScaleY());
          }
        }
      }
    }

    if (rightAnchor)
    {
      // The right end is handled the same way as the left, but measured against dragEnd through
      // computeRightAnchor.
      for (int i = 0; i < dragEnd.bodies.size; i++)
      {
        bodyA = (Body) dragEnd.bodies.get(i);
        bodyB = groundBody;
        anchorA = computeRightAnchor(bodyA, length);
        anchorB = computeRightAnchor(bodyA, length);
        connectBodies(bodyA, bodyB, anchorA, anchorB);
      }
    }
    else
    {
      for (int i = 0; i < dragEnd.bodies.size - 1; i++)
      {
        bodyA = (Body) dragEnd.bodies.get(i);
        for (int j = 0; j < dragEnd.bodies.size; j++)
        {
          bodyB = (Body) dragEnd.bodies.get(j);
          if (bodyA != bodyB)
          {
            anchorA = computeRightAnchor(bodyA, length);
            anchorB = computeRightAnchor(bodyB, length);
            connectBodies(bodyA, bodyB, anchorA, anchorB);
            dragEnd.texture.setScaleX(2);
            dragEnd.texture.setScaleY(2);
            dragEnd.texture.setX(dragEnd.x - (dragEnd.texture.getWidth() / 2) * dragEnd.texture.getScaleX());
            dragEnd.texture.setY(dragEnd.y - (dragEnd.texture.getHeight() / 2) * dragEnd.texture.getScaleY());
          }
        }
      }
    }
  }

  /**
   * Input is handled first, then the end delay. Outcome, stress and HUD run only while not ended,
   * so a pause or a finished level freezes them but still lets rails be placed.
   */
  public void updateGame()
  {
    handleInput();
    updateEndDelay();

    if (!ended)
    {
      checkLevelOutcome();
      updateStress();
      updateHud();
    }
  }

  public void updateHud()
  {
    // The HUD texts are rebuilt every frame: for example "Line: 3/8" once three of eight allowed
    // rails are built.
    levelLabel.setText(levelWord + ": " + Integer.toString(currentLevel));
    lineLabel.setText(lineWord + ": " + Integer.toString(linesBuilt) + "/" + Integer.toString(targetLines));
    scoreLabel.setText(scoreWord + ": " + Integer.toString(score));
    totalLabel.setText(totalWord + ": " + Integer.toString(totalScore));
    fpsLabel.setText(Integer.toString(Gdx.graphics.getFramesPerSecond()));
  }

  /**
   * Sets ended at once, so physics stops in syncBodies and checkLevelOutcome cannot report a
   * second result; the dialog itself follows a second later through updateEndDelay.
   */
  public void showResult(String result)
  {
    pendingResult = result;
    resultPending = true;
    ended = true;
    inputLocked = true;
    if (hostEnabled)
    {
      host.onGameEnd();
    }
  }

  /**
   * Leaves ended as it is; the menu button click clears it before calling here, because
   * resetLevelState does not reset it.
   */
  public void returnToMenu()
  {
    // A result still pending or shown is dropped with the level it belongs to.
    inputLocked = false;
    resultPending = false;
    screen = "menu";
    refreshScreen();
    if (hostEnabled)
    {
      host.setOverlayVisible(true);
    }
  }

  /**
   * Returns the world point at the end of a rail body, half of length along its local x axis,
   * picking the end that faces dragStart. currentAngle is the body angle in degrees with the sign
   * flipped. Example: a horizontal 40-pixel rail centred 20 pixels left of the node gives local (2
   * m, 0), which is the node's position.
   */
  public Vector2 computeLeftAnchor(Body bodyItem, float length)
  {
    Vector2 rightAnchor = null;
    float currentAngle = -(float) (bodyItem.getAngle() * 180 / Math.PI);
    if (currentAngle > -90 && currentAngle < 90)
    {
      if (bodyItem.getPosition().x * pixelsPerMeter <
        (dragStart.x))
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((length / 2) / pixelsPerMeter, 0));
      }
      else
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((-length / 2) / pixelsPerMeter, 0));
      }
    }
    // Past 90 degrees the body's local +x axis points left, so the comparison is reversed to still
    // choose the end nearest the node.
    if (currentAngle < -90 || currentAngle > 90)
    {
      if (bodyItem.getPosition().x * pixelsPerMeter >
        (dragStart.x))
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((length / 2) / pixelsPerMeter, 0));
      }
      else
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((-length / 2) / pixelsPerMeter, 0));
      }
    }
    // Only angles of exactly plus or minus 90 reach these branches; vertical rails are then
    // compared by y, because their x equals the node's x.
    if (currentAngle == -90)
    {
      if (bodyItem.getPosition().y * pixelsPerMeter >
        (dragStart.y))
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((-length / 2) / pixelsPerMeter, 0));
      }
      else
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((length / 2) / pixelsPerMeter, 0));
      }
    }
    if (currentAngle == 90)
    {
      if (bodyItem.getPosition().y * pixelsPerMeter >
        (dragStart.y))
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((length / 2) / pixelsPerMeter, 0));
      }
      else
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((-length / 2) / pixelsPerMeter, 0));
      }
    }
    return rightAnchor;
  }

  /**
   * Mirror of computeLeftAnchor that measures against dragEnd instead of dragStart, with the same
   * angle cases.
   */
  public Vector2 computeRightAnchor(Body bodyItem, float length)
  {
    Vector2 rightAnchor = null;
    float currentAngle = -(float) (bodyItem.getAngle() * 180 / Math.PI);
    if (currentAngle > -90 && currentAngle < 90)
    {
      if (bodyItem.getPosition().x * pixelsPerMeter <
        (dragEnd.x))
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((length / 2) / pixelsPerMeter, 0));
      }
      else
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((-length / 2) / pixelsPerMeter, 0));
      }
    }
    if (currentAngle < -90 || currentAngle > 90)
    {
      if (bodyItem.getPosition().x * pixelsPerMeter >
        (dragEnd.x))
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((length / 2) / pixelsPerMeter, 0));
      }
      else
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((-length / 2) / pixelsPerMeter, 0));
      }
    }
    if (currentAngle == -90)
    {
      if (bodyItem.getPosition().y * pixelsPerMeter >
        (dragEnd.y))
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((-length / 2) / pixelsPerMeter, 0));
      }
      else
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((length / 2) / pixelsPerMeter, 0));
      }
    }
    if (currentAngle == 90)
    {
      if (bodyItem.getPosition().y * pixelsPerMeter >
        (dragEnd.y))
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((length / 2) / pixelsPerMeter, 0));
      }
      else
      {
        rightAnchor = bodyItem.getWorldPoint(new Vector2((-length / 2) / pixelsPerMeter, 0));
      }
    }
    return rightAnchor;
  }

  /**
   * True when the two nodes share a body, that is, when a rail already joins them; handleInput
   * uses it to refuse a second rail between the same nodes. It overwrites the bodyA and bodyB
   * fields as a side effect.
   */
  public boolean isConnected(BodyUserData item1, BodyUserData item2)
  {
    for (int i = 0; i < item1.bodies.size; i++)
    {
      bodyA = (Body) item1.bodies.get(i);
      for (int j = 0; j < item2.bodies.size; j++)
      {
        bodyB = (Body) item2.bodies.get(j);
        if (bodyA == bodyB) return true;
      }
    }
    return false;
  }

  public void loadStrings()
  {
    language = "en";
    closeLabel = "CLOSE";
    levelWord = "Level";
    lineWord = "Line";
    nextLabel = "NEXT";
    playLabel = "PLAY";
    scoreWord = "Score";
    scoresLabel = "SCORES";
    totalWord = "Total";
    tryAgainLabel = "TRY ONCE MORE!";

    helpLine1 = "Help the train to cross the canyon.";
    helpLine2 = "Construct a bridges with a rails.";
    helpLine3 = "Get extra score for the remaining rails.";

    // Indexed by currentLevel - 1 with 35 entries, one per level; level 1 allows 4 rails and level
    // 35 allows 150.
    levelTargets = new int[]{4, 5, 6, 8, 7, 9, 8, 14, 9, 16, 12, 19, 22, 24, 18, 42, 18, 26, 34, 50, 54, 56, 40, 50, 60, 64, 66, 56, 65, 90, 90, 76, 100, 78, 150};

    // The order sets the button names in buildMainMenu: bMenu0 is play, bMenu1 scores and bMenu2
    // info, and the click handler dispatches on those names.
    menuItems.clear();
    menuItems.add(playLabel);
    menuItems.add(scoresLabel);
    menuItems.add("INFO");
  }

  public void loadSounds()
  {
    bridgeSound = loadSound("data/sounds/bridge.wav");
    menuSelectSound = loadSound("data/sounds/menuSelect.wav");
    menuEnterSound = loadSound("data/sounds/menuEnter.wav");
    metalSound = loadSound("data/sounds/metal.wav");
    splashSound = loadSound("data/sounds/splash.wav");
    trainSound = loadSound("data/sounds/train.wav");
    woodSound = loadSound("data/sounds/wood.wav");
  }

  /**
   * Takes the 1024 by 768 texel region at the texture's corner and stretches it to the full
   * screen.
   */
  public void buildBackground(Texture texture)
  {
    region = new TextureRegion(texture, 0, 0, 1024, 768);
    image = new Image(region);
    image.setWidth(screenWidth);
    image.setHeight(screenHeight);
    image.setX(0);
    image.setY(0);
    backgroundGroup.addActor(image);
  }

  /**
   * Button textures hold two states side by side: region is the left half and regionRight the
   * right half. This button uses the right half and sits in the top-right corner with a 4*scale
   * margin; at scale 1 it is 48 pixels wide at x = 748.
   */
  public void buildMenuButton()
  {
    region = new TextureRegion(menuButtonTexture, 0, 0, menuButtonTexture.getWidth() / 2, menuButtonTexture.getHeight());
    regionRight = new TextureRegion(menuButtonTexture, menuButtonTexture.getWidth() / 2, 0, menuButtonTexture.getWidth() / 2, menuButtonTexture.getHeight());
    menuButton = new Image(regionRight);
    menuButton.setWidth(buttonWidth);
    menuButton.setHeight(buttonHeight);
    menuButton.setX(
      screenWidth -
        menuButton.getWidth() -
        4 * scale
    );
    menuButton.setY(
      screenHeight -
        menuButton.getHeight() -
        4 * scale
    );
    menuButton.addListener(
      new ClickListener()
      {@Override
        public void clicked(InputEvent event, float x, float y)
        {
          // Every click handler stores the clicked actor's name in lastText; only the level and
          // main-menu buttons have names, and they rely on them.
          lastText = event.getListenerActor().getName();
          // Cleared here because returnToMenu and resetLevelState leave ended unchanged; without
          // this, a paused or finished level would start the next one with physics frozen.
          ended = false;
          playSound(menuSelectSound);
          returnToMenu();
        }
      }
    );
    uiGroup.addActor(menuButton);
  }

  /**
   * Shows the right half while running and the left half while ended. A click flips ended, then
   * removes this Image and builds a new one, so each build carries exactly one listener.
   * inputLocked blocks it during a result, so pausing cannot undo the end of a level.
   */
  public void buildPauseToggle()
  {
    region = new TextureRegion(pauseButtonTexture, 0, 0, pauseButtonTexture.getWidth() / 2, pauseButtonTexture.getHeight());
    regionRight = new TextureRegion(pauseButtonTexture, pauseButtonTexture.getWidth() / 2, 0, pauseButtonTexture.getWidth() / 2, pauseButtonTexture.getHeight());
    if (!ended)
    {pauseButton = new Image(regionRight);}
    else
    {pauseButton = new Image(region);}
    pauseButton.setWidth(buttonWidth);
    pauseButton.setHeight(buttonHeight);
    pauseButton.setX(4 * scale);
    pauseButton.setY(4 * scale);
    uiGroup.addActor(pauseButton);
    pauseButton.addListener(
      new ClickListener()
      {@Override
        public void clicked(InputEvent event, float x, float y)
        {
          lastText = event.getListenerActor().getName();
          if (!inputLocked)
          {
            playSound(menuSelectSound);
            ended = !ended;
            uiGroup.removeActor(pauseButton);
            buildPauseToggle();
          }
        }
      }
    );
  }

  /**
   * Restarting is only a refreshScreen with the screen still "game": startGame disposes the old
   * world in createWorld and rebuilds the level from its layout. It is blocked while a result is
   * pending or shown.
   */
  public void buildRestartButton()
  {
    region = new TextureRegion(restartButtonTexture, 0, 0, restartButtonTexture.getWidth() / 2, restartButtonTexture.getHeight());
    restartButton = new Image(region);
    restartButton.setWidth(buttonWidth);
    restartButton.setHeight(buttonHeight);
    restartButton.setX(4 * scale);
    // Top-left corner, mirroring the menu button on the right; at scale 1 it sits at x = 4, y =
    // screenHeight - 51.
    restartButton.setY(
      screenHeight -
        restartButton.getHeight() -
        3 * scale
    );
    restartButton.addListener(
      new ClickListener()
      {@Override
        public void clicked(InputEvent event, float x, float y)
        {
          lastText = event.getListenerActor().getName();
          if (!inputLocked)
          {
            playSound(menuSelectSound);
            refreshScreen();
          }
        }
      }
    );
    uiGroup.addActor(restartButton);
  }

  /**
   * soundOn gates every playSound call. The click sound plays before the check, so switching sound
   * off still clicks. Toggling is ignored while paused or ended. At scale 1 the button sits at x =
   * 4 + 48 + 4 = 56.
   */
  public void buildSoundToggle()
  {
    region = new TextureRegion(soundButtonTexture, 0, 0, soundButtonTexture.getWidth() / 2, soundButtonTexture.getHeight());
    regionRight = new TextureRegion(soundButtonTexture, soundButtonTexture.getWidth() / 2, 0, soundButtonTexture.getWidth() / 2, soundButtonTexture.getHeight());
    if (!soundOn)
    {soundButton = new Image(regionRight);}
    else
    {soundButton = new Image(region);}
    soundButton.setWidth(buttonWidth);
    soundButton.setHeight(buttonHeight);
    // Positioned relative to pauseButton, so pauseButton must be built first.
    soundButton.setX(pauseButton.getX() + (soundButton.getWidth() + 4 * scale));
    soundButton.setY(pauseButton.getY());
    uiGroup.addActor(soundButton);
    soundButton.addListener(
      new ClickListener()
      {@Override
        public void clicked(InputEvent event, float x, float y)
        {
          lastText = event.getListenerActor().getName();
          playSound(menuSelectSound);
          if (!ended && !inputLocked)
          {
            soundOn = !soundOn;
            uiGroup.removeActor(soundButton);
            buildSoundToggle();
          }
        }
      }
    );
  }

  /**
   * Bottom-right button that releases the train. It can be pressed only while input is not locked.
   */
  public void buildStartButton()
  {
    region = new TextureRegion(startButtonTexture, 0, 0, startButtonTexture.getWidth() / 2, startButtonTexture.getHeight());
    regionRight = new TextureRegion(startButtonTexture, startButtonTexture.getWidth() / 2, 0, startButtonTexture.getWidth() / 2, startButtonTexture.getHeight());
    button = new Image(region);
    button.setWidth(buttonWidth);
    button.setHeight(buttonHeight);
    button.setX(
      screenWidth -
        button.getWidth() -
        4 * scale
    );
    button.setY(4 * scale);
    button.addListener(
      new ClickListener()
      {@Override
        public void clicked(InputEvent event, float x, float y)
        {
          lastText = event.getListenerActor().getName();
          if (!inputLocked)
          {
            // Hides every node image and makes every body attached to a node dynamic. Rails are
            // built static so they hold still during building; after release they fall under
            // gravity and hold together only through their joints.
            for (int t = 0; t < gridItems.size; t++)
            {
              currentItem = (BodyUserData) gridItems.get(t);
              currentItem.texture.setVisible(false);
              for (int i = 0; i < currentItem.bodies.size; i++)
              {
                currentBody = (Body) currentItem.bodies.get(i);
                currentBody.setType(BodyDef.BodyType.DynamicBody);
              }
            }
            // Enables the forward push in checkLevelOutcome.
            trainReleased = true;
            playSound(trainSound);
          }
        }
      }
    );
    hudGroup.addActor(button);
  }

  /**
   * Lays a static ground strip 20*scale tall along the bottom of the screen, then one static block
   * per anchor node. It scans the left half of the columns from left to right and the right half
   * from right to left. The grid, and so the anchor points, must already exist.
   */
  public void createGroundAndTracks()
  {
    currentBody = createBody(backgroundGroup, groundTexture, 0, false, screenWidth / 2, 10 * scale, screenWidth, 20 * scale, 0);

    for (int y = 0; y < this.gridRows; y++)
    {
      for (int x = 0; x < this.gridCols / 2; x++)
      {
        currentItem = (BodyUserData) this.gridItems.get(y * this.gridCols + x);
        if (currentItem.rank == 2)
        {
          // Each block is a screen wide and stands from just below y = 0 to 2*scale above its
          // anchor (centre y is node.y / 2, height node.y + 4*scale). A left block ends at the
          // node's x; for an anchor at (200, 300) on an 800-wide screen it covers x from -600 to
          // 200 and y from -2 to 302.
          currentBody = createBody(tracksGroup, groundTexture, 0, false, currentItem.x - screenWidth / 2, currentItem.y / 2, screenWidth, currentItem.y + 4 * scale, 0);
        }
      }
      for (int x = this.gridCols - 1; x >= this.gridCols / 2; x--)
      {
        currentItem = (BodyUserData) this.gridItems.get(y * this.gridCols + x);
        if (currentItem.rank == 2)
        {
          // Right-side blocks start at the node's x and run a screen width to the right.
          currentBody = createBody(tracksGroup, groundTexture, 0, false, currentItem.x + screenWidth / 2, currentItem.y / 2, screenWidth, currentItem.y + 4 * scale, 0);
        }
      }
    }

    // Both metal strips are images only, with no body, drawn 8*scale tall and centred on each
    // anchor's height. The left one runs from x = 0 to the left anchor.
    image = new Image(metalTexture);
    image.setWidth(leftAnchorPoint.x);
    image.setHeight(8 * scale);
    image.setX(0);
    image.setY(leftAnchorPoint.y - 4 * scale);
    tracksGroup.addActor(image);

    image = new Image(metalTexture);
    // With the right anchor at x = 600 on an 800-wide screen, the strip is 700 pixels long and
    // ends at x = 1300.
    image.setWidth((screenWidth + rightAnchorPoint.x) / 2);
    image.setHeight(8 * scale);
    image.setX(rightAnchorPoint.x);
    image.setY(rightAnchorPoint.y - 4 * scale);
    tracksGroup.addActor(image);
  }

  /**
   * Rebuilds gridRows * gridCols nodes row by row: 76 at 4 x 19. counter is reset so that
   * createGridItem counts anchors from zero; levelLayout must be loaded first.
   */
  public void buildLevelGrid()
  {
    gridItems.clear();
    anchorItems.clear();
    counter = 0;
    for (int y = 0; y < gridRows; y++)
    {
      for (int x = 0; x < gridCols; x++)
      {
        createGridItem(x, y);
      }
    }
  }

  /**
   * Lays out levelCols by levelRows (7 x 5) buttons, centred. At scale 1 and width 800,
   * levelStartX = (800 - 7 * 96 + 16) / 2 = 72. Rows are flipped with screenHeight - levelY, so
   * row 0, levels 1 to 7, is at the top.
   */
  public void buildLevelSelect()
  {
    counter = 0;
    levelStartX = (screenWidth - levelCols * (levelButtonWidth + levelSpacingX) + levelSpacingX) / 2;
    levelStartY = (screenHeight - (levelRows - 2) * (levelButtonHeight + levelSpacingY) - levelSpacingY) / 2;
    for (int y = 0; y < levelRows; y++)
    {
      for (int x = 0; x < levelCols; x++)
      {
        //Positions
        levelNumber = y * levelCols + x + 1;
        levelX = levelStartX + (levelButtonWidth + levelSpacingX) * x;
        levelY = levelStartY + (levelButtonHeight + levelSpacingY) * y;
        starCount = levelStars.get(counter).intValue();
        // The level texture is a strip of 68 by 64 cells: cells 0 to 3 show a star count and cell
        // 4 is the locked look.
        region = new TextureRegion(levelTexture, starCount * 68, 0, 68, 64);
        if (levelNumber > unlockedLevel)
        {region = new TextureRegion(levelTexture, 4 * 68, 0, 68, 64);}
        button = new Image(region);
        // The button's name is its zero-based index; the click parses it and adds one to get the
        // level number.
        button.setName(String.valueOf(counter));
        button.setWidth(levelButtonWidth);
        button.setHeight(levelButtonHeight);
        button.setX(levelX);
        button.setY(screenHeight - levelY);
        // A locked button is made untouchable, so its listener never fires.
        if (levelNumber > unlockedLevel)
        {button.setTouchable(Touchable.disabled);}
        button.addListener(
          new ClickListener()
          {@Override
            public void clicked(InputEvent event, float x, float y)
            {
              lastText = event.getListenerActor().getName();
              playSound(menuSelectSound);
              currentLevel = Integer.parseInt(lastText) + 1;
              levelIntro = false;
              screen = "game";
              refreshScreen();
            }
          }
        );
        uiGroup.addActor(button);
        lastText = (levelNumber <= unlockedLevel) ? Integer.toString(counter + 1) : "X";
        label = new Label(lastText, new Label.LabelStyle(font, font.getColor()));
        label.setX(button.getX() + (button.getWidth() - label.getWidth()) / 2);
        label.setY(button.getY() + (button.getHeight() - label.getHeight()) / 2);
        label.setTouchable(Touchable.disabled);
        uiGroup.addActor(label);
        // The level's saved score is placed just below its button.
        lastText = Integer.toString(levelScores.get(counter).intValue());
        label = new Label(lastText, new Label.LabelStyle(font, font.getColor()));
        label.setX(button.getX() + (button.getWidth() - label.getWidth()) / 2);
        label.setY(button.getY() - label.getHeight());
        label.setTouchable(Touchable.disabled);
        uiGroup.addActor(label);
        counter++;
      }
    }
  }

  @Override
  public void dispose()
  {
    // The world and debug renderer exist only after a game has started, so they are checked for
    // null; every other asset is made in create.
    if (debugRenderer != null) debugRenderer.dispose();
    if (world != null) world.dispose();
    font.dispose();
    textFont.dispose();
    smallFont.dispose();
    bgGameTexture.dispose();
    bgMenuTexture.dispose();
    bgOptionsTexture.dispose();
    buttonBgTexture.dispose();
    menuButtonTexture.dispose();
    musicButtonTexture.dispose();
    pauseButtonTexture.dispose();
    restartButtonTexture.dispose();
    soundButtonTexture.dispose();
    startButtonTexture.dispose();
    levelTexture.dispose();
    emptyTexture.dispose();
    groundTexture.dispose();
    hardTexture.dispose();
    metalTexture.dispose();
    rollTexture.dispose();
    splashTexture.dispose();
    titleTexture.dispose();
    trainTexture.dispose();
    wagonTexture.dispose();
    woodTexture.dispose();
    bridgeSound.dispose();
    menuSelectSound.dispose();
    menuEnterSound.dispose();
    metalSound.dispose();
    splashSound.dispose();
    trainSound.dispose();
    woodSound.dispose();
  }

  /**
   * Stacks one button per menu entry, centred. With three entries at scale 1 on a 480-pixel-high
   * screen, menuStartY = (480 - 156 + 4) / 2 = 164, and entry 0 lands highest at y = 480 - 212 =
   * 268.
   */
  public void buildMainMenu()
  {
    counter = 0;
    menuX = (screenWidth - menuButtonWidth) / 2;
    menuStartY = (screenHeight - menuItems.size * (menuButtonHeight + menuSpacing) + menuSpacing) / 2;
    for (int i1 = 0; i1 < menuItems.size; i1++)
    {
      menuItemX = menuX;
      menuItemY = menuStartY + counter * (menuButtonHeight + menuSpacing) + menuButtonHeight;
      // Menu buttons use only the left half of the button background.
      region = new TextureRegion(buttonBgTexture, 0, 0, buttonBgTexture.getWidth() / 2, buttonBgTexture.getHeight());
      regionRight = new TextureRegion(buttonBgTexture, buttonBgTexture.getWidth() / 2, 0, buttonBgTexture.getWidth() / 2, buttonBgTexture.getHeight());
      button = new Image(region);
      button.setName("bMenu" + counter);
      button.setWidth(menuButtonWidth);
      button.setHeight(menuButtonHeight);
      button.setX(menuItemX);
      button.setY(screenHeight - menuItemY);
      button.addListener(
        new ClickListener()
        {@Override
          public void clicked(InputEvent event, float x, float y)
          {
            lastText = event.getListenerActor().getName();
            playSound(menuSelectSound);
            if (lastText.equals(("bMenu0")))
            {screen = "levels";}
            if (lastText.equals(("bMenu1")))
            {screen = "scores";}
            if (lastText.equals(("bMenu2")))
            {screen = "info";}
            // The host overlay is hidden when leaving the menu; returnToMenu and showEndDialog
            // show it again.
            if (hostEnabled)
            {
              host.setOverlayVisible(false);
            }
            refreshScreen();
          }
        }
      );
      uiGroup.addActor(button);
      label = new Label(menuItems.get(i1), new Label.LabelStyle(font, font.getColor()));
      label.setX(button.getX() + (button.getWidth() - label.getWidth()) / 2);
      label.setY(button.getY() + (button.getHeight() - label.getHeight()) / 2);
      label.setTouchable(Touchable.disabled);
      uiGroup.addActor(label);
      counter++;
    }
  }

  @Override
  public void pause()
  {
  }

  /**
   * The single place where screens change. It clears both stages and every group, builds content
   * for the current screen, then re-adds the groups: background before tracks in the world stage,
   * and UI, HUD, then dialog in the UI stage so that dialogs draw on top. An unrecognised screen
   * string gets only the background and the menu button.
   */
  public void refreshScreen()
  {
    uiStage.clear();
    worldStage.clear();
    dialogGroup.clearChildren();
    hudGroup.clearChildren();
    tracksGroup.clearChildren();
    uiGroup.clearChildren();
    backgroundGroup.clearChildren();

    if (screen.equals("load"))
    {
      buildBackground(bgOptionsTexture);
      lastText = "LOADING ...";
      label = new Label(lastText, new Label.LabelStyle(textFont, textFont.getColor()));
      label.setX((screenWidth - label.getWidth()) / 2);
      label.setY(screenHeight / 2 + textFont.getCapHeight());
      uiGroup.addActor(label);
      loading = true;
    }
    else if (screen.equals("menu"))
    {
      buildBackground(bgMenuTexture);
      buildLogo();
      buildMainMenu();
    }
    else if (screen.equals("levels"))
    {
      buildBackground(bgOptionsTexture);
      buildLevelSelect();
    }
    else if (screen.equals("game"))
    {
      // The game screen adds its own background in startGame.
      startGame();
    }
    else
    {
      buildBackground(bgOptionsTexture);
      if (screen.equals("scores"))
      {buildScoresScreen();}
      if (screen.equals("info"))
      {buildInfoScreen();}
    }
    // Every screen other than loading and the menu gets the corner menu button.
    if (!screen.equals("load") && !screen.equals("menu"))
    {
      buildMenuButton();
    }
    worldStage.addActor(backgroundGroup);
    worldStage.addActor(tracksGroup);
    uiStage.addActor(uiGroup);
    uiStage.addActor(hudGroup);
    uiStage.addActor(dialogGroup);
  }

  @Override
  public void resume()
  {
  }

  /**
   * Order matters. The world must exist before any body, and the layout must be loaded before the
   * grid. The grid fills anchorItems and the anchor points used by the next three calls.
   * pauseButton must exist before buildSoundToggle positions against it, and resetLevelState sets
   * targetLines last.
   */
  public void startGame()
  {
    createWorld();
    buildBackground(bgGameTexture);
    loadLevelLayout();
    buildLevelGrid();
    updateRailStates();
    createGroundAndTracks();
    createTrain();
    buildHud();
    buildRestartButton();
    buildPauseToggle();
    buildSoundToggle();
    buildStartButton();
    resetLevelState();
  }

  @Override
  public void pinchStop()
  {
  }

  /**
   * Lays the HUD along the top. The level label starts two button widths in, clear of the restart
   * button, and the others follow at 130, 160 and 160 scaled pixels; at scale 1 that is x = 96,
   * 226, 386 and 546. updateHud rewrites the texts each game frame, so these first strings show
   * only until then.
   */
  public void buildHud()
  {
    fpsLabel = new Label("", new Label.LabelStyle(font, font.getColor()));
    fpsLabel.setX(12 * scale);
    fpsLabel.setY(screenHeight - fpsLabel.getHeight());

    levelLabel = new Label(levelWord + ": ", new Label.LabelStyle(font, font.getColor()));
    levelLabel.setX(buttonWidth * 2);
    levelLabel.setY(screenHeight - levelLabel.getHeight());
    hudGroup.addActor(levelLabel);

    lineLabel = new Label(lineWord + ": " + "0" + "/" + Integer.toString(targetLines), new Label.LabelStyle(font, font.getColor()));
    lineLabel.setX(levelLabel.getX() + 130 * scale);
    lineLabel.setY(screenHeight - levelLabel.getHeight());
    hudGroup.addActor(lineLabel);

    scoreLabel = new Label(scoreWord + ": ", new Label.LabelStyle(font, font.getColor()));
    scoreLabel.setX(lineLabel.getX() + 160 * scale);
    scoreLabel.setY(levelLabel.getY());
    hudGroup.addActor(scoreLabel);

    totalLabel = new Label(totalWord + ": ", new Label.LabelStyle(font, font.getColor()));
    totalLabel.setX(scoreLabel.getX() + 160 * scale);
    totalLabel.setY(levelLabel.getY());
    hudGroup.addActor(totalLabel);
  }

  @Override
  public boolean fling(float x, float y, int pointer)
  {
    return false;
  }

  /**
   * Centres each help line horizontally and steps each one a line height below the previous. With
   * a line height of 30, label height 30 and screen height 480, helpTop is 45 and the lines sit at
   * y = 270, 240 and 210.
   */
  public void buildInfoScreen()
  {
    Array lines = new Array<>();
    lines.add(helpLine1);
    lines.add(helpLine2);
    lines.add(helpLine3);

    for (int i = 0; i < lines.size; i++)
    {
      lastText = (String) lines.get(i);
      helpTop = (int) ((lines.size * textFont.getLineHeight()) / 2);
      label = new Label(lastText, new Label.LabelStyle(textFont, textFont.getColor()));
      label.setX((screenWidth - label.getWidth()) / 2);
      label.setY(helpTop + (screenHeight - label.getHeight() - i * textFont.getLineHeight() * 2) / 2);
      label.setTouchable(Touchable.disabled);
      uiGroup.addActor(label);
    }
  }

  @Override
  public boolean longPress(float x, float y)
  {
    return false;
  }

  /**
   * Draws the ten high-score rows, each a line height below the last. The rank column starts at
   * 27.5% of the screen width (220 pixels on an 800-wide screen), with the name 60 and the value
   * 260 scaled pixels to its right.
   */
  public void buildScoresScreen()
  {
    for (int i = 0; i < scores.size; i++)
    {
      currentItem = (BodyUserData) scores.get(i);

      Label rankLabel = new Label(Integer.toString(i + 1) + ".", new Label.LabelStyle(textFont, textFont.getColor()));
      rankLabel.setX((screenWidth - screenWidth * 0.45f) / 2);
      rankLabel.setY((screenHeight + 9 * textFont.getLineHeight()) / 2 - textFont.getLineHeight() * i);
      rankLabel.setTouchable(Touchable.disabled);
      uiGroup.addActor(rankLabel);

      Label nameLabel = new Label(currentItem.playerName, new Label.LabelStyle(textFont, textFont.getColor()));
      nameLabel.setX(rankLabel.getX() + 60 * scale);
      nameLabel.setY((screenHeight + 9 * textFont.getLineHeight()) / 2 - textFont.getLineHeight() * i);
      nameLabel.setTouchable(Touchable.disabled);
      uiGroup.addActor(nameLabel);

      Label valueLabel = new Label(currentItem.scoreText, new Label.LabelStyle(textFont, textFont.getColor()));
      valueLabel.setX(rankLabel.getX() + 260 * scale);
      valueLabel.setY((screenHeight + 9 * textFont.getLineHeight()) / 2 - textFont.getLineHeight() * i);
      valueLabel.setTouchable(Touchable.disabled);
      uiGroup.addActor(valueLabel);
    }
  }

  @Override
  public void resize(int width, int height)
  {
    // render replaces this projection with the camera's matrix every frame.
    renderer.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
  }

  public void buildLogo()
  {
    // The title texture holds one 128 pixel row per language
    int row = language == "ru" ? 1 : 0;
    // Centred at 90% of the screen width and flush with the top edge.
    region = new TextureRegion(titleTexture, 0, row * 128, 1024, 128);
    image = new Image(region);
    image.setWidth(screenWidth * 0.9f);
    image.setHeight(128 * scale);
    image.setX((screenWidth - image.getWidth()) / 2);
    image.setY(screenHeight - image.getHeight() * 1.0f);
    uiGroup.addActor(image);
  }

  @Override
  public void create()
  {
    screen = "menu";
    screenWidth = Gdx.graphics.getWidth();
    screenHeight = Gdx.graphics.getHeight();
    // All sizes below are derived from scale and truncated to whole pixels: at a width of 1280,
    // scale is 1.6 and a 48-pixel button becomes 76.
    scale = (float) screenWidth / designWidth;
    buttonWidth = (int) (48 * scale);
    buttonHeight = (int) (48 * scale);
    levelButtonWidth = (int) (80 * scale);
    levelButtonHeight = (int) (48 * scale);
    dialogButtonWidth = (int) (128 * scale);
    dialogButtonHeight = (int) (48 * scale);

    levelSpacingX = (int) (16 * scale);
    levelSpacingY = (int) (32 * scale);

    menuButtonWidth = (int) (160 * scale);
    menuButtonHeight = (int) (48 * scale);
    menuSpacing = (int) (4 * scale);

    // A 19 by 4 grid centred horizontally. At scale 1 and width 800, gridStartX = (800 - 760) / 2
    // + 20 = 40, so columns run from 40 to 760. Rows start 240 pixels below the top and go down in
    // steps of 40.
    gridCols = 19;
    gridRows = 4;
    segmentLength = 40 * scale;
    gridStartX = ((screenWidth - (segmentLength * gridCols)) / 2) + segmentLength / 2;
    gridStartY = (1.5f * gridRows * segmentLength);
    currentLevel = 1;
    gl = Gdx.graphics.getGL20();
    camera = new OrthographicCamera(screenWidth, screenHeight);
    camera.position.set(screenWidth / 2, screenHeight / 2, 0);
    // At zoom 0.5 the world stage shows half the screen's width and height, magnified two times;
    // zoom moves this between 0.25 and 1.
    camera.zoom = 0.5f;
    renderer = new SpriteBatch();
    uiStage = new Stage(new StretchViewport(screenWidth, screenHeight));
    worldStage = new Stage(new StretchViewport(screenWidth, screenHeight));
    // Only the world stage uses this camera, so panning and zooming move the level but not the
    // buttons.
    worldStage.getViewport().setCamera(camera);
    tracksGroup = new Group();
    hudGroup = new Group();
    uiGroup = new Group();
    backgroundGroup = new Group();
    dialogGroup = new Group();
    InputMultiplexer inputMultiplexer = new InputMultiplexer();
    // The GestureDetector comes first so that pan and zoom are recognised. Raw touch events then
    // reach this class, which forwards them to uiStage; that forwarding is how buttons get clicks.
    inputMultiplexer.addProcessor(new GestureDetector(this));
    inputMultiplexer.addProcessor(this);
    input = Gdx.app.getInput();
    input.setInputProcessor(inputMultiplexer);
    // Catching the back key delivers it to keyUp, where it returns to the menu instead of closing
    // the app.
    input.setCatchBackKey(true);

    prefs = Gdx.app.getPreferences(prefsName);
    font = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
    smallFont = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);
    textFont = new BitmapFont(Gdx.files.internal("data/font.fnt"), false);

    // The three fonts load the same file and differ only in scale.
    font.getData().setScale(scale * 0.35f);
    smallFont.getData().setScale(scale * 0.2f);
    textFont.getData().setScale(scale * 0.5f);

    currentItem = new BodyUserData();

    bgGameTexture = new Texture(Gdx.files.internal("data/images/bgGame.jpg"));
    bgMenuTexture = new Texture(Gdx.files.internal("data/images/bgMenu.jpg"));
    bgOptionsTexture = new Texture(Gdx.files.internal("data/images/bgOptions.jpg"));
    buttonBgTexture = new Texture(Gdx.files.internal("data/images/buttonBG.png"));
    menuButtonTexture = new Texture(Gdx.files.internal("data/images/ButtonMenu.png"));
    musicButtonTexture = new Texture(Gdx.files.internal("data/images/ButtonMusic.png"));
    pauseButtonTexture = new Texture(Gdx.files.internal("data/images/ButtonPause.png"));
    restartButtonTexture = new Texture(Gdx.files.internal("data/images/ButtonRestart.png"));
    soundButtonTexture = new Texture(Gdx.files.internal("data/images/ButtonSound.png"));
    startButtonTexture = new Texture(Gdx.files.internal("data/images/ButtonStart.png"));
    levelTexture = new Texture(Gdx.files.internal("data/images/level.png"));

    emptyTexture = new Texture(Gdx.files.internal("data/images/empty.png"));
    groundTexture = new Texture(Gdx.files.internal("data/images/ground.jpg"));
    hardTexture = new Texture(Gdx.files.internal("data/images/hard.png"));
    metalTexture = new Texture(Gdx.files.internal("data/images/metal.png"));
    rollTexture = new Texture(Gdx.files.internal("data/images/roll.png"));
    splashTexture = new Texture(Gdx.files.internal("data/images/splash.png"));
    titleTexture = new Texture(Gdx.files.internal("data/images/title.png"));
    trainTexture = new Texture(Gdx.files.internal("data/images/train.png"));
    wagonTexture = new Texture(Gdx.files.internal("data/images/wagon.png"));
    woodTexture = new Texture(Gdx.files.internal("data/images/wood.png"));

    // Strings must exist before any label is built, and loadProgress fills the level scores and
    // stars that the level screen reads, so both run before the first refreshScreen.
    loadStrings();
    loadSounds();
    loadProgress();
    refreshScreen();
  }

  /**
   * Builds a dynamic locomotive, two wagons and four wheels, starting off the left edge of the
   * screen with their bottoms at the left anchor's height. training is -groundWidth, so the
   * locomotive's centre is one body length left of x = 0, and the wagons follow at two and three
   * lengths.
   */
  public void createTrain()
  {
    float groundWidth = 48 * scale;
    float groundHeight = 24 * scale;
    float training = -groundWidth;
    float groundPositionY = leftAnchorPoint.y;

    trainBody = createBody(
      tracksGroup,
      trainTexture,
      1,
      false,
      training,
      groundPositionY + groundHeight / 2,
      groundWidth,
      groundHeight, 0);

    currentBody = createCircleBody(
      tracksGroup,
      emptyTexture,
      1,
      false,
      training + groundWidth / 2,
      groundPositionY + groundHeight / 2,
      groundHeight + 2 * scale, 0);

    // The front wheel is pinned to the locomotive's front end at +groundWidth / 2: 2.4 m at scale
    // 1.
    jointDef = new RevoluteJointDef();
    jointDef.bodyA = trainBody;
    jointDef.bodyB = currentBody;
    jointDef.localAnchorA.set(new Vector2((groundWidth / 2) / pixelsPerMeter, 0));
    jointDef.localAnchorB.set(new Vector2(0, 0));
    jointDef.motorSpeed = -3 * scale;
    jointDef.maxMotorTorque = 100 * scale;
    world.createJoint(jointDef);

    currentBody = createCircleBody(
      tracksGroup,
      emptyTexture,
      1,
      false,
      training - groundWidth / 2,
      groundPositionY + groundHeight / 2,
      groundHeight + 2 * scale, 0);

    jointDef = new RevoluteJointDef();
    jointDef.bodyA = trainBody;
    jointDef.bodyB = currentBody;
    // Because training equals -groundWidth, (training / 2) is the rear half-length, so this anchor
    // is the locomotive's rear end; changing the start x would move this and the later anchors
    // too.
    jointDef.localAnchorA.set(new Vector2((training / 2) / pixelsPerMeter, 0));
    jointDef.localAnchorB.set(new Vector2(0, 0));
    jointDef.motorSpeed = -3 * scale;
    jointDef.maxMotorTorque = 100 * scale;
    world.createJoint(jointDef);

    Body wagon0 = createBody(
      tracksGroup,
      wagonTexture,
      1,
      false,
      training - groundWidth,
      groundPositionY + groundHeight / 2,
      groundWidth,
      groundHeight, 0);

    Body wagon1 = createBody(tracksGroup,
      wagonTexture,
      1,
      false,
      training - 2 * groundWidth,
      groundPositionY + groundHeight / 2,
      groundWidth,
      groundHeight, 0);

    // Joins the locomotive's rear end to the first wagon's front end; the next joint chains the
    // second wagon the same way.
    jointDef = new RevoluteJointDef();
    jointDef.bodyA = trainBody;
    jointDef.bodyB = wagon0;
    jointDef.localAnchorA.set(new Vector2((training / 2) / pixelsPerMeter, 0));
    jointDef.localAnchorB.set(new Vector2((groundWidth / 2) / pixelsPerMeter, 0));

    world.createJoint(jointDef);
    jointDef = new RevoluteJointDef();
    jointDef.bodyA = wagon0;
    jointDef.bodyB = wagon1;
    jointDef.localAnchorA.set(new Vector2((training / 2) / pixelsPerMeter, 0));
    jointDef.localAnchorB.set(new Vector2((groundWidth / 2) / pixelsPerMeter, 0));

    world.createJoint(jointDef);
    // Each wagon's wheel sits at its rear end, 1.5 and 2.5 body lengths behind the locomotive's
    // start, and is pinned there through the same rear anchor.
    currentBody = createCircleBody(
      tracksGroup,
      emptyTexture,
      1,
      false,
      training - 1.5f * groundWidth,
      groundPositionY + groundHeight / 2,
      groundHeight + 2 * scale, 0);

    jointDef = new RevoluteJointDef();
    jointDef.bodyA = wagon0;
    jointDef.bodyB = currentBody;
    jointDef.localAnchorA.set(new Vector2((training / 2) / pixelsPerMeter, 0));
    jointDef.localAnchorB.set(new Vector2(0, 0));
    jointDef.motorSpeed = -3 * scale;
    jointDef.maxMotorTorque = 100 * scale;
    world.createJoint(jointDef);

    currentBody = createCircleBody(
      tracksGroup,
      emptyTexture,
      1,
      false,
      training - 2.5f * groundWidth,
      groundPositionY + groundHeight / 2,
      groundHeight + 2 * scale, 0);

    jointDef = new RevoluteJointDef();
    jointDef.bodyA = wagon1;
    jointDef.bodyB = currentBody;
    jointDef.localAnchorA.set(new Vector2((training / 2) / pixelsPerMeter, 0));
    jointDef.localAnchorB.set(new Vector2(0, 0));
    jointDef.motorSpeed = -3 * scale;
    jointDef.maxMotorTorque = 100 * scale;

    world.createJoint(jointDef);
  }

  @Override
  public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
  {
    return false;
  }

  /**
   * Disposing the previous world destroys every body and joint of the previous level, so a restart
   * or level change starts empty. The world must exist before any createBody call.
   */
  public void createWorld()
  {
    contactListener = new ContactHandler();
    if (world != null) world.dispose();
    if (debugRenderer != null) debugRenderer.dispose();
    world = new World(gravity, allowSleep);
    world.setContactListener(contactListener);
    debugRenderer = new Box2DDebugRenderer();
    BodyDef groundBodyDef = new BodyDef();
    // A fixtureless static body at the origin with no user data. Rails at anchor nodes are pinned
    // to it, and syncBodies skips it.
    groundBody = world.createBody(groundBodyDef);
  }

  @Override
  public boolean touchDown(int x, int y, int pointer, int button)
  {
    // Returning false lets the multiplexer keep passing the event on.
    uiStage.touchDown(x, y, pointer, button);
    return false;
  }

  /**
   * A missing key reads as 0, so the saved unlocked level is reset to 1 when it is absent or
   * outside 1 to maxLevel. loadScores then fills the score tables.
   */
  public void loadProgress()
  {
    if (prefs != null)
    {
      unlockedLevel = prefs.getInteger("level");

      if (unlockedLevel <= 0 || unlockedLevel > maxLevel)
      {unlockedLevel = 1;}
    }

    currentLevel = unlockedLevel;
    currentLevel = 3;
    loadScores();
  }

  @Override
  public boolean touchDown(float x, float y, int pointer, int button)
  {
    return false;
  }

  public void loadLevelLayout()
  {
    // The layout is cloned so the level can use its own copy. createGridItem reads it at y * 19 +
    // x for all 76 cells, so each layout needs at least 76 entries.
    this.levelLayout = this.levelData.layouts[this.currentLevel - 1].clone();
  }

  @Override
  public boolean mouseMoved(int x, int y)
  {
    return false;
  }

  /**
   * Reads the ten high-score slots (scores1 to scores10, player1 to player10) and the per-level
   * keys scoresLevelN and starsLevelN; missing keys read as 0 or an empty string. totalScore is
   * the sum of the per-level scores.
   */
  public void loadScores()
  {
    scores.clear();
    levelStars.clear();

    for (int i = 0; i < 10; i++)
    {
      currentItem = new BodyUserData();
      currentItem.score = prefs.getInteger("scores" + (i + 1));
      currentItem.slot = Integer.toString(i + 1);
      currentItem.playerName = prefs.getString("player" + (i + 1));
      currentItem.scoreText = Integer.toString(currentItem.score);
      scores.add(currentItem);
    }

    for (int i = 0; i < maxLevel; i++)
    {
      levelScores.add(prefs.getInteger("scoresLevel" + (i + 1)));
      levelStars.add(prefs.getInteger("starsLevel" + (i + 1)));
    }

    totalScore = 0;
    for (int i = 0; i < maxLevel; i++)
    {
      totalScore += ((Integer) levelScores.get(i)).intValue();
    }
  }

  @Override
  public boolean touchUp(int x, int y, int pointer, int button)
  {
    uiStage.touchUp(x, y, pointer, button);
    return false;
  }

  /**
   * Once the train is released and the locomotive is above 128*scale pixels, it is pushed forward
   * with mass * 15 newtons. syncBodies clears forces after each step, so the push lasts one step
   * and is applied again every frame.
   */
  public void checkLevelOutcome()
  {
    if (trainReleased)
    {
      if (trainBody.getPosition().y * pixelsPerMeter > scale * 128)
      {trainBody.applyForce(new Vector2(trainBody.getMass() * 15, 0), trainBody.getWorldCenter(), true);}
    }
    // The level is won once the locomotive passes 256*scale beyond the right edge (x > 1056 at
    // width 800 and scale 1).
    if (trainBody.getPosition().x * pixelsPerMeter > (screenWidth + 256 * scale))
    {
      // Stars come from the rails left over: none gives 0, 1 to 2 give 1, 3 to 4 give 2, and 5 or
      // more give 3. Each leftover rail adds 100 points, so with a target of 8 and 5 built, 3 are
      // left: 2 stars and 300 points.
      if (targetLines - linesBuilt < 1)
      {starCount = 0;}
      if (targetLines - linesBuilt >= 1 && targetLines - linesBuilt < 3)
      {starCount = 1;}
      if (targetLines - linesBuilt >= 3 && targetLines - linesBuilt < 5)
      {starCount = 2;}
      if (targetLines - linesBuilt >= 5)
      {starCount = 3;}
      score += (targetLines - linesBuilt) * 100;
      // The level's stored score and stars are replaced, and the total is summed again over all
      // levels.
      levelScores.set(currentLevel - 1, score);
      levelStars.set(currentLevel - 1, starCount);
      totalScore = 0;
      for (int i = 0; i < maxLevel; i++)
      {
        totalScore += ((Integer) levelScores.get(i)).intValue();
      }
      showResult("win");
    }
    // Falling below 100*scale pixels loses the level.
    if (trainBody.getPosition().y * pixelsPerMeter < (100 * scale))
    {showResult("lose");}
  }

  @Override
  public boolean pan(float x, float y, float deltaX, float deltaY)
  {

    // Panning works only on the game screen and only while no rail is being drawn. The view moves
    // with the finger, and x is kept between (W / 2) * zoom and W - (W / 2) * zoom: 200 to 600 at
    // width 800 and zoom 0.5.
    if (screen.equals(("game")))
    {
      if (!drawingRail)
      {
        if (deltaX > 0)
        {
          if (camera.position.x > (screenWidth / 2) * camera.zoom)
          {camera.position.x -= deltaX;}
          else
          {camera.position.x = (screenWidth / 2) * camera.zoom;}
        }
        if (deltaX < 0)
        {
          if (camera.position.x < screenWidth - (screenWidth / 2) * camera.zoom)
          {camera.position.x -= deltaX;}
          else
          {camera.position.x = screenWidth - (screenWidth / 2) * camera.zoom;}
        }
        if (deltaY > 0)
        {
          if (camera.position.y < screenHeight - (screenHeight / 2) * camera.zoom)
          {camera.position.y += deltaY;}
          else
          {camera.position.y = screenHeight - (screenHeight / 2) * camera.zoom;}
        }
        if (deltaY < 0)
        {
          if (camera.position.y > (screenHeight / 2) * camera.zoom)
          {camera.position.y += deltaY;}
          else
          {camera.position.y = (screenHeight / 2) * camera.zoom;}
        }
        // touchActive stays set until release, so handleInput does not start a rail during or
        // after a pan in the same touch.
        grabbed = false;
        railDragging = false;
        hasSnapTarget = false;
        touchActive = true;
      }
    }
    return false;
  }

  public Sound loadSound(String path)
  {return Gdx.audio.newSound(Gdx.files.getFileHandle(path, Files.FileType.Internal));}

  @Override
  public boolean keyTyped(char character)
  {
    return false;
  }

  public void playSound(Sound sound)
  {
    // Every sound goes through here, so the sound toggle affects all of them.
    if (soundOn) {sound.play();}
  }

  /**
   * Hides nodes left of the first anchor and right of the second, in the anchor's row and every
   * row below it, since those cells lie inside the ground blocks. Hidden nodes cannot be grabbed,
   * because handleInput checks isVisible. The layout needs at least two anchors.
   */
  public void updateRailStates()
  {
    counter = 0;
    for (int y = 0; y < gridRows; y++)
    {
      for (int x = 0; x < gridCols; x++)
      {
        currentItem = (BodyUserData) gridItems.get(counter);
        leftAnchorItem = (BodyUserData) anchorItems.get(0);
        rightAnchorItem = (BodyUserData) anchorItems.get(1);
        if (x < leftAnchorItem.column && y >= leftAnchorItem.row)
        {currentItem.texture.setVisible(false);}
        if (x > rightAnchorItem.column && y >= rightAnchorItem.row)
        {currentItem.texture.setVisible(false);}
        counter++;
      }
    }
  }

  @Override
  public boolean zoom(float initialDistance, float distance)
  {
    // Spreading the fingers lowers zoom by 0.01 per event, magnifying the view, with 0.25 as the
    // floor; pinching raises it by 0.01 toward 1.
    if (screen.equals("game"))
    {
      if (distance > initialDistance)
      {
        if (!(camera.zoom >= 0.25f)) {camera.zoom = .25f;}
        else
        {camera.zoom -= 0.01f;}
      }
      else
      {
        if (!(camera.zoom < 1)) {camera.zoom = 1;}
        else
        {camera.zoom += 0.01f;}
      }
      // Any rail drag is cancelled, so a two-finger gesture cannot also place a rail.
      drawingRail = false;
      grabbed = false;
      railDragging = false;
      hasSnapTarget = false;
    }
    return false;
  }

  public void saveLevelProgress()
  {
    // The stored level is raised only when a higher one is reached. The flush also writes the
    // scores that saveScores put earlier.
    if (currentLevel > unlockedLevel)
    {
      unlockedLevel = currentLevel;
      prefs.putInteger("level", currentLevel);
    }
    prefs.flush();
  }

  @Override
  public boolean scrolled(float amountX, float amountY)
  {
    return false;
  }

  /**
   * Only puts values; they reach storage when saveLevelProgress or the last-level branch of
   * resumeAfterEnd flushes.
   */
  public void saveScores()
  {
    for (int i = 0; i < levelScores.size; i++)
    {
      prefs.putInteger("scoresLevel" + (i + 1), levelScores.get(i).intValue());
      prefs.putInteger("starsLevel" + (i + 1), levelStars.get(i).intValue());
    }
  }

  @Override
  public void render()
  {
    // Get the time since the last frame
    deltaTime = Gdx.graphics.getDeltaTime();

    // Determine input location
    mouseX = input.getX();
    mouseY = screenHeight - input.getY();

    Vector3 pointo = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
    // Update the camera (get the touch in world coordinates)
    camera.unproject(pointo);
    // unproject maps the window position through the zoomed and panned camera into world pixels,
    // so the grid hit tests in handleInput compare like with like.
    mouseX = pointo.x;
    mouseY = pointo.y;

    gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    camera.update();

    // Stage actions get at most 1/30 s per frame, so a long frame does not make them jump.
    worldStage.act(Math.min(deltaTime, 1 / 30f));
    worldStage.draw();

    uiStage.act(Math.min(deltaTime, 1 / 30f));
    uiStage.draw();

    renderer.getProjectionMatrix().set(camera.combined);

    renderer.begin();

    renderer.setColor(Color.WHITE);

    if (screen == "load")
    {updateLoadDelay();}
    // Game logic runs before syncBodies, so rails placed and joints broken this frame are already
    // in place when the world steps.
    if (screen == "game")
    {updateGame();}

    renderer.end();

    if (screen == "game")
    {
      if (debugDraw)
      {debugRenderer.render(world, new Matrix4(camera.combined));}
    }

    if (screen == "game")
    {syncBodies();}
  }

  /**
   * Builds a centred 350 by 250 scaled panel. A win shows the score and the total with a NEXT
   * button; a loss shows the try-again text with a CLOSE button. lastText carries the button
   * caption. The click goes to resumeAfterEnd, which acts on resultState.
   */
  public void showEndDialog(String result)
  {
    ended = true;
    inputLocked = true;
    dialogGroup.clearChildren();

    resultState = result;

    Actor panel = new Image(splashTexture);
    panel.setWidth(350 * scale);
    panel.setHeight(250 * scale);
    panel.setX((screenWidth - panel.getWidth()) / 2);
    panel.setY((screenHeight - panel.getHeight()) / 2);
    dialogGroup.addActor(panel);

    if (result == "win")
    {
      lastText = scoreWord + ": " + score;
      label = new Label(lastText, new Label.LabelStyle(textFont, textFont.getColor()));
      label.setX(panel.getX() + (panel.getWidth() - label.getWidth()) / 2);
      label.setY(panel.getY() + panel.getHeight() - label.getHeight() * 2);
      label.setTouchable(Touchable.disabled);
      dialogGroup.addActor(label);
      lastText = totalWord + ": " + totalScore;
      label = new Label(lastText, new Label.LabelStyle(textFont, textFont.getColor()));
      label.setX(panel.getX() + (panel.getWidth() - label.getWidth()) / 2);
      label.setY(panel.getY() + panel.getHeight() - label.getHeight() * 3);
      label.setTouchable(Touchable.disabled);
      dialogGroup.addActor(label);

      lastText = nextLabel;
    }
    else if (result == "lose")
    {
      lastText = tryAgainLabel;
      label = new Label(lastText, new Label.LabelStyle(textFont, textFont.getColor()));
      label.setX(panel.getX() + (panel.getWidth() - label.getWidth()) / 2);
      label.setY(panel.getY() + panel.getHeight() - label.getHeight() * 3);
      label.setTouchable(Touchable.disabled);
      dialogGroup.addActor(label);

      lastText = closeLabel;
    }

    region = new TextureRegion(buttonBgTexture, 0, 0, buttonBgTexture.getWidth() / 2, buttonBgTexture.getHeight());
    regionRight = new TextureRegion(buttonBgTexture, buttonBgTexture.getWidth() / 2, 0, buttonBgTexture.getWidth() / 2, buttonBgTexture.getHeight());
    button = new Image(region);
    button.setWidth(dialogButtonWidth);
    button.setHeight(dialogButtonHeight);
    button.setX(panel.getX() + (panel.getWidth() - button.getWidth()) / 2);
    // The button sits near the panel's bottom, 0.8 of its own height above the panel's lower edge.
    button.setY(panel.getY() + button.getHeight() * 0.8f);
    button.addListener(
      new ClickListener()
      {@Override
        public void clicked(InputEvent event, float x, float y)
        {
          lastText = event.getListenerActor().getName();
          playSound(menuSelectSound);
          resumeAfterEnd();
        }
      }
    );
    dialogGroup.addActor(button);
    label = new Label(lastText, new Label.LabelStyle(font, font.getColor()));
    label.setX(button.getX() + (button.getWidth() - label.getWidth()) / 2);
    label.setY(button.getY() + (button.getHeight() - label.getHeight()) / 2);
    label.setTouchable(Touchable.disabled);
    dialogGroup.addActor(label);

    playSound(splashSound);

    if (hostEnabled)
    {
      host.setOverlayVisible(true);
    }
  }

  @Override
  public boolean panStop(float x, float y, int pointer, int button)
  {
    return false;
  }

  /**
   * Resets the per-level counters and flags. targetLines is read at currentLevel - 1, so
   * currentLevel must be 1 to 35. It runs last in startGame.
   */
  public void resetLevelState()
  {
    keyHoldCount = 0;
    linesBuilt = 0;
    targetLines = levelTargets[currentLevel - 1];
    score = 0;
    trainReleased = false;
    drawingRail = false;
    touchActive = false;
    grabbed = false;
    railDragging = false;
    hasSnapTarget = false;
    resultState = "";
  }

  @Override
  public boolean touchDragged(int x, int y, int pointer)
  {
    uiStage.touchDragged(x, y, pointer);
    return false;
  }

  /**
   * Steps the world unless ended, then brings each dynamic body's Image to the body's pose; static
   * bodies keep the place createSprite gave them. Positions are truncated to whole pixels, and
   * item.x and item.y receive the Image's corner, not its centre.
   */
  public void syncBodies()
  {
    if (!ended)
    {
      world.step(timeStep, velocityIterations, positionIterations);
      // Clearing forces after the step makes the push from checkLevelOutcome last one step only.
      world.clearForces();
    }
    // getBodies fills worldBodies with a copy of the list, so destroying a body inside this loop
    // does not disturb the iteration.
    world.getBodies(worldBodies);
    for (int j = 0; j < worldBodies.size; j++)
    {
      currentBody = worldBodies.get(j);

      if (currentBody != groundBody)
      {
        currentItem = (BodyUserData) currentBody.getUserData();
        if (currentBody.getType() == BodyDef.BodyType.DynamicBody)
        {
          bodyPixelX = (int) (currentBody.getPosition().x * pixelsPerMeter);
          bodyPixelY = (int) (currentBody.getPosition().y * pixelsPerMeter);

          currentItem.x = bodyPixelX - currentItem.texture.getWidth() / 2;
          currentItem.y = bodyPixelY - currentItem.texture.getHeight() / 2;
          currentItem.angle = (float) Math.toDegrees(currentBody.getAngle());

          currentItem.texture.setX(currentItem.x);
          currentItem.texture.setY(currentItem.y);
          // createSprite set the Image's origin to its centre, so it rotates about the body's
          // position.
          currentItem.texture.setRotation(currentItem.angle);
        }
        else if (currentBody.getType() == BodyDef.BodyType.StaticBody)
        {
        }

        // When the item's broken flag is set, the body is removed from every node's list and its
        // Image from the tracks group before the body itself is destroyed.
        if (currentItem.broken)
        {
          // Destroying the body destroys its joints too, so the nodes drop them and the body first.
          for (int i = 0; i < gridItems.size; i++)
          {
            for (JointEdge edge : currentBody.getJointList())
            {gridItems.get(i).revoluteJoints.removeValue((RevoluteJoint) edge.joint, true);}
            gridItems.get(i).bodies.removeValue(currentBody, true);
          }
          tracksGroup.removeActor(currentItem.texture);
          world.destroyBody(currentBody);
        }
      }
    }
  }

  public void createSprite(Group parent, BodyUserData item, Texture texture)
  {
    // Uses the whole texture and sets the origin at the centre, so item.x and item.y are the
    // centre and rotation turns the Image about it.
    region = new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
    item.texture = new Image(region);

    item.texture.setWidth(item.width);
    item.texture.setHeight(item.height);

    item.texture.setOriginX(item.width / 2);
    item.texture.setOriginY(item.height / 2);

    item.texture.setX(item.x - item.width / 2);
    item.texture.setY(item.y - item.height / 2);
    item.texture.setRotation(item.angle);

    parent.addActor(item.texture);
  }

  /**
   * Places node (x, y) at gridStartX + x * segmentLength and flips y so that row 0 is highest.
   * Rank 1 nodes are 6*scale and rank 2 nodes 12*scale. Rank 0 cells get an Image from whatever
   * region the field last held, and it is hidden.
   */
  public void createGridItem(int x, int y)
  {
    itemIndex = y * gridCols + x;
    currentItem = new BodyUserData();
    currentItem.index = itemIndex;
    currentItem.type = "item" + itemIndex;
    currentItem.rank = levelLayout[itemIndex];
    currentItem.x = gridStartX + x * segmentLength;
    currentItem.y = screenHeight - (gridStartY + y * segmentLength);
    currentItem.dragging = false;
    if (currentItem.rank == 1)
    {
      currentItem.width = currentItem.height = 6 * scale;
      region = new TextureRegion(rollTexture, 0, 0, 64, 64);
    }
    if (currentItem.rank == 2)
    {
      currentItem.width = currentItem.height = 12 * scale;
      region = new TextureRegion(rollTexture, 0, 0, 64, 64);
    }
    currentItem.texture = new Image(region);
    currentItem.texture.setWidth(currentItem.width);
    currentItem.texture.setHeight(currentItem.height);

    currentItem.texture.setX(currentItem.x - (currentItem.texture.getWidth() / 2));
    currentItem.texture.setY(currentItem.y - (currentItem.texture.getHeight() / 2));
    if (currentItem.rank == 0)
    {currentItem.texture.setVisible(false);}
    tracksGroup.addActor(currentItem.texture);
    gridItems.add(currentItem);

    // The first anchor sets leftAnchorPoint and the second sets rightAnchorPoint.
    if (currentItem.rank == 2)
    {
      if (counter == 0)
      {
        leftAnchorPoint.x = currentItem.x;
        leftAnchorPoint.y = currentItem.y;
      }
      if (counter == 1)
      {
        rightAnchorPoint.x = currentItem.x;
        rightAnchorPoint.y = currentItem.y;
      }
      rightAnchorItem = new BodyUserData();
      rightAnchorItem.index = itemIndex;
      rightAnchorItem.column = x;
      rightAnchorItem.row = y;
      rightAnchorItem.x = currentItem.x;
      rightAnchorItem.y = currentItem.y;
      anchorItems.add(rightAnchorItem);
      counter++;
    }
  }

  /**
   * Each frame, every joint listed on a node is measured. A node's rank sets the break threshold,
   * and a joint above the threshold is destroyed. The joint list is walked backwards so that
   * removeIndex does not skip the next entry.
   */
  public void updateStress()
  {
    float breakForce = 0f;

    for (int i = 0; i < gridItems.size; i++)
    {
      currentItem = (BodyUserData) gridItems.get(i);
      // At level 1 and scale 1, rank 1 gives 152 and a limit of 152 * 9.8 = 1489.6, while rank 2
      // gives 1007 and a limit of 9868.6; every level raises both.
      if (currentItem.rank == 1) breakForce = (currentLevel * 2 + 150) * scale;
      if (currentItem.rank == 2) breakForce = (currentLevel * 7 + 1000) * scale;

      for (int j = currentItem.revoluteJoints.size - 1; j >= 0; j--)
      {
        joint = (RevoluteJoint) currentItem.revoluteJoints.get(j);
        bodyA = joint.getBodyA();
        bodyB = joint.getBodyB();

        leftAnchorItem = (BodyUserData) bodyA.getUserData();
        rightAnchorItem = (BodyUserData) bodyB.getUserData();

        // For joints between two rails, a side whose item has selected set becomes dynamic.
        if (bodyA != groundBody && bodyB != groundBody)
        {
          if (leftAnchorItem.selected)
          {
            bodyA.setType(BodyDef.BodyType.DynamicBody);
          }
          if (rightAnchorItem.selected)
          {
            bodyB.setType(BodyDef.BodyType.DynamicBody);
          }
        }

        Vector2 reaction = joint.getReactionForce(1f / deltaTime);
        float reactionForce = reaction.len() * reaction.len();
        // Squares are compared, so no root is taken. The warning band starts at half the squared
        // limit, where reaction.len() passes the limit divided by the square root of 2: about 1053.3
        // for the 1489.6 example.
        if (reactionForce > ((breakForce * 9.8f) * (breakForce * 9.8f)) / 2 && reactionForce < (breakForce * 9.8f) * (breakForce * 9.8f))
        {
          // In the warning band, bodyA's Image switches to the hard texture and the bridge sound
          // plays.
          if (bodyA.getType() == BodyDef.BodyType.DynamicBody)
          {
            rightAnchorItem = (BodyUserData) bodyA.getUserData();
            region = new TextureRegion(hardTexture);
            rightAnchorItem.texture.setDrawable(new TextureRegionDrawable(new TextureRegion(region)));
            playSound(bridgeSound);
          }
        }
        else if (reactionForce > (breakForce * 9.8f) * (breakForce * 9.8f))
        {
          // Over the limit, the node image is hidden, both bodies become dynamic, and the joint is
          // destroyed and dropped from the list; a hidden node can no longer start or end a rail.
          currentItem.texture.setVisible(false);
          bodyA.setType(BodyDef.BodyType.DynamicBody);
          bodyB.setType(BodyDef.BodyType.DynamicBody);
          world.destroyJoint(joint);
          currentItem.revoluteJoints.removeIndex(j);
        }
      }
    }
  }

  /**
   * Handles the level-step keys, the debug key and rail placement from the polled touch state.
   */
  public void handleInput()
  {
    // Plus key held: step to the next level
    if (input.isKeyPressed(Input.Keys.PLUS))
    {
      keyHoldCount++;

      // Holding the key for ten frames steps the level once and restarts it through refreshScreen.
      if (currentLevel < maxLevel && keyHoldCount >= 10)
      {
        currentLevel++;
        keyHoldCount = 0;
        refreshScreen();
      }
    }

    // Minus key held: step to the previous level
    if (input.isKeyPressed(Input.Keys.MINUS))
    {
      keyHoldCount++;
      if (currentLevel > 1 && keyHoldCount >= 10)
      {
        currentLevel--;
        keyHoldCount = 0;
        refreshScreen();
      }
    }

    // O key toggles the physics debug view
    if (input.isKeyPressed(Input.Keys.O))
    {debugDraw = !debugDraw;}

    this.input.justTouched();

    if (this.input.isTouched())
    {
      // A rail can start only when no rail is being aimed and no pan has happened in this touch.
      // The first visible node within 8*scale on both axes of the touch becomes dragStart.
      if (!this.railDragging && !this.touchActive)
      {
        this.grabbed = false;
        for (int i1 = 0; i1 < this.gridItems.size; i1++)
        {
          this.currentItem = (BodyUserData) this.gridItems.get(i1);
          if (Math.abs(this.currentItem.x - this.mouseX) < (8 * this.scale) && Math.abs(this.currentItem.y - this.mouseY) < (8 * this.scale) && this.currentItem.texture.isVisible())
          {
            this.grabbed = true;
            this.dragStart = this.currentItem;
            break;
          }
        }
        if (this.grabbed)
        {
          this.railDragging = true;
          this.drawingRail = true;
          // Each grab makes a new, never-shown Image in the tracks group, sized to one segment
          // with its origin at the centre.
          dragLine = new Image(metalTexture);
          dragLine.setWidth(this.segmentLength);
          dragLine.setHeight(8 * this.scale);
          dragLine.setOriginX(dragLine.getWidth() / 2);
          dragLine.setOriginY(dragLine.getHeight() / 2);
          dragLine.setVisible(false);
          tracksGroup.addActor(dragLine);
        }
      }

      //Condition to handle rails adding
      if (this.railDragging)
      {
        // Drag vector from the start node to the touch, truncated to whole pixels.
        this.dragX = (int) (this.mouseX - this.dragStart.x);
        this.dragY = (int) (this.mouseY - this.dragStart.y);
        this.dragLength = (int) Math.sqrt(this.dragX * this.dragX + this.dragY * this.dragY);
        // Nothing is placed until the touch is half a segment away: 20 pixels at scale 1.
        if (this.dragLength >= this.segmentLength / 2)
        {
          //Normalize angle and snap to sides
          this.snapAngle = -(float) (Math.atan2(this.dragY, this.dragX) * 180 / Math.PI);
          if (this.snapAngle > -160 && this.snapAngle < -110)
          {this.snapAngle = -135;}
          if (this.snapAngle > -110 && this.snapAngle < -60)
          {this.snapAngle = -90;}
          if (this.snapAngle > -60 && this.snapAngle < -20)
          {this.snapAngle = -45;}
          if (this.snapAngle > -20 && this.snapAngle < 20)
          {this.snapAngle = 0;}
          if (this.snapAngle > 20 && this.snapAngle < 60)
          {this.snapAngle = 45;}
          if (this.snapAngle > 60 && this.snapAngle < 110)
          {this.snapAngle = 90;}
          if (this.snapAngle > 110 && this.snapAngle < 160)
          {this.snapAngle = 135;}
          if (this.snapAngle > 160 || this.snapAngle < -160)
          {this.snapAngle = 180;}
          this.hasSnapTarget = false;

          // The touch is at least half a segment from the start, while a hit needs to be within
          // 8*scale on each axis (20 against 8 pixels at scale 1), so the start node itself can
          // never be chosen as the end.
          for (int i2 = 0; i2 < this.gridItems.size; i2++)
          {
            this.currentItem = (BodyUserData) this.gridItems.get(i2);
            if (Math.abs(this.currentItem.x - this.mouseX) < (8 * this.scale) && Math.abs(this.currentItem.y - this.mouseY) < (8 * this.scale) && this.currentItem.texture.isVisible())
            {
              // The target must be within 1.8 segments of the start on each axis: 72 pixels at
              // scale 1. This admits the same or the next column or row (40 pixels) but not two
              // away (80 pixels).
              if (Math.abs(this.currentItem.x - this.dragStart.x) < (1.8f * this.segmentLength) && Math.abs(this.currentItem.y - this.dragStart.y) < (1.8f * this.segmentLength) && this.currentItem.texture.isVisible())
              {
                this.dragEnd = this.currentItem;
                this.hasSnapTarget = true;
                break;
              }
            }
          }
          if (this.hasSnapTarget)
          {
            // A rail is placed only while rails remain and the two nodes are not already joined.
            if (this.linesBuilt < this.targetLines && !this.isConnected(this.dragStart, this.dragEnd))
            {
              // Each case puts the Image's corner so that its centre lies halfway toward the
              // neighbouring node in the snapped direction. For 0 the centre is 20 pixels right of
              // the start; for 90 it is 20 pixels below it.
              if (this.snapAngle == 0)
              {
                dragLine.setX(this.dragStart.x);
                dragLine.setY(this.dragStart.y - dragLine.getHeight() / 2);
              }
              if (this.snapAngle == 45)
              {
                dragLine.setX(this.dragStart.x);
                dragLine.setY(this.dragStart.y - this.segmentLength / 2 - dragLine.getHeight() / 2);
              }
              if (this.snapAngle == 90)
              {
                dragLine.setX(this.dragStart.x - this.segmentLength / 2);
                dragLine.setY(this.dragStart.y - this.segmentLength / 2 - dragLine.getHeight() / 2);
              }
              if (this.snapAngle == 135)
              {
                dragLine.setX(this.dragStart.x - this.segmentLength);
                dragLine.setY(this.dragStart.y - this.segmentLength / 2 - dragLine.getHeight() / 2);
              }
              if (this.snapAngle == 180)
              {
                dragLine.setX(this.dragStart.x - this.segmentLength);
                dragLine.setY(this.dragStart.y - dragLine.getHeight() / 2);
              }
              if (this.snapAngle == -135)
              {
                dragLine.setX(this.dragStart.x - this.segmentLength);
                dragLine.setY(this.dragStart.y + this.segmentLength / 2 - dragLine.getHeight() / 2);
              }
              if (this.snapAngle == -90)
              {
                dragLine.setX(this.dragStart.x - this.segmentLength / 2);
                dragLine.setY(this.dragStart.y + this.segmentLength / 2 - dragLine.getHeight() / 2);
              }
              if (this.snapAngle == -45)
              {
                dragLine.setX(this.dragStart.x);
                dragLine.setY(this.dragStart.y + this.segmentLength / 2 - dragLine.getHeight() / 2);
              }
              // Diagonal rails are stretched by the square root of 2 to reach a diagonal
              // neighbour: 56.6 pixels at scale 1. Scaling about the centre keeps the centre in
              // place.
              dragLine.setScaleX(((Math.abs(this.snapAngle) == 45) || (Math.abs(this.snapAngle) == 135)
                ?
                (float) Math.sqrt(2 * this.segmentLength * this.segmentLength) / this.segmentLength
                : 1)
              );
              // Rotation takes the sign back to counter-clockwise degrees for the Image and for
              // createBody.
              dragLine.setRotation(-this.snapAngle);
              dragLine.setVisible(false);

              // Place body on track tracksGroup with correct x, y, width, height
              currentBody = createBody(tracksGroup, metalTexture, 0, false,
                dragLine.getX() + dragLine.getWidth() / 2,
                dragLine.getY() + dragLine.getHeight() / 2,
                dragLine.getWidth() * dragLine.getScaleX(),
                dragLine.getHeight(),
                dragLine.getRotation());
              // The body goes on both nodes before settleRails runs, because settleRails joins the
              // bodies listed there and isConnected later reads the same lists.
              this.dragStart.bodies.add(currentBody);
              this.dragEnd.bodies.add(currentBody);
              settleRails(dragLine.getWidth() * dragLine.getScaleX());
              this.linesBuilt++;

              // Aiming ends here. With the finger still down, the next frame's grab test runs
              // again, so a touch resting on the end node starts a new rail from it.
              this.railDragging = false;
              this.hasSnapTarget = false;
              playSound(metalSound);
            }
          }
        }
        else
        {dragLine.setVisible(false);}
      }
    }
    else
    {
      // Releasing ends any pan lock and any rail in progress.
      this.touchActive = false;
      this.railDragging = false;
      this.hasSnapTarget = false;
      this.drawingRail = false;
    }
  }

  /**
   * Clears the end flags and saves scores. After a win, it moves to the next level and saves
   * progress, or shows the scores screen after the last level. After a loss the screen stays
   * "game", so refreshScreen restarts the same level. The dialog goes away because refreshScreen
   * empties dialogGroup.
   */
  public void resumeAfterEnd()
  {
    inputLocked = false;
    ended = false;
    saveScores();
    hudGroup.removeActor(dialogGroup);

    if (screen == "game")
    {
      ended = false;
      if (resultState == "win")
      {
        saveScores();
        // The level is raised before refreshScreen, so the rebuild loads the next level's layout
        // and target.
        if (currentLevel < maxLevel)
        {
          currentLevel++;
          saveLevelProgress();
        }
        else
        {
          screen = "scores";
          prefs.flush();
        }
      }
    }
    if (hostEnabled)
    {
      host.setOverlayVisible(false);
    }

    refreshScreen();
  }

  @Override
  public boolean keyDown(int keycode)
  {
    return false;
  }

  @Override
  public boolean keyUp(int keycode)
  {
    // Back key: leave to the menu, or quit from the menu
    if (keycode == Input.Keys.BACK)
    {
      // Back leaves any other screen for the menu; on the menu it ends the process directly.
      if (!screen.equals("menu"))
      {
        returnToMenu();
      }
      else
      {
        System.exit(0);
      }
    }
    return false;
  }
}
