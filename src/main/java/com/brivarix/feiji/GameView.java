/*
 * Runs the whole game on one SurfaceView: a thread started from the surface callbacks loops
 * drawFrame then updateGame, padded to about 60 ms a pass, and both switch on the static
 * screenState. Touch and key handlers mostly set flags or pendingScreen, which the loop applies on
 * its own thread. setScreen is where screens change: releaseScreen frees the old screen,
 * changeScreenResources builds the new one, then music starts and previousScreen is recorded. On
 * the play screen the static parsers fill paths, enemyPatterns and levelData; enemies spawn as
 * scrollY passes each entry's spawnTime, and collisions, pickups and bombs are resolved every
 * frame. Purchases go through popups, the activity and onPurchaseResult, which credits Plane
 * statics and saves them into numbered GameData slots.
 */
package com.brivarix.feiji;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.brivarix.feiji.data.DeviceInfo;
import com.brivarix.feiji.data.StatReporter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Vector;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	/**
	 * Set to true by updateNetworkFlag once DeviceInfo has been asked, whatever the answer;
	 * hasNetwork holds the answer itself.
	 */
	public static boolean moreGameChecked;
	public static Plane player;
	public static Missile[] wingmen;
	public static Vector bullets;
	public static Vector powerups;
	public static Vector paths;
	public static Vector effects;
	public static Vector particles;
	public static Vector dialogEntries;
	/**
	 * Index into waveList of the dialog entry now shown; nextWave advances it, and past the last
	 * entry it ends the lobby instead.
	 */
	public static int waveIndex;
	public static int prevWaveIndex;
	public static WaveEntry[] currentWaves;
	/**
	 * Index into waveList of the newest entry for side 0, or -1 until that side has spoken;
	 * rightWave does the same for every other side value. currentWaves[0] and [1] hold those two
	 * entries, so both speakers stay on screen together.
	 */
	public static int leftWave;
	public static int rightWave;
	public static int waveTimer;
	public static Vector enemyPatterns;
	public static Vector levelData;
	public static Vector waveList;
	public static int currentLevel;
	/**
	 * Gap between the touch point and the player at the moment a drag starts. The play update
	 * moves the plane to the touch minus this gap, so grabbing the plane off-centre does not make
	 * it jump under the finger.
	 */
	public static int dragOffsetX;
	public static int dragOffsetY;
	public static int blinkTick;
	public static boolean bombActive;
	public static MainActivity activity;
	public static int savedStatD;
	public static int savedStatC;
	public static int savedStatA;
	public static int savedStatB;
	public static GameData saveData;
	public static SoundPlayer soundPlayer;
	public static int previousScreen;
	static Paint whiteTextPaint;
	public static Vector lanes;
	public static int laneMove;
	public static Vector laneExtras;
	public static int laneScroll;
	public static int laneScrollLimit;
	public static int touchDownX;
	public static int touchDownY;
	public static Plane upgradePlane;
	public static Vector upgradeEnemies;
	public static int selectedPart;
	public static int confirmState;
	public static int confirmPressed;
	public static int selectedItem;
	public static int shopFuel;
	public static int shopPlaneType;
	public static int shopShieldLevel;
	public static int shopCannonLevel;
	public static int shopScoreMult;
	public static int shopShieldBars;
	public static int menuTick;
	public static int menuAnimStep;
	public static boolean sweepActive;
	public static int bombFrame;
	public static int popupType;
	public static int deathTimer;
	/**
	 * Rank 1 to 3 earned on each of the six levels, written by recordScore.
	 */
	public static int[] levelRanks;
	public static int lastScore;
	public static int routeCount;
	public static Route[] routes;
	/**
	 * Play progress compared with each LevelEntry.spawnTime to decide when an enemy appears; the
	 * play update folds it back from 7399 to 6068.
	 */
	public static int scrollY;
	public static boolean movingLeft;
	public static boolean movingRight;
	/**
	 * Play phase. The trial gate and most touch input ignore phases 0 and 4, phase 1 is forced
	 * while the upgrade screen is open (savedPhase keeps the old value), and phase 3 is set when
	 * the boss dies and starts the level-end timer.
	 */
	public static int gamePhase;
	public static boolean levelEnded;
	public static int savedPhase;
	public static int phaseTimer;
	public static boolean continueRequested;
	public static boolean retryRequested;
	public static boolean homingEnabled;
	public static boolean pauseMenuOpen;
	public static int pauseSelection;
	public static int menuSelection;
	public static int selectedLevel;
	public static float laneScale;
	static Paint yellowPaint;
	public static boolean transformNotice;
	public static int transformNoticeTimer;
	public static int introTimer;
	/**
	 * Positions of the four floating sprites on the lobby screen: copied from floatStart on entry,
	 * moved by floatVelocity each frame and wrapped between -230 and 480 across and 298 and 442
	 * down. floatFrames counts each one's frame from 0 to 5.
	 */
	public static int[][] floatPositions;
	public static int[] floatFrames;
	public static boolean bestUpdated;
	public static int[] trailX;
	public static int[] trailY;
	public static boolean lobbyDone;
	public static boolean allCleared;
	public static boolean exitRequested;
	public static int sweepX;
	public static int sweepY;
	public static double sweepAngle;
	public static boolean buttonsSliding;
	public static int[] buttonX;
	public static int[] buttonY;
	public static int loadingTicks;
	public static boolean countdownActive;
	public static int countdownTimer;
	public static int countdownValue;
	public static int tipIndex;
	public static boolean musicOn;
	public static boolean effectsOn;
	public static boolean resultPending;
	public static boolean trialAccepted;
	public static int trialCount;
	public static int itemGap;
	public static int itemWidth;
	public static int creditPage;
	public static int touchStartX;
	public static int creditTick;
	public static int creditFrame;
	public static int screenWidth;
	private static Thread gameThread;
	private static boolean vibrating;
	private static int vibrateTicks;
	public static int screenHeight;
	public static boolean hasNetwork;
	public static String networkName;
	/**
	 * Purchase routing used throughout: with useInGameShop set a popup is drawn first; otherwise,
	 * with useSdkShop set, the request goes straight to the activity; with both cleared,
	 * onPurchaseResult is called at once with result 0. While purchasing is set, touch and back
	 * input are ignored and the loading screen is drawn on top until onPurchaseResult clears it.
	 */
	public static boolean useSdkShop = true;
	public static boolean useInGameShop = true;
	public static boolean purchasing = false;
	/**
	 * Purchase keys passed to the activity and matched in onPurchaseResult with ==, so the string
	 * handed back must be the same object as the field. loadStringIds replaces all seven in the
	 * constructor, choosing the set by the first of useFirstKeys to useFourthKeys that is true.
	 */
	public static String keyFirst = "0001";
	public static String keySecond = "0002";
	public static String keyThird = "0003";
	public static String keyFourth = "0004";
	public static String keyFifth = "0005";
	public static String keySixth = "0006";
	public static String keySeventh = "0007";
	/**
	 * The three coin-pack keys, indexed by selectedItem like paymoney and payBonus. The
	 * initializer copies the field values at class load, so loadStringIds rewrites these slots as
	 * well as the fields.
	 */
	public static String[] payKeys = { keyFifth, keySixth, keySeventh };
	public static boolean useFirstKeys = false;
	public static boolean useSecondKeys = true;
	public static boolean useThirdKeys = false;
	public static boolean useFourthKeys = false;
	public static boolean unusedFlag = true;
	public static String appKeyWp = "app_wp";
	public static String appKey11 = "app_11";
	public static String appKey13 = "app_13";
	public static final int[] slotMap = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, 1, 2, -1, -1, 3, -1, -1 };
	public static final int[][] curveOrder = { { 1, 0, 1, 2, 3, 4 }, { 1, 0, 1, 2, 3, 4 }, { 1, 0, 1, 2, 3, 4 },
			{ 1, 0, 1, 2, 3, 4 }, { 0, 1, 2, 3, 4, 4 }, { 0, 1, 2, 3, 4, 4 }, { 4, 3, 2, 1, 0, 0 },
			{ 4, 3, 2, 1, 0, 0 }, { 4, 3, 2, 1, 0, 0 }, { 4, 3, 2, 1, 0, 0 } };
	public static final int[][] curveFlags = { { 1, 0, 0, 0, 0, 0 }, { 0, 1, 1, 1, 1, 1 }, { 1, 0, 0, 0, 0, 0 },
			{ 0, 1, 1, 1, 1, 1 }, { 1, 0, 0, 0, 0, 0 }, { 0, 1, 1, 1, 1, 1 }, { 0, 0, 0, 0, 1, 1 },
			{ 1, 1, 1, 1, 0, 0 }, { 0, 0, 0, 0, 1, 1 }, { 1, 1, 1, 1, 0, 0 } };
	public static final int[][] startAngles = { { 270, 345, 0, 20, 40, 70 }, { 15, 0, 340, 320, 290, 180 },
			{ 200, 160, 140, 110, 90, 0 }, { 90, 160, 180, 200, 220, 250 }, { 270, 0, 30, 60, 90, 90 },
			{ 0, 330, 300, 270, 180, 180 }, { 90, 60, 30, 0, 270, 270 }, { 180, 270, 300, 330, 0, 0 },
			{ 0, 90, 120, 150, 180, 180 }, { 270, 240, 210, 180, 90, 90 } };
	public static final int[][] endAngles = { { 345, 360, 20, 40, 70, 180 }, { 90, 15, 360, 340, 320, 290 },
			{ 270, 180, 160, 140, 110, 90 }, { 160, 180, 200, 220, 250, 360 }, { 360, 30, 60, 90, 180, 180 },
			{ 90, 360, 330, 300, 270, 270 }, { 180, 90, 60, 30, 360, 360 }, { 270, 300, 330, 360, 90, 90 },
			{ 90, 120, 150, 180, 270, 270 }, { 360, 270, 240, 210, 180, 180 } };
	/**
	 * Sprite index lists, one per screen. Each list goes to ResourceLoader.loadSprites when its
	 * screen is entered and to unloadSprites when it is left. The play screen loads commonSprites
	 * plus the planeSprites list chosen by currentLevel.
	 */
	public static final int[] titleSprites = { 189 };
	public static final int[] lobbySprites = { 0, 13, 47, 48, 91, 92, 93, 94, 95, 96, 97, 98 };
	public static final int[] menuSprites = { 126, 127, 128, 129, 130, 131, 174, 132, 190, 191, 205 };
	public static final int[] creditSprites = { 125, 99, 100, 101, 102, 103, 104, 141, 83, 85, 86, 87, 110, 113, 162,
			115, 161 };
	public static final int[] helpSprites = { 125, 115, 161, 162 };
	public static final int[] moreGameSprites = { 125, 162, 192, 193, 194, 195, 196, 197, 198, 183, 199 };
	public static final int[] levelSprites = { 125, 115, 116, 117, 118, 119, 120, 121, 122, 161, 162, 172, 173, 174,
			175, 110 };
	public static final int[] loadingSprites = { 125, 123, 124 };
	public static final int[] weaponSprites = { 125, 115, 161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172,
			173, 174, 175, 176, 110, 141, 142, 143, 147, 133, 134, 135, 136, 137, 138, 139, 140, 150, 151, 152, 153,
			154, 207, 209, 210, 212, 214, 216, 217, 218, 219, 220, 221, 224, 225, 226, 227, 228, 230 };
	public static final int[] commonSprites = { 49, 50, 51, 57, 58, 59, 106, 107, 108, 109, 110, 111, 112, 113, 141,
			142, 143, 147, 148, 149, 133, 134, 135, 136, 137, 138, 139, 140, 14, 15, 16, 17, 18, 19, 80, 81, 82, 83,
			84, 85, 86, 87, 88, 89, 90, 178, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 78, 79, 172, 173,
			174, 175, 150, 151, 152, 153, 154, 177, 144, 145, 146, 132, 114, 200, 197, 196, 195, 201, 202, 193, 203,
			204, 206, 211, 229, 209, 208, 213, 215, 221, 222, 223, 227, 229, 231 };
	public static final int[] planeSprites0 = { 1, 2, 60, 63, 66, 69, 72, 75, 52, 55, 24, 25, 26, 27, 28, 29, 30, 31,
			44, 45, 155 };
	public static final int[] planeSprites1 = { 3, 4, 61, 64, 67, 70, 73, 76, 53, 56, 20, 21, 22, 23, 156 };
	public static final int[] planeSprites2 = { 5, 6, 62, 65, 68, 71, 74, 77, 54, 55, 32, 33, 34, 35, 44, 45, 157 };
	public static final int[] planeSprites3 = { 7, 8, 60, 63, 66, 69, 72, 75, 52, 56, 36, 44, 45, 158 };
	public static final int[] planeSprites4 = { 9, 10, 61, 64, 67, 70, 73, 76, 53, 55, 41, 42, 43, 44, 45, 159 };
	public static final int[] planeSprites5 = { 11, 12, 62, 65, 68, 71, 74, 77, 54, 56, 37, 38, 39, 40, 44, 45, 160 };
	public static final int[] spriteFrameCounts = { 3, 6, 6, 9 };
	public static final int[] spriteImageIds = { 14, 15, 16, 17 };
	/**
	 * Score thresholds per level for ranks 1 to 3. recordScore gives the highest rank whose
	 * threshold the score exceeds: on level 0, 320000 earns rank 3, 260000 earns rank 2, and a
	 * score of 0 earns nothing.
	 */
	public static final int[][] scoreThresholds = { { 0, 250000, 300000 }, { 0, 340000, 390000 },
			{ 0, 400000, 450000 }, { 0, 500000, 570000 }, { 0, 580000, 630000 }, { 0, 510000, 570000 } };
	public static final int[][] directions = { { -2, -2 }, { 2, 2 }, { 2, -2 }, { -2, 2 }, { 0, -2 }, { 0, 2 },
			{ -2, 0 }, { 2, 0 } };
	/**
	 * Coins added to Plane.stageIndex by a successful coin-pack purchase, indexed by selectedItem
	 * together with payBonus: pack 1 adds 1000 plus 100, 1100 in all.
	 */
	public static final int[] paymoney = { 200, 1000, 3000 };
	public static final int[] payBonus = { 50, 100, 200 };
	/**
	 * Upgrade tables for the five parts in Plane.savedStats order: startFuel, planeType,
	 * shieldLevel, cannonLevel, scoreMultiplier. A part's step is savedStats minus baseLevels. It
	 * can be bought while that step is below maxLevels, and upgradeCosts gives the price:
	 * planeType at savedStats 1 is on step 1 and costs 3900. The trailing 0 sits at the maxed
	 * step.
	 */
	public static final int[] maxLevels = { 4, 3, 3, 3, 3 };
	public static final int[] baseLevels = { 2, 0, 1, 1, 1 };
	public static final int[][] upgradeCosts = { { 120, 500, 1200, 2600, 0 }, { 1800, 3900, 7200, 0 },
			{ 700, 1600, 2800, 0 }, { 1100, 2600, 4800, 0 }, { 3000, 5000, 8000, 0 } };
	/**
	 * Lane geometry for level select. The lane in slot 0 starts at x 158 and slides 21 pixels a
	 * frame until it reaches laneEnds[0][0] (-10, moving left) or laneEnds[2][0] (326, moving
	 * right), which takes exactly 8 frames either way. laneOrigins puts lane 0 in the centre and
	 * stacks the rest at 326.
	 */
	public static final int[][] laneEnds = { { -10, 291 }, { 158, 291 }, { 326, 291 } };
	public static final int[][] laneOrigins = { { 158, 291 }, { 326, 291 }, { 326, 291 }, { 326, 291 },
			{ 326, 291 }, { 326, 291 } };
	/**
	 * Display scale of a lane by its distance from the selected slot: 1.5 in slot 0, 0.5 one slot
	 * away, down to 0.1 five away. During a move each lane changes by an eighth of the gap between
	 * its current and next scale per frame.
	 */
	public static final float[] laneSpeeds = { 1.5F, 0.5F, 0.4F, 0.3F, 0.2F, 0.1F };
	public static final int[][] pathPoints = { { 25, 81 }, { 17, 67 }, { 8, 48 }, { 9, 29 }, { 24, 12 }, { 37, 4 },
			{ 61, 4 }, { 78, 4 }, { 98, 4 } };
	/**
	 * Formation offsets of the four wingmen from the player, in wingmen order: the first two sit
	 * level with the plane, 60 pixels out to each side; the last two sit 100 pixels out and 30
	 * higher.
	 */
	public static final int[][] MISSILE_OFFSETS = { { -60, 0 }, { 60, 0 }, { -100, -30 }, { 100, -30 } };
	public static int effectMode = 1;
	public static int screenState = 0;
	public static int startScreen = screenState;
	public static int altScreen = 0;
	public static boolean loopFlag = false;
	public static boolean newBest = false;
	public static int endState = 0;
	public static int endTimer = 0;
	public static int levelSelectTick = 0;
	public static int upgradeFrame = 0;
	public static int upgradeTick = 0;
	public static int menuFrame = 0;
	public static int screenshotSource = 0;
	public static boolean blocked = false;
	public static String pendingMessage = null;
	/**
	 * Start positions and per-frame velocities of the four lobby floaters: the first two drift
	 * across at 20 pixels a frame, the last two drift up or down.
	 */
	public static final int[][] floatStart = { { 0, 270 }, { 480, 330 }, { 130, 198 }, { 400, 542 } };
	public static final int[][] floatWrap = { { 480, 0 }, { -230, 0 }, { 0, 298 }, { 0, 442 } };
	public static final int[][] floatVelocity = { { 20, 0 }, { -20, 0 }, { 0, 20 }, { 0, -20 } };
	public static final double[] quarterAngles = { 0.0, 3.141592653589793, 4.71238898038469, 1.5707963267948966 };
	public ScrollBackground background;
	public EnemyPlane boss;
	/**
	 * Count of levelData entries already spawned on this run; the spawn loop starts here, and the
	 * scroll wrap steps it back by 100.
	 */
	public int levelCursor;
	// ResultPoller runs while flagL is set; flagM and flagN take the month and the day
	boolean flagL = true;
	int flagM;
	int flagN;
	public ScreenRenderer renderer;
	public boolean[] upgradeFlags;
	public int[] upgradeValues;
	float offsetA;
	float offsetB;
	float offsetC;
	float offsetD;
	int[] spriteIds;
	private SurfaceHolder surfaceHolder;
	private boolean running;
	private Canvas drawCanvas;
	private ResourceLoader resourceLoader;
	private Vector activeEnemies;
	private int touchX;
	private int touchY;
	private int prevTouchX;
	private int prevTouchY;
	private boolean touchHeld;
	private Path pathA;
	private Path pathB;
	private Paint strokePaint;
	/**
	 * Frames per second estimated from the work time of the last loop pass, measured before its
	 * sleep.
	 */
	private long fps;
	private int levelGroup = 0;
	Matrix matrix = new Matrix();
	private Resources resources = getResources();
	private int speedFactor = 1;
	private boolean touchMoved = false;
	private boolean centerKeyPressed = false;
	private int frameCounter = 0;
	/**
	 * Screen requested by the input handlers or the update. updateGame applies it at the start of
	 * its next pass and spends that whole pass on it, so changes requested from input run on the
	 * game thread between draws. -1 means no request.
	 */
	public int pendingScreen = -1;
	boolean firstFrame = true;
	int tapCount = 0;
	int tapIndex = 0;
	int dragIndex = 0;
	int dragMode = 0;
	StringBuffer textBuffer = new StringBuffer();
	public String[] trialTips = {
			"\u4eb2\uff0c\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\u53ef\u4ee5\u4e0d\u9650\u6b21\u6570\u8fdb\u884c\u6e38\u620f\u54e6\uff01\u60a8\u4eca\u5929\u8fd8\u52693\u6b21\u6e38\u620f\u673a\u4f1a\uff01",
			"\u4eb2\uff0c\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\u53ef\u4ee5\u4e0d\u9650\u6b21\u6570\u8fdb\u884c\u6e38\u620f\u54e6\uff01\u60a8\u4eca\u5929\u8fd8\u52692\u6b21\u6e38\u620f\u673a\u4f1a\uff01",
			"\u4eb2\uff0c\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\u53ef\u4ee5\u4e0d\u9650\u6b21\u6570\u8fdb\u884c\u6e38\u620f\u54e6\uff01\u60a8\u4eca\u5929\u8fd8\u52691\u6b21\u6e38\u620f\u673a\u4f1a\uff01",
			"\u4eb2\uff0c\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\u53ef\u4ee5\u4e0d\u9650\u6b21\u6570\u8fdb\u884c\u6e38\u620f\u54e6\uff01\u60a8\u4eca\u5929\u5df2\u7ecf\u6ca1\u6709\u6e38\u620f\u673a\u4f1a\uff01" };
	public Paint whitePaint;
	Vibrator vibrator;

	/**
	 * Registers for surface callbacks and builds the paints. whiteTextPaint and yellowPaint are
	 * static, so each new instance replaces them for every user. Game state is built later, in
	 * initGame, once the surface exists. loadStringIds runs here because the purchase paths pass
	 * on the key fields it sets.
	 */
	public GameView(MainActivity mainactivity) {
		super(mainactivity);
		activity = mainactivity;
		getHolder().addCallback(this);
		whitePaint = new Paint();
		whitePaint.setColor(0xffffffff);
		whitePaint.setAntiAlias(true);
		whiteTextPaint = new Paint();
		whiteTextPaint.setColor(0xffffffff);
		whiteTextPaint.setAntiAlias(true);
		yellowPaint = new Paint();
		yellowPaint.setColor(0xffffff00);
		yellowPaint.setTextSize(30.0F);
		yellowPaint.setAntiAlias(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setKeepScreenOn(true);
		// System vibrator service, used by vibrate() with a one-shot pattern.
		vibrator = (Vibrator) mainactivity.getSystemService("vibrator");
		loadStringIds();
	}

	/**
	 * Turns one ASCII digit byte into its value, so '7' (55) gives 7. Other bytes are not checked
	 * and give values outside 0 to 9.
	 */
	public static int toDigit(byte digit) {
		return digit - 48;
	}

	/**
	 * Converts radians to whole degrees from 0 to 359. The cast truncates toward zero, negatives
	 * are raised by 360 until non-negative, and the modulo folds 360 to 0. For example, -pi/2
	 * gives -90 and then 270, and 2pi gives 0.
	 */
	public static int normalizeAngle(double radians) {
		int degrees = (int) ((360D * radians) / 6.2831853071795862D);
		while (degrees < 0)
			degrees += 360;
		return degrees % 360;
	}

	/**
	 * Splits text into lines that fit the pixel width, measured with whiteTextPaint, so that
	 * paint's current text size decides the breaks. Each pass takes as many characters as
	 * breakText says fit, then cuts at the first newline in that span (dropping it), else after
	 * the last space (keeping it), else at the fitting count. With room for 10 characters, 'hello
	 * world again' gives 'hello ' first and continues from 'world'.
	 */
	public static ArrayList wrapText(int width, String s) {
		ArrayList lines = new ArrayList();
		int length = s.length();
		float measured[] = new float[1];
		measured[0] = 0.0F;
		for (int start = 0; start < length;) {
			int count = whiteTextPaint.breakText(s, start, length, true, width, measured);
			int newline = s.substring(start, start + count).indexOf('\n');
			int space = s.substring(start, start + count).lastIndexOf(' ');
			if (newline > 0) {
				lines.add(s.substring(start, start + newline));
				start += newline + 1;
			} else if (space > 0) {
				lines.add(s.substring(start, start + space + 1));
				start += space + 1;
			} else {
				lines.add(s.substring(start, start + count));
				start += count;
			}
		}

		return lines;
	}

	// Applies the outcome of a purchase; result 0 means the purchase succeeded
	public static void onPurchaseResult(String goods, int result) {
		String state = "-1";
		String status;
		if (result == 0) {
			System.out.println("111111111111111111111111");
			state = "1";
			// Unlock purchase. resultPending tells the level-select update to save the unlock in
			// slot 20 and open the lobby; the play update just clears it. Slot 21 is also set,
			// which lifts the 1000-coin cap in the pickup code. trialCount is set to 5, past the
			// play update's limit of 4, and saved, and 1000 coins are granted.
			if (goods == keyFirst) {
				resultPending = true;
				if (GameData.values[21] == 0)
					saveData.setValue(21, 1);
				trialCount = 5;
				Plane.stageIndex += 1000;
				saveData.setValue(24, trialCount);
			} else if (goods == keyFourth) {
				// Bomb stock purchase: six more bombs in weaponLevel, saved in slot 6, plus 300
				// coins.
				Plane.weaponLevel += 6;
				Plane.stageIndex += 300;
				saveData.setValue(6, Plane.weaponLevel);
			} else if (goods == keyThird) {
				// Revive purchase: the player is reset and its stats reloaded, but the score is
				// kept. shieldLevel in savedStats is raised to at least 1 before loadStats, and an
				// empty bomb stock is set to 1.
				int score = player.score;
				if (Plane.savedStats[2] < 1)
					Plane.savedStats[2] = 1;
				player.reset();
				player.loadStats();
				Plane.stageIndex += 300;
				player.score = score;
				if (Plane.weaponLevel <= 0) {
					Plane.weaponLevel = 1;
					saveData.setValue(6, Plane.weaponLevel);
				}
			} else if (goods == keySecond) {
				// Fuel purchase: a full tank of 500, setState(1) (the same call the fuel button
				// makes once the tank is full), and 300 coins.
				player.fuel = 500;
				player.setState(1);
				Plane.stageIndex += 300;
			} else if (goods == keyFifth || goods == keySixth || goods == keySeventh) {
				// Coin pack: adds the pack's coins and bonus by selectedItem, saves the balance in
				// slot 7, and sets state to the pack number 1 to 3 for dispatchKeyValue.
				if (GameData.values[21] == 0)
					saveData.setValue(21, 1);
				Plane.stageIndex += paymoney[selectedItem];
				Plane.stageIndex += payBonus[selectedItem];
				if (goods == keyFifth)
					state = "1";
				else if (goods == keySixth)
					state = "2";
				else if (goods == keySeventh)
					state = "3";
				saveData.setValue(7, Plane.stageIndex);
			}
			status = "1";
		} else {
			System.out.println("22222222222222222222222");
			// Failure paths. A refused unlock on the play screen sets exitRequested, so the next
			// play update returns to the menu. A refused revive ends the run on the stats panel
			// (endState 2), banks the run's pendingScore as coins and uploads the score. Refused
			// coin packs report -1 to -3. A refused bomb or fuel purchase changes no game state.
			if (goods == keyFirst) {
				if (screenState == 3)
					exitRequested = true;
			} else if (goods != keyFourth) {
				if (goods == keyThird) {
					endState = 2;
					Plane.stageIndex += player.pendingScore;
					StatReporter.submitScore((new StringBuilder()).append(player.score).toString());
					activity.sendEventSync("second", 1);
					activity.gameView.recordScore(currentLevel, lastScore);
				} else if (goods != keySecond && (goods == keyFifth || goods == keySixth || goods == keySeventh)) {
					if (goods == keyFifth)
						state = "-1";
					else if (goods == keySixth)
						state = "-2";
					else if (goods == keySeventh)
						state = "-3";
				}
			}
			status = "0";
		}
		// Runs for every result: the key and state go to the activity, statistics are reported,
		// and blocked and purchasing are cleared so the loop's updates and input resume.
		activity.dispatchKeyValue(goods, state);
		StatReporter.report(status, 2);
		activity.sendEvent("second", 0);
		StatReporter.report("|", 0);
		blocked = false;
		purchasing = false;
	}

	// Parses the route file: each route is a list of control-point segments
	public static void loadRouteData(byte data[]) {
		// The first number is the route count; header[1]+3 skips its digits, its comma and the two
		// line-break bytes, so offset lands on the first route line. Each line holds a route id,
		// then segments: a control-point count, that many x,y pairs in thousandths of the 480 by
		// 800 area, a step count and a curved flag.
		int header[] = parseNumber(data, 0, ',');
		routeCount = header[0];
		routes = new Route[routeCount];
		int offset = 0 + (header[1] + 3);
		int sign = 1;
		for (int r = 0; r < routeCount; r++) {
			int idField[] = parseNumber(data, offset, ',');
			int id = idField[0];
			// pos starts just past the id and its comma.
			int pos = idField[1] + 1 + offset;
			if (routes[r] == null)
				routes[r] = new Route(id);
			boolean flag = true;
			Trajectory trajectory = null;
			boolean newSegment = true;
			int point = 0;
			// A route line ends at a CR or LF byte, or at the end of the data.
			while (pos < data.length && data[pos] != 13 && data[pos] != 10) {
				if (newSegment) {
					int count[] = parseNumber(data, pos, ',');
					newSegment = false;
					// A count that is the last number on its line is not a segment: it is stored
					// as the route's currentId and ends the line.
					if (count[1] + pos + 1 >= data.length || data[count[1] + pos + 1] == 13) {
						routes[r].currentId = count[0];
						pos += count[1];
						if (data[pos] == ',')
							pos++;
						break;
					}
					trajectory = new Trajectory(count[0]);
					routes[r].addSegment(trajectory);
					pos += count[1] + 1;
					point = 0;
				}
				// A leading minus is skipped here and kept in sign, which applies to this one
				// value and is reset to 1 after it.
				if (data[pos] == '-') {
					sign = -1;
					pos++;
				}
				int value[] = parseNumber(data, pos, ',');
				if (point >= trajectory.controlCount + 2)
					routes[r].currentId = value[0];
				else if (point >= trajectory.controlCount + 1) {
					// After the step count comes the curved flag (0 means straight lines); the
					// next value then starts a new segment.
					if (value[0] == 0)
						trajectory.curved = false;
					else
						trajectory.curved = true;
					newSegment = true;
				} else if (point >= trajectory.controlCount) {
					// After the pairs comes the segment's step count. It is also added to
					// pointTotal so the route's PathPoints can hold every segment back to back.
					trajectory.steps = value[0];
					routes[r].pointTotal += value[0];
					point++;
				} else if (flag) {
					float f = value[0] / 1000F;
					trajectory.xs[point] = sign * (f * 480F);
					flag = !flag;
					if (flag)
						point++;
				} else {
					float f1 = value[0] / 1000F;
					trajectory.ys[point] = sign * (f1 * 800F);
					flag = !flag;
					if (flag)
						point++;
				}
				pos += value[1];
				if (data[pos] == ',')
					pos++;
				sign = 1;
			}
			// Skips the CR LF that ends the route line.
			offset = pos + 2;
		}

		// Second pass: one PathPoints per route is appended to paths, and each segment fills the
		// next steps slots from start, curved ones through interpolatePath and straight ones
		// through linearPath. A route whose segments have 20 and 30 steps writes slots 0 to 19,
		// then 20 to 49.
		for (int r = 0; r < routeCount; r++) {
			PathPoints pathpoints = new PathPoints(routes[r].pointTotal);
			paths.addElement(pathpoints);
			int start = 0;
			for (int s = 0; s < routes[r].segments.size(); s++) {
				if (((Trajectory) routes[r].segments.elementAt(s)).curved)
					interpolatePath(
							((Trajectory) routes[r].segments.elementAt(s)).xs,
							((Trajectory) routes[r].segments.elementAt(s)).ys,
							((Trajectory) routes[r].segments.elementAt(s)).steps,
							paths.indexOf(pathpoints), start);
				else {
					linearPath(((Trajectory) routes[r].segments.elementAt(s)).xs,
							((Trajectory) routes[r].segments.elementAt(s)).ys,
							((Trajectory) routes[r].segments.elementAt(s)).steps,
							paths.indexOf(pathpoints), start);
				}
				start += ((Trajectory) routes[r].segments.elementAt(s)).steps;
			}
		}

	}

	// Evaluates the curve through the control points at parameter t
	public static void interpolateSpline(float xs[], float ys[], float t,
			int index, int pathIndex, int start) {
		// Builds coefficients so that x(t) = xs[0] + the sum of coefX[i] times t to the power
		// n-1-i, for n control points. coefX[0] takes whatever is left of the total span, so the
		// terms add up to xs[last]-xs[0]: the curve starts on the first point at t=0 and ends on
		// the last at t=1. For xs {0,100,100}, coefX[1]=2*100=200 and coefX[0]=100-200=-100,
		// giving -100t^2+200t, which is 75 at t=0.5.
		float coefX[] = new float[xs.length - 1];
		float coefY[] = new float[ys.length - 1];
		float sumX = 0.0F;
		float sumY = 0.0F;
		for (int i = 0; i < coefX.length - 1; i++) {
			int slot = coefX.length - i - 1;
			coefX[slot] = coefX.length * (xs[i + 1] - xs[i]) - sumX;
			coefY[slot] = coefX.length * (ys[i + 1] - ys[i]) - sumY;
			sumX += coefX[slot];
			sumY += coefY[slot];
		}

		coefX[0] = (xs[xs.length - 1] - xs[0]) - sumX;
		coefY[0] = (ys[ys.length - 1] - ys[0]) - sumY;
		int power = xs.length - 1;
		float x = 0.0F;
		float y = 0.0F;
		// Evaluates the powers: the first coefficient gets t^(n-1), each next one a power lower,
		// and the last gets t^1. The while condition and the break make that last term exactly one
		// multiplication.
		for (int i = 0; i < coefX.length; i++) {
			float term = 1.0F;
			int remaining = power;
			while (remaining > 0 || i == coefX.length - 1) {
				term *= t;
				remaining--;
				if (i == coefX.length - 1)
					break;
			}
			x += coefX[i] * term;
			y += term * coefY[i];
			power--;
		}

		// Writes the point into the route's PathPoints at index+start, the slot range given to
		// this segment.
		PathPoints pathpoints = (PathPoints) paths.elementAt(pathIndex);
		pathpoints.xs[index + start] = x + xs[0];
		pathpoints.ys[index + start] = y + ys[0];
	}

	/**
	 * Samples the curve at steps evenly spaced values of t from 0 to 1 inclusive. Dividing by
	 * steps-1 makes both end points land exactly: 5 steps give t = 0, 0.25, 0.5, 0.75 and 1.
	 */
	public static void interpolatePath(float xs[], float ys[], int steps, int pathIndex,
			int start) {
		float step = 1.0F / (float) (steps - 1);
		for (int i = 0; i < steps; i++)
			interpolateSpline(xs, ys, (float) i * step, i, pathIndex, start);

	}

	// Reads a decimal number starting at offset up to the separator; returns {value, length}
	public static int[] parseNumber(byte data[], int offset, char separator) {
		int result[] = new int[2];
		result[0] = 0;
		result[1] = 0;
		int sign = 1;
		// Scanning starts one byte in, so a number has at least one digit before its separator. A
		// leading '-' (byte 45) moves offset and pos past it and sets sign, and the returned
		// length then counts the minus too.
		for (int pos = offset + 1; pos < data.length; pos++) {
			if (data[offset] == 45 && sign == 1) {
				offset++;
				pos++;
				sign = -1;
			}
			if (data[pos] == separator) {
				int scale = 1;
				// Reads the digits right to left from the separator, multiplying by rising powers
				// of ten: '125,' gives 5 + 20 + 100 = 125, with length 3.
				for (int i = 0; i < pos - offset; i++) {
					result[0] += toDigit(data[(pos - 1) - i]) * scale;
					scale *= 10;
				}

				result[0] *= sign;
				result[1] = pos - offset;
				if (sign == -1)
					result[1]++;
				return result;
			}
		}

		// With no separator before the end of the data, the result stays {0, 0}.
		return result;
	}

	/**
	 * Parses bullet patterns: a group count, then one line per group holding its bullet count
	 * followed by six numbers per Bullet. Every group, even an empty one, is appended to
	 * enemyPatterns, so vector indices follow the line order of the data.
	 */
	public static void loadEnemyData(byte data[]) {
		int header[] = parseNumber(data, 0, ',');
		int groupCount = header[0];
		// Skips the count, its comma and the line break to reach the first group line.
		int offset = header[1] + 3 + 0;
		for (int g = 0; g < groupCount; g++) {
			int countField[] = parseNumber(data, offset, ',');
			int bulletCount = countField[0];
			BulletGroup bulletgroup = new BulletGroup(countField[0]);
			int pos = offset + (countField[1] + 1);
			if (countField[0] != 0) {
				for (int b = 0; b < bulletCount; b++) {
					int values[] = new int[6];
					for (int k = 0; k < 6; k++) {
						int value[] = parseNumber(data, pos, ',');
						values[k] = value[0];
						pos = value[1] + pos;
						if (data[pos] == ',')
							pos++;
					}

					Bullet bullet = new Bullet(values[0], values[1], values[2],
							values[3], values[4], values[5]);
					bulletgroup.bullets.addElement(bullet);
				}

			}
			// pos is just past the group's last value; two more bytes skip the line break.
			offset = pos + 2;
			if (bulletgroup != null)
				enemyPatterns.addElement(bulletgroup);
		}
	}

	/**
	 * Splits the steps evenly over the gaps between control points and fills each gap with a
	 * straight line. Each gap writes its start point and stops one step short of its end. For xs
	 * {0,100,200} with 10 steps, each gap gets 5 and x runs 0, 20, 40, 60, 80, 100, 120, 140, 160,
	 * 180.
	 */
	public static void linearPath(float xs[], float ys[], int steps, int pathIndex, int start) {
		int segments = xs.length - 1;
		int perSegment = steps / segments;
		PathPoints pathpoints = (PathPoints) paths.elementAt(pathIndex);
		int index = 0;
		for (int s = 0; s < segments; s++) {
			for (int i = 0; i < perSegment; i++) {
				pathpoints.xs[index + start] = ((xs[s + 1] - xs[s]) * (float) i)
						/ (float) perSegment + xs[s];
				pathpoints.ys[index + start] = ((ys[s + 1] - ys[s]) * (float) i)
						/ (float) perSegment + ys[s];
				index++;
			}

		}

	}

	/**
	 * Parses the level file into LevelEntry objects of twelve fields, counted by field modulo 12,
	 * with line-break bytes skipped two at a time. Field 10 is the number of extra point pairs and
	 * field 11 reads them all at once; an entry whose count is 0 has no field 11.
	 */
	public static void loadLevelData(byte data[]) {
		LevelEntry leveldata = new LevelEntry();
		int field = 0;
		int pos = 0;
		while (pos < data.length) {
			// A CR byte, or a byte followed by LF, is treated as a line break and skipped by the
			// pos += 2 below; anything else starts a value.
			if (data[pos] != 13 && pos + 1 < data.length && data[pos + 1] != 10) {
				int value[] = parseNumber(data, pos, ',');
				switch (field % 12) {
				case 0:
					leveldata.spawnTime = value[0];
					break;

				case 1:
					leveldata.type = value[0];
					break;

				case 2:
					leveldata.spawnX = value[0];
					break;

				case 3:
					leveldata.spawnY = value[0];
					break;

				case 4:
					leveldata.routeIndex = value[0];
					break;

				case 5:
					leveldata.hp = value[0];
					break;

				case 6:
					leveldata.loops = value[0];
					break;

				case 7:
					leveldata.aiIndex = value[0];
					break;

				case 8:
					leveldata.dropMask = value[0];
					break;

				case 9:
					leveldata.mode = value[0];
					break;

				case 10:
					leveldata.pointCount = value[0];
					leveldata.allocPoints(value[0]);
					// an entry without extra points ends here
					if (value[0] == 0) {
						// Skips the value, its comma and the line break, and bumps field so that,
						// with the field++ below, the next entry starts at field 0: 10 becomes 11
						// here and 12 after. Because field%12 is now 11, the generic advance
						// further down is skipped, so pos does not move twice.
						pos += value[1] + 3;
						field++;
						levelData.addElement(leveldata);
						leveldata = new LevelEntry();
					}
					break;

				case 11:
					// Reads pointCount id/delay pairs and advances pos itself, which is why the
					// generic advance below leaves out field 11.
					for (int i = 0; i < leveldata.pointCount * 2; i++) {
						value = parseNumber(data, pos, ',');
						if (i % 2 == 0)
							leveldata.pointIds[i / 2] = value[0];
						else
							leveldata.pointDelays[i / 2] = value[0];
						pos += value[1];
						if (data[pos] == ',')
							pos++;
					}

					levelData.addElement(leveldata);
					leveldata = new LevelEntry();
					break;

				default:
					break;
				}
				if (field % 12 != 11) {
					pos += value[1];
					if (data[pos] == ',')
						pos++;
				}
				field++;
				continue;
			}
			pos += 2;
		}

		Log.v("Plane", "size of level data vector = " + levelData.size());
	}

	/**
	 * A level's best rank is saved in slot level+14, the same slot recordScore updates.
	 */
	public static int getSavedBest(int level) {
		return GameData.values[level + 14];
	}

	/**
	 * Parses dialog entries of three numbers each (side, speaker, line) into waveList, skipping
	 * line-break byte pairs the same way loadLevelData does. An entry is added only once its third
	 * number is read.
	 */
	public static void loadDialogData(byte data[]) {
		WaveEntry waveentry = new WaveEntry();
		int field = 0;
		int pos = 0;
		while (pos < data.length) {
			if (data[pos] != 13 && pos + 1 < data.length && data[pos + 1] != 10) {
				int value[] = parseNumber(data, pos, ',');
				switch (field % 3) {
				case 0:
					waveentry.side = value[0];
					break;

				case 1:
					waveentry.speaker = value[0];
					break;

				case 2:
					waveentry.line = value[0];
					waveList.addElement(waveentry);
					waveentry = new WaveEntry();
					break;

				default:
					break;
				}
				pos += value[1];
				if (data[pos] == ',')
					pos++;
				field++;
				continue;
			}
			pos += 2;
		}
	}

	public static int identity(int i) {
		return i;
	}

	/**
	 * Maps an enemy type to its row in the EnemyPlane hitbox tables. Types 0 to 5 keep their
	 * number, 50 to 54 go to rows 6 to 10 (52 gives 8), and any other type falls back to row 0.
	 */
	public static int mapFrame(int type) {
		int frame = 0;
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			frame = type + 0;
			break;

		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
			frame = (type - 50) + 6;
			break;

		default:
			break;
		}
		return frame;
	}

	/**
	 * Saves to slot 25; saveStatB uses slot 26.
	 */
	public static void saveStatA(int value) {
		saveData.setValue(25, value);
	}

	/**
	 * Moves the lobby dialog on by one entry. Past the last entry it sets allCleared when
	 * currentLevel is 6 or more, and lobbyDone otherwise; the lobby update turns these into the
	 * menu or the loading screen on its next pass. Otherwise the new entry goes to slot 0 if its
	 * side is 0 and to slot 1 for any other side, leaving the other side's last entry in place,
	 * and typeIndex and waveTimer restart.
	 */
	public static void nextWave() {
		prevWaveIndex = waveIndex;
		waveIndex++;
		if (waveList != null && waveIndex >= waveList.size()) {
			if (currentLevel >= 6)
				allCleared = true;
			else
				lobbyDone = true;
			return;
		}
		if (waveList != null && ((WaveEntry) waveList.elementAt(waveIndex)).side == 0) {
			leftWave = waveIndex;
		} else {
			rightWave = waveIndex;
		}
		if (leftWave != -1 && waveList != null) {
			currentWaves[0] = (WaveEntry) waveList.elementAt(leftWave);
		}
		if (rightWave != -1 && waveList != null) {
			currentWaves[1] = (WaveEntry) waveList.elementAt(rightWave);
		}
		ScreenRenderer.typeIndex = 0;
		waveTimer = 0;
	}

	public static void saveStatB(int value) {
		saveData.setValue(26, value);
	}

	/**
	 * Builds the game once the surface exists, and the order matters. setScreen(0) runs before
	 * upgradeFlags exists, which works because setScreen reads it only for screen 3.
	 * loadSavedState needs saveData and player already built, and the wingmen start from the
	 * player's position. A ResultPoller thread then runs alongside the loop.
	 */
	private void initGame() {
		trailX = new int[100];
		trailY = new int[100];
		resourceLoader = new ResourceLoader(this, activity);
		renderer = new ScreenRenderer(player);
		setScreen(0);
		saveData = new GameData(activity);
		soundPlayer = new SoundPlayer();
		soundPlayer.init(activity, 0);
		musicOn = true;
		effectsOn = true;
		screenState = 0;
		currentLevel = 0;
		trialCount = 0;
		savedStatA = 0;
		savedStatB = 0;
		trialCount = 0;
		// One rank per level, six in all, matching scoreThresholds.
		levelRanks = new int[6];
		whiteTextPaint.setTextSize(22F);
		player = new Plane();
		loadSavedState();
		upgradeFlags = new boolean[5];
		upgradeValues = new int[5];
		wingmen = new Missile[4];
		for (int i = 0; i < 4; i++) {
			wingmen[i] = new Missile(player.posX + MISSILE_OFFSETS[i][0],
					player.posY + MISSILE_OFFSETS[i][1]);
		}
		resultPending = false;
		pathA = new Path();
		pathB = new Path();
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(10F);
		strokePaint.setColor(0xff00ff00);
		trialAccepted = false;
		Message message = new Message();
		new Thread(new ResultPoller(this, message)).start();
		updateNetworkFlag();
	}

	// Advances the current screen by one frame
	private void updateGame() {
		// A pending screen change uses the whole pass, so the old screen gets no further update
		// once its change is requested.
		if (pendingScreen != -1) {
			setScreen(pendingScreen);
			pendingScreen = -1;
			return;
		}
		switch (screenState) {
		case 0:
			// Screen 0 lasts a single pass before the main menu.
			setScreen(2);
			break;

		case 1:
			// The loading screen holds for 10 passes, about 0.6 s at the 60 ms pace, before play
			// begins; loadingTicks stays clamped at 10.
			loadingTicks++;
			if (loadingTicks > 10) {
				loadingTicks = 10;
				setScreen(3);
			}
			break;

		case 2:
			if (background != null)
				background.scroll();
			// The sweep moves 60 pixels a frame along sweepAngle, set to atan2(480, 800) on entry,
			// and stops once it is past the left edge and below the bottom.
			if (sweepActive) {
				sweepX = (int) (sweepX - Math.sin(sweepAngle) * 60.0);
				sweepY = (int) (sweepY + Math.cos(sweepAngle) * 60.0);
				if (sweepX + 414 < 0 && sweepY > screenHeight) {
					sweepActive = false;
				}
			}
			// Buttons slide left 40 pixels a frame and clamp at 105. Button i starts i*90 further
			// right, so they land one after another: from 480 the first reaches 80 after ten moves
			// and is clamped to 105 on the next frame. The slide ends when button 3 is clamped.
			if (buttonsSliding) {
				for (int i = 0; i < 4; i++) {
					if (buttonX[i] < 105) {
						buttonX[i] = 105;
						if (i == 3) {
							buttonsSliding = false;
							menuAnimStep = -1;
						}
					}
					if (buttonX[i] != 105) {
						buttonX[i] -= 40;
					}
				}
			}
			// While menuAnimStep counts up, step 2 launches the sweep and step 8 starts the button
			// slide. At -1 the menu idles and menuTick cycles from 0 to 50.
			if (menuAnimStep == 2) {
				sweepActive = true;
				sweepX = 365;
				sweepY = -300;
			} else if (menuAnimStep == 8) {
				buttonsSliding = true;
				for (int i = 0; i < 4; i++) {
					buttonX[i] = screenWidth + i * 90;
					buttonY[i] = i * 76 + 334;
				}
			}
			if (menuAnimStep != -1) {
				menuAnimStep++;
				break;
			}
			menuTick++;
			if (menuTick > 50) {
				menuTick = 0;
			}
			break;

		case 3: {
			// On the play screen a finished purchase needs no follow-up here, so the flag is only
			// cleared.
			if (resultPending) {
				resultPending = false;
			}
			// Trial gate: during an active run, while trialCount is 4 or less and the player has
			// not dismissed it, popup 4 is raised. The loop skips updateGame while any popup
			// shows, so play freezes until it is closed. With both shop flags cleared, the unlock
			// is granted at once; that lifts trialCount to 5 and ends the gate.
			if (!player.finished && gamePhase != 0 && gamePhase != 4) {
				System.out.println("isTrialGame==========" + trialCount);
				if (trialCount <= 4 && !exitRequested && !trialAccepted) {
					if (useInGameShop) {
						popupType = 4;
					} else if (useSdkShop) {
						popupType = 4;
					} else {
						onPurchaseResult(keyFirst, 0);
					}
				}
			}
			// exitRequested, continueRequested and retryRequested are set by input or purchase
			// handlers; each one ends this pass after acting.
			if (exitRequested) {
				exitRequested = false;
				setScreen(2);
				break;
			}
			if (continueRequested) {
				continueRequested = false;
				// Bombs picked up this run (bonusCounter) join the saved stock, capped at 9,
				// before moving on.
				Plane.weaponLevel += Plane.bonusCounter;
				if (Plane.weaponLevel > 9) {
					Plane.weaponLevel = 9;
				}
				saveData.setValue(6, Plane.weaponLevel);
				continueOrBuy();
				break;
			}
			if (retryRequested) {
				retryRequested = false;
				retryLevel();
				break;
			}
			background.scroll();
			// the vibration pattern lasts about six frames
			if (vibrating && ++vibrateTicks > 5)
				vibrating = false;
			// Player y before this frame's move, so beams can be shifted by however far the plane
			// moved.
			float lastY = player.posY;
			if (endState != 2) {
				// Death: on the first frame the plane and its wingmen explode and mask 28 drops
				// pickup types 4, 8 and 16. After 10 frames the revive offer starts: popup 2,
				// handler message 101 to the activity, or an immediate free revive.
				if (player.finished) {
					if (deathTimer == 0) {
						vibrate();
						addEffect(1, player.posX, player.posY);
						addPowerupsForMask(28, player.posX, player.posY);
						for (int i = 0; i < 4; i++) {
							if (!wingmen[i].isInactive()) {
								addEffect(1, wingmen[i].x, wingmen[i].y);
								wingmen[i].deactivate();
							}
						}
					}
					deathTimer++;
					if (deathTimer >= 10) {
						deathTimer = 0;
						player.finished = false;
						if (useInGameShop) {
							popupType = 2;
							System.out.println("gooumai shenm");
						} else if (useSdkShop) {
							Message message = new Message();
							message.what = 101;
							MainActivity.handler.sendMessage(message);
						} else {
							onPurchaseResult(keyThird, 0);
						}
					}
				} else {
					// Follows the touch minus the grab offset set when the drag started.
					player.moveTo(touchX - dragOffsetX, touchY - dragOffsetY);
					for (int i = 0; i < 4; i++) {
						if (!wingmen[i].isInactive()) {
							wingmen[i].update(player.posX + MISSILE_OFFSETS[i][0], player.posY + MISSILE_OFFSETS[i][1]);
							// snap into formation once close enough
							if (Math.sqrt((player.posX + MISSILE_OFFSETS[i][0] - wingmen[i].x)
									* (player.posX + MISSILE_OFFSETS[i][0] - wingmen[i].x)
									+ (player.posY + MISSILE_OFFSETS[i][1] - wingmen[i].y)
											* (player.posY + MISSILE_OFFSETS[i][1] - wingmen[i].y)) <= 4.0) {
								wingmen[i].x = player.posX + MISSILE_OFFSETS[i][0];
								wingmen[i].y = player.posY + MISSILE_OFFSETS[i][1];
							}
						}
					}
				}
				// With gunType 2, spawnCounter flips between 0 and 1 each frame; drawFrame uses it
				// to choose the beam emitter's source frame.
				if (player.gunType == 2) {
					Enemy.spawnCounter++;
					if (Enemy.spawnCounter > 1) {
						Enemy.spawnCounter = 0;
					}
				} else {
					Enemy.spawnCounter = 0;
				}
			}
			// Walks backwards so that removing an element does not skip the next one.
			for (int i = bullets.size() - 1; i >= 0; i--) {
				Enemy bullet = (Enemy) bullets.elementAt(i);
				// Type 2 shots are beams tied to the plane and move up and down with it. In state
				// 3, variant 3 beams are held inside a narrow cone around a point 30 pixels left
				// or right of the plane (targetIndex 0 or 1). Otherwise a beam sits on the plane's
				// x. The cone's half-width is distance times 20/800, so 400 pixels away a beam may
				// sit up to 10 pixels off its anchor.
				if (bullet.type == 2) {
					int anchorX;
					if (bullet.targetIndex == 0) {
						anchorX = (int) (player.posX - 30.0F);
					} else {
						anchorX = (int) (player.posX + 30.0F);
					}
					double spread = Math.atan2(20.0, 800.0);
					bullet.y += player.posY - lastY;
					if (bullet.variant == 3 && Plane.state == 3) {
						float distance = Math.abs(bullet.y - player.posY);
						if (bullet.x - anchorX > distance * Math.tan(spread)) {
							bullet.x = anchorX + (float) Math.tan(spread) * distance;
						} else if (bullet.x - anchorX < -distance * Math.tan(spread)) {
							bullet.x = anchorX - (float) Math.tan(spread) * distance;
						}
					} else {
						bullet.x = player.posX;
					}
				}
				bullet.update();
				// Beams are tested as if the plane were at the bottom edge, by adding 800-posY to
				// their y.
				if (bullet.type != 2 && isOutOfBounds(bullet.x, bullet.y)
						|| bullet.type == 2 && isOutOfBounds(bullet.x, bullet.y + (800.0F - player.posY))) {
					bullets.removeElementAt(i);
				}
			}
			touchMoved = false;
			// Player shots are added after the existing ones have moved, so new shots first appear
			// at their spawn point.
			spawnPlayerBullets(player, bullets);
			// Every not-yet-spawned entry whose spawnTime has been reached becomes an EnemyPlane.
			// Types of 100 and up are built but not kept, yet still advance levelCursor.
			for (int cursor = this.levelCursor; cursor < levelData.size(); cursor++) {
				LevelEntry entry = (LevelEntry) levelData.elementAt(cursor);
				if (entry.spawnTime <= scrollY) {
					EnemyPlane enemy = new EnemyPlane(entry);
					if (enemy.type < 100) {
						activeEnemies.addElement(enemy);
					}
					this.levelCursor++;
				}
			}
			// Past 7399 the level loops: scrollY drops back 1331 to 6068 and the cursor steps back
			// 100 entries.
			if (scrollY >= 7399) {
				scrollY = 6068;
				this.levelCursor -= 100;
				loopFlag = false;
				System.out.println("--------\u52a0\u8f7d\u66f4\u591a----------");
			}
			for (int i = 0; i < activeEnemies.size(); i++) {
				EnemyPlane enemy = (EnemyPlane) activeEnemies.elementAt(i);
				enemy.update(player);
				// Body collision: each hitbox in the enemy's mapFrame row is tested against the
				// player. The first overlap deals 4 damage to the enemy and calls
				// player.update(10), so an enemy hits at most once per frame.
				for (int box = 0; box < EnemyPlane.hitboxCount[mapFrame(enemy.type)]; box++) {
					if (enemy.overlaps(EnemyPlane.hitboxOffsets[mapFrame(enemy.type)][box][0],
							EnemyPlane.hitboxOffsets[mapFrame(enemy.type)][box][1],
							EnemyPlane.hitboxSizes[mapFrame(enemy.type)][box][0],
							EnemyPlane.hitboxSizes[mapFrame(enemy.type)][box][1], (int) player.posX,
							(int) player.posY, player.width, player.height) && !player.invincible && !player.dead) {
						enemy.takeDamage(4, player);
						player.update(10.0F);
						break;
					}
				}
				// Shot collision: a shot touching any hitbox damages the enemy (doubled for
				// non-beam shots in state 3) and is removed, with j stepped back so the next shot
				// is not skipped. Type 4 shots place their hit effect half their height higher.
				for (int j = 0; j < bullets.size(); j++) {
					Enemy bullet = (Enemy) bullets.elementAt(j);
					int box = 0;
					while (box < EnemyPlane.hitboxCount[mapFrame(enemy.type)]) {
						if (!enemy.overlaps(EnemyPlane.hitboxOffsets[mapFrame(enemy.type)][box][0],
								EnemyPlane.hitboxOffsets[mapFrame(enemy.type)][box][1],
								EnemyPlane.hitboxSizes[mapFrame(enemy.type)][box][0],
								EnemyPlane.hitboxSizes[mapFrame(enemy.type)][box][1], (int) bullet.x,
								(int) bullet.y, bullet.drawWidth, bullet.drawHeight)) {
							box++;
							continue;
						}
						if (Plane.state == 3 && bullet.type != 2) {
							enemy.takeDamage(bullet.hp * 2, player);
						} else {
							enemy.takeDamage(bullet.hp, player);
						}
						if (bullet.type == 3) {
							addEffect(1, bullet.x, bullet.y);
						}
						bullets.removeElementAt(j);
						j--;
						if (bullet.type == 4) {
							addEffect(0, bullet.x, bullet.y - bullet.height / 2);
						} else {
							addEffect(0, bullet.x, bullet.y);
						}
						break;
					}
				}
				// Finished enemies are removed quietly here; killed ones are handled in the next
				// loop with effects and drops.
				if (enemy.finished) {
					activeEnemies.removeElementAt(i);
					i--;
				}
			}
			for (int i = 0; i < activeEnemies.size(); i++) {
				EnemyPlane enemy = (EnemyPlane) activeEnemies.elementAt(i);
				// A kill brings an explosion, drops from the enemy's dropMask, a vibration for
				// enemies with 100 or more max hp, 1 fuel and a sound.
				if (enemy.dead) {
					addEffect(1, enemy.posX, enemy.posY);
					if (enemy.dropMask > 0) {
						addPowerupsForMask(enemy.dropMask, enemy.posX, enemy.posY);
					}
					if (enemy.maxHp >= 100) {
						vibrate();
					}
					player.addFuel(1);
					activeEnemies.removeElementAt(i);
					i--;
					soundPlayer.playEffect(1);
				}
			}
			for (int i = 0; i < powerups.size(); i++) {
				Powerup item = (Powerup) powerups.elementAt(i);
				// homingEnabled is true only on frames that follow a fast diagonal drag. Homing
				// items then speed up with distance, 20 per 120 pixels and at least 20, so an item
				// 240 pixels away moves at 40.
				if (homingEnabled && item.homing) {
					item.speed = (float) Math.sqrt((player.posX - item.x) * (player.posX - item.x)
							+ (player.posY - item.y) * (player.posY - item.y)) * 20.0F / 120.0F;
					if (item.speed < 20.0F) {
						item.speed = 20.0F;
					}
				}
				item.update(player.posX, player.posY);
				// Magnet: coins (types 32 and 64) inside a 120-pixel box around the plane start
				// homing at speed 20.
				if (item.isInside((int) player.posX, (int) player.posY, 120, 120) && !player.invincible
						&& !item.homing && (item.type == 32 || item.type == 64)) {
					item.offsetX = player.posX - item.x;
					item.offsetY = player.posY - item.y;
					item.startOffsetX = item.offsetX;
					item.startOffsetY = item.offsetY;
					item.homing = true;
					item.speed = 20.0F;
				} else if (item.isInside((int) player.posX, (int) player.posY, player.width / 2, player.height / 2)
						&& !player.invincible) {
					// Collection uses a box of half the player's size. The item is moved to a
					// random point, and it is removed from the vector further down.
					item.x = (int) (Math.random() * 1000.0) % screenWidth;
					item.y = (int) (Math.random() * 1000.0) % screenHeight;
					// Type 4 gun pickup. Outside state 3, a new gun type replaces the main gun and
					// the same type raises its level, up to 3. In state 3 the same rules apply to
					// the alternate gun instead.
					if (item.type == 4) {
						if (item.frame != player.gunType && Plane.state != 3) {
							player.gunType = item.frame;
						} else if (item.frame == player.gunType && Plane.state != 3) {
							player.gunLevel++;
							if (player.gunLevel > 3) {
								player.gunLevel = 3;
							}
						} else if (item.frame != player.altGunType) {
							player.altGunType = item.frame;
						} else {
							player.altGunLevel++;
							if (player.altGunLevel > 3) {
								player.altGunLevel = 3;
							}
						}
					} else if (item.type == 1) {
						// Type 1 adds 10 time, capped at startFuel*10, and timerBars follows as
						// time/10: with startFuel 3 the cap is 30 and the bars are 3.
						player.timeLeft += 10.0F;
						if (player.timeLeft > Plane.startFuel * 60 / 6) {
							player.timeLeft = Plane.startFuel * 60 / 6;
						}
						Plane.timerBars = (int) (player.timeLeft * 6.0F / 60.0F);
					} else if (item.type == 128) {
						// Type 128 adds 100 fuel, up to the full 500 that the fuel button needs.
						player.fuel += 100;
						if (player.fuel > 500) {
							player.fuel = 500;
						}
					} else if (item.type == 32) {
						// Type 32 is a coin: one coin is banked and saved, capped at 1000 until
						// slot 21 has been set by a purchase.
						Plane.stageIndex++;
						player.addPendingScore(1);
						if (GameData.values[21] == 0 && Plane.stageIndex > 1000) {
							Plane.stageIndex = 1000;
						}
						saveData.setValue(7, Plane.stageIndex);
						StatReporter.reportAmount(1, 10);
					} else if (item.type != 64) {
						// Type 2 adds one to this run's bonusCounter, capped so that bonusCounter
						// plus the stored stock never passes 9.
						if (item.type == 2) {
							Plane.bonusCounter++;
							if (Plane.bonusCounter + Plane.weaponLevel > 9) {
								Plane.bonusCounter = 9 - Plane.weaponLevel;
							}
						} else if (item.type == 8) {
							// Type 8 shield: extends an active shield by 5, up to its start time,
							// or starts one at 5 with shieldBars 5*6/30 = 1.
							if (Plane.shieldActive) {
								player.shieldTimer += 5;
								if (player.shieldTimer > player.shieldStartTime) {
									player.shieldTimer = player.shieldStartTime;
								}
							} else {
								Plane.shieldActive = true;
								player.shieldTimer = 5;
								Plane.shieldBars = player.shieldTimer * 6 / 30;
							}
						} else if (item.type == 16) {
							// Type 16 raises Plane.bombCount, which sets the volley size in
							// spawnPlayerBullets, capped at cannonLevel*6/4 (cannon level 3 allows
							// 4). In state 3, reaching 1 activates two wingmen and reaching 3
							// activates all four.
							Plane.bombCount++;
							if (Plane.bombCount > Plane.cannonLevel * 6 / 4) {
								Plane.bombCount = Plane.cannonLevel * 6 / 4;
							}
							if (Plane.state == 3) {
								if (Plane.bombCount == 1) {
									for (int w = 0; w < 2; w++) {
										wingmen[w].activate();
									}
								} else if (Plane.bombCount == 3) {
									for (int w = 0; w < 4; w++) {
										wingmen[w].activate();
									}
								}
							}
						}
					}
					// Every pickup except coins starts the smoke effect on the plane.
					if (item.type != 32 && item.type != 64) {
						player.smokeActive = true;
						player.smokeFrame = 0;
					}
					powerups.removeElementAt(i);
					i--;
					soundPlayer.playEffect(3);
				}
			}
			// Cleared every frame, so the homing speed-up lasts only while the drag keeps moving
			// fast.
			homingEnabled = false;
			for (int i = 0; i < effects.size(); i++) {
				PlaneSprite effect = (PlaneSprite) effects.elementAt(i);
				if (effect.finished) {
					effects.removeElementAt(i);
					i--;
				} else {
					effect.advance();
				}
			}
			// EnemyPlane.power mirrors the power of a live kind-1 particle and drops to 0 whenever
			// any particle finishes.
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.elementAt(i);
				if (particle.finished) {
					particles.removeElementAt(i);
					i--;
					EnemyPlane.power = 0;
				} else {
					if (particle.kind == 1) {
						EnemyPlane.power = particle.power;
					}
					particle.update();
				}
			}
			// Bomb: the flash runs bombFrame 0 to 10, and the damage lands once, at frame 5. The
			// boss loses 200 and, if that takes it below 0, dies with drop mask 127 and phase 3
			// begins. Every on-screen enemy takes 200, and kills are handled as in the normal
			// loop.
			if (bombActive) {
				if (bombFrame == 5) {
					vibrate();
					if (boss != null) {
						boss.hp -= 200.0F;
						if (boss.hp < 0.0F) {
							boss.hp = 0.0F;
							addEffect(2, boss.posX, boss.posY);
							addPowerupsForMask(127, boss.posX, boss.posY);
							boss = null;
							soundPlayer.playEffect(0);
							gamePhase = 3;
						}
					}
					for (int i = 0; i < activeEnemies.size(); i++) {
						EnemyPlane enemy = (EnemyPlane) activeEnemies.elementAt(i);
						if (!enemy.isOutOfBounds()) {
							enemy.takeDamage(200, player);
							if (enemy.dead) {
								addEffect(1, enemy.posX, enemy.posY);
								if (enemy.dropMask > 0) {
									addPowerupsForMask(enemy.dropMask, enemy.posX, enemy.posY);
								}
								if (enemy.maxHp >= 100) {
									vibrate();
								}
								player.addFuel(1);
								activeEnemies.removeElement(enemy);
								i--;
								soundPlayer.playEffect(1);
							}
						}
					}
				}
				// In effect mode 1 a row of six explosions at x 80, 160 and so on up to 480 climbs
				// the screen 80 pixels a frame from the bottom; about one in three uses effect
				// type 2, the rest type 1.
				if (effectMode == 1) {
					for (int i = 0; i < 6; i++) {
						if ((int) (Math.random() * 1000.0 % 3.0) == 0) {
							addEffect(2, screenWidth / 6 * (i + 1), screenHeight - bombFrame * screenHeight / 10);
						} else {
							addEffect(1, screenWidth / 6 * (i + 1), screenHeight - bombFrame * screenHeight / 10);
						}
					}
				}
				bombFrame++;
				if (bombFrame > 10) {
					bombActive = false;
					bombFrame = 0;
				}
			}
			// Level end: 100 frames (about 6 s) after the boss falls, the result screen opens once
			// and the score is recorded. endState blocks repeats while phaseTimer keeps cycling.
			if (gamePhase == 3) {
				phaseTimer++;
				if (phaseTimer == 100) {
					if (endState == 0) {
						endTimer = 0;
						endState = 1;
						recordScore(currentLevel, player.getScore());
						soundPlayer.playEffect(4);
					}
					phaseTimer = 0;
				}
			}
			blinkTick++;
			if (blinkTick > 2) {
				blinkTick = 0;
			}
			// The countdown and the transform notice each expire on their own timers, after 31 and
			// 21 frames.
			if (countdownActive) {
				countdownTimer++;
				if (countdownTimer > 30) {
					countdownTimer = 0;
					countdownActive = false;
				}
			}
			if (transformNotice) {
				transformNoticeTimer++;
				if (transformNoticeTimer > 20) {
					transformNoticeTimer = 0;
					transformNotice = false;
				}
			}
			// dragMode 1 and 2 move one of offsetA to offsetD by 10 per frame, chosen by
			// dragIndex; each branch ends the pass.
			if (dragMode == 1) {
				if (dragIndex == 0) {
					offsetA -= 10.0F;
					break;
				}
				if (dragIndex == 1) {
					offsetB -= 10.0F;
					break;
				}
				if (dragIndex == 2) {
					offsetC -= 10.0F;
					break;
				}
				if (dragIndex == 3) {
					offsetD -= 10.0F;
				}
				break;
			}
			if (dragMode == 2) {
				if (dragIndex == 0) {
					offsetA += 10.0F;
					break;
				}
				if (dragIndex == 1) {
					offsetB += 10.0F;
					break;
				}
				if (dragIndex == 2) {
					offsetC += 10.0F;
					break;
				}
				if (dragIndex == 3) {
					offsetD += 10.0F;
				}
			}
			break;
		}

		case 5: {
			// A purchase finished on level select: the unlock is saved in slot 20, which
			// continueOrBuy and the level tap read, and the chosen level's lobby opens.
			if (resultPending) {
				resultPending = false;
				saveData.setValue(20, 1);
				soundPlayer.playEffect(7);
				currentLevel = selectedLevel;
				setScreen(10);
				break;
			}
			boolean settled = false;
			levelSelectTick++;
			if (levelSelectTick > 3) {
				levelSelectTick = 0;
			}
			// laneScroll counts down only while laneScrollLimit is non-zero, wrapping to 200 once
			// past -laneScrollLimit.
			if (laneScrollLimit != 0) {
				laneScroll--;
				if (laneScroll < -laneScrollLimit) {
					laneScroll = 200;
				}
			}
			// laneMove 1 shifts every lane one slot left. If the first lane is already at -5, the
			// last of the six is selected and nothing moves. Otherwise lanes in slots 0 and 1
			// slide 21 pixels a frame and every lane moves its scale an eighth of the way toward
			// its next slot's. When the slot-0 lane reaches x -10 (158 minus 8 moves), all slots
			// drop by one and the lane now in slot 0 becomes selectedLevel.
			if (laneMove == 1 && lanes != null) {
				boolean stopped = false;
				for (int i = 0; i < lanes.size(); i++) {
					Lane lane = (Lane) lanes.elementAt(i);
					if (lane.slot == -5 && i == 0) {
						stopped = true;
						laneMove = 0;
						break;
					}
					if (lane.slot == 0 || lane.slot == 1) {
						lane.x -= 21;
					}
					lane.scaleStep = Math.abs(laneSpeeds[Math.abs(lane.slot - 1)] - laneSpeeds[Math.abs(lane.slot)]) / 8.0F;
					if (lane.slot <= 0) {
						lane.scale -= lane.scaleStep;
						if (lane.scale < laneSpeeds[Math.abs(lane.slot - 1)]) {
							lane.scale = laneSpeeds[Math.abs(lane.slot - 1)];
						}
					} else {
						lane.scale += lane.scaleStep;
						if (lane.scale > laneSpeeds[0]) {
							lane.scale = laneSpeeds[0];
						}
					}
					if (lane.slot == 0 && lane.x <= laneEnds[0][0]) {
						laneMove = 0;
						lane.scale = laneSpeeds[Math.abs(lane.slot - 1)];
					}
				}
				if (laneMove == 0 && !stopped) {
					laneScroll = 200;
					for (int i = 0; i < lanes.size(); i++) {
						Lane lane = (Lane) lanes.elementAt(i);
						lane.slot--;
						if (lane.slot == 0) {
							selectedLevel = lane.level;
						}
					}
				}
				break;
			}
			// laneMove 2 is the mirror image to the right. It is blocked while the first lane
			// holds slot 0; otherwise the slot-0 lane stops at x 326 after 8 moves of 21, and then
			// all slots rise by one.
			if (laneMove == 2 && lanes != null) {
				for (int i = 0; i < lanes.size(); i++) {
					Lane lane = (Lane) lanes.elementAt(i);
					if (lane.slot == 0 && i == 0) {
						settled = true;
						laneMove = 0;
						break;
					}
					if (lane.slot == 0 || lane.slot == -1) {
						lane.x += 21;
					}
					lane.scaleStep = Math.abs(laneSpeeds[Math.abs(lane.slot + 1)] - laneSpeeds[Math.abs(lane.slot)]) / 8.0F;
					if (lane.slot < 0) {
						lane.scale += lane.scaleStep;
						if (lane.scale > laneSpeeds[0]) {
							lane.scale = laneSpeeds[0];
						}
					} else {
						lane.scale -= lane.scaleStep;
						if (lane.scale < laneSpeeds[Math.abs(lane.slot + 1)]) {
							lane.scale = laneSpeeds[Math.abs(lane.slot + 1)];
						}
					}
					if (lane.slot == 0 && lane.x >= laneEnds[2][0]) {
						laneScroll = 200;
						laneMove = 0;
						lane.scale = laneSpeeds[Math.abs(lane.slot + 1)];
					}
				}
				if (laneMove == 0 && !settled) {
					for (int i = 0; i < lanes.size(); i++) {
						Lane lane = (Lane) lanes.elementAt(i);
						lane.slot++;
						if (lane.slot == 0) {
							selectedLevel = lane.level;
						}
					}
				}
			}
			break;
		}

		case 6:
			// Upgrade preview: the preview plane fires into upgradeEnemies, and those shots move
			// and are dropped off-screen with the same beam rule as in play.
			upgradeTick++;
			if (upgradeTick > 7) {
				upgradeTick = 0;
			}
			if (upgradePlane != null) {
				upgradePlane.moveTo(0.0F, 0.0F);
				if (upgradeEnemies != null) {
					spawnPlayerBullets(upgradePlane, upgradeEnemies);
					for (int i = 0; i < upgradeEnemies.size(); i++) {
						Enemy bullet = (Enemy) upgradeEnemies.elementAt(i);
						bullet.update();
						if (bullet.type != 2 && isOutOfBounds(bullet.x, bullet.y)
								|| bullet.type == 2 && isOutOfBounds(bullet.x, bullet.y + (800.0F - upgradePlane.posY))) {
							upgradeEnemies.removeElementAt(i);
							i--;
						}
					}
				}
			}
			break;

		case 10:
			// The lobby ends through nextWave or the skip button: lobbyDone leads to the loading
			// screen and then play, allCleared back to the menu.
			if (lobbyDone) {
				setScreen(1);
				break;
			} else if (allCleared) {
				setScreen(2);
				break;
			}
			// Floaters move by floatVelocity and wrap within -230 to 480 across and 298 to 442
			// down; their frames cycle from 0 to 5.
			for (int i = 0; i < 4; i++) {
				floatFrames[i]++;
				if (floatFrames[i] > 5) {
					floatFrames[i] = 0;
				}
				floatPositions[i][0] += floatVelocity[i][0];
				floatPositions[i][1] += floatVelocity[i][1];
				if (floatPositions[i][0] > 480) {
					floatPositions[i][0] = -230;
				} else if (floatPositions[i][0] < -230) {
					floatPositions[i][0] = 480;
				}
				if (floatPositions[i][1] < 298) {
					floatPositions[i][1] = 442;
				} else if (floatPositions[i][1] > 442) {
					floatPositions[i][1] = 298;
				}
			}
			break;

		case 11:
			// Credits page 0 animates on a 30-frame cycle; the other pages use a 12-frame cycle
			// plus the shared blink.
			if (creditPage == 0) {
				creditTick++;
				if (creditTick >= 30) {
					creditTick = 0;
				}
				break;
			}
			creditTick++;
			if (creditTick >= 12) {
				creditTick = 0;
			}
			blinkTick++;
			if (blinkTick > 2) {
				blinkTick = 0;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sets the seven purchase keys from the first key-set flag that is true; with all four cleared
	 * the keys become null. payKeys is refreshed too, because it holds the old references.
	 */
	public void loadStringIds() {
		String first;
		String second;
		String third;
		String fourth;
		String fifth;
		String sixth;
		String seventh = null;
		if (useFirstKeys) {
			first = "0001";
			second = "0002";
			third = "0003";
			fourth = "0004";
			fifth = "0005";
			sixth = "0006";
			seventh = "0007";
		} else if (useSecondKeys) {
			first = "PAYCODE_01";
			second = "PAYCODE_02";
			third = "PAYCODE_03";
			fourth = "PAYCODE_04";
			fifth = "PAYCODE_05";
			sixth = "PAYCODE_06";
			seventh = "PAYCODE_07";
		} else if (useThirdKeys) {
			first = "0";
			second = "2";
			third = "1";
			fourth = "3";
			fifth = "4";
			sixth = "5";
			seventh = "6";
		} else if (useFourthKeys) {
			first = "0";
			second = "2";
			third = "1";
			fourth = "3";
			fifth = "4";
			sixth = "5";
			seventh = "6";
		} else {
			sixth = null;
			fifth = null;
			fourth = null;
			third = null;
			second = null;
			first = null;
		}
		keyFirst = first;
		keySecond = second;
		keyThird = third;
		keyFourth = fourth;
		keyFifth = fifth;
		keySixth = sixth;
		keySeventh = seventh;
		payKeys[0] = keyFifth;
		payKeys[1] = keySixth;
		payKeys[2] = keySeventh;
	}

	/**
	 * Frees what changeScreenResources built for a screen and ends with a System.gc() request.
	 * setScreen calls it with the screen being left, except when play goes to the upgrade screen,
	 * so the play state survives that trip.
	 */
	public void releaseScreen(int screen) {
		int i = 0;
		switch (screen) {
		case 0:
			resourceLoader.unloadSprites(titleSprites);
			break;

		case 1:
			resourceLoader.unloadSprites(loadingSprites);
			break;

		case 2:
			resourceLoader.unloadSprites(menuSprites);
			background = null;
			trialAccepted = false;
			buttonX = null;
			buttonY = null;
			break;

		case 3:
			// The play vectors are nulled here, and drawFrame and updateGame dereference them for
			// screen 3. So this may only run as the game leaves screen 3, which setScreen does
			// before changing screenState, on the same thread as both.
			if (paths != null) {
				paths.removeAllElements();
				paths = null;
			}
			if (enemyPatterns != null) {
				enemyPatterns.removeAllElements();
				enemyPatterns = null;
			}
			if (levelData != null) {
				levelData.removeAllElements();
				levelData = null;
			}
			if (bullets != null) {
				bullets.removeAllElements();
				bullets = null;
			}
			if (activeEnemies != null) {
				activeEnemies.removeAllElements();
				activeEnemies = null;
			}
			if (effects != null) {
				effects.removeAllElements();
				effects = null;
			}
			if (particles != null) {
				particles.removeAllElements();
				particles = null;
			}
			if (powerups != null) {
				powerups.removeAllElements();
				powerups = null;
			}
			for (; i < routes.length; i++)
				routes[i] = null;

			routes = null;
			spriteIds = null;
			background = null;
			boss = null;
			break;

		case 5:
			ResourceLoader.laneCardSheet = null;
			ResourceLoader.lockSheet = null;
			resourceLoader.unloadSprites(levelSprites);
			if (lanes != null) {
				lanes.removeAllElements();
				lanes = null;
			}
			break;

		case 6:
			resourceLoader.unloadSprites(weaponSprites);
			// Leaving the upgrade screen: upgradePlane's state goes back into the player except
			// gunLevel, and the Plane statics return to the shop snapshot, which keeps bought
			// levels but not previews.
			if (player != null) {
				int gunLevel = player.gunLevel;
				copyPlayerState(player, upgradePlane);
				player.gunLevel = gunLevel;
			}
			Plane.startFuel = shopFuel;
			Plane.planeType = shopPlaneType;
			Plane.shieldLevel = shopShieldLevel;
			Plane.cannonLevel = shopCannonLevel;
			Plane.scoreMultiplier = shopScoreMult;
			// Bombs restart at cannonLevel*6/4. At cannon level 1 that is 1, kept only if the
			// player had bombs when the upgrade screen opened.
			Plane.bombCount = Plane.cannonLevel * 6 / 4;
			if (Plane.bombCount == 1 && player.hadBombs) {
				Plane.bombCount = 1;
			} else if (Plane.bombCount == 1 && !player.hadBombs) {
				Plane.bombCount = 0;
			}
			player.hadBombs = false;
			upgradePlane = null;
			if (upgradeEnemies != null) {
				upgradeEnemies.removeAllElements();
				upgradeEnemies = null;
			}
			if (laneExtras != null) {
				laneExtras.removeAllElements();
				laneExtras = null;
			}
			// Restores the phase that entering the upgrade screen replaced with 1.
			gamePhase = savedPhase;
			break;

		case 10:
			resourceLoader.unloadSprites(lobbySprites);
			ResourceLoader.dialogBarSheet = null;
			ResourceLoader.sheetC = null;
			if (dialogEntries != null) {
				dialogEntries.removeAllElements();
				dialogEntries = null;
			}
			if (waveList != null) {
				waveList.removeAllElements();
				waveList = null;
			}
			// Clears both dialog side slots before dropping the array.
			for (; i < 2; i++)
				currentWaves[i] = null;

			currentWaves = null;
			soundPlayer.stopMusic();
			floatPositions = null;
			floatFrames = null;
			break;

		case 11:
			resourceLoader.unloadSprites(creditSprites);
			break;

		case 12:
			resourceLoader.unloadSprites(helpSprites);
			break;

		case 14:
			resourceLoader.unloadSprites(moreGameSprites);
			break;

		default:
			break;
		}
		System.gc();
	}

	public void addEffect(int type, float x, float y) {
		PlaneSprite planesprite = new PlaneSprite(type, x, y);
		effects.addElement(planesprite);
	}

	/**
	 * Finds the highest rank k+1 whose threshold the score exceeds, and only then saves. It stores
	 * the rank in slot level+14 if better, and the score in slot 8 if it beats the best, setting
	 * newBest and bestUpdated. It stores the run's pendingScore in slot 23 if higher, and the coin
	 * balance in slot 7. A score at or below 0 matches no threshold and saves nothing.
	 */
	public void recordScore(int level, int score) {
		for (int k = 2; k >= 0; k--) {
			if (score <= scoreThresholds[level][k])
				continue;
			levelRanks[level] = k + 1;
			lastScore = score;
			if (levelRanks[level] > GameData.values[level + 14])
				saveData.setValue(level + 14, levelRanks[level]);
			if (lastScore > GameData.values[8]) {
				newBest = true;
				saveData.setValue(8, lastScore);
				bestUpdated = true;
			}
			if (player.pendingScore > GameData.values[23])
				saveData.setValue(23, player.pendingScore);
			saveData.setValue(7, Plane.stageIndex);
			break;
		}
	}

	/**
	 * Loads the shared play sprites plus one plane set chosen by level; a level above 5 gets only
	 * the shared set.
	 */
	public void loadScreenResources(Resources resources1, int level) {
		resourceLoader.loadSprites(resources1, commonSprites);
		switch (level) {
		case 0:
			resourceLoader.loadSprites(resources1, planeSprites0);
			break;

		case 1:
			resourceLoader.loadSprites(resources1, planeSprites1);
			break;

		case 2:
			resourceLoader.loadSprites(resources1, planeSprites2);
			break;

		case 3:
			resourceLoader.loadSprites(resources1, planeSprites3);
			break;

		case 4:
			resourceLoader.loadSprites(resources1, planeSprites4);
			break;

		case 5:
			resourceLoader.loadSprites(resources1, planeSprites5);
			break;

		default:
			break;
		}
	}

	/**
	 * Locks the surface canvas itself, scales it to the 480x800 space and draws the current
	 * screen. Any exception is printed and the canvas is still posted in the finally block, so one
	 * bad frame does not stall the loop.
	 */
	public void drawFrame(Canvas canvas) {
		Canvas canvas1 = canvas;
		try {
			canvas1 = getHolder().lockCanvas(null);
			// No canvas is available while the surface is not ready, so this frame is skipped.
			if (canvas1 == null)
				return;
			applyCanvasScale(canvas1);
			switch (screenState) {
			case 0:
				renderer.drawPlaceholder(canvas1, whitePaint);
				break;
			case 1:
				renderer.drawTitleScreen(canvas1, whitePaint);
				break;
			case 2:
				renderer.drawStartMenu(canvas1, whitePaint);
				break;
			case 3: {
				// Draw order runs back to front: background, enemies, shots, player, wingmen,
				// pickups, effects, then the top bar and overlays.
				background.draw(canvas1, whitePaint);
				for (int i = 0; i < activeEnemies.size(); i++)
					((EnemyPlane) activeEnemies.elementAt(i)).draw(canvas1, whitePaint);

				boolean leftDrawn = false;
				boolean rightDrawn = false;
				for (int i = 0; i < bullets.size(); i++) {
					Enemy firebullet = (Enemy) bullets.elementAt(i);
					firebullet.draw(canvas1, whitePaint);
					// draw the beam emitter once per side
					if (firebullet.type == 2 && firebullet.variant == 3
							&& (firebullet.targetIndex == 0 && !leftDrawn || firebullet.targetIndex == 1 && !rightDrawn)) {
						if (firebullet.targetIndex == 0) {
							leftDrawn = true;
						} else if (firebullet.targetIndex == 1) {
							rightDrawn = true;
						}
						// Sprite 138 in state 3, otherwise 139. The source x steps 89 pixels with
						// spawnCounter, so the emitter alternates between two frames.
						int sprite = Plane.state == 3 ? 138 : 139;
						ScreenRenderer.drawSprite(canvas1, whitePaint, sprite, firebullet.x
								- firebullet.width / 2 - 10F, firebullet.y
								- firebullet.height * 3 / 2, 89, 119,
								(Enemy.spawnCounter + 2) * 89, 0);
					}
					// In state 3 each beam piece is joined to the first piece on its side by
					// repeating bitmap 114 once per pixel of horizontal gap, each copy one pixel
					// further sideways and one pixel higher.
					if (Plane.state == 3 && firebullet.type == 2) {
						for (int j = 0; j < bullets.size(); j++) {
							Enemy firebullet1 = (Enemy) bullets.elementAt(j);
							if (firebullet1.type == 2 && firebullet1.targetIndex == firebullet.targetIndex) {
								int direction = firebullet1.x - firebullet.x > 0.0F ? 1 : -1;
								for (int step = 0; step < (int) Math.abs(firebullet1.x - firebullet.x); step++)
									canvas1.drawBitmap(ResourceLoader.bitmaps[114],
											firebullet1.x - firebullet1.width / 2 - (step + 1) * direction,
											firebullet1.y - firebullet1.height / 2 - step, whitePaint);
								break;
							}
						}
					}
				}

				player.draw(canvas1, whitePaint);
				for (int i = 0; i < 4; i++)
					if (!wingmen[i].isInactive())
						wingmen[i].draw(canvas1, whitePaint);

				for (int i = 0; i < powerups.size(); i++)
					((Powerup) powerups.elementAt(i)).draw(canvas1, whitePaint);

				for (int i = 0; i < effects.size(); i++)
					((PlaneSprite) effects.elementAt(i)).draw(canvas1, whitePaint);

				whitePaint.reset();
				renderer.drawTopBar(canvas1, whitePaint);
				// Bomb flash: in effect mode 0 the white overlay follows the type-3 effect's
				// frames. Otherwise it rises by 50 alpha a frame to 250 at frame 5 and falls back,
				// for example to 150 at frame 7.
				if (bombActive) {
					if (effectMode == 0) {
						for (int i = 0; i < effects.size(); i++) {
							PlaneSprite plane_sprite = (PlaneSprite) effects.elementAt(i);
							if (plane_sprite.type == 3 && plane_sprite.frame > 2) {
								int step = 200 / (plane_sprite.frameCount - 1);
								canvas1.drawARGB(plane_sprite.frame * step, 255, 255, 255);
							}
						}
					} else if (bombFrame <= 5) {
						if (bombFrame != 0)
							canvas1.drawARGB(bombFrame * 25 * 2, 255, 255, 255);
					} else if (10 - bombFrame != 0)
						canvas1.drawARGB((10 - bombFrame) * 25 * 2, 255, 255, 255);
				}
				if (endState == 1)
					renderer.drawLevelEnd(canvas1, whitePaint);
				else if (endState == 2)
					renderer.drawPlayerStats(canvas1, whitePaint);
				if (pauseMenuOpen) {
					renderer.drawOptionMenu(canvas1, whitePaint);
					// Music and effects toggles are drawn from source x 0 when on and 43 when off.
					ScreenRenderer.drawSprite(canvas1, whitePaint, 132, 360F, 16F, 43, 50, musicOn ? 0 : 43, 50);
					ScreenRenderer.drawSprite(canvas1, whitePaint, 132, 422F, 16F, 43, 50, effectsOn ? 0 : 43, 0);
				}
				if (transformNotice) {
					canvas1.drawARGB(120, 0, 0, 0);
					canvas1.drawBitmap(ResourceLoader.bitmaps[172], 48F, 174F, whitePaint);
					canvas1.drawBitmap(ResourceLoader.bitmaps[173], 387F, 184F, whitePaint);
					ScreenRenderer.drawSprite(canvas1, whitePaint, 174, 150F, 471F, 186, 59, 0, 0);
					ScreenRenderer.drawSprite(canvas1, whitePaint, 175, 202F, 481F, 82, 38, 0, 0);
					renderer.drawWrappedText(canvas1, whiteTextPaint,
							"\u56e7\uff0c\u76ee\u524d\u4e3a\u53d8\u5f62\u72b6\u6001\uff0c\u6682\u65f6\u4e0d\u80fd\u8fdb\u5165\u6539\u9020\u754c\u9762",
							105, 260, 270, 180);
				}
				// Purchase popups 1 to 4 share the frame and the close and confirm buttons; their
				// text is purchaseMessages[popupType-1] and their price priceLabels[popupType-1].
				if (popupType == 1 || popupType == 2 || popupType == 3 || popupType == 4) {
					canvas1.drawARGB(120, 0, 0, 0);
					canvas1.drawBitmap(ResourceLoader.bitmaps[172], 48F, 174F, whitePaint);
					canvas1.drawBitmap(ResourceLoader.bitmaps[173], 380F, 180F, whitePaint);
					ScreenRenderer.drawSprite(canvas1, whitePaint, 174, 150F, 501F, 186, 59, 0, 0);
					ScreenRenderer.drawSprite(canvas1, whitePaint, 175, 202F, 511F, 82, 38, 0, 0);
					if (popupType == 1) {
						canvas1.drawBitmap(ResourceLoader.bitmaps[211], 150F, 200F, whitePaint);
						canvas1.drawBitmap(ResourceLoader.bitmaps[229], 65F, 250F, whitePaint);
						renderer.drawWrappedText(canvas1, whiteTextPaint, ScreenRenderer.purchaseMessages[popupType - 1], 170, 430, 240, 180);
					} else if (popupType == 2) {
						canvas1.drawBitmap(ResourceLoader.bitmaps[208], 150F, 200F, whitePaint);
						canvas1.drawBitmap(ResourceLoader.bitmaps[223], 65F, 250F, whitePaint);
						renderer.drawWrappedText(canvas1, whiteTextPaint, ScreenRenderer.purchaseMessages[popupType - 1], 170, 430, 240, 180);
					} else if (popupType == 3) {
						canvas1.drawBitmap(ResourceLoader.bitmaps[213], 150F, 200F, whitePaint);
						canvas1.drawBitmap(ResourceLoader.bitmaps[227], 65F, 250F, whitePaint);
						renderer.drawWrappedText(canvas1, whiteTextPaint, ScreenRenderer.purchaseMessages[popupType - 1], 170, 430, 240, 180);
					} else if (popupType == 4) {
						canvas1.drawBitmap(ResourceLoader.bitmaps[215], 150F, 200F, whitePaint);
						canvas1.drawBitmap(ResourceLoader.bitmaps[222], 65F, 250F, whitePaint);
						canvas1.drawBitmap(ResourceLoader.bitmaps[231], 10F, 700F, whitePaint);
						// Popup 4 also draws the number of remaining trial runs, 4 - trialCount,
						// while it is positive, and a different message once none remain.
						if (4 - trialCount > 0)
							canvas1.drawText("\u4eca\u5929\u53ef\u4ee5\u518d\u73a9" + (4 - trialCount) + "\u5c40",
									170F, 425F, whiteTextPaint);
						else
							canvas1.drawText("\u660e\u5929\u518d\u6765\u6216\u89e3\u9501\u65e0\u9650\u5236",
									170F, 425F, whiteTextPaint);
						renderer.drawWrappedText(canvas1, whiteTextPaint, ScreenRenderer.purchaseMessages[popupType - 1], 170, 450, 240, 180);
					}
					canvas1.drawBitmap(ResourceLoader.bitmaps[209], 30F, 290F, whitePaint);
					canvas1.drawText("\u8d60\uff1a", 170F, 490F, yellowPaint);
					canvas1.drawBitmap(ResourceLoader.bitmaps[221], 220F, 460F, whitePaint);
					canvas1.drawText(ScreenRenderer.priceLabels[popupType - 1], 260F, 490F, yellowPaint);
				}
				break;
			}
			case 4:
				renderer.drawOptionMenu(canvas1, whitePaint);
				break;
			case 5:
				renderer.drawLevelSelect(canvas1, whitePaint);
				break;
			case 6:
				renderer.drawWeaponUpgrade(canvas1, whitePaint);
				for (int i = 0; i < upgradeEnemies.size(); i++)
					((Enemy) upgradeEnemies.elementAt(i)).draw(canvas1, whitePaint);

				if (upgradePlane != null)
					upgradePlane.draw(canvas1, whitePaint);
				if (popupType == 5) {
					canvas1.drawARGB(120, 0, 0, 0);
					canvas1.drawBitmap(ResourceLoader.bitmaps[172], 48F, 174F, whitePaint);
					canvas1.drawBitmap(ResourceLoader.bitmaps[173], 380F, 180F, whitePaint);
					ScreenRenderer.drawSprite(canvas1, whitePaint, 174, 150F, 501F, 186, 59, 0, 0);
					ScreenRenderer.drawSprite(canvas1, whitePaint, 175, 202F, 511F, 82, 38, 0, 0);
					// Coin-pack popup 5 uses message index 4 + selectedItem, so 4 to 6 for the
					// three packs; any other index draws only the frame.
					if (popupType - 1 + selectedItem >= 4 && popupType - 1 + selectedItem <= 6) {
						canvas1.drawBitmap(ResourceLoader.bitmaps[218], 150F, 200F, whitePaint);
						canvas1.drawBitmap(ResourceLoader.bitmaps[224], 65F, 250F, whitePaint);
						canvas1.drawBitmap(ResourceLoader.bitmaps[209], 30F, 290F, whitePaint);
						renderer.drawWrappedText(canvas1, whiteTextPaint, ScreenRenderer.purchaseMessages[popupType - 1 + selectedItem], 170, 450, 240, 180);
						canvas1.drawText("\u8d60\uff1a", 170F, 490F, yellowPaint);
						canvas1.drawBitmap(ResourceLoader.bitmaps[221], 220F, 460F, whitePaint);
						canvas1.drawText(ScreenRenderer.coinAmounts[selectedItem], 260F, 490F, yellowPaint);
					}
				}
				break;
			case 7:
				renderer.drawStatsOverlay(canvas1, whitePaint);
				break;
			case 8:
				renderer.drawLevelEnd(canvas1, whitePaint);
				break;
			case 9:
				renderer.drawPlayerStats(canvas1, whitePaint);
				break;
			case 10:
				renderer.drawGameHud(canvas1, whitePaint);
				break;
			case 11:
				renderer.drawHelpPage(canvas1, whitePaint);
				break;
			case 12:
				renderer.drawCredits(canvas1, whitePaint);
				break;
			case 13:
				renderer.drawLoading(canvas1, whitePaint);
				break;
			case 14:
				renderer.drawStatsPanel(canvas1, whitePaint);
				break;
			default:
				break;
			}
			// The loading overlay covers every screen while a purchase is pending.
			if (purchasing) {
				renderer.drawLoading(canvas1, whitePaint);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (canvas1 != null)
				surfaceHolder.unlockCanvasAndPost(canvas1);
		}
	}

	/**
	 * Copies gun, fuel and shield timing from the second plane into the first.
	 */
	public void copyPlayerState(Plane plane, Plane plane1) {
		plane.gunLevel = plane1.gunLevel;
		plane.gunType = plane1.gunType;
		plane.gunMode = plane1.gunMode;
		plane.fuel = plane1.fuel;
		plane.shieldStartTime = plane1.shieldStartTime;
		plane.shieldTimer = plane1.shieldTimer;
	}

	/**
	 * Adds the plane's shots to the given vector when its fireTimer is 0 in state 0 or 3, and a
	 * bomb volley when bombTimer is 0 in state 0. It serves both play and the upgrade preview.
	 * afterFire runs on every firing frame, even when a burstCount of 6 or more holds back the
	 * shots.
	 */
	public void spawnPlayerBullets(Plane plane, Vector shots) {
		if (plane.fireTimer == 0 && (Plane.state == 0 || Plane.state == 3)) {
			if (plane.burstCount < 6) {
				// Gun level 0 fires one centre shot; with gunType 2 in state 0 it fires kind 4,
				// lifted 50 pixels, instead.
				if (plane.gunLevel == 0 && plane.gunType != 2 || plane.gunType == 2 && Plane.state == 0) {
					int kind;
					int lift;
					if (plane.gunType == 2 && plane.gunLevel != 3) {
						kind = 4;
						lift = 50;
					} else {
						kind = plane.gunType;
						lift = 0;
					}
					shots.addElement(new Enemy(kind, plane.gunLevel,
							Plane.BOMB_OFFSET_X[0] + plane.posX,
							Plane.BOMB_OFFSET_Y[0] + plane.posY - plane.height / 2 - lift,
							3.1415927F, -1, false));
				} else if (plane.gunLevel >= 1 && plane.gunType != 2
						|| plane.gunType == 2 && plane.gunLevel == 3 && Plane.state == 3) {
					// Level 1 and up fire a twin pair at -spread and +spread: 30 pixels each way
					// in state 3, 5 otherwise. In state 3 the second of the pair is given
					// targetIndex 1, which the beam code anchors to the right of the plane.
					int lift;
					int spread;
					if (Plane.state == 3) {
						lift = 50;
						spread = 30;
					} else {
						lift = 0;
						spread = 5;
					}
					for (int i = 0; i < 2; i++) {
						Enemy shot = new Enemy(plane.gunType, plane.gunLevel,
								Plane.BOMB_OFFSET_X[0] + plane.posX + spread * 2 * i - spread,
								Plane.BOMB_OFFSET_Y[0] + plane.posY - plane.height / 2 - lift,
								3.1415927F, -1, false);
						if (Plane.state == 3 && i == 1)
							shot.targetIndex = 1;
						shots.addElement(shot);
					}
				}
				// Level 2 adds two side shots from BOMB_OFFSET slots 1 and 2. For gunType 1 they
				// fan out at pi plus and minus 30 degrees; otherwise they fly straight.
				if (plane.gunLevel == 2 && plane.gunType != 2
						|| plane.gunLevel == 1 && plane.gunType == 2 && Plane.state == 0) {
					float angle = 3.1415927F;
					boolean rotated = false;
					double angleOffsets[] = { 0.5235987755982988D, -0.5235987755982988D };
					int sides[] = new int[2];
					sides[1] = 1;
					int kind;
					int lift;
					if (plane.gunType == 2) {
						kind = 4;
						lift = 50;
					} else {
						kind = plane.gunType;
						lift = 0;
					}
					for (int i = 0; i < 2; i++) {
						if (plane.gunType == 1) {
							angle = (float) (Math.PI + angleOffsets[i]);
							rotated = true;
						}
						shots.addElement(new Enemy(kind, plane.gunLevel,
								Plane.BOMB_OFFSET_X[i + 1] + plane.posX,
								Plane.BOMB_OFFSET_Y[i + 1] + plane.posY - lift, angle,
								sides[i], rotated));
					}
				} else if (plane.gunLevel == 3 && plane.gunType != 2
						|| plane.gunLevel == 2 && plane.gunType == 2 && Plane.state == 0) {
					// Level 3 adds four side shots instead, two from each side slot shifted by -11
					// and -1 or by 1 and 11 pixels. For gunType 1 they fan out at 30 and 15
					// degrees either way.
					float angle = 3.1415927F;
					boolean rotated = false;
					double angleOffsets[] = { 0.5235987755982988D, 0.2617993877991494D, -0.2617993877991494D,
							-0.5235987755982988D };
					int shifts[] = { -11, -1, 1, 11 };
					int sides[] = new int[4];
					sides[1] = 2;
					sides[2] = 3;
					sides[3] = 1;
					int kind;
					int lift;
					if (plane.gunType == 2) {
						kind = 4;
						lift = 50;
					} else {
						kind = plane.gunType;
						lift = 0;
					}
					for (int i = 0; i < 4; i++) {
						if (plane.gunType == 1) {
							angle = (float) (Math.PI + angleOffsets[i]);
							rotated = true;
						}
						shots.addElement(new Enemy(kind, plane.gunLevel,
								Plane.BOMB_OFFSET_X[i / 2 + 1] + plane.posX + shifts[i],
								Plane.BOMB_OFFSET_Y[i / 2 + 1] + plane.posY - lift, angle,
								sides[i], rotated));
					}
				}
				soundPlayer.playEffect(2);
			}
			plane.afterFire();
		}
		// Bomb volley every 30 frames. pairs is bombCount-2, or 1 for a count of 1 or 2; on the
		// play screen, cannonLevel 2 to 4 sets 2 to 4 pairs instead. The pairs*2 shots take their
		// angles from row pairs-1 of Enemy.ANGLE_TABLE, so cannon level 3 fires 6.
		if (plane.bombTimer == 0 && Plane.bombCount > 0 && Plane.state == 0) {
			int pairs = Plane.bombCount - 2;
			if (Plane.bombCount == 1 || Plane.bombCount == 2)
				pairs = 1;
			if (screenState == 3) {
				if (Plane.cannonLevel == 2)
					pairs = 2;
				else if (Plane.cannonLevel == 3)
					pairs = 3;
				else if (Plane.cannonLevel == 4)
					pairs = 4;
			}
			for (int i = 0; i < pairs * 2; i++)
				shots.addElement(new Enemy(3, plane.gunLevel, plane.posX, plane.posY,
						(float) Enemy.ANGLE_TABLE[pairs - 1][i], -1, false));

			plane.bombTimer = 30;
		}
	}

	/**
	 * Bounds of the 480x800 virtual space; a point on an edge counts as inside.
	 */
	public boolean isOutOfBounds(float x, float y) {
		return x < 0.0F || y < 0.0F || x > 480F || y > 800F;
	}

	/**
	 * Turns the DeviceInfo flag into hasNetwork, which enables the top-left link on the main menu,
	 * and keeps DeviceInfo.payTag as networkName.
	 */
	public void updateNetworkFlag() {
		if (DeviceInfo.getMoreGame().equals("1")) {
			hasNetwork = true;
			networkName = DeviceInfo.payTag;
		} else {
			hasNetwork = false;
		}
		moreGameChecked = true;
	}

	/**
	 * Builds the state of the screen being entered; setScreen has already released the previous
	 * one. Every case ends with popupType reset to 0.
	 */
	public void changeScreenResources(int screen) {
		switch (screen) {
		case 0:
			resourceLoader.loadSprites(resources, titleSprites);
			introTimer = 0;
			break;

		case 1:
			resourceLoader.loadSprites(resources, loadingSprites);
			// Picks a random tip for the loading screen and reloads player stats before play.
			tipIndex = (int) (Math.random() * 1000.0) % ScreenRenderer.itemDescriptions.length;
			player.loadStats();
			break;

		case 2:
			// Play sprites are dropped on the way back to the menu.
			unloadGameResources();
			if (effectMode == 0)
				releaseBulletResources();
			menuSelection = 0;
			resourceLoader.loadSprites(resources, menuSprites);
			screenshotSource = 0;
			menuTick = 0;
			menuAnimStep = -1;
			trialAccepted = false;
			// Direction of the sweep animation, atan2(480, 800).
			sweepAngle = Math.atan2(screenWidth, screenHeight);
			buttonX = new int[4];
			buttonY = new int[4];
			menuFrame = 0;
			break;

		case 3:
			unloadGameResources();
			// These vectors are created before the loads because the parsers in this class append
			// into paths, enemyPatterns and levelData rather than creating them. levelGroup picks
			// resources, files or cached copies of the same three data files.
			paths = new Vector();
			enemyPatterns = new Vector();
			levelData = new Vector();
			if (levelGroup == 0) {
				resourceLoader.loadData(0x7f040015);
				resourceLoader.loadData(0x7f040004);
				resourceLoader.loadData(0x7f040013);
			} else if (levelGroup == 1) {
				resourceLoader.loadDataFromFile(0x7f040015, "line.txt");
				resourceLoader.loadDataFromFile(0x7f040004, "common_ai.txt");
				resourceLoader.loadDataFromFile(0x7f040013, "level01.txt");
			} else if (levelGroup == 2) {
				resourceLoader.loadDataFromCache(0x7f040015, "line.txt");
				resourceLoader.loadDataFromCache(0x7f040004, "common_ai.txt");
				resourceLoader.loadDataFromCache(0x7f040013, "level01.txt");
			}
			loadScreenResources(resources, currentLevel);
			if (effectMode == 0)
				loadBulletResources();
			bullets = new Vector();
			activeEnemies = new Vector();
			effects = new Vector();
			particles = new Vector();
			powerups = new Vector();
			spriteIds = new int[2];
			spriteIds[0] = 1;
			spriteIds[1] = 2;
			// the level's own background pair, first in its planeSprites list
			background = new ScrollBackground(currentLevel * 2 + 1, 2);
			player.reset();
			// Each started run counts toward the trial limit, saved in slot 24 and capped at 4,
			// the value the play update and popup 4 compare against.
			if (trialCount < 4) {
				trialCount++;
				saveData.setValue(24, trialCount);
			}
			trialAccepted = false;
			player.pendingScore = 0;
			bestUpdated = false;
			EnemyPlane.killCount = 0;
			levelCursor = 0;
			scrollY = 0;
			movingLeft = false;
			movingRight = false;
			// The rest puts every per-run flag, timer and touch value back to its start, so
			// nothing from the last run carries over.
			offsetA = player.posX;
			offsetC = player.posX;
			savedPhase = 0;
			gamePhase = 0;
			phaseTimer = 0;
			continueRequested = false;
			endState = 0;
			endTimer = 0;
			pauseMenuOpen = false;
			pauseSelection = 0;
			blinkTick = 0;
			bombActive = false;
			bombFrame = 0;
			popupType = 0;
			deathTimer = 0;
			countdownActive = false;
			countdownTimer = 0;
			countdownValue = 0;
			touchX = 0;
			touchY = 0;
			prevTouchX = 0;
			prevTouchY = 0;
			dragOffsetX = 0;
			dragOffsetY = 0;
			exitRequested = false;
			transformNotice = false;
			transformNoticeTimer = 0;
			player.score = 0;
			break;

		case 5:
			resourceLoader.loadSprites(resources, levelSprites);
			lanes = new Vector();
			laneExtras = new Vector();
			// Six lanes: lane j starts in slot j with scale laneSpeeds[j], so level 0 starts
			// selected.
			for (int j = 0; j < 6; j++) {
				Lane lane = new Lane(j, laneOrigins[j][0], laneOrigins[j][1], laneSpeeds[j], j);
				lanes.addElement(lane);
			}
			laneScale = 0.5F;
			laneMove = 0;
			if (levelGroup == 0) {
				resourceLoader.loadStrings(0x7f040014);
			} else if (levelGroup == 1) {
				resourceLoader.loadStringsFromFile(0x7f040014, "levelchoice_string.txt");
			}
			laneScroll = 200;
			laneScrollLimit = 0;
			selectedLevel = 0;
			player.loadStats();
			break;

		case 6:
			resourceLoader.loadSprites(resources, weaponSprites);
			upgradePlane = new Plane();
			upgradePlane.hudVisible = false;
			upgradeEnemies = new Vector();
			if (player != null) {
				// The preview plane copies the player's guns and shield. An active shield is
				// remembered in upgradeFlags[2] and upgradeValues[2] so setScreen can restore it
				// on the way back to play.
				copyPlayerState(upgradePlane, player);
				upgradePlane.posX = screenWidth / 2;
				upgradePlane.posY = 605F;
				if (Plane.bombCount > 0)
					player.hadBombs = true;
				if (Plane.shieldActive) {
					upgradeFlags[2] = true;
					upgradeValues[2] = player.shieldTimer;
				}
			}
			// Phase 1 while shopping; releaseScreen(6) restores savedPhase.
			savedPhase = gamePhase;
			gamePhase = 1;
			confirmState = -1;
			selectedItem = -1;
			// Snapshot of the Plane statics. Touch previews change Plane fields freely and
			// releaseScreen(6) puts this snapshot back, so only purchases, which update it, last.
			shopFuel = Plane.startFuel;
			shopPlaneType = Plane.planeType;
			shopShieldLevel = Plane.shieldLevel;
			shopCannonLevel = Plane.cannonLevel;
			shopScoreMult = Plane.scoreMultiplier;
			shopShieldBars = Plane.shieldBars;
			itemWidth = ResourceLoader.bitmaps[167].getWidth();
			// Three shop items, each with a gap on both sides: with itemWidth 120 the gap is 20
			// and the items start at 20, 180 and 340.
			itemGap = (screenWidth - itemWidth * 3) / 6;
			break;

		case 10: {
			dialogEntries = new Vector();
			waveList = new Vector();
			currentWaves = new WaveEntry[2];
			resourceLoader.loadSprites(resources, lobbySprites);
			if (levelGroup == 0) {
				resourceLoader.loadStrings(0x7f040018);
				resourceLoader.loadDialog(0x7f040008 + currentLevel);
			} else if (levelGroup == 1) {
				resourceLoader.loadStringsFromFile(0x7f040018, "string.txt");
				resourceLoader.loadDialogFromFile(0x7f040008 + currentLevel, "gamedialog.txt");
			}
			waveIndex = 0;
			prevWaveIndex = -1;
			leftWave = -1;
			rightWave = -1;
			lobbyDone = false;
			allCleared = false;
			ScreenRenderer.typeIndex = 0;
			// The first dialog entry goes straight into its side's slot, as nextWave does for
			// later entries.
			if (waveList != null) {
				if (((WaveEntry) waveList.elementAt(waveIndex)).side == 0) {
					leftWave = waveIndex;
					currentWaves[0] = (WaveEntry) waveList.elementAt(waveIndex);
				} else {
					rightWave = waveIndex;
					currentWaves[1] = (WaveEntry) waveList.elementAt(waveIndex);
				}
			}
			int dims[] = { 4, 2 };
			// A 4x2 array for the floaters, filled from floatStart.
			floatPositions = (int[][]) Array.newInstance(int.class, dims);
			floatFrames = new int[4];
			for (int i = 0; i < 4; i++)
				System.arraycopy(floatStart[i], 0, floatPositions[i], 0, 2);
			break;
		}

		case 11:
			creditPage = 0;
			resourceLoader.loadSprites(resources, creditSprites);
			creditTick = 0;
			creditFrame = 0;
			break;

		case 12:
			resourceLoader.loadSprites(resources, helpSprites);
			break;

		case 14:
			resourceLoader.loadSprites(resources, moreGameSprites);
			break;

		default:
			break;
		}
		popupType = 0;
	}

	// Drops one pickup for every bit set in the mask
	public void addPowerupsForMask(int mask, float x, float y) {
		// Each set bit from 1 to 128 drops a pickup of that type at the same point: 28 drops types
		// 4, 8 and 16, and 127 drops seven pickups.
		if ((mask & 1) == 1) {
			Powerup powerup = new Powerup(x, y, 1);
			powerups.addElement(powerup);
		}
		if ((mask & 2) == 2) {
			Powerup powerup = new Powerup(x, y, 2);
			powerups.addElement(powerup);
		}
		if ((mask & 4) == 4) {
			Powerup powerup = new Powerup(x, y, 4);
			powerups.addElement(powerup);
		}
		if ((mask & 8) == 8) {
			Powerup powerup = new Powerup(x, y, 8);
			powerups.addElement(powerup);
		}
		if ((mask & 0x10) == 16) {
			Powerup powerup = new Powerup(x, y, 16);
			powerups.addElement(powerup);
		}
		if ((mask & 0x20) == 32) {
			Powerup powerup = new Powerup(x, y, 32);
			powerups.addElement(powerup);
		}
		if ((mask & 0x40) == 64) {
			Powerup powerup = new Powerup(x, y, 64);
			powerups.addElement(powerup);
		}
		if ((mask & 0x80) == 128) {
			Powerup powerup = new Powerup(x, y, 128);
			powerups.addElement(powerup);
		}
	}

	/**
	 * Scales the canvas from the 480x800 virtual space to the real screen size.
	 */
	public void applyCanvasScale(Canvas canvas1) {
		if (canvas1 != null) {
			canvas1.scale(MainActivity.screenWidth / 480f, MainActivity.screenHeight / 800f);
		}
	}

	/**
	 * Converts physical touch coordinates to the 480x800 virtual space.
	 */
	public int[] toVirtualCoords(float physicalX, float physicalY) {
		// A touch at (540, 960) on a 1080x1920 screen maps to (240, 400).
		int[] coords = new int[2];
		float sW = MainActivity.screenWidth;
		float sH = MainActivity.screenHeight;
		coords[0] = (int) (480f * physicalX / sW);
		coords[1] = (int) (800f * physicalY / sH);
		return coords;
	}

	/**
	 * Called after a cleared level. While slot 20 is still 0 the unlock purchase is offered (popup
	 * 4, handler message 103, or granted at once); once unlocked, the next level's lobby opens.
	 */
	public void continueOrBuy() {
		if (GameData.values[20] == 0) {
			if (useInGameShop)
				popupType = 4;
			else if (useSdkShop) {
				Message message1 = new Message();
				message1.what = 103;
				MainActivity.handler.sendMessage(message1);
			} else {
				onPurchaseResult(keyFirst, 0);
			}
		} else {
			currentLevel++;
			setScreen(10);
		}
	}

	/**
	 * Going from play to upgrade skips releasing play, and going from upgrade back to play skips
	 * rebuilding it, so a run resumes where it paused: 3 to 6 runs only changeScreenResources(6),
	 * and 6 to 3 only releaseScreen(6). previousScreen and screenState are set last, after the old
	 * screen is released.
	 */
	public void setScreen(int screen) {
		if (screen == 6 && screenState != 3 || screen != 6)
			releaseScreen(screenState);
		if (screen == 3 && screenState != 6 || screen != 3)
			changeScreenResources(screen);
		// The shield remembered on entering the upgrade screen comes back on return to play, with
		// its timer if one was saved.
		if (screen == 3 && upgradeFlags[2]) {
			upgradeFlags[2] = false;
			Plane.shieldActive = true;
			if (upgradeValues[2] != 0) {
				player.shieldTimer = upgradeValues[2];
				upgradeValues[2] = 0;
			}
		}
		switch (screen) {
		case 2:
			soundPlayer.playMusic(activity, 0x7f040000, true);
			break;

		case 3:
			soundPlayer.playMusic(activity, 0x7f040001, true);
			break;

		case 5:
			whiteTextPaint.setTextSize(22F);
			break;

		case 10:
			StatReporter.report(String.valueOf(currentLevel + 1), 9);
			// Coming from level select with an empty bomb stock grants one bomb, saved in slot 6.
			if (screenState == 5 && Plane.weaponLevel <= 0) {
				Plane.weaponLevel = 1;
				saveData.setValue(6, Plane.weaponLevel);
			}
			break;

		default:
			break;
		}
		previousScreen = screenState;
		screenState = screen;
	}

	/**
	 * Reloads stats, makes sure at least one bomb is stored, and queues the loading screen, which
	 * leads into a fresh play screen.
	 */
	public void retryLevel() {
		player.loadStats();
		if (Plane.weaponLevel <= 0) {
			Plane.weaponLevel = 1;
			saveData.setValue(6, Plane.weaponLevel);
		}
		pendingScreen = 1;
	}

	/**
	 * Handles the back key per screen and does nothing while a purchase is pending. Screen changes
	 * are queued through pendingScreen rather than made here.
	 */
	public void handleBackPress() {
		if (purchasing)
			return;
		switch (screenState) {
		case 0:
			showExitDialog();
			break;

		case 2:
			showExitDialog();
			break;

		case 3:
			if (player != null) {
				// In play, back first leaves through an open pause menu, then answers popups, then
				// returns to the menu from the result screens, and otherwise opens the pause menu.
				// Outside an active run it does nothing unless popup 4 is up.
				if (pauseMenuOpen) {
					exitRequested = true;
					pauseMenuOpen = false;
					break;
				}
				if (!player.finished && gamePhase != 0 && gamePhase != 4 || popupType == 4) {
					if (popupType == 1 || popupType == 3) {
						popupType = 0;
						break;
					}
					// Declining the revive ends the run the same way a refused revive purchase
					// does, except that the score is not uploaded.
					if (popupType == 2) {
						endState = 2;
						Plane.stageIndex += player.pendingScore;
						System.out.println("\u53d6\u6d88\u8d2d\u4e70\u751f\u547d");
						popupType = 0;
						recordScore(currentLevel, lastScore);
						break;
					}
					// Closing the trial popup lets the run continue while fewer than 4 runs have
					// been counted; otherwise the game returns to the menu.
					if (popupType == 4) {
						if (trialCount < 4) {
							popupType = 0;
							trialAccepted = true;
							break;
						}
						popupType = 0;
						exitRequested = true;
						break;
					}
					if (endState > 0) {
						pendingScreen = 2;
						break;
					}
					pauseMenuOpen = true;
					pauseSelection = 0;
				}
			}
			break;

		case 5:
			if (popupType == 4) {
				popupType = 0;
				break;
			}
			pendingScreen = 2;
			break;

		case 6:
			if (popupType != 0) {
				popupType = 0;
				break;
			}
			pendingScreen = previousScreen;
			break;

		case 10:
			pendingScreen = 5;
			break;

		case 11:
		case 12:
			pendingScreen = 2;
			break;

		case 14:
			pendingScreen = 2;
			break;

		default:
			break;
		}
	}

	/**
	 * Unloads every plane set, since which one is loaded depends on a level that may have changed.
	 */
	public void unloadGameResources() {
		resourceLoader.unloadSprites(commonSprites);
		resourceLoader.unloadSprites(planeSprites0);
		resourceLoader.unloadSprites(planeSprites1);
		resourceLoader.unloadSprites(planeSprites2);
		resourceLoader.unloadSprites(planeSprites3);
		resourceLoader.unloadSprites(planeSprites4);
		resourceLoader.unloadSprites(planeSprites5);
		System.gc();
	}

	/**
	 * Plays wait 10 ms, buzz 100, wait 20, buzz 200, once without repeating. vibrating blocks new
	 * patterns until the play update clears it six frames later.
	 */
	public void vibrate() {
		if (!vibrating) {
			long pattern[] = new long[4];
			pattern[0] = 10L;
			pattern[1] = 100L;
			pattern[2] = 20L;
			pattern[3] = 200L;
			vibrator.vibrate(pattern, -1);
			vibrating = true;
			vibrateTicks = 0;
		}
	}

	/**
	 * Restores saved slots into the Plane statics and fields or, on first start (slot 0 is -1),
	 * writes the defaults from initDefaults and saves them. Slots 1 to 5 hold the five upgrade
	 * levels, 6 the bomb stock, 7 coins, 8 the best score, 14 to 19 ranks, 24 trial runs, and 25
	 * to 28 the saved stats.
	 */
	public void loadSavedState() {
		if (GameData.values[0] != -1) {
			System.out.println("---------\u8bb0\u5f55-----------");
			Plane.startFuel = GameData.values[1];
			Plane.planeType = GameData.values[2];
			Plane.shieldLevel = GameData.values[3];
			Plane.cannonLevel = GameData.values[4];
			Plane.scoreMultiplier = GameData.values[5];
			Plane.weaponLevel = GameData.values[6];
			Plane.stageIndex = GameData.values[7];
			lastScore = GameData.values[8];
			trialCount = GameData.values[24];
			savedStatA = GameData.values[25];
			savedStatB = GameData.values[26];
			savedStatC = GameData.values[27];
			savedStatD = GameData.values[28];
			for (int i = 0; i < 6; i++) {
				player.stageScores[i] = GameData.values[i + 8];
			}
			for (int i = 0; i < 6; i++) {
				player.stageRanks[i] = GameData.values[i + 14];
			}
		} else {
			player.initDefaults();
			GameData.values[1] = Plane.startFuel;
			GameData.values[2] = Plane.planeType;
			GameData.values[3] = Plane.shieldLevel;
			GameData.values[4] = Plane.cannonLevel;
			GameData.values[5] = Plane.scoreMultiplier;
			GameData.values[6] = Plane.weaponLevel;
			GameData.values[7] = Plane.stageIndex;
			GameData.values[24] = trialCount;
			GameData.values[25] = savedStatA;
			GameData.values[26] = savedStatB;
			GameData.values[27] = savedStatC;
			GameData.values[28] = savedStatD;
			GameData.values[0] = 1;
			saveData.save();
		}
		// Time is 10 per fuel level and timerBars works back to the same level: startFuel 3 gives
		// 30 time and 3 bars. savedStats then lists the upgrade levels in the order upgradeCosts
		// expects.
		player.timeLeft = Plane.startFuel * 60 / 6;
		Plane.timerBars = (int) (player.timeLeft * 6F / 60F);
		Plane.savedStats = new int[5];
		Plane.savedStats[0] = Plane.startFuel;
		Plane.savedStats[1] = Plane.planeType;
		Plane.savedStats[2] = Plane.shieldLevel;
		Plane.savedStats[3] = Plane.cannonLevel;
		Plane.savedStats[4] = Plane.scoreMultiplier;
	}

	/**
	 * Builds scaled bitmaps 16 to 18 from PlaneSprite's tables for effect mode 0;
	 * releaseBulletResources recycles the same slots.
	 */
	public void loadBulletResources() {
		for (int i = 0; i < 3; i++)
			ResourceLoader.loadScaled(i + 16, 0, 0, PlaneSprite.imageWidths[2],
					PlaneSprite.imageHeights[2], PlaneSprite.angles[i * 2 + 3], 0,
					PlaneSprite.scales[i * 2 + 3],
					PlaneSprite.scales[i * 2 + 3], false);

	}

	public void releaseBulletResources() {
		for (int i = 0; i < 3; i++)
			if (ResourceLoader.scaledBitmaps[i + 16] != null) {
				ResourceLoader.scaledBitmaps[i + 16].recycle();
				ResourceLoader.scaledBitmaps[i + 16] = null;
			}

	}

	/**
	 * Stops the loop, which ends after its current pass, then releases the sound player and the
	 * loader's bitmaps.
	 */
	public void destroyGame() {
		running = false;
		if (soundPlayer != null) {
			soundPlayer.stopMusic();
			soundPlayer.release();
		}
		if (player != null)
			player = null;
		if (wingmen != null)
			wingmen = null;
		if (resourceLoader != null)
			resourceLoader.releaseAll();
	}

	/**
	 * Exit confirmation; the two listeners decide what each button does.
	 */
	public void showExitDialog() {
		new AlertDialog.Builder(activity).setTitle("\u786e\u8ba4\u9000\u51fa")
				.setMessage("\u786e\u5b9a\u9000\u51fa\u6e38\u620f\uff1f")
				.setCancelable(false)
				.setPositiveButton("\u786e\u5b9a", new ConfirmClickListener(this))
				.setNegativeButton("\u8fd4\u56de", new CancelClickListener(this))
				.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		if (keyCode == 4) { // KEYCODE_BACK
			handleBackPress();
			return true;
		}
		// Key 8 flips the shared pause flag that the loop checks before updating.
		if (keyCode == 8) {
			MainActivity.paused = !MainActivity.paused;
		}
		return super.onKeyDown(keyCode, keyevent);
	}

	/**
	 * On the menu, keys 19 and 20 move the selection, wrapping over 0 to 3. In play, keys 7 to 16
	 * pick gunType 0 to 9, keys 19 and 20 raise or lower gunLevel within 0 to 3 and move the pause
	 * selection, and key 23 switches state 0 to 1 and state 3 to 2.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
		switch (screenState) {
		case 2:
			if (keyCode == 20) {
				menuSelection++;
				if (menuSelection > 3)
					menuSelection = 0;
			}
			if (keyCode == 19) {
				menuSelection--;
				if (menuSelection < 0)
					menuSelection = 3;
			}
			break;

		case 3:
			if (keyCode >= 7 && keyCode <= 16)
				player.gunType = keyCode - 7;
			if (keyCode == 20) {
				player.gunLevel--;
				if (player.gunLevel < 0)
					player.gunLevel = 0;
				if (pauseMenuOpen) {
					pauseSelection++;
					if (pauseSelection > 3)
						pauseSelection = 0;
				}
			}
			if (keyCode == 19) {
				player.gunLevel++;
				if (player.gunLevel > 3)
					player.gunLevel = 3;
				if (pauseMenuOpen) {
					pauseSelection--;
					if (pauseSelection < 0)
						pauseSelection = 3;
				}
			}
			if (keyCode == 23) {
				centerKeyPressed = !centerKeyPressed;
				if (Plane.state == 0) {
					player.setState(1);
				} else if (Plane.state == 3) {
					player.setState(2);
				}
			}
			break;

		default:
			break;
		}
		return super.onKeyUp(keyCode, keyevent);
	}

	/**
	 * Converts the touch to the 480x800 space first, even when input is then ignored, and routes
	 * by screen. Handlers mostly set flags and pendingScreen for the game thread. The method
	 * returns false while a purchase is pending or when a screen refuses input, and true
	 * otherwise.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int selection = -1;
		prevTouchX = touchX;
		prevTouchY = touchY;
		int[] coords = toVirtualCoords(event.getX(), event.getY());
		touchX = coords[0];
		touchY = coords[1];
		if (purchasing)
			return false;
		switch (screenState) {
		case 2:
			if (menuAnimStep != -1)
				return false;
			// The top-left link area responds only when hasNetwork is set.
			if (event.getAction() == 0 && hasNetwork && touchX >= 0 && touchX <= 145 && touchY >= 0
					&& touchY <= 50) {
				activity.openLink();
			}
			if (touchX >= 0 && touchX <= 480 && touchY >= 540 && touchY <= 630)
				selection = 0;
			if (touchX >= 165 && touchX <= 351 && touchY >= 635 && touchY <= 694)
				selection = 1;
			if (touchX >= 20 && touchX <= 206 && touchY >= 700 && touchY <= 759)
				selection = 3;
			if (touchX >= 275 && touchX <= 461 && touchY >= 700 && touchY <= 759)
				selection = 2;
			if (selection != -1)
				menuSelection = selection;
			// Selections act on action 1. Starting from the menu also calls retryLevel, which
			// queues the same loading screen.
			if (event.getAction() == 1) {
				if (selection != -1) {
					if (menuSelection == 0) {
						pendingScreen = 1;
						retryLevel();
					} else if (menuSelection == 1) {
						pendingScreen = 6;
					} else if (menuSelection == 2) {
						pendingScreen = 14;
					} else if (menuSelection == 3) {
						pendingScreen = 11;
					}
					soundPlayer.playEffect(7);
				} else if (touchX >= 350 && touchX <= 413 && touchY >= 6 && touchY <= 76) {
					musicOn = !musicOn;
					if (!musicOn)
						soundPlayer.stopMusic();
					else
						soundPlayer.playMusic(activity, 0x7f040000, true);
				} else if (touchX >= 412 && touchX <= 475 && touchY >= 6 && touchY <= 76) {
					effectsOn = !effectsOn;
				}
			}
			break;

		case 3:
			// Play input is accepted only during an active run with the plane alive, while popup 4
			// is up, or while the pause menu is open.
			if (!(player != null && (gamePhase != 0 && (gamePhase != 4 || popupType == 4) && !player.finished
					|| pauseMenuOpen)))
				return false;
			if (event.getAction() == 0) {
				if (transformNotice)
					break;
				if (pauseMenuOpen) {
					if (touchX >= 106 && touchX <= 374 && touchY >= 237 && touchY <= 530) {
						// Pause rows: (y-237)*3/293 gives 0 at y 237, 1 at y 400, and 3 at the
						// bottom edge, y 530, which matches no row.
						pauseSelection = (touchY - 237) * 3 / 293;
					}
					break;
				}
				if (endState == 0 && popupType == 0) {
					// Fuel button: a full tank of 500 calls setState(1) in state 0; otherwise, in
					// state 0, the fuel purchase is offered.
					if (touchX >= 16 && touchX <= 146 && touchY >= 690 && touchY <= 790) {
						if (player.fuel >= 500) {
							if (Plane.state == 0)
								player.setState(1);
							break;
						}
						if (Plane.state == 0) {
							if (useInGameShop) {
								popupType = 3;
							} else if (useSdkShop) {
								activity.onCommand(keySecond);
							} else {
								onPurchaseResult(keySecond, 0);
							}
						}
						break;
					}
					// Bomb button: spends the run's bonusCounter first and then the saved stock,
					// which is saved again. With both empty the bomb purchase is offered. From
					// bonusCounter 0 and a stock of 2, the counter dips to -1, is reset to 0, and
					// the stock drops to 1.
					if (touchX >= 380 && touchX <= 480 && touchY >= 690 && touchY <= 800 && !player.finished
							&& !bombActive) {
						if (Plane.bonusCounter <= 0 && Plane.weaponLevel <= 0) {
							if (useInGameShop) {
								popupType = 1;
							} else if (useSdkShop) {
								activity.onCommand(keyFourth);
							} else {
								onPurchaseResult(keyFourth, 0);
							}
							break;
						}
						bombActive = true;
						bombFrame = 0;
						Plane.bonusCounter--;
						if (Plane.bonusCounter < 0) {
							Plane.bonusCounter = 0;
							Plane.weaponLevel--;
							saveData.setValue(6, Plane.weaponLevel);
						}
						if (effectMode == 0)
							addEffect(3, player.posX, player.posY);
						break;
					}
					// Drag start: the grab offset keeps the plane at the same distance from the
					// finger.
					touchHeld = true;
					prevTouchX = touchX;
					prevTouchY = touchY;
					dragOffsetX = touchX - (int) player.posX;
					dragOffsetY = touchY - (int) player.posY;
				}
			} else if (event.getAction() == 2) {
				if (transformNotice)
					break;
				if (pauseMenuOpen) {
					if (touchX >= 106 && touchX <= 374 && touchY >= 237 && touchY <= 530) {
						pauseSelection = (touchY - 237) * 3 / 293;
					}
					break;
				}
				// Moves over the fuel and bomb buttons do not steer.
				if (touchX >= 25 && touchX <= 155 && touchY >= 690 && touchY <= 790
						|| touchX >= 380 && touchX <= 480 && touchY >= 690 && touchY <= 800)
					break;
				player.inPosition = true;
				// A move of more than 4 pixels on both axes turns on item homing for the next
				// update.
				if (Math.abs(touchX - prevTouchX) > 4 && Math.abs(touchY - prevTouchY) > 4) {
					homingEnabled = true;
				}
				touchMoved = true;
				// Frame 0 leans left and frame 2 leans right, unless Plane reports it is
				// retreating.
				if (touchX < prevTouchX) {
					movingLeft = true;
					movingRight = false;
					if (!Plane.isRetreating())
						player.frame = 0;
				} else {
					movingRight = true;
					movingLeft = false;
					if (!Plane.isRetreating())
						player.frame = 2;
				}
			} else if (event.getAction() == 1) {
				if (transformNotice) {
					if (touchX >= 377 && touchX <= 431 && touchY >= 174 && touchY <= 230
							|| touchX >= 150 && touchX <= 336 && touchY >= 501 && touchY <= 560) {
						transformNotice = false;
						transformNoticeTimer = 0;
					}
				} else if (popupType > 0) {
					// Popup close box: declining the revive ends the run with the score uploaded
					// and recorded; closing popup 4 continues while under 4 runs, otherwise exits.
					if (touchX >= 377 && touchX <= 431 && touchY >= 174 && touchY <= 230) {
						if (popupType == 2) {
							endState = 2;
							Plane.stageIndex += player.pendingScore;
							StatReporter.submitScore((new StringBuilder()).append(player.score).toString());
							activity.sendEventSync("second", 1);
							recordScore(currentLevel, lastScore);
						} else if (popupType == 4) {
							if (trialCount < 4) {
								popupType = 0;
								trialAccepted = true;
							} else {
								exitRequested = true;
							}
						}
						popupType = 0;
					} else if (touchX >= 10 && touchX <= 181 && touchY >= 700 && touchY <= 757 && popupType == 4) {
						if (trialCount < 4) {
							popupType = 0;
							trialAccepted = true;
						} else {
							pendingScreen = 2;
						}
					} else if (touchX >= 150 && touchX <= 336 && touchY >= 501 && touchY <= 560) {
						// The confirm box buys what the popup offers: popup 1 bombs, 2 the revive,
						// 3 fuel, 4 the unlock.
						if (popupType == 1) {
							if (useSdkShop) {
								activity.onCommand(keyFourth);
							} else {
								onPurchaseResult(keyFourth, 0);
							}
						} else if (popupType == 2) {
							if (useSdkShop) {
								activity.onCommand(keyThird);
							} else {
								onPurchaseResult(keyThird, 0);
							}
						} else if (popupType == 3) {
							if (useSdkShop) {
								activity.onCommand(keySecond);
							} else {
								onPurchaseResult(keySecond, 0);
							}
						} else {
							System.out.println("\u5173\u5361\u8d2d\u4e70\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
							if (useSdkShop) {
								activity.onCommand(keyFirst);
							} else {
								onPurchaseResult(keyFirst, 0);
							}
						}
						popupType = 0;
					}
				} else if (touchX >= screenWidth - 100 && touchX <= screenWidth && touchY >= 0 && touchY <= 100
						&& !pauseMenuOpen && endState == 0) {
					// The top-right corner opens the pause menu and records the score so far.
					pauseMenuOpen = !pauseMenuOpen;
					recordScore(currentLevel, lastScore);
					pauseSelection = 0;
				} else if (pauseMenuOpen) {
					if (touchX >= 106 && touchX <= 374 && touchY >= 237 && touchY <= 530) {
						pauseSelection = (touchY - 237) * 3 / 293;
						if (pauseSelection == 0)
							pauseMenuOpen = false;
						else if (pauseSelection == 1) {
							if (Plane.state == 0) {
								pendingScreen = 6;
							} else {
								transformNotice = true;
							}
						} else if (pauseSelection == 2) {
							exitRequested = true;
							pauseMenuOpen = false;
						}
						soundPlayer.playEffect(7);
					} else if (touchX >= 350 && touchX <= 413 && touchY >= 6 && touchY <= 76) {
						musicOn = !musicOn;
						if (!musicOn)
							soundPlayer.stopMusic();
						else
							soundPlayer.playMusic(activity, 0x7f040001, true);
					} else if (touchX - 10 >= 422 && touchX <= 475 && touchY - 10 >= 16 && touchY <= 76) {
						effectsOn = !effectsOn;
					}
				} else if (endState != 0) {
					// Result screen buttons: continue (endState 1 only), retry, score upload when
					// the network is up, menu, upgrade (only in state 0, otherwise a notice), and
					// screenshot.
					if (touchX >= 285 && touchX <= 480 && touchY >= 695 && touchY <= 800 && endState == 1) {
						continueRequested = true;
					} else if (touchX >= 160 && touchX <= 330 && touchY >= 470 && touchY <= 526) {
						System.out.println("\u518d\u6b21\u6311\u6218");
						retryLevel();
					} else if (touchX >= 300 && touchX <= 470 && touchY >= 535 && touchY <= 591) {
						if (MainActivity.isNetworkAvailable()) {
							StatReporter.submitScore((new StringBuilder()).append(player.score).toString());
							activity.sendEventSync("second", 1);
							Toast.makeText(activity, "\u4e0a\u4f20\u6210\u529f!", 0).show();
						} else {
							Toast.makeText(activity,
									"\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u68c0\u6d4b\u60a8\u7684\u7f51\u7edc\u662f\u5426\u5df2\u7ecf\u94fe\u63a5!",
									0).show();
						}
					} else if (touchX >= 25 && touchX <= 195 && touchY >= 615 && touchY <= 671) {
						pendingScreen = 2;
					} else if (touchX >= 275 && touchX <= 445 && touchY >= 615 && touchY <= 671) {
						if (Plane.state == 0) {
							pendingScreen = 6;
						} else {
							transformNotice = true;
						}
					} else if (touchX >= 25 && touchX <= 195 && touchY >= 720 && touchY <= 776) {
						screenshotSource = 2;
						activity.saveScreenshotIfMounted();
					}
				}
				// Any action 1 in play ends the drag and clears the movement flags.
				player.stopPosition();
				touchHeld = false;
				movingLeft = false;
				movingRight = false;
				dragMode = 0;
				touchMoved = false;
			}
			break;

		case 5:
			// Level select remembers where a touch began, so action 1 can tell a tap from a swipe.
			if (event.getAction() == 0 && popupType == 0) {
				if (touchX >= 0 && touchX <= 480 && touchY >= 269 && touchY <= 473 && laneMove == 0) {
					touchDownX = touchX;
					touchDownY = touchY;
				}
			} else if (event.getAction() == 2 && popupType == 0) {
				if (touchX >= 132 && touchX <= 340 && touchY >= 269) {
				}
			} else if (event.getAction() == 1) {
				if (popupType == 4) {
					if (touchX >= 387 && touchX <= 455 && touchY >= 184 && touchY <= 220) {
						popupType = 0;
					} else if (touchX >= 150 && touchX <= 336 && touchY >= 501 && touchY <= 560) {
						if (useSdkShop) {
							activity.onCommand(keyFirst);
						} else {
							onPurchaseResult(keyFirst, 0);
						}
						popupType = 0;
					}
				} else if (touchX >= 410 && touchX <= 480 && touchY >= 16 && touchY <= 101) {
					pendingScreen = 2;
				} else if (touchX >= 132 && touchX <= 340 && touchY >= 269 && touchY <= 473 && laneMove == 0) {
					// a short tap selects the level, a swipe scrolls the lanes
					if (Math.abs(touchX - touchDownX) <= 20 && Math.abs(touchY - touchDownY) <= 20) {
						// Levels after the first need the unlock saved in slot 20.
						if (GameData.values[20] == 0 && selectedLevel > 0) {
							if (useInGameShop) {
								popupType = 4;
							} else if (useSdkShop) {
								activity.onCommand(keyFirst);
							} else {
								onPurchaseResult(keyFirst, 0);
							}
						} else {
							soundPlayer.playEffect(7);
							currentLevel = selectedLevel;
							pendingScreen = 10;
						}
					} else if (touchX < touchDownX) {
						laneMove = 1;
					} else {
						laneMove = 2;
					}
				} else if (touchX >= 410 && touchX <= 480 && touchY >= 325 && touchY <= 410 && laneMove == 0) {
					// The side arrows scroll by one lane.
					laneMove = 1;
				} else if (touchX >= 0 && touchX <= 70 && touchY >= 325 && touchY <= 410 && laneMove == 0) {
					laneMove = 2;
				} else if (touchX >= 0 && touchX <= 480 && touchY >= 269 && touchY <= 473 && laneMove == 0) {
					if (touchX < touchDownX) {
						laneMove = 1;
					} else {
						laneMove = 2;
					}
				}
			}
			break;

		case 6:
			// On the upgrade screen every touch event, not only action 1, restores the snapshot
			// and previews the touched row one level up, on both the Plane statics and the preview
			// plane. Rows come from (y-117)*5/346, so y 300 gives row 2, the shield.
			if (popupType == 0 && !blocked) {
				if (confirmState == -1) {
					if (touchX >= 20 && touchX <= 480 && touchY >= 117 && touchY <= 463) {
						selection = (touchY - 117) * 5 / 346;
						if (selection > 4) {
							selection = -1;
						}
					}
					if (selection != -1) {
						selectedPart = selection;
						Plane.startFuel = shopFuel;
						Plane.planeType = shopPlaneType;
						Plane.shieldLevel = shopShieldLevel;
						Plane.cannonLevel = shopCannonLevel;
						Plane.scoreMultiplier = shopScoreMult;
						Plane.shieldBars = shopShieldBars;
						Plane.shieldActive = false;
						upgradePlane.gunLevel = shopPlaneType;
						Plane.bombCount = shopCannonLevel;
						if (selection == 0) {
							Plane.startFuel++;
							if (Plane.startFuel > 6)
								Plane.startFuel = 6;
						} else if (selection == 1) {
							Plane.planeType++;
							if (Plane.planeType > 3)
								Plane.planeType = 3;
							upgradePlane.gunLevel = Plane.planeType;
							if (upgradePlane.gunLevel > 3)
								upgradePlane.gunLevel = 3;
						} else if (selection == 2) {
							Plane.shieldLevel++;
							if (Plane.shieldLevel > 4)
								Plane.shieldLevel = 4;
							Plane.shieldActive = true;
							upgradePlane.shieldStartTime = Plane.shieldLevel * 30 / 4;
							upgradePlane.shieldTimer = upgradePlane.shieldStartTime;
						} else if (selection == 3) {
							Plane.cannonLevel++;
							if (Plane.cannonLevel > 4)
								Plane.cannonLevel = 4;
							// Cannon levels 2 to 4 show 4 to 6 bombs.
							if (Plane.cannonLevel == 2) {
								Plane.bombCount = 4;
							} else if (Plane.cannonLevel == 3) {
								Plane.bombCount = 5;
							} else if (Plane.cannonLevel == 4) {
								Plane.bombCount = 6;
							}
						}
					}
				}
				selectedItem = -1;
			}
			if (event.getAction() == 1) {
				// Coin-pack popup: the confirm box sends the selected pack's key.
				if (popupType == 5) {
					if (touchX >= 387 && touchX <= 455 && touchY >= 184 && touchY <= 220) {
						popupType = 0;
					} else if (touchX >= 150 && touchX <= 336 && touchY >= 501 && touchY <= 560) {
						if (useSdkShop) {
							activity.onCommand(payKeys[selectedItem]);
						} else {
							onPurchaseResult(payKeys[selectedItem], 0);
						}
						popupType = 0;
					}
				} else if (confirmState >= 0) {
					if (touchX >= 387 && touchX <= 455 && touchY >= 184 && touchY <= 220) {
						confirmState = -1;
					} else if (touchX >= 150 && touchX <= 336 && touchY >= 501 && touchY <= 560) {
						// Buying: the price comes from upgradeCosts at the part's current step and
						// is taken from coins and reported. The saved level rises, capped at
						// maxLevels above baseLevels. For cannonLevel saved at 1 with base 1, step
						// 0 costs 1100.
						if (confirmState == 0) {
							int cost = upgradeCosts[selectedPart][Plane.savedStats[selectedPart] - baseLevels[selectedPart]];
							Plane.stageIndex -= cost;
							StatReporter.reportAmount(cost, 8);
							Plane.savedStats[selectedPart]++;
							if (Plane.savedStats[selectedPart] - baseLevels[selectedPart] > maxLevels[selectedPart])
								Plane.savedStats[selectedPart] = maxLevels[selectedPart] + baseLevels[selectedPart];
							saveData.setValue(7, Plane.stageIndex);
							// For parts 0 to 3, Plane already holds the level previewed by the row
							// tap, so that value becomes the snapshot and is saved, and Plane
							// moves one level further to preview the next one. scoreMultiplier has
							// no preview, so it is incremented and then saved.
							if (selectedPart == 0) {
								shopFuel = Plane.startFuel;
								Plane.startFuel++;
								if (Plane.startFuel > 6)
									Plane.startFuel = 6;
								saveData.setValue(1, shopFuel);
								upgradeFlags[0] = true;
							} else if (selectedPart == 1) {
								shopPlaneType = Plane.planeType;
								saveData.setValue(2, shopPlaneType);
								Plane.planeType++;
								if (Plane.planeType > 3)
									Plane.planeType = 3;
								upgradePlane.gunLevel = Plane.planeType;
								upgradeFlags[1] = true;
							} else if (selectedPart == 2) {
								shopShieldLevel = Plane.shieldLevel;
								saveData.setValue(3, shopShieldLevel);
								Plane.shieldLevel++;
								if (Plane.shieldLevel > 4)
									Plane.shieldLevel = 4;
								upgradeFlags[2] = true;
							} else if (selectedPart == 3) {
								shopCannonLevel = Plane.cannonLevel;
								saveData.setValue(4, shopCannonLevel);
								Plane.cannonLevel++;
								if (Plane.cannonLevel > 4)
									Plane.cannonLevel = 4;
								if (Plane.cannonLevel == 2) {
									Plane.bombCount = 4;
								} else if (Plane.cannonLevel == 3) {
									Plane.bombCount = 5;
								} else if (Plane.cannonLevel == 4) {
									Plane.bombCount = 6;
								}
								upgradeFlags[3] = true;
							} else if (selectedPart == 4) {
								Plane.scoreMultiplier++;
								if (Plane.scoreMultiplier > 4)
									Plane.scoreMultiplier = 4;
								shopScoreMult = Plane.scoreMultiplier;
								saveData.setValue(5, Plane.scoreMultiplier);
								upgradeFlags[4] = true;
							}
							// confirmState is 2 after buying, 1 when coins were short, and 0 while
							// a purchase awaits confirmation.
							confirmState = 2;
						} else if (confirmState == 1) {
							confirmState = -1;
						} else {
							confirmState = -1;
						}
						confirmPressed = 0;
					}
				} else if (touchX >= 410 && touchX <= 480 && touchY >= 16 && touchY <= 101) {
					// The back button returns to the menu or to the paused run, depending on
					// previousScreen.
					if (previousScreen == 2) {
						pendingScreen = 2;
					} else {
						pendingScreen = 3;
					}
				} else if (selection != -1 && touchX >= 347 && touchX <= 481
						&& Plane.savedStats[selectedPart] - baseLevels[selectedPart] < maxLevels[selectedPart]) {
					// Buy column for the touched row, open only while the part is below its
					// maximum step.
					if (Plane.stageIndex >= upgradeCosts[selectedPart][Plane.savedStats[selectedPart] - baseLevels[selectedPart]]) {
						confirmState = 0;
						soundPlayer.playEffect(7);
					} else {
						confirmState = 1;
					}
				} else {
					// Coin-pack tiles along the bottom use the itemGap and itemWidth layout from
					// changeScreenResources.
					for (int item = 0; item < 3; item++) {
						if (touchX >= itemGap + (itemWidth + itemGap * 2) * item
								&& touchX < itemGap + (itemWidth + itemGap * 2) * item + itemWidth
								&& touchY >= 675 && touchY <= 800) {
							selectedItem = item;
							if (selectedItem >= 0 && selectedItem < 3) {
								if (useInGameShop) {
									popupType = 5;
								} else if (useSdkShop) {
									activity.onCommand(payKeys[selectedItem]);
								} else {
									onPurchaseResult(payKeys[selectedItem], 0);
								}
							}
							break;
						}
					}
				}
			} else if (event.getAction() == 2 && popupType == 0) {
				if (confirmState >= 0) {
					if (touchX >= 150 && touchX <= 336 && touchY >= 501 && touchY <= 560) {
						confirmPressed = 1;
					}
				} else {
					for (int item = 0; item < 3; item++) {
						if (touchX >= itemGap + (itemWidth + itemGap * 2) * item
								&& touchX < itemGap + (itemWidth + itemGap * 2) * item + itemWidth
								&& touchY >= 675 && touchY <= 800) {
							selectedItem = item;
							break;
						}
					}
				}
			} else if (event.getAction() == 0 && popupType == 0) {
				if (confirmState >= 0) {
					if (touchX >= 150 && touchX <= 336 && touchY >= 501 && touchY <= 560) {
						confirmPressed = 1;
					}
				} else {
					for (int item = 0; item < 3; item++) {
						if (touchX >= itemGap + (itemWidth + itemGap * 2) * item
								&& touchX < itemGap + (itemWidth + itemGap * 2) * item + itemWidth
								&& touchY >= 675 && touchY <= 800) {
							selectedItem = item;
							break;
						}
					}
				}
			}
			break;

		case 10:
			// The skip button ends the lobby dialog early.
			if (event.getAction() == 0 && touchX >= 320 && touchX <= 480 && touchY >= 750 && touchY <= 800) {
				if (currentLevel >= 6)
					allCleared = true;
				else
					lobbyDone = true;
				soundPlayer.playEffect(7);
			}
			break;

		case 11:
			if (event.getAction() == 0) {
				touchStartX = touchX;
			} else if (event.getAction() == 1) {
				if (touchX >= 410 && touchX <= 480 && touchY >= 16 && touchY <= 101) {
					pendingScreen = 2;
				} else if (touchX < touchStartX - 10) {
					// A swipe of more than 10 pixels turns the page, kept within 0 to 3.
					creditPage++;
					if (creditPage > 3)
						creditPage = 3;
					creditTick = 0;
					creditFrame = 0;
				} else if (touchX > touchStartX + 10) {
					creditPage--;
					if (creditPage < 0)
						creditPage = 0;
					creditTick = 0;
					creditFrame = 0;
				}
			}
			break;

		case 12:
			if (event.getAction() == 1 && touchX >= 410 && touchX <= 480 && touchY >= 16 && touchY <= 101) {
				pendingScreen = 2;
			}
			break;

		case 14:
			if (event.getAction() == 1) {
				if (touchX >= 410 && touchX <= 480 && touchY >= 16 && touchY <= 101) {
					pendingScreen = 2;
				} else if (touchX >= 315 && touchX <= 455 && touchY >= 720 && touchY <= 805) {
					screenshotSource = 1;
					activity.saveScreenshotIfMounted();
				}
			}
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Game loop: it draws on every pass but updates only when no popup is up, the pause menu is
	 * closed in play, nothing is blocked and the game is not paused; a pending screen change is
	 * applied regardless. Each pass is padded to 60 ms, so a 25 ms pass sleeps 35 ms.
	 */
	@Override
	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			try {
				drawFrame(drawCanvas);
				if ((screenState == 3 && !pauseMenuOpen && popupType == 0 || screenState != 3 && popupType == 0)
						&& !blocked && !MainActivity.paused || pendingScreen != -1)
					updateGame();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			long end = System.currentTimeMillis();
			if (end - start < 60L) {
				try {
					Thread.sleep(60L - (end - start));
				} catch (InterruptedException interruptedexception) {
					interruptedexception.printStackTrace();
				}
			}
			if (end - start > 0L) {
				fps = 1000L / (end - start);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		// Restarts the loop after surfaceDestroyed stopped it, creating a new thread only if the
		// old one has ended.
		if (!running) {
			running = true;
			if (gameThread == null || !gameThread.isAlive()) {
				gameThread = new Thread(this);
				gameThread.start();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// One-time setup per process, guarded by MainActivity.initialized. The logical screen is
		// fixed at 480x800, and canvas scaling maps it to the device.
		if (!MainActivity.initialized) {
			MainActivity.initialized = true;
			surfaceHolder = getHolder();
			screenWidth = 480;
			screenHeight = 800;
			initGame();
			running = true;
			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Stops the loop; surfaceChanged starts it again when the surface returns.
		running = false;
	}
}
