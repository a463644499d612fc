/*
 * Shows a black full-screen warning made of two stacked, horizontally centered images separated by
 * 20 px, and quits the game on any key or after a timeout. showNotify starts a thread that
 * repaints every 100 ms and checks the elapsed time since it started; hideNotify ends it by
 * clearing warningThread. Because paint uses both images, loadHandyImages has to run before the
 * screen is shown.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WarningScreen extends Canvas implements Runnable {
    private Image handyImage;
    private Image handyMessageImage;
    private Roulette roulette = null;
    /**
     * A value of zero or less turns the automatic quit off.
     */
    private long timeoutMillis = -1L;
    private long startTime = 0L;
    private Thread warningThread = null;
    private int screenWidth;
    private int screenHeight;

    public WarningScreen(Roulette game, int timeout, int width, int height) {
        setFullScreenMode(true);
        roulette = game;
        timeoutMillis = timeout;
        screenWidth = width;
        screenHeight = height;
    }

    public final void loadHandyImages() {
        try {
            handyImage = Image.createImage("/handyx.png");
            handyMessageImage = Image.createImage("/handyx_msg.png");
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Example: images 50 and 30 px high on a 320 px screen give a total of 100 and startY 110,
        // so the message image starts at y 180.
        int totalHeight = handyImage.getHeight() + handyMessageImage.getHeight() + 20;
        int startY = (screenHeight - totalHeight) / 2;

        g.drawImage(handyImage, (screenWidth - handyImage.getWidth()) / 2, startY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(handyMessageImage, (screenWidth - handyMessageImage.getWidth()) / 2, startY + handyImage.getHeight() + 20, Graphics.TOP | Graphics.LEFT);
    }

    private void startHandyThread() {
        // startTime is reset only when a new thread starts, so each showing of the screen gets the
        // full timeout.
        if (warningThread == null) {
            startTime = System.currentTimeMillis();
            warningThread = new Thread(this);
            warningThread.start();
        }
    }

    public final void run() {
        Thread currentThread = Thread.currentThread();

        while (warningThread == currentThread) {
            repaint();

            // The timeout is checked before sleeping, so it is detected within about 100 ms of
            // expiring.
            if (timeoutMillis > 0L && System.currentTimeMillis() - startTime > timeoutMillis) {
                if (roulette != null) {
                    roulette.quit();
                }

                warningThread = null;
                return;
            }

            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
        }
    }

    public final void showNotify() {
        startHandyThread();
    }

    public final void hideNotify() {
        warningThread = null;
    }

    public final void keyPressed(int keyCode) {
        if (roulette != null) {
            roulette.quit();
        }
    }
}
