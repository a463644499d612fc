/*
 * Changes settings and checks their effects. The first test changes them, saves, starts Roulette
 * again and checks that a new table has them. The second test begins a game first, so saving
 * changed settings asks for confirmation. No keeps the settings screen, cancel restores the
 * values, and yes saves them and begins the game again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void savedSettingsComeBackAtTheNextStartAndTheTableUsesThem() throws Exception {
        Phone.startAtMenu();
        Phone.press('8', '5');
        SettingsScreen settings = (SettingsScreen) Phone.waitFor(SettingsScreen.class);
        int cash = settings.startingCash;
        int type = settings.tableType;

        // starting cash up a step, the other table type, the splits and the currency switched
        Phone.press('6', '8', '6', '8', '6', '8', '6');
        String symbol = settings.currencySymbol;
        boolean noSplit = settings.isNoSplit();
        // The first left soft key saves and the second confirms.
        Phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
        Phone.waitFor(MenuCanvas.class);

        Phone.startAtMenu();
        Phone.press('5');
        SpinCanvas table = (SpinCanvas) Phone.waitFor(SpinCanvas.class);
        // One step right on starting cash adds 100, and the fresh table starts with it.
        assertEquals(cash + 100, table.cash);
        // Table types are 0 and 1, so switching gives 1 - type.
        assertEquals(1 - type, table.tableType);
        assertEquals(noSplit, table.noSplit);
        assertEquals(symbol, table.currencySymbol);
        Phone.paint();
    }

    @Test
    public void aChangedTableAsksFirstNoGoesBackCancelRestoresAndYesEndsTheGame() throws Exception {
        Phone.startAtMenu();
        Phone.press('5');
        SpinCanvas table = (SpinCanvas) Phone.waitFor(SpinCanvas.class);
        Phone.press('5', Phone.LEFT_SOFT);
        Phone.waitFor(MenuCanvas.class);

        // Resume Game, then Settings
        Phone.press('8', '8', '5');
        SettingsScreen settings = (SettingsScreen) Phone.waitFor(SettingsScreen.class);
        int cash = settings.startingCash;
        int type = settings.tableType;

        // Changing the table type while a game is in progress brings up the confirm panel on
        // saving.
        Phone.press('6', '8', '6', Phone.LEFT_SOFT);
        int[] confirm = Phone.paint();
        assertTrue(Phone.panelShown(confirm));
        assertFalse(Phone.textBesidePanel(confirm));

        Phone.press(Phone.RIGHT_SOFT);
        assertSame(settings, Phone.current());
        assertFalse(Phone.panelShown(Phone.paint()));

        // Cancelling leaves the screen with the values as they were on opening.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuCanvas.class);
        assertEquals(cash, settings.startingCash);
        assertEquals(type, settings.tableType);

        // Yes saves, and the game begun can no longer be resumed: up from Settings lands on New Game
        Phone.press('5');
        Phone.waitFor(SettingsScreen.class);
        Phone.press('6', Phone.LEFT_SOFT, Phone.LEFT_SOFT);
        Phone.waitFor(MenuCanvas.class);
        assertEquals(1 - type, settings.tableType);
        Phone.press('2', '5');
        // The same table object is reused, reset to the starting cash and the new table type.
        assertSame(table, Phone.waitFor(SpinCanvas.class));
        assertEquals(cash, table.cash);
        assertTrue(table.tableType != type);
    }
}
