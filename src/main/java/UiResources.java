/*
 * Holds global user-interface helpers: soft-key code tables with matching checks, shared bitmap
 * fonts, image loading, bottom-corner text drawing and a random-number source. loadFonts must run
 * before either drawing helper, since both read outlineFont. Image loading reports failure by
 * printing a message and returning null rather than throwing.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Contains utilities for loading resources for the game's user interface.
 * TODO: de-globalize the fonts and maybe the images?
 */
public final class UiResources {

  /**
   * A key code matches when it equals any entry in the array.
   */
  public static final int[] leftSoftKeys = {-6};

  public static final int[] rightSoftKeys = {-7};

  public static final int[] extraKeys = {-11};

  public static boolean isLeftSoftKey(int keyCode) {
    // Linear scan that stops at the first equal entry; an empty array gives false.
    for (int i = 0; i < leftSoftKeys.length; i++) {
      if (keyCode == leftSoftKeys[i]) {
        return true;
      }
    }
    return false;
  }

  public static boolean isRightSoftKey(int keyCode) {
    for (int i = 0; i < rightSoftKeys.length; i++) {
      if (keyCode == rightSoftKeys[i]) {
        return true;
      }
    }
      return false;
  }

    public static boolean isExtraKey(int keyCode) {
        // Guards against a null table by falling through to false.
        if (extraKeys != null) {
            for (int i = 0; i < extraKeys.length; i++) {
                if (keyCode == extraKeys[i]) {
                    return true;
                }
            }
        }

        return false;
    }



  public static BitmapFont2 outlineFont;
	public static BitmapFont2 bangaloreFont;
	public static BitmapFont2 bangaloreGrayFont;
	public static BitmapFont2 outlineGrayFont;
	public static BitmapFont2 miniFont;

  public static void loadFonts() {
		// Replaces any fonts loaded earlier.
		outlineFont = new BitmapFont2("/fonts/pxlhgr_outline", false);
		outlineGrayFont = new BitmapFont2("/fonts/pxlhgr_outline_gray", false);
		bangaloreFont = new BitmapFont2("/fonts/bangalore", false);
		bangaloreGrayFont = new BitmapFont2("/fonts/bangalore_gray", false);
		miniFont = new BitmapFont2("/fonts/bwmini", false);
  }

  /**
   * Created lazily on the first nextRandom call.
   */
  private static Random random = null;

  /**
   * Load an image from the resource bundle, or print an error message
   * on failure and return null.
   */
  public static Image loadImage(String name) {
    Image image;
    try {
      image = Image.createImage(name);
    } catch (Exception e) {
      System.out.println("Unable to load image " + name);
      return null;
    }
    return image;
  }


	 public static void drawBottomLeft(Graphics g, String s, Canvas canvas, boolean useOutline) {
    // The outline pass draws the same text one pixel right and one pixel down, so the main pass at
    // x = 3 sits on top of it.
    if (useOutline) {
		outlineFont.drawString(g, s, 4, canvas.getHeight() - outlineFont.height);
    }
    outlineFont.drawString(g, s, 3, canvas.getHeight() - outlineFont.height - 1);
  	}

	 public static void drawBottomRight(Graphics g, String s, Canvas canvas, boolean useOutline) {
    if (useOutline) {
		// Right-aligned: with a width of 176 and a text width of 40, the main pass starts at 176 -
		// 40 - 3 = 133.
		outlineFont.drawString(g, s, canvas.getWidth() -
						 outlineFont.stringWidth(s) - 2,
						 canvas.getHeight() - outlineFont.height);
    }
    outlineFont.drawString(g, s, canvas.getWidth() - outlineFont.stringWidth(s) - 3,
					 canvas.getHeight() - outlineFont.height - 1);
  }

	 public static void drawBottomLeft(Graphics g, String s, Canvas canvas) {
    drawBottomLeft(g, s, canvas, true);
  	}

	 public static void drawBottomRight(Graphics g, String s, Canvas canvas) {
		drawBottomRight(g, s, canvas, true);
	}

  public static boolean isDemoMode() {
    return false;
  }

  public static int nextRandom(int bound) {
    if (random == null) {
      random = new Random();
    }
    // Example: nextInt gives -7 and bound is 5, so -7 % 5 is -2 and abs gives 2; results stay in 0
    // to bound - 1, and a zero bound throws ArithmeticException.
    return Math.abs(random.nextInt() % bound);
  }

}
