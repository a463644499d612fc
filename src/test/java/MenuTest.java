import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class MenuTest {
    private static final int PANEL = 0x1E7A3A;

    @Test
    public void resumeIsSkippedBeforeAGameAndAboutGoesBackWithOk() throws Exception {
        Phone.startAtMenu();

        // down from New Game passes over Resume Game to Settings
        Phone.press('8', '5');
        Phone.waitFor(SettingsScreen.class);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuCanvas.class);

        Phone.press('8', '8', '5');
        int[] about = Phone.paint();
        int panelPixel = 50 * 176 + 10;
        assertEquals(PANEL, about[panelPixel] & 0xFFFFFF);
        assertFalse(Phone.textBesidePanel(about));

        Phone.press(Phone.RIGHT_SOFT);
        assertNotEquals(PANEL, Phone.paint()[panelPixel] & 0xFFFFFF);
    }
}
