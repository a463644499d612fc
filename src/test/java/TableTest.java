/*
 * Plays the table through the real screens. It covers a bet, a spin and resuming, then the payout
 * of every kind of bet through showResult, including 0 and 00 against the outside bets. It ends
 * with a chip refused for lack of cash, a spin refused with no stake, and a stake taken back with
 * '#'.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TableTest {
    private static SpinCanvas newGame() throws Exception {
        Phone.startAtMenu();
        Phone.press('5');
        return (SpinCanvas) Phone.waitFor(SpinCanvas.class);
    }

    /** Spins the wheel and comes back to the table with Continue once the result shows; returns the number. */
    private static int spin() throws Exception {
        Phone.press(Phone.RIGHT_SOFT);
        WheelScreen wheel = (WheelScreen) Phone.waitFor(WheelScreen.class);
        // Leaves time for the wheel to stop and show its result before Continue is pressed.
        Thread.sleep(3800);
        Phone.paint();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(SpinCanvas.class);
        return wheel.currentNumber();
    }

    @Test
    public void newGameBetSpinContinueAndResume() throws Exception {
        SpinCanvas table = newGame();
        assertEquals(1000, table.cash);

        // $1 on the 1 below the 0, then a $5 chip on the 1st 12 left of it
        Phone.press('8', '5', '*', '4', '5');
        Phone.paint();
        assertEquals(1, table.bets[1]);
        assertEquals(5, table.bets[38]);

        int number = spin();
        // $1 on number 1 returns 36 and $5 on the 1st 12 returns 15 when they win; the $6 staked
        // is always gone.
        int won = (number == 1 ? 36 : 0) + (number >= 1 && number <= 12 ? 15 : 0);
        assertEquals(1000 - 6 + won, table.cash);
        assertArrayEquals(new int[54], table.bets);
        Phone.paint();

        // Resume Game is there now: back to the table, then back to the wheel when it was left from there
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(MenuCanvas.class);
        Phone.press('8', '5');
        assertSame(table, Phone.waitFor(SpinCanvas.class));

        // Leaving from the wheel screen makes Resume go back to the wheel, not the table.
        Phone.press('5', Phone.RIGHT_SOFT);
        Phone.waitFor(WheelScreen.class);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(MenuCanvas.class);
        Phone.press('5');
        Phone.waitFor(WheelScreen.class);
    }

    /**
     * Each place gets two $1 chips, so $2. Cash is read after staking, so the result is the
     * returns alone: a winning number gives 72.
     */
    private static int settle(SpinCanvas table, int number, int[] places) throws Exception {
        for (int i = 0; i < places.length; i++) {
            table.cursor = places[i];
            Phone.press('5', '5');
        }
        int before = table.cash;
        table.showResult(number, "");
        assertArrayEquals(new int[54], table.bets);
        return table.cash - before;
    }

    @Test
    public void everyKindOfBetIsSettledAtItsOdds() throws Exception {
        SpinCanvas table = newGame();
        table.noSplit = false;

        // $2 a bet: a number pays 35 to 1, a dozen or column 2 to 1, even money 1 to 1, a split of 12s or columns 1 to 2
        assertEquals(72 + 6 + 6 + 4 + 4 + 4 + 3 + 3, settle(table, 1, new int[] {1, 38, 41, 44, 47, 48, 50, 52}));
        assertEquals(0, settle(table, 1, new int[] {2, 39, 40, 42, 43, 45, 46, 49, 51, 53}));
        assertEquals(72 + 6 + 6 + 4 + 4 + 4 + 3 + 3, settle(table, 36, new int[] {36, 40, 43, 45, 46, 48, 51, 53}));
        assertEquals(0, settle(table, 36, new int[] {35, 38, 39, 41, 42, 44, 47, 49, 50, 52}));
    }

    @Test
    public void zeroAndDoubleZeroLoseEveryOutsideBet() throws Exception {
        SpinCanvas table = newGame();
        int[] outside = {38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53};

        assertEquals(72, settle(table, 0, new int[] {0, 37}));
        assertEquals(72, settle(table, -1, new int[] {0, 37}));
        assertEquals(0, settle(table, 0, outside));
        assertEquals(0, settle(table, -1, outside));
    }

    @Test
    public void aChipIsRefusedWhenTheCashIsShortAndSpinNeedsAChip() throws Exception {
        SpinCanvas table = newGame();

        Phone.press(Phone.RIGHT_SOFT);
        Thread.sleep(300);
        assertSame(table, Phone.current());

        // Six presses of '*' select the 1000 chip. The first '5' stakes all the cash on bet 0 and
        // the second is refused.
        Phone.press('*', '*', '*', '*', '*', '*', '5', '5');
        assertEquals(0, table.cash);
        assertEquals(1000, table.bets[0]);

        Phone.press('#');
        assertEquals(1000, table.cash);
        assertEquals(0, table.bets[0]);
    }
}
