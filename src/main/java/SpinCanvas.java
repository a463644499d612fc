/*
 * Betting table screen: keeps the player's cash and the stake on each of 54 bets, draws them as
 * cells on a grid sized to the screen, and moves a cursor over them to place or take back chips.
 * prepare must run before paint or keys, because both read betAreas, which releaseAssets drops.
 * The right soft key hands control to the Roulette's spinWheel, and showResult later settles every
 * stake against the number landed and clears the table.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// SpinCanvas.java - the betting table.
public final class SpinCanvas extends Canvas {
    /**
     * Receives returnToMenu and spinWheel calls from the soft keys.
     */
    private Roulette roulette = null;

    public String currencySymbol;
    public int startingCash;
    /**
     * Type 0 adds bet 37, the 00, beside a narrower 0.
     */
    public int tableType = 0;
    /**
     * When set, bets 50 to 53 are neither drawn nor reachable with the cursor.
     */
    public boolean noSplit = false;

    // the bets: 0 to 36 the numbers, 37 the "00", 38 to 40 the dozens, 41 to 43 the columns,
    // 44 1-18, 45 19-36, 46 Even, 47 Odd, 48 Red, 49 Black,
    // 50 and 51 the splits of 12s (1st+2nd, 2nd+3rd), 52 and 53 the splits of columns (1+2, 2+3)
    private static final String[] OUTSIDE_NAMES = {
        "1st 12", "2nd 12", "3rd 12", "Col 1", "Col 2", "Col 3", "1-18", "19-36", "Even", "Odd", "Red", "Black",
        "1st+2nd 12", "2nd+3rd 12", "Col 1+2", "Col 2+3"
    };
    // the even-money bets from the top of the table down
    private static final int[] EVEN_MONEY_ORDER = {44, 46, 48, 49, 47, 45};
    private static final int[] RED_NUMBERS = {1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36};
    private static final int[] CHIP_VALUES = {1, 5, 10, 25, 100, 500, 1000};

    /**
     * Cash excludes chips on the table: placing a chip moves its value from cash into bets.
     */
    int cash = 0;
    int[] bets = new int[54];
    int cursor = 0;
    private int chipIndex = 0;
    private String message = null;

    // x, y, width and height of each bet on the table
    private int[][] betAreas;

    public SpinCanvas(Roulette game) {
        setFullScreenMode(true);
        roulette = game;
    }

    public final void prepare() {
        BitmapFont2 font = UiResources.miniFont;
        int top = 2 * font.lineHeight + 2;
        // Fourteen rows: the zero row, twelve number rows and the column row. The space below
        // holds the message and the soft-key labels.
        int rowHeight = (getHeight() - top - UiResources.outlineFont.height - font.lineHeight - 4) / 14;
        // Six cells across: dozens, three number columns, then two for the even-money bets. The
        // left margin centres the leftover pixels.
        int cellWidth = (getWidth() - 4) / 6;
        int left = (getWidth() - 6 * cellWidth) / 2;
        int half = 3 * cellWidth / 2;

        betAreas = new int[bets.length][];
        for (int n = 1; n <= 36; n++) {
            // Number 14 lands in cell column 1+13%3=2 and row 1+13/3=5.
            betAreas[n] = new int[] {left + cellWidth * (1 + (n - 1) % 3), top + rowHeight * (1 + (n - 1) / 3), cellWidth, rowHeight};
        }

        if (tableType == 0) {
            betAreas[0] = new int[] {left + cellWidth, top, half, rowHeight};
            // The 00 takes what is left of three cells, so the widths add up even when half rounds
            // down: with cells 29 wide, 43 and 44.
            betAreas[37] = new int[] {left + cellWidth + half, top, 3 * cellWidth - half, rowHeight};
        } else {
            betAreas[0] = new int[] {left + cellWidth, top, 3 * cellWidth, rowHeight};
        }

        for (int i = 0; i < 3; i++) {
            // Each dozen spans four number rows, starting at rows 1, 5 and 9. The columns sit in
            // row 13 under their numbers.
            betAreas[38 + i] = new int[] {left, top + rowHeight * (1 + 4 * i), cellWidth, 4 * rowHeight};
            betAreas[41 + i] = new int[] {left + cellWidth * (1 + i), top + 13 * rowHeight, cellWidth, rowHeight};
        }

        for (int i = 0; i < EVEN_MONEY_ORDER.length; i++) {
            // Blocks two cells square, down rows 1, 3, ... 11 in EVEN_MONEY_ORDER.
            betAreas[EVEN_MONEY_ORDER[i]] = new int[] {left + 4 * cellWidth, top + rowHeight * (1 + 2 * i), 2 * cellWidth, 2 * rowHeight};
        }

        // the splits are spots on the line between the two dozens or columns they cover
        for (int i = 0; i < 2; i++) {
            // The dozen splits sit in the middle of the dozen cell column on rows 5 and 9. The
            // column splits sit in row 13 on the lines between number columns.
            betAreas[50 + i] = new int[] {left + cellWidth / 2 - 5, top + rowHeight * (5 + 4 * i) - 5, 10, 10};
            betAreas[52 + i] = new int[] {left + cellWidth * (2 + i) - 5, top + 13 * rowHeight + rowHeight / 2 - 5, 10, 10};
        }
    }

    public final void releaseAssets() {
        // prepare must run again before the table is painted or keys are handled.
        betAreas = null;
        System.gc();
    }

    public final void newGame() {
        cash = startingCash;
        // Stakes left on the table are dropped, not refunded.
        bets = new int[bets.length];
        cursor = 0;
        message = null;
    }

    public final void showResult(int number, String description) {
        int staked = 0;
        int returned = 0;

        for (int b = 0; b < bets.length; b++) {
            staked += bets[b];
            returned += payout(b, number, bets[b]);
            bets[b] = 0;
        }

        // Stakes left cash when placed, so only the returns are added. With $1 on 1 and $5 on the
        // 1st 12 and the ball on 1, returned is 36+15=51 and the message says Won 45.
        cash += returned;

        // Breaking even reads as Won 0.
        if (returned >= staked) {
            message = description + "  Won " + currencySymbol + (returned - staked);
        } else {
            message = description + "  Lost " + currencySymbol + (staked - returned);
        }

        if (cash == 0) {
            message = message + "  Game Over";
        }
    }

    // what a bet pays back, stake included, when the ball lands on number (-1 is "00")
    private static int payout(int bet, int number, int stake) {
        if (bet <= 37) {
            // -1 is matched to bet 37. A winning number returns 36 times the stake, which is 35 to
            // 1 plus the stake.
            return bet == (number == -1 ? 37 : number) ? stake * 36 : 0;
        }

        // 0 and 00 lose every outside bet
        if (number <= 0) {
            return 0;
        }

        // Number 13 gives dozen 1 (bet 39) and column 0 (bet 41).
        int dozen = (number - 1) / 12;
        int column = (number - 1) % 3;

        if (bet <= 40) {
            return dozen == bet - 38 ? stake * 3 : 0;
        }

        if (bet <= 43) {
            return column == bet - 41 ? stake * 3 : 0;
        }

        if (bet >= 50) {
            int covered = bet < 52 ? dozen : column;
            // Bets 50 and 52 start at the first dozen or column and bets 51 and 53 at the second.
            // Each covers that one and the next.
            int first = (bet - 50) % 2;
            // Pays 1 to 2 in integer steps: a stake of 3 returns 4.
            return covered == first || covered == first + 1 ? stake + stake / 2 : 0;
        }

        // Indexed by bet-44: 1-18, 19-36, Even, Odd, Red, Black. Each pays 1 to 1 with the stake
        // back.
        boolean[] wins = {number <= 18, number >= 19, number % 2 == 0, number % 2 == 1, isRed(number), !isRed(number)};
        return wins[bet - 44] ? stake * 2 : 0;
    }

    private static boolean isRed(int number) {
        for (int i = 0; i < RED_NUMBERS.length; i++) {
            if (RED_NUMBERS[i] == number) {
                return true;
            }
        }

        return false;
    }

    private boolean isOnTable(int bet) {
        if (bet == 37) {
            return tableType == 0;
        }

        // Bets 50 to 53 exist only without noSplit.
        return bet < 50 || !noSplit;
    }

    private String betName(int bet) {
        if (bet == 37) {
            return "00";
        }

        // OUTSIDE_NAMES starts at bet 38, so 38 gives "1st 12" and 53 gives "Col 2+3".
        return bet <= 36 ? Integer.toString(bet) : OUTSIDE_NAMES[bet - 38];
    }

    private int totalBet() {
        int total = 0;
        for (int b = 0; b < bets.length; b++) {
            total += bets[b];
        }

        return total;
    }

    private int betColor(int bet) {
        if (bet == 0 || bet == 37) {
            return 0x008000;
        }

        if ((bet <= 36 && isRed(bet)) || bet == 48) {
            return 0xC00000;
        }

        if (bet <= 36 || bet == 49) {
            return 0x000000;
        }

        // The other outside bets take the felt colour, 0x006000, so their white outline sets them
        // apart.
        return 0x006000;
    }

    public final void paint(Graphics g) {
        BitmapFont2 font = UiResources.miniFont;
        g.setColor(0x006000);
        g.fillRect(0, 0, getWidth(), getHeight());

        font.drawString(g, "Cash " + currencySymbol + cash + "  Bet " + currencySymbol + totalBet(), 2, 1);
        font.drawString(g, "Chip " + currencySymbol + CHIP_VALUES[chipIndex] + "  " + betName(cursor) + ": " + currencySymbol + bets[cursor],
                  2, 1 + font.lineHeight);

        for (int b = 0; b < bets.length; b++) {
            if (!isOnTable(b)) {
                continue;
            }

            int[] area = betAreas[b];
            g.setColor(betColor(b));
            g.fillRect(area[0], area[1], area[2], area[3]);
            g.setColor(0xFFFFFF);
            g.drawRect(area[0], area[1], area[2], area[3]);

            // The split spots are too small for a label.
            if (b < 50) {
                String label = betName(b);
                font.drawString(g, label, area[0] + (area[2] - font.stringWidth(label)) / 2, area[1] + (area[3] - font.height) / 2 + 1);
            }

            if (bets[b] > 0) {
                // The marker shrinks with short rows and is at most 8 pixels, right-aligned in the
                // cell.
                int size = Math.min(area[3], 12) - 4;
                g.setColor(0xFFD000);
                g.fillArc(area[0] + area[2] - size - 2, area[1] + (area[3] - size) / 2, size, size, 0, 360);
            }
        }

        int[] area = betAreas[cursor];
        g.setColor(0xFFFF00);
        // A double outline, drawn after all cells so no cell covers it.
        g.drawRect(area[0] - 1, area[1] - 1, area[2] + 2, area[3] + 2);
        g.drawRect(area[0], area[1], area[2], area[3]);

        if (message != null) {
            font.drawAligned(g, message, getWidth(), getHeight() - UiResources.outlineFont.height - font.lineHeight - 1);
        }

        UiResources.drawBottomLeft(g, "Menu", this);
        UiResources.drawBottomRight(g, "Spin", this);
    }

    // moves the cursor to the nearest bet in the direction (dx, dy)
    private void moveCursor(int dx, int dy) {
        // Starting from the current cell's centre: moving down from the 0 with 28-pixel cells and
        // 12-pixel rows, number 1 is at (-7, 12) and scores 12+3*7=33. Number 2 is at (21, 12) and
        // scores 75, so the cursor lands on 1.
        int x = betAreas[cursor][0] + betAreas[cursor][2] / 2;
        int y = betAreas[cursor][1] + betAreas[cursor][3] / 2;
        int best = -1;
        int bestScore = 0;

        for (int b = 0; b < bets.length; b++) {
            if (!isOnTable(b)) {
                continue;
            }

            int ex = betAreas[b][0] + betAreas[b][2] / 2 - x;
            int ey = betAreas[b][1] + betAreas[b][3] / 2 - y;
            int along = ex * dx + ey * dy;
            // Distance ahead plus three times the sideways offset, so a cell nearly in line wins
            // over a closer one off to the side.
            int score = along + 3 * Math.abs(ex * dy + ey * dx);

            // Only cells strictly ahead count. With none, the cursor stays where it is.
            if (along > 0 && (best == -1 || score < bestScore)) {
                best = b;
                bestScore = score;
            }
        }

        if (best != -1) {
            cursor = best;
        }
    }

    private void placeChip() {
        int value = CHIP_VALUES[chipIndex];

        // Refused whole, with a message, rather than staking the cash that is left.
        if (value > cash) {
            message = "Not enough cash";
            return;
        }

        bets[cursor] += value;
        cash -= value;
    }

    public final void keyPressed(int keyCode) {
        if (UiResources.isLeftSoftKey(keyCode)) {
            // Returns before repaint, as the menu takes the screen.
            roulette.returnToMenu(false);
            return;
        }

        if (UiResources.isRightSoftKey(keyCode)) {
            // A spin needs at least one stake on the table.
            if (totalBet() > 0) {
                roulette.spinWheel();
                return;
            }

            message = "Place a chip first";
        } else if (keyCode == '*') {
            // Cycles 1 to 1000, then back to 1.
            chipIndex = (chipIndex + 1) % CHIP_VALUES.length;
        } else if (keyCode == '#') {
            // Takes back the whole stake on the cursor's bet.
            cash += bets[cursor];
            bets[cursor] = 0;
        } else {
            int action = getGameAction(keyCode);

            if (action == UP || keyCode == '2') {
                moveCursor(0, -1);
            } else if (action == DOWN || keyCode == '8') {
                moveCursor(0, 1);
            } else if (action == LEFT || keyCode == '4') {
                moveCursor(-1, 0);
            } else if (action == RIGHT || keyCode == '6') {
                moveCursor(1, 0);
            } else if (action == FIRE || keyCode == '5') {
                placeChip();
            }
        }

        repaint();
    }
}
