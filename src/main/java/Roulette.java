/*
 * Runs the application as a state machine of screens. switchTo records a target state, shows the
 * loading animation and starts a thread; run waits until that animation is actually on screen,
 * then frees the assets of the screens being left, prepares the target screen and makes it
 * current. States 0 and 1 start up through the splash, 2 returns to the menu, 3, 6 and 7 show the
 * spin screen, 4 and 5 the wheel, and 8 the warning shown on exit. Menu item indices arrive
 * through handleCommand, and resumeState remembers which state Resume should reopen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// Roulette.java - MIDlet entry point.
public class Roulette extends MIDlet implements Runnable {
    private Display display = null;
    public AnimationScreen loadingCanvas;// Transition canvas
    private Thread thread = null;
    /**
     * Target of the current transition; written by switchTo and read by run.
     */
    private int state = 0;
    private SpinCanvas spinCanvas;
    private WheelScreen wheelCanvas;
    private MenuCanvas menuCanvas;
    public SplashScreen splashCanvas;
    public WarningScreen warningCanvas;
    private SettingsScreen settingsCanvas;
    /**
     * State that the Resume item reopens: 3 for the spin screen, 4 for the wheel without starting
     * a new spin.
     */
    private int resumeState = 3;
    public Roulette() {
        display = Display.getDisplay(this);
        loadingCanvas = new AnimationScreen("/wheel.png", 27, 4, 139009, 2);
        loadingCanvas.setFullScreenMode(true);
        loadingCanvas.startAnimation();
        switchTo(0);
    }

    public final void switchTo(int newState) {
        state = newState;
        display.setCurrent(loadingCanvas);
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        // setCurrent takes effect asynchronously, so the thread polls every 50 ms until the
        // loading canvas is shown before doing the heavy work behind it.
        while (display.getCurrent() != loadingCanvas) {
            try {
                Thread.sleep(50L);
            }
            catch (Exception exception1) {
                // intentionally ignored
            }
        }

        if (state == 0) {
            UiResources.loadFonts();
            splashCanvas = new SplashScreen("/splash.png", 0);
            splashCanvas.roulette =  this;
            splashCanvas.timeoutSeconds = 5;
            display.setCurrent(splashCanvas);
            return;
        }

        if (state == 1) {
            if (splashCanvas != null) {
                splashCanvas.releaseLogo();
                splashCanvas = null;
            }

            // Order matters: the settings screen is built with the menu canvas, and settings are
            // loaded before the bind calls copy them into the game screens.
            spinCanvas = new SpinCanvas(this);
            wheelCanvas = new WheelScreen(this);
            menuCanvas = new MenuCanvas(this);
            menuCanvas.loadImages();
            settingsCanvas = new SettingsScreen(this, menuCanvas);
            settingsCanvas.loadOverlay();
            settingsCanvas.loadSettings();
            bindSpinFields();
            bindBetFields();
            display.setCurrent(menuCanvas);
            return;
        }

        if (state == 2) {
            spinCanvas.releaseAssets();
            wheelCanvas.releaseAssets();
            settingsCanvas.loadOverlay();
            menuCanvas.loadImages();
            display.setCurrent(menuCanvas);
            return;
        }

        if (state == 3 || state == 7 || state == 6) {
            menuCanvas.releaseImages();
            settingsCanvas.releaseOverlay();
            wheelCanvas.releaseAssets();
            spinCanvas.prepare();
            if (state == 6) {
                // State 6 shows the spin screen with the wheel's result, state 7 starts a new
                // game, and state 3 shows it as it was left.
                spinCanvas.showResult(wheelCanvas.currentNumber(), wheelCanvas.describeResult());
            }

            if (state == 7) {
                spinCanvas.newGame();
            }

            display.setCurrent(spinCanvas);
            return;
        }

        if (state == 5 || state == 4) {
            menuCanvas.releaseImages();
            settingsCanvas.releaseOverlay();
            spinCanvas.releaseAssets();
            if (state == 5) {
                // State 5 starts a new spin and marks its start after the assets load; state 4
                // only loads the assets, redisplaying the wheel as it was.
                wheelCanvas.startSpin();
                wheelCanvas.loadAssets();
                wheelCanvas.markSpinStart();
            }
            else {
                wheelCanvas.loadAssets();
            }

            display.setCurrent(wheelCanvas);
            return;
        }

        if (state == 8) {
            menuCanvas.releaseImages();
            settingsCanvas.releaseOverlay();
            spinCanvas.releaseAssets();
            wheelCanvas.releaseAssets();
            warningCanvas = new WarningScreen(this, 5000, loadingCanvas.getWidth(), loadingCanvas.getHeight());
            warningCanvas.loadHandyImages();
            display.setCurrent(warningCanvas);
        }
    }

    public final void showMenu() {
        switchTo(2);
    }

    public final void returnToMenu(boolean immediately) {
        if (immediately) {
            display.setCurrent(menuCanvas);
        }
        else {
            switchTo(2);
        }
    }

    public final void spinWheel() {
        resumeState = 4;
        switchTo(5);
    }

    public final void continueGame() {
        resumeState = 3;
        switchTo(6);
    }

    public void startApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void pauseApp() {
    }

    /**
     * command is a main-menu index: 0 New Game, 1 Resume, 2 Settings, 3 Help & Rules, 4 About, 5
     * Exit; any other value does nothing.
     */
    public final void handleCommand(int command) {
        switch (command) {
            case 0:
                // A new game makes Resume selectable and points it at the spin screen.
                resumeState = 3;
                menuCanvas.enableResume();
                switchTo(7);
                return;

            case 1:
                switchTo(resumeState);
                return;

            case 2:
                // Settings is shown at once, without the loading transition.
                display.setCurrent(settingsCanvas);
                return;

            case 3:
                menuCanvas.showTopics();
                return;

            case 4:
                menuCanvas.showAbout();
                return;

            case 5:
                switchTo(8);
                return;
        }
    }

    public final void bindSpinFields() {
        spinCanvas.currencySymbol = settingsCanvas.currencySymbol;
        spinCanvas.startingCash = settingsCanvas.startingCash;
    }

    public final void bindBetFields() {
        spinCanvas.tableType = settingsCanvas.tableType;
        wheelCanvas.setWheelType(settingsCanvas.tableType);
        spinCanvas.noSplit = settingsCanvas.isNoSplit();
        // After the table settings are copied, Resume stays disabled until New Game enables it
        // again.
        menuCanvas.disableResume();
    }

    public final void onSplashSkipped(Canvas splashCanvas) {
        // Callbacks from any canvas other than the current splash are ignored; once state 1 has
        // cleared the field, later callbacks from that splash do nothing.
        if (splashCanvas == this.splashCanvas) {
            switchTo(1);
        }
    }

    public final void onSplashFinished(Canvas splashCanvas) {
        if (splashCanvas == this.splashCanvas) {
            switchTo(1);
        }
    }

    public final void quit() {
        // notifyDestroyed does not call destroyApp, so it is called here first.
        destroyApp(false);
        notifyDestroyed();
    }

    public final boolean supportsAlphaBlending() {
        // True when the display offers at least 4 alpha levels.
        return display.numAlphaLevels() >= 4;
    }
}
