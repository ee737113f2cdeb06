/*
 * Runs a full-screen cannon-shot game on a MIDP canvas, in five stages that each place the monster
 * on a different obstacle. The constructor scales every image to the display size, builds the
 * sprites, calls resetGame and schedules a GameTicker every 160 ms. paint both draws the world and
 * advances it: it moves the moon monster, the mirror ball and the gate, tests the ball sprite
 * against each active obstacle and the monster, and counts monster hits in hitCount, which picks
 * the stage transition to show. The key and pointer handlers, unnamed.Cannon and
 * unnamed.BallRenderer share state with paint through static and instance flags such as playing,
 * paused and state. Once OverlayScreen.pendingScreen is non-null, state becomes STATE_AD and
 * painting and most input go to the OverlayScreen.
 */
package CaldaRa;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Many fields are public static, so they are shared by every instance and other classes can read
 * or set them without a reference to this screen.
 */
public final class GameScreen extends Canvas {

    private Midlet midlet;
    private Timer timer;

    private unnamed.Cannon controls;
    private unnamed.BallRenderer scene;
    /**
     * Read from DisplaySize once, when the class loads; sizeChanged compares against DisplaySize
     * but never updates these, so all layout keeps the starting size.
     */
    public static int screenWidth = DisplaySize.width, screenHeight = DisplaySize.height;
    private Image background;
    private OverlayScreen overlay;
    /**
     * Bold medium proportional font, used for the ammo count and the game-over prompt.
     */
    public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * Vertical adjustment added to the platform row, the mirror ball's lower limit and the middle
     * touch band; the constructor and resetGame both assign it.
     */
    private static int offsetY = 0;

    /**
     * Selected menu entry for the key codes -1, -2 and -5; it starts at menuCount, the entry that
     * means play.
     */
    private int menuIndex = 1;
    /**
     * Bounds for menuIndex, set once in the constructor from bannerEnabled and menuCount.
     */
    private int menuMax, menuMin;
    /**
     * shortSide and longSide are the display's smaller and larger dimension, passed to
     * overlay.init; each nextLevelFrames field counts the paints of one "next level" banner.
     */
    private int shortSide = 0, longSide = 0,
            nextLevelFrames1 = 0, nextLevelFrames2 = 0, nextLevelFrames3 = 0, nextLevelFrames4 = 0;
    private int menuCount = 1;
    /**
     * ammo is shots left, set to 6 at reset and at each stage change; hitX and hitY are where
     * drawHit places the blast.
     */
    private static int ammo = 6, hitX, hitY;
    /**
     * Positions of the obstacles; finishFrames2 counts "level finish" paints for the second
     * transition.
     */
    private int moonX = 0, moonY = 0,
            platformX, platformY, mirrorX, mirrorY,
            finishFrames2 = 0, gateX, gateY, hitStage = 0,
            groundY = 0;
    /**
     * actorY is the actor sprite's top edge, derived from groundY in resetGame.
     */
    public int bottomPadding = 0,
            actorY = 0;
    /**
     * hitCount is the number of monster hits so far and selects the stage: 0 platform, 1 moon, 2
     * mirror, 3 bamboo with mirror ball, 4 gate, 5 won.
     */
    private int hitCount = 0,
            bambooX, bambooY, monsterX, monsterY,
            mirrorBallX, mirrorBallY;
    /**
     * Actor strip of three frames; resetGame reads its height to place the actor and the first
     * monster.
     */
    public Image actorImage;
    private Image moonImage, moon2Image, moon1Image, gateImage,
            monsterImage, platform1Image, bambooImage,
            tutorialImage, downImage, upImage, okImage, readyImage,
            blastImage, rightImage, leftImage, mirrorImage,
            levelFinishImage, nextLevelImage, pauseImage, monster1Image, gameOverImage;

    /**
     * Built in loadSprites, so the constructor must call loadSprites before resetGame touches
     * them.
     */
    public Sprite actorSprite;
    private Sprite groundSprite, moonSprite;
    public Sprite monsterSprite, monster1Sprite;
    private Sprite platformSprite,
            mirrorSprite, mirrorBallSprite, bambooSprite;
    private Sprite gateSprite;
    public Sprite blastSprite;
    public Image platformImage;

    /**
     * Direction of the sliding gate; paint flips it at either end of the track.
     */
    private static boolean gateMovingRight = true;
    /**
     * monsterHit is set when the ball touches the monster; every transition block in paint runs
     * only while it is false, and in this class only resetGame clears it.
     */
    public static boolean monsterHit = false, downHeld = false;
    /**
     * Stage flags: the first stage uses platformActive, later stages switch on moonActive,
     * mirrorVisible, mirrorActive and gateActive in turn.
     */
    private static boolean platformActive = true, gameOver = false,
            gameWon = false, moonActive = false, mirrorActive = false,
            gateActive = false;
    public static boolean paused = false;
    // screen states
    public static int STATE_PLAY = 1;
    private static int STATE_HELP = 2;
    public static int STATE_AD = 3;
    /**
     * Cleared by sizeChanged when the canvas size differs from DisplaySize; while false, paint
     * shows only a message and keys are ignored.
     */
    private boolean orientationOk = true;
    public static int state = STATE_PLAY;
    /**
     * Whether the top ([0]) and bottom ([1]) banners can be selected with the menu keys; they
     * widen menuMin and menuMax.
     */
    private static boolean[] bannerEnabled = {true, true};
    public static boolean upHeld = false;
    /**
     * While set and playing, the ready image is drawn and tick counts frames toward hiding it.
     */
    private static boolean showReady = true;
    /**
     * Set in paint when ammo is 0 and the last shot is spent; paint then shows the game-over
     * screen.
     */
    public static boolean outOfAmmo = false;
    /**
     * True once the ball has struck an obstacle since the last shot that used ammo.
     */
    private static boolean hitRegistered = false;
    /**
     * Gates all world drawing, movement and collision tests in paint, and ammo use on a shot.
     */
    public static boolean playing = false;
    /**
     * leftPressed and rightPressed must be true for decreaseSlider and increaseSlider to change
     * power.
     */
    private static boolean leftPressed = false, rightPressed = false, monsterMovingRight = true;
    /**
     * Counts "level finish" paints for the first transition; each transition has its own pair of
     * counters so it plays once per reset.
     */
    private int finishFrames1 = 0;
    private boolean mirrorVisible = false;
    private int finishFrames3 = 0,
            finishFrames4 = 0,
            readyFrames = 0;
    /**
     * Direction of the mirror ball: true moves it down the screen.
     */
    private boolean mirrorBallFalling = true;
    /**
     * Last non-negative ammo value, which is the number drawn on screen.
     */
    private int ammoShown;
    /**
     * While set, paint draws the tutorial and holds playing and paused false; key -5 or a tap in
     * the middle band clears it.
     */
    private boolean showIntro = true;


    /**
     * The order matters: images, sprites and overlay.init must exist before resetGame, which reads
     * image sizes and resets controls and scene.
     */
    GameScreen(Midlet mid) {
        setFullScreenMode(true);
        midlet = mid;
        // Screens 320 px tall or shorter get a 15 px offset.
        if (screenHeight <= 320) {
            offsetY = 15;
        } else {
            offsetY = 0;
        }
        // For example 240 x 320 gives shortSide 240 and longSide 320, and so does 320 x 240.
        if (screenWidth < screenHeight) {
            shortSide = screenWidth;
            longSide = screenHeight;
        } else {
            shortSide = screenHeight;
            longSide = screenWidth;
        }
        overlay = new OverlayScreen(mid);
        controls = new unnamed.Cannon(this);
        scene = new unnamed.BallRenderer(this);
        scene.startTimer();
        // Each size is a fraction of the screen; for example on 240 x 320 the gate image is
        // (int)(240 * 0.8333333333333334) = 200 by (int)(320 * .25) = 80.
        try {
            background = Resources.scaleImage(Image.createImage("/res/item/background/bg.png"), screenWidth, screenHeight);
            platformImage = Resources.scaleImage(Image.createImage("/res/item/gameobject/platform.png"), (int) (screenWidth * .1708333333333333), (int) (screenHeight * .190625));
            moonImage = Resources.scaleImage(Image.createImage("/res/item/gameobject/moon3.png"), (int) (screenWidth * 0.26666666666666666), (int) (screenHeight * .046875));
            gateImage = Resources.scaleImage(Image.createImage("/res/item/gameobject/gate.png"), (int) (screenWidth * 0.8333333333333334), (int) (screenHeight * .25));
            platform1Image = Resources.scaleImage(Image.createImage("/res/item/gameobject/platform1.png"), (int) (screenWidth * .1708333333333333), (int) (screenHeight * .190625));
            levelFinishImage = Resources.scaleImage(Image.createImage("/res/item/decorator/levelfinish.png"), (int) (screenWidth * 0.8333333333333334), (int) (screenHeight * .25));
            nextLevelImage = Resources.scaleImage(Image.createImage("/res/item/decorator/nextlevel.png"), (int) (screenWidth * 0.8333333333333334), (int) (screenHeight * .25));
            pauseImage = Resources.scaleImage(Image.createImage("/res/item/decorator/pause.png"), (int) (screenWidth * 0.8333333333333334), (int) (screenHeight * .25));
            moon1Image = Resources.scaleImage(Image.createImage("/res/item/gameobject/moon.png"), (int) (screenWidth * 0.425), (int) (screenHeight * .1375));
            moon2Image = Resources.scaleImage(Image.createImage("/res/item/gameobject/moon2.png"), (int) (screenWidth * 0.37916666666666665), (int) (screenHeight * .165625));
            mirrorImage = Resources.scaleImage(Image.createImage("/res/item/gameobject/mirror.png"), (int) (screenWidth * .02083333333333333), (int) (screenHeight * .190625));
            bambooImage = Resources.scaleImage(Image.createImage("/res/item/gameobject/Bamboo.png"), (int) (screenWidth * 0.16666666666666663), (int) (screenHeight * .3125));
            tutorialImage = Resources.scaleImage(Image.createImage("/res/item/gameobject/tutorial.png"), screenWidth, screenHeight);
            okImage = Resources.scaleImage(Image.createImage("/res/item/decorator/ok.png"), (int) (screenWidth * 0.15416666666666667), (int) (screenHeight * .115625));
            upImage = Resources.scaleImage(Image.createImage("/res/item/decorator/up.png"), (int) (screenWidth * 0.16666666666666663), (int) (screenHeight * .096875));
            downImage = Resources.scaleImage(Image.createImage("/res/item/decorator/down.png"), (int) (screenWidth * 0.16666666666666663), (int) (screenHeight * .096875));
            rightImage = Resources.scaleImage(Image.createImage("/res/item/decorator/right.png"), (int) (screenWidth * 0.16666666666666663 / 2), (int) (screenHeight * .096875 / 2));
            leftImage = Resources.scaleImage(Image.createImage("/res/item/decorator/left.png"), (int) (screenWidth * 0.16666666666666663 / 2), (int) (screenHeight * .096875 / 2));
            readyImage = Resources.scaleImage(Image.createImage("/res/item/decorator/ready.png"), (int) (screenWidth * 0.8333333333333334), (int) (screenHeight * .25));
            gameOverImage = Resources.scaleImage(Image.createImage("/res/item/decorator/gameover.png"), (int) (screenWidth * 0.8333333333333334), (int) (screenHeight * .25));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Sprite names and images differ: mirrorSprite shows moon2Image, gateSprite shows
        // moon1Image and groundSprite shows platformImage, and positions and bounds in paint read
        // the image actually shown.
        mirrorSprite = new Sprite(moon2Image);
        mirrorBallSprite = new Sprite(mirrorImage);
        bambooSprite = new Sprite(bambooImage);
        platformSprite = new Sprite(platform1Image);
        moonSprite = new Sprite(moonImage);
        gateSprite = new Sprite(moon1Image);
        groundSprite = new Sprite(platformImage);
        // Must run before resetGame, which reads monsterImage and actorImage and shows
        // monsterSprite.
        loadSprites();
        overlay.init(shortSide, longSide);
        resetGame();
        // timer starts null in a new instance, so each GameScreen schedules one ticker, first run
        // after 100 ms and then every 160 ms.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new GameTicker(this), 100, 160);
        }
        // With both bannerEnabled true and menuCount 1, menuIndex runs from 0 to 2. Index 0 is the
        // top banner, 1 resumes play and 2 is the bottom banner, matching the highlights in
        // drawBorders.
        if (bannerEnabled[0]) {
            menuMin = 0;
        } else {
            menuMin = 1;
        }
        if (bannerEnabled[1]) {
            // With both banners enabled and menuCount 1 this gives menuMin 0 and menuMax 2; with
            // neither, both bounds are 1.
            menuMax = menuCount + 1;
        } else {
            menuMax = menuCount;
        }
    }

    /**
     * Restores every flag and counter to the first stage and sets state to STATE_PLAY. The images
     * and AdBanner.topBanner must already be loaded.
     */
    public final void resetGame() {
        showReady = true;
        mirrorVisible = false;
        finishFrames2 = 0;
        nextLevelFrames1 = 0;
        nextLevelFrames2 = 0;
        gameOver = false;
        hitRegistered = false;
        nextLevelFrames3 = 0;
        nextLevelFrames4 = 0;
        ammo = 6;
        outOfAmmo = false;
        hitCount = 0;
        offsetY = 0;
        mirrorBallFalling = true;
        leftPressed = false;
        rightPressed = false;
        monsterMovingRight = true;
        upHeld = false;
        gameWon = false;
        state = STATE_PLAY;
        orientationOk = true;
        gateMovingRight = true;
        finishFrames1 = 0;
        finishFrames3 = 0;
        finishFrames4 = 0;
        readyFrames = 0;
        monsterHit = false;
        playing = false;
        showIntro = true;
        downHeld = false;
        platformActive = true;
        gameWon = false;
        moonActive = false;
        mirrorActive = false;
        gateActive = false;
        paused = false;
        hitStage = 0;
        // Ground is set above the bottom banner area; for example screenHeight 320, banner height
        // 50, offset 0 and platform height 61 give 320 - 50 - 0 - 30 = 240.
        groundY = screenHeight - AdBanner.topBanner.getHeight() - AdBanner.bannerOffset - platformImage.getHeight() / 2;
        bottomPadding = 0;
        // The actor's bottom sinks a sixth of its height below groundY; with height 60 and groundY
        // 240, actorY is 240 - 60 + 10 = 190.
        actorY = groundY - actorImage.getHeight() + actorImage.getHeight() / 6;
        moonX = screenWidth / 2;
        moonY = screenHeight / 3 + moonImage.getWidth() / 2;
        // controls.reset runs here and again at the end, after every position has been set.
        controls.reset();
        scene.reset();
        platformX = screenWidth - platform1Image.getWidth();
        // Uses offsetY after it was set to 0 above, so the platform's bottom edge lies on the top
        // banner's height above the screen bottom.
        platformY = screenHeight - AdBanner.topBanner.getHeight() + offsetY - platform1Image.getHeight();
        mirrorX = screenWidth - moon2Image.getWidth();
        mirrorY = screenHeight / 2;
        mirrorBallX = screenWidth / 2;
        mirrorBallY = screenHeight / 3;
        bambooX = screenWidth - bambooImage.getWidth();
        bambooY = screenHeight / 2;
        gateX = screenWidth / 2 - moon1Image.getWidth() / 2;
        gateY = screenHeight / 3;
        // monsterImage holds three frames, so a third of its width is one frame; this puts the
        // monster frame flush with the right edge.
        monsterX = screenWidth - monsterImage.getWidth() / 3;
        // Stands the monster on the platform, sunk by a sixth of the actor's height like the
        // actor.
        monsterY = platformY - monsterImage.getHeight() + actorImage.getHeight() / 6;
        // Makes obstacles and the monster visible again, since the transitions in paint hide them;
        // groundSprite and bambooSprite are never hidden here.
        monsterSprite.setVisible(true);
        platformSprite.setVisible(true);
        moonSprite.setVisible(true);
        gateSprite.setVisible(true);
        mirrorSprite.setVisible(true);
        mirrorBallSprite.setVisible(true);
        controls.reset();
    }

    /**
     * The parameters hide the static fields of the same names, so only DisplaySize is compared and
     * the stored size never changes.
     */
    protected final void sizeChanged(int screenWidth, int screenHeight) {
        if (screenWidth == DisplaySize.width && screenHeight == DisplaySize.height) {
            orientationOk = true;
        } else {
            orientationOk = false;
        }
    }

    private void loadSprites() {
        // Each strip is one frame width times its frame count; on a 240 px screen the monster
        // frame is (int)(240 * 0.125) = 30, so the strip is 90 wide.
        int blastWidth = (int) (screenWidth * .20833333333333337) * 5;
        int monsterWidth = (int) (screenWidth * 0.125) * 3;
        int actorWidth = (int) (screenWidth * 0.19166666666666668) * 3;
        try {
            blastImage = Resources.scaleImage(Image.createImage("/res/item/gameobject/blast.png"), blastWidth, (int) (screenHeight * .15625));
            monster1Image = Resources.scaleImage(Image.createImage("/res/item/gameobject/monster1.png"), monsterWidth, (int) (screenHeight * .071875));
            monsterImage = Resources.scaleImage(Image.createImage("/res/item/gameobject/monster.png"), monsterWidth, (int) (screenHeight * .071875));
            actorImage = Resources.scaleImage(Image.createImage("/res/item/gameobject/actor.png"), actorWidth, (int) (screenHeight * .1875));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Dividing by the same counts recovers the frame widths, as long as Resources.scaleImage
        // returns the requested width.
        blastSprite = new Sprite(blastImage, blastImage.getWidth() / 5, blastImage.getHeight());
        actorSprite = new Sprite(actorImage, actorImage.getWidth() / 3, actorImage.getHeight());
        monsterSprite = new Sprite(monsterImage, monsterImage.getWidth() / 3, monsterImage.getHeight());
        monster1Sprite = new Sprite(monster1Image, monster1Image.getWidth() / 3, monster1Image.getHeight());
    }

    /**
     * Hides the bounce marker before the shot; ammo is counted by the callers, not here.
     */
    private void throwBall() {
        unnamed.BallRenderer.bounceVisible = false;
        controls.fire();
    }

    protected final void paint(Graphics graphics) {

        // Shown instead of the game whenever the size differs from DisplaySize; it also stops
        // play.
        if (!orientationOk) {
            playing = false;
            graphics.setColor(25, 25, 25);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(255, 255, 255);
            graphics.drawString("screen orientation change", getWidth() / 2, 55, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("is not supported", getWidth() / 2, 75, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("Please switch back to", getWidth() / 2, 95, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("previous screen orientation", getWidth() / 2, 115, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        graphics.setColor(25, 25, 25);
        // Clears and clips to the stored size, not getWidth and getHeight.
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 255);

        if (state == STATE_PLAY) {
            graphics.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            // playing and paused are forced false on every paint while the tutorial shows, so no
            // key or tap starts the world until showIntro is cleared.
            if (showIntro) {
                playing = false;
                paused = false;
                graphics.drawImage(tutorialImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            // When not playing, nothing in the world is drawn, moved or tested for collision; the
            // transition blocks below still run.
            if (playing) {
                if (showReady) {
                    graphics.drawImage(readyImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                // Later sprites cover earlier ones: ground, actor, cannon, ball, obstacles, then
                // the monster.
                groundSprite.setFrame(0);
                groundSprite.setPosition(0, groundY);
                groundSprite.paint(graphics);
                actorSprite.setPosition(0, actorY);
                actorSprite.paint(graphics);
                controls.paint(graphics);
                scene.paint(graphics);
                if (platformActive) {
                    platformSprite.setFrame(0);
                    platformSprite.setPosition(platformX, platformY);
                    platformSprite.paint(graphics);
                }
                if (moonActive) {
                    moonSprite.setFrame(0);
                    moonSprite.setPosition(moonX, moonY);
                    moonSprite.paint(graphics);

                    // the monster walks back and forth on the moon
                    if (monsterX < moonX + moonImage.getWidth() - monsterImage.getWidth() / 3 && monsterMovingRight) {
                        monsterX++;
                    } else if (monsterX > moonX) {
                        monsterMovingRight = false;
                        monsterX--;
                    } else {
                        // At the left end this paint only turns the monster around; it starts
                        // moving right on the next paint.
                        monsterMovingRight = true;
                    }
                }
                // The mirror stage uses mirrorSprite, which shows moon2Image at the right edge.
                if (mirrorVisible) {
                    mirrorSprite.setFrame(0);
                    mirrorSprite.setPosition(mirrorX, mirrorY);
                    mirrorSprite.paint(graphics);
                }
                if (mirrorActive) {
                    bambooSprite.setPosition(bambooX, bambooY);
                    bambooSprite.paint(graphics);
                    mirrorBallSprite.setPosition(mirrorBallX, mirrorBallY);
                    mirrorBallSprite.paint(graphics);

                    // When mirrorBallFalling is true, y grows, so the ball moves down the screen 10
                    // px per paint to the lower limit. It then moves back up to the top banner's
                    // height, where the flag flips again.
                    if (mirrorBallY < screenHeight - 50 + offsetY - mirrorImage.getHeight() && mirrorBallFalling) {
                        // With screenHeight 320, offsetY 0 and mirror height 61 the limit is 209;
                        // starting at 106 the ball steps 106, 116, ... 206, 216 and turns there.
                        mirrorBallY += 10;
                    } else if (mirrorBallY > AdBanner.topBanner.getHeight()) {
                        mirrorBallFalling = false;
                        mirrorBallY -= 10;
                    } else {
                        mirrorBallFalling = true;
                    }
                }
                if (gateActive) {
                    gateSprite.setPosition(gateX, gateY);
                    gateSprite.paint(graphics);
                    // The gate slides 3 px per paint between 0 and screenWidth minus its width;
                    // gateMovingRight holds its direction.
                    if (gateX < screenWidth - moon1Image.getWidth() && gateMovingRight) {
                        gateX += 3;
                    } else if (gateX > 0) {
                        gateMovingRight = false;
                        gateX -= 3;
                    } else {
                        gateMovingRight = true;
                    }
                }
                monsterSprite.setPosition(monsterX, monsterY);
                monsterSprite.paint(graphics);
                // Keeps the shown count from going below 0.
                if (ammo >= 0) {
                    ammoShown = ammo;
                }
                graphics.setFont(font);
                graphics.setColor(0, 0, 0);
                // Ammo count sits at the top, just under the top banner, after a third of the ball
                // image's width.
                graphics.drawString(" " + ammoShown, unnamed.BallRenderer.ballImage.getWidth() / 3, AdBanner.topBanner.getHeight() - AdBanner.bannerOffset, Graphics.TOP | Graphics.LEFT);
                // These button positions are matched by the tap rectangles in pointerPressed and
                // pointerReleased.
                graphics.drawImage(okImage, screenWidth / 2, screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset - okImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(upImage, screenWidth - 2 * upImage.getWidth(), screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset - upImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(downImage, screenWidth / 2 - downImage.getWidth(), screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset - downImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(leftImage, screenWidth / 2 - leftImage.getWidth(), AdBanner.topBanner.getHeight() - AdBanner.bannerOffset, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(rightImage, screenWidth - rightImage.getWidth(), AdBanner.topBanner.getHeight() - AdBanner.bannerOffset, Graphics.TOP | Graphics.LEFT);
                // Each obstacle test uses pixel-level collision; a hit hides the ball, places and
                // draws the blast for this paint only, and marks hitRegistered.
                if (platformActive && platformSprite.collidesWith(unnamed.BallRenderer.ballSprite, true)) {
                    unnamed.BallRenderer.ballSprite.setVisible(false);
                    hitX = platformX;
                    hitY = platformY;
                    System.out.println("collison 1");
                    drawHit(graphics);
                    hitRegistered = true;
                }
                if (moonActive && moonSprite.collidesWith(unnamed.BallRenderer.ballSprite, true)) {
                    hitX = moonX;
                    hitY = moonY;
                    unnamed.BallRenderer.ballSprite.setVisible(false);
                    System.out.println("collison 2");
                    drawHit(graphics);
                    hitRegistered = true;
                }
                // The mirror counts a hit only when the ball is in the left third of moon2Image.
                if (mirrorVisible && mirrorSprite.collidesWith(unnamed.BallRenderer.ballSprite, true) && unnamed.BallRenderer.ballX < mirrorX + (moon2Image.getWidth() / 3)) {
                    hitX = mirrorX;
                    hitY = mirrorY;
                    unnamed.BallRenderer.ballSprite.setVisible(false);
                    System.out.println("collison 3");
                    drawHit(graphics);
                    hitRegistered = true;
                }
                if (mirrorActive && mirrorBallSprite.collidesWith(unnamed.BallRenderer.ballSprite, true)) {
                    hitX = mirrorBallX;
                    hitY = mirrorBallY + mirrorImage.getHeight() / 2;
                    unnamed.BallRenderer.ballSprite.setVisible(false);
                    System.out.println("collison 4");
                    drawHit(graphics);
                    hitRegistered = true;
                }
                if (gateActive && gateSprite.collidesWith(unnamed.BallRenderer.ballSprite, true)) {
                    // A hit on the lower half of the gate always counts; on the upper half only
                    // within the left third, and the blast is then drawn at the gate's center.
                    if (unnamed.BallRenderer.ballY > gateY + moon1Image.getHeight() / 2) {
                        hitX = gateX;
                        System.out.println("collison 5");
                        hitY = gateY + moon1Image.getHeight() / 2;
                        unnamed.BallRenderer.ballSprite.setVisible(false);
                        drawHit(graphics);
                        hitRegistered = true;
                    } else if (unnamed.BallRenderer.ballX < gateX + (moon1Image.getWidth() / 3)) {
                        hitX = gateX + moon1Image.getWidth() / 2;
                        hitY = gateY + moon1Image.getHeight() / 2;
                        unnamed.BallRenderer.ballSprite.setVisible(false);
                        System.out.println("collison 6");
                        drawHit(graphics);
                        hitRegistered = true;
                    }
                }
                // Runs for every stage; hiding monsterSprite makes later collidesWith calls return
                // false, as MIDP does for invisible sprites, so one touch adds exactly 1 to
                // hitCount.
                if (monsterSprite.collidesWith(unnamed.BallRenderer.ballSprite, true)) {
                    monsterSprite.setVisible(false);
                    unnamed.BallRenderer.ballSprite.setVisible(false);
                    monsterHit = true;
                    hitCount++;
                }
                // While monsterHit holds, the hit frame strip is drawn where the monster stood.
                if (monsterHit) {
                    monster1Sprite.setPosition(monsterX, monsterY);
                    monster1Sprite.paint(graphics);
                }
                // The game ends on the last shot once it hits an obstacle or leaves the screen
                // past the bottom or right edge.
                if (ammo == 0 && hitRegistered) {
                    outOfAmmo = true;
                }
                if (ammo == 0 && unnamed.BallRenderer.ballY > screenHeight) {
                    outOfAmmo = true;
                } else if (ammo == 0 && unnamed.BallRenderer.ballX > screenWidth) {
                    outOfAmmo = true;
                }
            }
            // level transitions: show "level finish" for 20 frames, then "next level" for 7 frames
            if (hitCount == 1 && !monsterHit) {
                if (finishFrames1 < 20) {
                    finishFrames1++;
                    platformActive = false;
                    ammo = 6;
                    monsterSprite.setVisible(false);
                    platformSprite.setVisible(false);
                    playing = false;
                    drawLevelFinish(graphics);
                } else if (nextLevelFrames1 < 7) {
                    nextLevelFrames1++;
                    // A non-null OverlayScreen.pendingScreen hands painting to the overlay by
                    // switching to STATE_AD.
                    if (OverlayScreen.pendingScreen != null) {
                        playing = false;
                        state = STATE_AD;
                    } else {
                        // A pause only hides the "next level" image; playing is set true either
                        // way.
                        if (!paused) {
                            drawNextLevel(graphics);
                        }
                        playing = true;
                    }
                    // The next stage's flag and the monster's new position are set on each of the
                    // 7 paints; afterwards they stay, and the monster walks the moon.
                    moonActive = true;
                    syncMonsterPosition();
                    monsterSprite.setVisible(true);
                }
            }
            // Second transition: the moon is hidden and the mirror stage starts; platformActive
            // stays false from the first transition.
            if (hitCount == 2 && !monsterHit) {
                if (finishFrames2 < 20) {
                    finishFrames2++;
                    ammo = 6;
                    moonActive = false;
                    moonSprite.setVisible(false);
                    monsterSprite.setVisible(false);
                    playing = false;
                    drawLevelFinish(graphics);
                } else if (nextLevelFrames2 < 7) {
                    nextLevelFrames2++;
                    if (OverlayScreen.pendingScreen != null) {
                        playing = false;
                        state = STATE_AD;
                    } else {
                        if (!paused) {
                            drawNextLevel(graphics);
                        }
                        playing = true;
                    }
                    mirrorVisible = true;
                    syncMonsterPosition();
                    monsterSprite.setVisible(true);
                }
            }
            // Third transition: the mirror is hidden and the bamboo with the bouncing mirror ball
            // starts.
            if (hitCount == 3 && !monsterHit) {
                if (finishFrames3 < 20) {
                    finishFrames3++;
                    ammo = 6;
                    mirrorVisible = false;
                    mirrorSprite.setVisible(false);
                    monsterSprite.setVisible(false);
                    playing = false;
                    drawLevelFinish(graphics);
                } else if (nextLevelFrames3 < 7) {
                    nextLevelFrames3++;
                    if (OverlayScreen.pendingScreen != null) {
                        playing = false;
                        state = STATE_AD;
                    } else {
                        if (!paused) {
                            drawNextLevel(graphics);
                        }
                        playing = true;
                    }
                    mirrorActive = true;
                    syncMonsterPosition();
                    monsterSprite.setVisible(true);
                }
            }
            // Fourth transition: the mirror ball is hidden and the sliding gate starts.
            if (hitCount == 4 && !monsterHit) {
                if (finishFrames4 < 20) {
                    finishFrames4++;
                    mirrorActive = false;
                    ammo = 6;
                    mirrorBallSprite.setVisible(false);
                    monsterSprite.setVisible(false);
                    playing = false;
                    drawLevelFinish(graphics);
                } else if (nextLevelFrames4 < 7) {
                    nextLevelFrames4++;
                    if (OverlayScreen.pendingScreen != null) {
                        playing = false;
                        state = STATE_AD;
                    } else {
                        if (!paused) {
                            drawNextLevel(graphics);
                        }
                        playing = true;
                    }
                    gateActive = true;
                    monsterSprite.setVisible(true);
                }
                // Unlike the other stages, this one calls it every frame, so the monster keeps
                // following the moving gate through gateX.
                syncMonsterPosition();
            }
            // A fifth monster hit sets gameWon, which makes drawGameOver show gateImage instead
            // of gameOverImage.
            if (hitCount == 5 && !monsterHit) {
                playing = false;
                gameWon = true;
                drawGameOver(graphics);
            }
            // The pause image is not drawn over a finished game.
            if (paused && !gameOver && !gameWon) {
                graphics.drawImage(pauseImage, screenWidth / 2, screenHeight / 2 - pauseImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            // With an overlay screen pending, control goes to STATE_AD after this paint; otherwise
            // clearFlags stops play and the game-over text stays.
            if (outOfAmmo) {
                if (OverlayScreen.pendingScreen != null) {
                    state = STATE_AD;
                    drawGameOver(graphics);
                } else {
                    clearFlags();
                    drawGameOver(graphics);
                }
            }
            // Banners and the back button are drawn last so the world never covers them.
            drawBorders(graphics);
            graphics.drawImage(Resources.backButton, screenWidth - Resources.backButton.getWidth(), screenHeight - Resources.backButton.getHeight(), Graphics.TOP | Graphics.LEFT);
        } else if (state == STATE_AD) {
            // Outside these two states, including STATE_HELP, only the dark fill is painted.
            overlay.paint(graphics);
        }
    }

    /**
     * Clears only gameWon and playing; gameOver and the stage counters are left for resetGame.
     */
    public static void clearFlags() {
        gameWon = false;
        playing = false;
    }

    /**
     * Side effect: unless gameWon is set, this sets gameOver. The key and pointer handlers read
     * gameOver and keep playing false while it holds.
     */
    private void drawGameOver(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(0, 0, 0);
        if (gameWon) {
            graphics.setColor(0, 0, 0);
            graphics.drawImage(gateImage, screenWidth / 2, screenHeight / 3, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            gameOver = true;
            graphics.drawImage(gameOverImage, screenWidth / 2, screenHeight / 3, Graphics.HCENTER | Graphics.VCENTER);
        }
        // The prompt sits four font lines above the top banner's height from the bottom.
        graphics.drawString("Press Back to Play Again", screenWidth / 2, screenHeight - AdBanner.topBanner.getHeight() - 4 * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
    }

    private void drawLevelFinish(Graphics graphics) {
        graphics.drawImage(levelFinishImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    private void drawNextLevel(Graphics graphics) {
        graphics.drawImage(nextLevelImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Flags are checked in order and a later match overwrites an earlier one; the transitions
     * clear the previous stage's flag first, so one applies.
     */
    private void syncMonsterPosition() {
        if (moonActive) {
            monsterX = moonX;
            monsterY = moonY - monsterImage.getHeight();
        }
        if (mirrorVisible) {
            // Places the monster half a strip width in from the right edge, just below mid-screen,
            // beside the mirror.
            monsterX = screenWidth - monsterImage.getWidth() / 2;
            monsterY = screenHeight / 2 + monsterImage.getHeight() / 2;
        }
        if (mirrorActive) {
            monsterX = bambooX - monsterImage.getHeight() / 3;
            monsterY = bambooY - monsterImage.getHeight();
        }
        if (gateActive) {
            // monsterImage is a three-frame strip, so half its width is 1.5 frames; on a 240 px
            // screen the monster stands 45 px right of gateX, overlapping the gate's top.
            monsterX = gateX + monsterImage.getWidth() / 2;
            monsterY = screenHeight / 3 - monsterImage.getHeight() / 3;
        }
    }

    /**
     * The blast uses whichever frame blastSprite is on; this method never changes it.
     */
    private void drawHit(Graphics graphics) {
        blastSprite.setPosition(hitX, hitY);
        blastSprite.paint(graphics);
    }

    /**
     * Counts while showReady is set and play is shown. After 15 calls the ready image stops
     * drawing and the count restarts.
     */
    public final void tick() {
        if (showReady && playing) {
            readyFrames++;
        }
        // readyFrames grows by one from 0, so it reaches exactly 15, about 15 ticker periods after
        // play is shown.
        if (readyFrames == 15) {
            showReady = false;
            readyFrames = 0;
        }
    }

    /**
     * Any exception, such as a banner not yet loaded, is swallowed, so no banner or highlight is
     * drawn for that paint.
     */
    private void drawBorders(Graphics graphics) {
        try {
            if (menuIndex == 0) {
                graphics.setColor(246, 234, 46);
                // The fill is 2 px taller than the banner, and the banner drawn later covers the
                // rest, so the highlight shows as a strip below the top banner.
                graphics.fillRect(0, -AdBanner.bannerOffset, AdBanner.topBanner.getWidth(), AdBanner.topBanner.getHeight() + 2);
            }
            if (menuIndex == menuCount + 1) {
                graphics.setColor(246, 234, 46);
                // This fill starts 2 px above the bottom banner, leaving a 2 px strip above it
                // once the banner is drawn.
                graphics.fillRect(0, screenHeight - AdBanner.bottomBanner.getHeight() - 2 + AdBanner.bannerOffset, AdBanner.bottomBanner.getWidth(), AdBanner.bottomBanner.getHeight());
            }
            graphics.drawImage(AdBanner.bottomBanner, 0, screenHeight - AdBanner.bottomBanner.getHeight() + AdBanner.bannerOffset, 0);
            graphics.drawImage(AdBanner.topBanner, 0, -AdBanner.bannerOffset, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Keys act only while the orientation is correct. Outside STATE_PLAY they go to the overlay.
     */
    protected final void keyPressed(int keyCode) {
        if (orientationOk) {
            if (state == STATE_PLAY) {
                switch (keyCode) {
                    // The star key pauses and the pound key resumes; pound sets playing even after
                    // the game has ended.
                    case KEY_STAR:
                        paused = true;
                        playing = false;
                        break;
                    case KEY_POUND:
                        paused = false;
                        playing = true;
                        break;
                    // Key code -7 leaves the game for the menu.
                    case -7:
                        playing = false;
                        midlet.StartMenuScreen();
                        break;
                    case KEY_NUM5:
                        // A shot uses ammo only during play and only while some remains;
                        // throwBall runs either way.
                        if (playing && ammo > 0) {
                            hitRegistered = false;
                            ammo--;
                        }
                        throwBall();
                        break;
                    // upHeld and downHeld stay set until keyReleased clears them.
                    case KEY_NUM2:
                        upHeld = true;
                        break;
                    case KEY_NUM8:
                        downHeld = true;
                        break;
                    // decreaseSlider reads leftPressed, so the flag must be set first; the same
                    // holds for rightPressed.
                    case KEY_NUM4:
                        leftPressed = true;
                        decreaseSlider();
                        break;
                    case KEY_NUM6:
                        rightPressed = true;
                        increaseSlider();
                        break;
                    case -2:
                        // Steps to the next menu entry and wraps from menuMax to menuMin. Only
                        // index menuCount reopens play, and only while neither gameOver nor
                        // gameWon holds.
                        menuIndex++;
                        if (menuIndex != menuCount) {
                            playing = false;
                            paused = true;
                        }
                        if (menuIndex == menuCount) {
                            if (!gameOver && !gameWon) {
                                playing = true;
                            } else {
                                playing = false;
                            }
                            paused = false;
                        }
                        // With menuMin 0 and menuMax 2, pressing from 2 reaches 3 and wraps to 0;
                        // the pause set above for 3 stays in force.
                        if (menuIndex > menuMax) {
                            menuIndex = menuMin;
                        }
                        break;
                    // Key code -1 moves the other way through the same entries, with the same play
                    // and pause rules and a wrap from menuMin to menuMax.
                    case -1:
                        menuIndex--;
                        if (menuIndex != menuCount) {
                            playing = false;
                            paused = true;
                        }
                        if (menuIndex == menuCount) {
                            if (!gameOver && !gameWon) {
                                playing = true;
                            } else {
                                playing = false;
                            }
                            paused = false;
                        }
                        if (menuIndex < menuMin) {
                            menuIndex = menuMax;
                        }
                        break;
                    // Key code -5 activates the selection: a banner entry opens the top link, any
                    // other entry closes the tutorial and resumes unless the game has ended.
                    case -5:
                        if (menuIndex == 0) {
                            playing = false;
                            paused = true;
                            openAdPage();
                        } else if (menuIndex == menuCount + 1) {
                            playing = false;
                            paused = true;
                            openAdPage();
                        } else {
                            if (!gameOver && !gameWon) {
                                showIntro = false;
                                playing = true;
                            } else {
                                playing = false;
                            }
                            paused = false;
                        }
                        break;
                }
                repaint();
            } else {
                // Any state other than STATE_PLAY forwards keys to the overlay.
                overlay.keyPressed(keyCode);
            }
            repaint();
        }
    }

    protected final void keyReleased(int keyCode) {
        // Releases are ignored unless the orientation is correct.
        if(orientationOk){
        switch(keyCode){
            case KEY_NUM8:
                downHeld = false;
                break;
            case KEY_NUM2:
                upHeld = false;
                break;
            case KEY_NUM4:
                leftPressed = false;
                break;
            case KEY_NUM6:
                rightPressed = false;
                break;
         }
         repaint();
    	}
    }

    /**
     * Together with increaseSlider, this keeps controls.power between 0 and 2 when it starts in
     * that range.
     */
    private void decreaseSlider() {
        if (controls.power >= 1 && leftPressed) {
            controls.power -= 1;
        }
    }

    /**
     * For example power 0 goes to 1 and then 2, where 2 <= 1 fails and it stops.
     */
    private void increaseSlider() {
        if (controls.power <= 1 && rightPressed) {
            controls.power += 1;
        }
    }

    /**
     * Unlike keyPressed, this checks neither orientationOk nor state; the tests run in order and
     * the first match wins.
     */
    protected final void pointerPressed(int x, int y) {
        if (x > screenWidth - Resources.backButton.getWidth() && y > screenHeight - Resources.backButton.getHeight()) {
            midlet.StartMenuScreen();
            return;
        }
        // Taps in the top band open the top link; being tested first, they never reach the
        // left-button rectangle below.
        if (y < AdBanner.topBanner.getHeight() - AdBanner.bannerOffset) {
            System.out.println("Top ADS");
            openAdPage();
            return;
        } else if (y >= screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset) {
            System.out.println("Bottum ADS");
            paused = true;
            playing = false;
            try {
                midlet.platformRequest(AdBanner.bottomUrl);
            } catch (Exception ex) {
                return;
            }
        } else if ((x > 0 && x < screenWidth) && (y > 50 && y < screenHeight - 50 - offsetY)) {
            if (x > 0 && x < screenWidth && y > 50 && y < screenHeight - 50) {
                if (showIntro) {
                    showIntro = false;
                    playing = true;
                }
            }
            // Matches where paint draws okImage; the shot uses ammo only during play.
            if (x > screenWidth / 2 && x < (screenWidth / 2) + okImage.getWidth()
                    && y > screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset - okImage.getHeight() && y < screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset) {
                if (playing && ammo > 0) {
                    hitRegistered = false;
                    ammo--;
                }
                throwBall();
            } else if (x > screenWidth - 2 * upImage.getWidth() && x < (screenWidth - 2 * upImage.getWidth()) + upImage.getWidth()
                    && y > screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset - upImage.getHeight() && y < screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset) {
                upHeld = true;
            } else if (x > (screenWidth / 2) - downImage.getWidth() && x < (screenWidth / 2) + downImage.getWidth()
                    && y > screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset - upImage.getHeight() && y < screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset) {
                downHeld = true;
            } else if (x > (screenWidth / 4) + leftImage.getWidth() && x < (screenWidth / 2) + leftImage.getWidth()
                    && y > AdBanner.bannerOffset && y < AdBanner.topBanner.getHeight() - AdBanner.bannerOffset + 3 * leftImage.getHeight()) {
                leftPressed = true;
                decreaseSlider();
            } else if (x > (screenWidth / 2) + 2 * leftImage.getWidth() && x < (screenWidth)
                    && y > AdBanner.bannerOffset && y < AdBanner.topBanner.getHeight() - AdBanner.bannerOffset + 3 * leftImage.getHeight()) {
                rightPressed = true;
                increaseSlider();
            }
        }
    }

    /**
     * Any tap in the middle band resumes a paused game before the other tests run.
     */
    protected final void pointerReleased(int x, int y) {
        if (orientationOk) {
            if (state == STATE_PLAY || state == STATE_HELP) {
                if (x > 0 && x < screenWidth && y > 50 && y < screenHeight - 50) {
                    if (paused) {
                        paused = false;
                        if (!gameOver && !gameWon) {
                            playing = true;
                        } else {
                            playing = false;
                        }
                    }
                }
                if (x > screenWidth - Resources.backButton.getWidth() && y > screenHeight - Resources.backButton.getHeight()) {
                    playing = false;
                    midlet.StartMenuScreen();
                    return;
                }
                // Held flags are cleared on release only during play and only when the release
                // lands on the same button.
                if (playing) {
                    if (x > screenWidth - 2 * upImage.getWidth() && x < (screenWidth - 2 * upImage.getWidth()) + upImage.getWidth()
                            && y > screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset - upImage.getHeight() && y < screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset) {
                        upHeld = false;
                    } else if (x > (screenWidth / 2) - downImage.getWidth() && x < (screenWidth / 2) + downImage.getWidth()
                            && y > screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset - upImage.getHeight() && y < screenHeight - AdBanner.topBanner.getHeight() + AdBanner.bannerOffset) {
                        downHeld = false;
                    } else if (x > (screenWidth / 2) - leftImage.getWidth() && x < (screenWidth / 2)
                            && y > AdBanner.topBanner.getHeight() - AdBanner.bannerOffset && y < AdBanner.topBanner.getHeight() + AdBanner.bannerOffset + leftImage.getHeight()) {
                        leftPressed = false;
                        decreaseSlider();
                    } else if (x > (screenWidth) - rightImage.getWidth() && x < (screenWidth)
                            && y > AdBanner.topBanner.getHeight() - AdBanner.bannerOffset && y < AdBanner.topBanner.getHeight() + AdBanner.bannerOffset + leftImage.getHeight()) {
                        rightPressed = false;
                    }
                }
            } else {
                overlay.pointerReleased(x, y);
            }
        }
    }

    /**
     * Pauses play before requesting the top link; a failed request is ignored and the game stays
     * paused.
     */
    private void openAdPage() {
        paused = true;
        playing = false;
        try {
            midlet.platformRequest(AdBanner.topUrl);
        } catch (Exception ex) {
        }
    }
}
