import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs the real Roulette MIDlet in MicroEmulator's headless device and drives its screens' keys. */
final class Phone {
    /**
     * Soft key codes as sent to keyPressed.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    static Roulette roulette;

    /**
     * Starts Roulette as the phone does (the host ends the one before) and waits for the splash.
     * With the system class loader the host gives the MIDlet's own threads no MIDlet context, so what
     * Roulette's first thread loads before the host has made the new MIDlet current is not found:
     * such a start, seen by its missing fonts, is made again.
     */
    static Roulette start() throws Exception {
        do {
            if (MIDletBridge.getMicroEmulator() == null) {
                // The first call boots the headless emulator, with record stores in memory; later
                // calls restart the MIDlet in it.
                Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Roulette"});
            } else {
                ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
            }
            roulette = (Roulette) MIDletBridge.getCurrentMIDlet();
            waitFor(SplashScreen.class);
        } while (UiResources.outlineFont.height == 0);
        return roulette;
    }

    /** Starts Roulette and goes on from the splash to the main menu with a key. */
    static MenuCanvas startAtMenu() throws Exception {
        start();
        press('0');
        return (MenuCanvas) waitFor(MenuCanvas.class);
    }

    static Displayable current() {
        return Display.getDisplay(roulette).getCurrent();
    }

    /** Waits until the screen shown is of the given class (Display.setCurrent takes effect a little later). */
    static Displayable waitFor(Class screen) throws InterruptedException {
        // Up to 200 times 50 ms, then fails naming the screen shown.
        for (int i = 0; i < 200; i++) {
            Displayable shown = current();
            if (screen.isInstance(shown)) {
                return shown;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("expected " + screen.getName() + " but the phone shows " + current());
    }

    /** Presses the keys, one after the other, on the screen shown. */
    static void press(int... keys) throws Exception {
        for (int i = 0; i < keys.length; i++) {
            Displayable shown = current();
            // current() is read again for each key. keyPressed is called directly, so a screen
            // change from one key may not yet apply to the next.
            shown.getClass().getMethod("keyPressed", int.class).invoke(shown, keys[i]);
        }
    }

    /** Paints the screen shown into an image of the phone's screen size and returns its pixels. */
    static int[] paint() throws Exception {
        Displayable shown = current();
        Image image = Image.createImage(shown.getWidth(), shown.getHeight());
        shown.getClass().getMethod("paint", javax.microedition.lcdui.Graphics.class).invoke(shown, image.getGraphics());
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        image.getRGB(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        return pixels;
    }

    /** Whether the 160 x 132 panel (About, the Settings confirm) is shown in the middle of the screen. */
    static boolean panelShown(int[] pixels) {
        // Samples the pixel at x 10, y 50 for the panel's colour.
        return (pixels[50 * current().getWidth() + 10] & 0xFFFFFF) == 0x1E7A3A;
    }

    /** Whether white text was painted beside the centred 160 x 132 panel, in the rows the panel covers. */
    static boolean textBesidePanel(int[] pixels) {
        int width = current().getWidth();
        int height = current().getHeight();
        // The rows a centred 132 px panel covers: 44 to 175 on a 220 px screen.
        for (int y = (height - 132) / 2; y < (height + 132) / 2; y++) {
            for (int x = 0; x < width; x++) {
                boolean beside = x < (width - 160) / 2 || x >= (width + 160) / 2;
                if (beside && (pixels[y * width + x] & 0xFFFFFF) == 0xFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }
}
