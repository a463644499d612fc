/*
 * Opens the exit warning from the menu with keys 2 and 5 and paints it. After pressing 0, it polls
 * up to 100 times, 50 ms apart, until the current MIDlet is no longer this Roulette.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitShowsTheWarningThenTheMidletEndsAtAKey() throws Exception {
        Phone.startAtMenu();
        Phone.press('2', '5');
        Phone.waitFor(WarningScreen.class);
        Phone.paint();

        Phone.press('0');
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == Phone.roulette; i++) {
            Thread.sleep(50);
        }
        assertNotSame(Phone.roulette, MIDletBridge.getCurrentMIDlet());
    }
}
