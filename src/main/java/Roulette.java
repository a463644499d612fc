import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// Roulette.java - MIDlet entry point.
public class Roulette extends MIDlet implements Runnable {
    private Display display = null;
    public AnimationScreen wheelCanvas;// Transition canvas
    private Thread thread = null;
    private int state = 0;
    private SpinCanvas spinCanvas;
    private WheelScreen settingsCanvas;
    private MenuCanvas menuCanvas;
    public SplashScreen splashCanvas;
    public WarningScreen resultCanvas;
    private SettingsScreen betCanvas;
    private int resumeState = 3;
    public Roulette() {
        display = Display.getDisplay(this);
        wheelCanvas = new AnimationScreen("/wheel.png", 27, 4, 139009, 2);
        wheelCanvas.setFullScreenMode(true);
        wheelCanvas.startAnimation();
        switchTo(0);
    }

    public final void switchTo(int newState) {
        state = newState;
        display.setCurrent(wheelCanvas);
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        while (display.getCurrent() != wheelCanvas) {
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

            spinCanvas = new SpinCanvas(this);
            settingsCanvas = new WheelScreen(this);
            menuCanvas = new MenuCanvas(this);
            menuCanvas.loadImages();
            betCanvas = new SettingsScreen(this, menuCanvas);
            betCanvas.loadOverlay();
            betCanvas.loadSettings();
            bindSpinFields();
            bindBetFields();
            display.setCurrent(menuCanvas);
            return;
        }

        if (state == 2) {
            spinCanvas.releaseAssets();
            settingsCanvas.releaseAssets();
            betCanvas.loadOverlay();
            menuCanvas.loadImages();
            display.setCurrent(menuCanvas);
            return;
        }

        if (state == 3 || state == 7 || state == 6) {
            menuCanvas.releaseImages();
            betCanvas.releaseOverlay();
            settingsCanvas.releaseAssets();
            spinCanvas.prepare();
            if (state == 6) {
                spinCanvas.showResult(settingsCanvas.currentNumber(), settingsCanvas.describeResult());
            }

            if (state == 7) {
                spinCanvas.animate();
            }

            display.setCurrent(spinCanvas);
            return;
        }

        if (state == 5 || state == 4) {
            menuCanvas.releaseImages();
            betCanvas.releaseOverlay();
            spinCanvas.releaseAssets();
            if (state == 5) {
                settingsCanvas.startSpin();
                settingsCanvas.loadAssets();
                settingsCanvas.markResultTime();
            }
            else {
                settingsCanvas.loadAssets();
            }

            display.setCurrent(settingsCanvas);
            return;
        }

        if (state == 8) {
            menuCanvas.releaseImages();
            betCanvas.releaseOverlay();
            spinCanvas.releaseAssets();
            settingsCanvas.releaseAssets();
            resultCanvas = new WarningScreen(this, 5000, wheelCanvas.getWidth(), wheelCanvas.getHeight());
            resultCanvas.loadHandyImages();
            display.setCurrent(resultCanvas);
        }
    }

    public final void resumeGame() {
        switchTo(2);
    }

    public final void returnToMenu(boolean start) {
        if (start) {
            display.setCurrent(menuCanvas);
        }
        else {
            switchTo(2);
        }
    }

    public final void openSettings() {
        resumeState = 4;
        switchTo(5);
    }

    public final void startGame() {
        resumeState = 3;
        switchTo(6);
    }

    public void startApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void pauseApp() {
    }

    public final void handleCommand(int command) {
        switch (command) {
            case 0:
                resumeState = 3;
                menuCanvas.enableBetting();
                switchTo(7);
                return;

            case 1:
                switchTo(resumeState);
                return;

            case 2:
                display.setCurrent(betCanvas);
                return;

            case 3:
                menuCanvas.showTopics();
                return;

            case 4:
                menuCanvas.showMenu();
                return;

            case 5:
                switchTo(8);
                return;
        }
    }

    public final void bindSpinFields() {
        spinCanvas.currencySymbol = betCanvas.currencySymbol;
        spinCanvas.startingCash = betCanvas.startingCash;
    }

    public final void bindBetFields() {
        spinCanvas.tableType = betCanvas.tableType;
        settingsCanvas.setWheelType(betCanvas.tableType);
        spinCanvas.noSplit = betCanvas.isNoSplit();
        menuCanvas.disableBetting();
    }

    public final void onSplashShown(Canvas splashCanvas) {
        if (splashCanvas == this.splashCanvas) {
            switchTo(1);
        }
    }

    public final void onSplashDismissed(Canvas splashCanvas) {
        if (splashCanvas == this.splashCanvas) {
            switchTo(1);
        }
    }

    public final void quit() {
        destroyApp(false);
        notifyDestroyed();
    }

    public final boolean supportsAlphaBlending() {
        return display.numAlphaLevels() >= 4;
    }
}
