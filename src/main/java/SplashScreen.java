/*
 * Shows a full-screen logo, centered on a solid background with a caption line near the bottom,
 * while a thread repaints it every 250 ms. The thread keeps running only while splashThread still
 * refers to it, so hideNotify or the timeout ends it by clearing that field, and showNotify starts
 * a fresh one. When timeoutSeconds is positive and that time has passed, the Roulette callback is
 * told that the splash has finished; any key press reports a skip instead.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Runnable {
    private int backgroundColor = 16777215;
    /**
     * The default of -1, like any value of zero or less, turns the timeout off.
     */
    public int timeoutSeconds = -1;
    public Roulette roulette = null;
    private Image logo = null;
    private Thread splashThread = null;

    public SplashScreen(String imageName, int color) {
        setFullScreenMode(true);

        try {
            backgroundColor = color;
            logo = Image.createImage(imageName);
        } catch (Exception e) {
            System.out.println("Unable to load: " + imageName);
        }
    }

    /**
     * After this, paint fills only the background and the callbacks stop firing.
     */
    public final void releaseLogo() {
        logo = null;
        roulette = null;
        System.gc();
    }

    public final synchronized void paint(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (logo != null) {
            int logoX = (getWidth() - logo.getWidth()) / 2;
            int logoY = (getHeight() - logo.getHeight()) / 2;
            g.drawImage(logo, logoX, logoY, Graphics.TOP | Graphics.LEFT);

            UiResources.outlineFont.drawAligned(g, "Example Studio", getWidth(), getHeight() - 15);
        }
    }

    public final void showNotify() {
        startSplashThread();
    }

    public final void hideNotify() {
        stopSplashThread();
    }

    public final void run() {
        long startTime = System.currentTimeMillis();

        try {
            Thread currentThread = Thread.currentThread();

            // The identity check lets a newer thread or a cleared field end this loop within one
            // 250 ms sleep.
            while (splashThread == currentThread) {
                repaint();
                Thread.sleep(250L);

                // Example: timeoutSeconds 3 fires on the first check after more than 3000 ms,
                // which is about the thirteenth pass.
                if (timeoutSeconds > 0 && System.currentTimeMillis() - startTime > timeoutSeconds * 1000) {
                    if (roulette != null) {
                        roulette.onSplashFinished(this);
                    }

                    splashThread = null;
                }
            }
        } catch (Exception e) {
        }
    }

    private void startSplashThread() {
        // Skips starting a second thread while one is still registered.
        if (splashThread == null) {
            splashThread = new Thread(this);
            splashThread.start();
        }
    }

    private void stopSplashThread() {
        splashThread = null;
    }

    public final void keyPressed(int keyCode) {
        if (roulette != null) {
            roulette.onSplashSkipped(this);
        }
    }
}
