/*
 * Checks that down from New Game reaches Settings when no game has begun. It then opens About and
 * checks that its panel shows with no text beside it and closes with the right soft key.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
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
        assertTrue(Phone.panelShown(about));
        assertFalse(Phone.textBesidePanel(about));

        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Phone.panelShown(Phone.paint()));
    }
}
