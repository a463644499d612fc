import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class StartTest {
    @Test
    public void loadingAnimationThenSplashThenMenuAtAKey() throws Exception {
        Roulette roulette = Phone.start();

        // the loading animation was shown before the splash: its wheel sheet sits in the middle
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(176, 220);
        roulette.loadingCanvas.paint(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 88, 110, 1, 1);
        assertEquals(0xC8A000, pixel[0] & 0xFFFFFF);

        int[] splash = Phone.paint();
        assertEquals(0x802020, splash[110 * 176 + 88] & 0xFFFFFF);
        assertEquals(0xFFFFFF, splash[(220 - 15) * 176 + 88] & 0xFFFFFF);

        // the animation stops once the splash hides it, and runs again while the menu is made ready
        Field thread = AnimationScreen.class.getDeclaredField("animThread");
        Field started = AnimationScreen.class.getDeclaredField("startTime");
        thread.setAccessible(true);
        started.setAccessible(true);
        // animThread is null while the animation is stopped.
        assertNull(thread.get(roulette.loadingCanvas));
        long beforeKey = System.currentTimeMillis();

        Phone.press('0');
        Phone.waitFor(MenuCanvas.class);
        Phone.paint();
        // startTime set after the key press shows the animation was started again.
        assertTrue(started.getLong(roulette.loadingCanvas) >= beforeKey);
        assertNull(thread.get(roulette.loadingCanvas));
    }
}
