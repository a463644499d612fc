/*
 * Walks through the six help topics with keys. Each page must show text, keep clear of the
 * rightmost pixels, change when scrolled down and come back when scrolled up. The right soft key
 * returns to the list and, at the end, to the menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class HelpTest {
    private static boolean textOnLines(int[] pixels, int fromX, int toX) {
        // Scans six outline-font lines from row 46 of a 176-pixel-wide screen and reports any
        // pure-white pixel between fromX and toX.
        for (int y = 46; y < 46 + 6 * UiResources.outlineFont.lineHeight; y++) {
            for (int x = fromX; x < toX; x++) {
                if ((pixels[y * 176 + x] & 0xFFFFFF) == 0xFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void eachTopicOpensWrappedScrollsAndGoesBack() throws Exception {
        Phone.startAtMenu();
        Phone.press('8', '8');
        int[] menu = Phone.paint();
        Phone.press('5');

        for (int topic = 0; topic < 6; topic++) {
            int[] list = Phone.paint();
            Phone.press('5');
            int[] page = Phone.paint();
            assertTrue("topic " + topic, textOnLines(page, 0, 176));
            // No white in the six rightmost columns shows the text was wrapped inside the screen.
            assertFalse("topic " + topic, textOnLines(page, 176 - 6, 176));

            Phone.press('8');
            int[] scrolled = Phone.paint();
            assertFalse("topic " + topic, Arrays.equals(page, scrolled));
            Phone.press('2');
            assertArrayEquals(page, Phone.paint());

            Phone.press(Phone.RIGHT_SOFT);
            assertArrayEquals(list, Phone.paint());
            Phone.press('8');
        }

        Phone.press(Phone.RIGHT_SOFT);
        assertArrayEquals(menu, Phone.paint());
    }
}
