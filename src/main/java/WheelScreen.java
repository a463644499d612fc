/*
 * Shows a roulette wheel: a looping spin animation while a spin runs, then a still result view
 * with the frame, three neighbouring pockets on coloured chips, the ball and a speech bubble
 * describing the result. startSpin picks a random pocket and recomputes labels and colors through
 * updateNumbers; markSpinStart then times the spin, and the run thread ends it after a fixed
 * duration while repainting about every 60 ms. Pocket state is shared by updateNumbers, paint and
 * describeResult, with color codes 0 for red, 1 for green and 2 for black. wheelType 0 selects the
 * American table and 1 the European one.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WheelScreen extends Canvas implements Runnable {
    private Roulette roulette = null;

    /**
     * Pocket values in wheel order. ballPosition indexes this table, and the neighbouring pockets
     * are the entries on either side, wrapping at the ends.
     */
    private static final int[] europeanNumbers = {
        0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27, 13, 36, 11, 30, 8, 23, 10,
        5, 24, 16, 33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28, 12, 35, 3, 26
    };
    // -1 stands for the "00" pocket
    private static final int[] americanNumbers = {
        -1, 27, 10, 25, 29, 12, 8, 19, 31, 18, 6, 21, 33, 16, 4, 23, 35, 14,
        2, 0, 28, 9, 26, 30, 11, 7, 20, 32, 17, 5, 22, 34, 15, 3, 24, 36, 13, 1
    };

    private Thread animationThread;
    private int frameIndex = 0;
    /**
     * Frames 0 to 2 loop during a spin; at rest, frame 3 is drawn over frame 0.
     */
    private Image[] wheelFrames = new Image[4];

    private Image[] redChips = new Image[3];
    /**
     * Offsets from the wheel frame's top-left corner for the previous, current and next chip, in
     * the same index order as redChips and greenChips.
     */
    private int[][] chipOffsets = {
        {5, 6}, {36, 8}, {64, 7}
    };
    private Image[] greenChips = new Image[3];

    private Image wheelFrame;
    private Image meshTile;
    private Image ball;
    private Image speechBubble;
    private BitmapFont numberFont = null;

    private int wheelType = 0;
    /**
     * An index into the active number table, not a pocket value.
     */
    private int ballPosition = 18;

    private int prevIndex;
    private int currentIndex;
    private int nextIndex;

    private String prevLabel;
    private String currentLabel;
    private String nextLabel;

    private int prevColor;
    private int currentColor;
    private int nextColor;

    private boolean spinning = false;
    /**
     * Stays 0 until markSpinStart, and while it is 0 the run loop never ends a spin.
     */
    private long spinStartTime = 0L;

    private int wheelPivot = 130;

    public WheelScreen(Roulette game) {
        setFullScreenMode(true);
        roulette = game;

        // wheelType is still 0 here, so the first position is drawn from the American table.
        if (wheelType == 0) {
            ballPosition = UiResources.nextRandom(americanNumbers.length);
        } else {
            ballPosition = UiResources.nextRandom(europeanNumbers.length);
        }

        updateNumbers();
    }

    /**
     * Chip images are loaded only for the colors in effect when this runs, so it depends on
     * updateNumbers having run first, which the constructor does; black (code 2) draws no chip.
     */
    public final void loadAssets() {
        speechBubble = UiResources.loadImage("/speech_bubble.png");

        roulette.supportsAlphaBlending();
        meshTile = UiResources.loadImage("/mesh.png");

        numberFont = new BitmapFont("/fonts/times_numeric_nonaa", false);

        // Loads /wheel0.jpg to /wheel3.jpg, one per entry of wheelFrames.
        for (int i = 0; i < wheelFrames.length; i++) {
            wheelFrames[i] = UiResources.loadImage("/wheel" + i + ".jpg");
        }

        wheelFrame = UiResources.loadImage("/wheel_frame.png");

        if (prevColor == 0) {
            redChips[0] = UiResources.loadImage("/red0.png");
        }

        if (prevColor == 1) {
            greenChips[0] = UiResources.loadImage("/green0.png");
        }

        if (currentColor == 0) {
            redChips[1] = UiResources.loadImage("/red1.png");
        }

        if (currentColor == 1) {
            greenChips[1] = UiResources.loadImage("/green1.png");
        }

        if (nextColor == 0) {
            redChips[2] = UiResources.loadImage("/red2.png");
        }

        if (nextColor == 1) {
            greenChips[2] = UiResources.loadImage("/green2.png");
        }

        ball = UiResources.loadImage("/ball.png");
    }

    public final void releaseAssets() {
        // Clearing the thread field also makes a running run loop exit, as hideNotify does.
        animationThread = null;

        for (int i = 0; i < wheelFrames.length; i++) {
            wheelFrames[i] = null;
        }

        speechBubble = null;
        wheelFrame = null;

        for (int i = 0; i < 3; i++) {
            redChips[i] = null;
            greenChips[i] = null;
        }

        meshTile = null;

        // The font's own release runs before the reference is dropped.
        if (numberFont != null) {
            numberFont.release();
        }

        numberFont = null;
        ball = null;
    }

    /**
     * The position is picked again because the two tables differ in length: 37 European entries
     * against 38 American.
     */
    public final void setWheelType(int type) {
        wheelType = type;

        if (wheelType == 0) {
            ballPosition = UiResources.nextRandom(americanNumbers.length);
        } else {
            ballPosition = UiResources.nextRandom(europeanNumbers.length);
        }

        updateNumbers();
    }

    /**
     * The result is chosen before the animation plays and shown once spinning ends. Call
     * markSpinStart afterwards; until then the spin loops with no end.
     */
    public final void startSpin() {
        spinning = true;

        if (wheelType == 0) {
            ballPosition = UiResources.nextRandom(americanNumbers.length);
        } else {
            ballPosition = UiResources.nextRandom(europeanNumbers.length);
        }

        updateNumbers();
    }

    public final void markSpinStart() {
        spinStartTime = System.currentTimeMillis();
    }

    /**
     * Neighbours wrap around: European index 0 gives previous 36 and next 1. Zero and double zero
     * are green, other pockets are red at odd indices and black at even ones. Example: European
     * ballPosition 1 is 32, red; the previous pocket, index 0, is 0, green; the next, index 2, is
     * 15, black.
     */
    private void updateNumbers() {
        if (wheelType == 1) {
            currentIndex = ballPosition;
            prevIndex = currentIndex == 0 ? europeanNumbers.length - 1 : currentIndex - 1;
            nextIndex = currentIndex == europeanNumbers.length - 1 ? 0 : currentIndex + 1;

            prevLabel = Integer.toString(europeanNumbers[prevIndex]);
            currentLabel = Integer.toString(europeanNumbers[currentIndex]);
            nextLabel = Integer.toString(europeanNumbers[nextIndex]);

            prevColor = currentColor = nextColor = 2;

            if (europeanNumbers[prevIndex] == 0) {
                prevColor = 1;
            } else if (prevIndex % 2 == 1) {
                prevColor = 0;
            }

            if (europeanNumbers[currentIndex] == 0) {
                currentColor = 1;
            } else if (currentIndex % 2 == 1) {
                currentColor = 0;
            }

            if (europeanNumbers[nextIndex] == 0) {
                nextColor = 1;
            } else if (nextIndex % 2 == 1) {
                nextColor = 0;
            }
        } else {
            currentIndex = ballPosition;
            // For the 38-entry table, index 37 wraps forward to index 0, the -1 entry.
            prevIndex = currentIndex == 0 ? americanNumbers.length - 1 : currentIndex - 1;
            nextIndex = currentIndex == americanNumbers.length - 1 ? 0 : currentIndex + 1;

            prevLabel = Integer.toString(americanNumbers[prevIndex]);
            currentLabel = Integer.toString(americanNumbers[currentIndex]);
            nextLabel = Integer.toString(americanNumbers[nextIndex]);

            // Integer.toString would give "-1", so the double-zero pocket is relabelled here.
            if (americanNumbers[prevIndex] == -1) {
                prevLabel = "00";
            }

            if (americanNumbers[currentIndex] == -1) {
                currentLabel = "00";
            }

            if (americanNumbers[nextIndex] == -1) {
                nextLabel = "00";
            }

            prevColor = currentColor = nextColor = 2;

            if (americanNumbers[prevIndex] == 0 || americanNumbers[prevIndex] == -1) {
                prevColor = 1;
            } else if (prevIndex % 2 == 1) {
                prevColor = 0;
            }

            if (americanNumbers[currentIndex] == 0 || americanNumbers[currentIndex] == -1) {
                currentColor = 1;
            } else if (currentIndex % 2 == 1) {
                currentColor = 0;
            }

            if (americanNumbers[nextIndex] == 0 || americanNumbers[nextIndex] == -1) {
                nextColor = 1;
            } else if (nextIndex % 2 == 1) {
                nextColor = 0;
            }
        }
    }

    /**
     * During a spin only the current animation frame and the Menu label are drawn. At rest the
     * layers go in order: wheel, tiled mesh, frame, chips, labels, ball, soft-key label and
     * bubble, each covering the ones before it.
     */
    public final void paint(Graphics g) {
        if (spinning) {
            g.drawImage(wheelFrames[frameIndex], 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(wheelFrames[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(wheelFrames[3], 0, 0, Graphics.TOP | Graphics.LEFT);

            // Tiles start at the origin and step by the tile size, so the last row and column may
            // run past the canvas edges.
            for (int x = 0; x < getWidth(); x += meshTile.getWidth()) {
                for (int y = 0; y < getHeight(); y += meshTile.getHeight()) {
                    g.drawImage(meshTile, x, y, Graphics.TOP | Graphics.LEFT);
                }
            }

            // The frame is centered horizontally and sits on the bottom edge of the canvas.
            int frameX = (getWidth() - wheelFrame.getWidth()) / 2;
            int frameY = getHeight() - wheelFrame.getHeight();
            g.drawImage(wheelFrame, frameX, frameY, Graphics.TOP | Graphics.LEFT);

            if (prevColor == 0) {
                g.drawImage(redChips[0], frameX + chipOffsets[0][0], frameY + chipOffsets[0][1], Graphics.TOP | Graphics.LEFT);
            } else if (prevColor == 1) {
                g.drawImage(greenChips[0], frameX + chipOffsets[0][0], frameY + chipOffsets[0][1], Graphics.TOP | Graphics.LEFT);
            }

            if (currentColor == 0) {
                g.drawImage(redChips[1], frameX + chipOffsets[1][0], frameY + chipOffsets[1][1], Graphics.TOP | Graphics.LEFT);
            } else if (currentColor == 1) {
                g.drawImage(greenChips[1], frameX + chipOffsets[1][0], frameY + chipOffsets[1][1], Graphics.TOP | Graphics.LEFT);
            }

            if (nextColor == 0) {
                g.drawImage(redChips[2], frameX + chipOffsets[2][0], frameY + chipOffsets[2][1], Graphics.TOP | Graphics.LEFT);
            } else if (nextColor == 1) {
                g.drawImage(greenChips[2], frameX + chipOffsets[2][0], frameY + chipOffsets[2][1], Graphics.TOP | Graphics.LEFT);
            }

            // Labels are centered at x 23, 51 and 80 inside the frame; the middle label sits 4 px
            // higher than the outer two.
            numberFont.drawString(g, prevLabel, frameX + 23 - numberFont.stringWidth(prevLabel) / 2, frameY + 21);
            numberFont.drawString(g, currentLabel, frameX + 51 - numberFont.stringWidth(currentLabel) / 2, frameY + 17);
            numberFont.drawString(g, nextLabel, frameX + 80 - numberFont.stringWidth(nextLabel) / 2, frameY + 21);

            // The ball is centered under the current label at x 51.
            g.drawImage(ball, frameX + 51 - ball.getWidth() / 2, frameY + 39, Graphics.TOP | Graphics.LEFT);

            // Continue is offered only at rest, which matches keyPressed accepting the right soft
            // key only when no spin is running.
            UiResources.drawBottomRight(g, "Continue", this);
            drawBubble(g, describeResult());
        }

        UiResources.drawBottomLeft(g, "Menu", this);
    }

    /**
     * The bubble sits against the right edge at y 10, and the text is centered in a 96 px area
     * that starts 4 px inside it. Example: canvas width 240 and bubble width 110 give x 130; text
     * 40 px wide gives textX 162.
     */
    private void drawBubble(Graphics g, String text) {
        int bubbleWidth = getWidth() - speechBubble.getWidth();

        g.drawImage(speechBubble, bubbleWidth, 10, Graphics.TOP | Graphics.LEFT);

        int textX = bubbleWidth + 4 + (96 - UiResources.bangaloreFont.stringWidth(text)) / 2;
        // Drawn first and 1 px down and to the right, so the second pass sits on top with this
        // copy as its shadow.
        UiResources.bangaloreFont.drawString(g, text, textX + 1, 27);
        UiResources.bangaloreFont.drawString(g, text, textX, 26);
    }

    public final void showNotify() {
        startAnimationThread();
    }

    public final void hideNotify() {
        stopAnimationThread();
    }

    private void startAnimationThread() {
        if (animationThread == null) {
            animationThread = new Thread(this);
            animationThread.start();
        }
    }

    private void stopAnimationThread() {
        animationThread = null;
    }

    /**
     * frameIndex goes back to 0 on every start, so each new thread begins from the first spin
     * frame.
     */
    public final void run() {
        try {
            frameIndex = 0;
            Thread currentThread = Thread.currentThread();

            while (animationThread == currentThread) {
                if (spinning && spinStartTime > 0L) {
                    long currentTime = System.currentTimeMillis();

                    if (UiResources.isDemoMode()) {
                        // A spin lasts over 8500 ms in demo mode and over 3500 ms otherwise,
                        // counted from markSpinStart.
                        if (currentTime - spinStartTime > 8500L) {
                            spinning = false;
                            spinStartTime = 0L;
                        }
                    } else if (currentTime - spinStartTime > 3500L) {
                        spinning = false;
                        spinStartTime = 0L;
                    }
                }

                long startTime = System.currentTimeMillis();
                repaint();
                // serviceRepaints waits until the paint has finished, so the measured time
                // includes drawing; for example, a 25 ms paint is followed by a 35 ms sleep, and a
                // paint of 60 ms or more gets no sleep.
                serviceRepaints();
                long endTime;

                if ((endTime = System.currentTimeMillis()) - startTime < 60L) {
                    Thread.sleep(60L - (endTime - startTime));
                }

                // The index runs 0, 1, 2 and back to 0, and keeps cycling even at rest, where
                // paint ignores it.
                frameIndex++;

                // the last wheel image is not part of the spin animation
                if (frameIndex == wheelFrames.length - 1) {
                    frameIndex = 0;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns -1 for the double-zero pocket.
     */
    public final int currentNumber() {
        if (wheelType == 1) {
            return europeanNumbers[currentIndex];
        }

        return americanNumbers[currentIndex];
    }

    /**
     * Example: 32 on a red chip gives "32 Red Even"; 0 gives "0 Green" and double zero gives "00
     * Green", because parity is added only for numbers above 0.
     */
    public final String describeResult() {
        String result = "";
        int number = currentNumber();

        if (number == -1) {
            result = result + "00 ";
        } else {
            result = result + number + " ";
        }

        if (currentColor == 0) {
            result = result + "Red";
        } else if (currentColor == 1) {
            result = result + "Green";
        } else {
            result = result + "Black";
        }

        if (number > 0) {
            if (number % 2 == 0) {
                result = result + " Even";
            } else {
                result = result + " Odd";
            }
        }

        return result;
    }

    public final void keyPressed(int keyCode) {
        // The left soft key opens the menu at any time, even in the middle of a spin.
        if (UiResources.isLeftSoftKey(keyCode)) {
            roulette.showMenu();
            return;
        }

        if (!spinning && UiResources.isRightSoftKey(keyCode)) {
            roulette.continueGame();
        }
    }
}
