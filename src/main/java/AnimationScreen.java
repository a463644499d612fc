/*
 * Plays a sprite-sheet animation centered on the canvas, or shows one centered image when there is
 * only a single frame. startAnimation launches a thread that advances the shared frame index,
 * requests a repaint and waits frameDelay ms, until stopAnimation sets the stopped flag. paint
 * reads that frame index to choose which cell of the sheet to show. Hiding the screen stops the
 * thread and showing it again restarts it, while any key or pointer press reports a skip to the
 * Roulette callback.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimationScreen extends Canvas implements Runnable {
    private Image image = null;
    private boolean painted = false;
    private Roulette roulette = null;
    private int backgroundColor = 16777215;
    private boolean fillBackground = false;
    private boolean forceRepaint = false;
    private int frameDelay = 50;
    private int frameIndex = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int columns = 1;
    private int frameCount = 0;

    private Thread animThread;
    private boolean stopped = false;
    private long startTime = 0L;
    private int autoStopMillis = 0;
    private boolean autoStop = false;

    public AnimationScreen() {
    }

    public AnimationScreen(String imageName, int width, int count, int bgColor, int rows) {
        loadSpriteSheet(imageName, width, count, rows);
        backgroundColor = bgColor;
    }

    /**
     * Frames are laid out row by row in a grid of count / rows columns; with 8 frames in 2 rows,
     * columns is 4 and frameHeight is half the image height. A rows value of zero or less is
     * treated as 1. If the image fails to load, image stays null, frameHeight keeps its previous
     * value and paint draws only the background.
     */
    private void loadSpriteSheet(String imageName, int width, int count, int rows) {
        if (rows <= 0) {
            rows = 1;
        }

        frameWidth = width;
        frameCount = count;
        columns = count / rows;

        try {
            image = Image.createImage(imageName);
        } catch (IOException e) {
            System.out.println("Cannot load PNG: " + imageName);
        }

        if (image != null) {
            frameHeight = image.getHeight() / rows;
        }
    }

    public final void startAnimation() {
        startTime = System.currentTimeMillis();
        stopped = false;
        animThread = new Thread(this);
        animThread.start();
    }

    private void stopAnimation() {
        stopped = true;
        animThread = null;
    }

    /**
     * The loop holds this object's monitor, and wait(frameDelay) both paces the frames and
     * releases the monitor while idle. With autoStop set, once autoStopMillis have passed since
     * startAnimation, the screen reports completion to the Roulette callback and stops.
     */
    public final void run() {
        synchronized (this) {
            try {
                while (!stopped) {
                    if (autoStop && System.currentTimeMillis() - startTime >= autoStopMillis) {
                        if (roulette != null) {
                            roulette.onSplashFinished(this);
                            stopAnimation();
                        }
                    } else {
                        // Wraps to 0 after the last frame, so with frameCount 4 the indices run 0,
                        // 1, 2, 3, 0.
                        frameIndex = frameIndex >= frameCount - 1 ? 0 : frameIndex + 1;
                        repaint();
                        wait(frameDelay);
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    public final void paint(Graphics g) {
        // The whole background is cleared only on the first paint after the screen is shown, or on
        // every paint when forceRepaint is set; later frames redraw just the frame rectangle.
        if (!painted || forceRepaint) {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, getWidth(), getHeight());
            painted = true;
        }

        if (image != null) {
            if (frameCount > 1) {
                // Example: a canvas 240 wide with frameWidth 40 gives destX 100. With columns 4
                // and frameIndex 5 the cell is column 1, row 1, so srcX is 60 and srcY is destY
                // minus frameHeight.
                int destX = (getWidth() >> 1) - (frameWidth >> 1);
                int destY = (getHeight() >> 1) - (frameHeight >> 1);
                // shift the sheet so the current frame lands inside the clip
                int srcX = destX - frameIndex % columns * frameWidth;
                int srcY = destY - frameIndex / columns * frameHeight;

                g.setClip(destX, destY, frameWidth, frameHeight);

                // Without this fill, pixels from the previous frame stay visible under transparent
                // areas of the new one.
                if (fillBackground) {
                    g.setColor(backgroundColor);
                    g.fillRect(destX, destY, frameWidth, frameHeight);
                }

                g.drawImage(image, srcX, srcY, Graphics.TOP | Graphics.LEFT);
            } else {
                int centerX = (getWidth() >> 1) - (image.getWidth() >> 1);
                int centerY = (getHeight() >> 1) - (image.getHeight() >> 1);
                g.drawImage(image, centerX, centerY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public final void hideNotify() {
        // Forces a full background clear on the next paint.
        painted = false;

        // startTime is set only by startAnimation, so screens that never started are skipped;
        // after this, auto-stop stays off, because startAnimation does not turn it back on.
        if (startTime > 0L) {
            autoStop = false;
            stopAnimation();
        }
    }

    public final void showNotify() {
        // stopped starts out false, so this only resumes after a stop; the first start has to come
        // from startAnimation.
        if (stopped) {
            startAnimation();
        }
    }

    public final void keyPressed(int keyCode) {
        if (roulette != null) {
            roulette.onSplashSkipped(this);
        }
    }

    public final void pointerPressed(int x, int y) {
        if (roulette != null) {
            roulette.onSplashSkipped(this);
        }
    }
}
