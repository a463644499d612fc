import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// pxlhgr_outline.dat: W 7, i 3, n 6, - 5, the pound sign 6, the space 3, no spacing between glyphs
public class FontTest {
    private static BitmapFont2 font;

    @BeforeClass
    public static void loadFontsAsTheGameDoes() throws Exception {
        Phone.start();
        font = UiResources.outlineFont;
    }

    @Test
    public void measuresKnownCharactersAndPassesOverUnknownOnes() throws Exception {
        assertEquals(16, font.stringWidth("Win"));
        assertEquals(13, font.stringWidth("W i"));
        assertEquals(6, font.stringWidth("\u00A3"));
        assertEquals(16, font.stringWidth("W\u0001in"));

        Image image = Image.createImage(40, 20);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 40, 20);
        font.drawString(g, "W\u0001in", 2, 3);
        int[] row = new int[40];
        image.getRGB(row, 0, 40, 0, 5, 40, 1);
        assertEquals(0, row[1] & 0xFFFFFF);
        assertEquals(0xFFFFFF, row[2] & 0xFFFFFF);
        assertEquals(0xFFFFFF, row[2 + 16 - 1] & 0xFFFFFF);
        assertEquals(0, row[2 + 16] & 0xFFFFFF);
    }

    @Test
    public void theNumberFontPassesOverCharactersThatAreNeitherDigitsNorItsSigns() {
        Graphics g = Image.createImage(40, 20).getGraphics();
        BitmapFont[] numberFonts = {new BitmapFont("/fonts/times_numeric_nonaa", false), new BitmapFont("/fonts/times_numeric_nonaa", true)};
        for (int i = 0; i < numberFonts.length; i++) {
            assertEquals(1, numberFonts[i].drawString(g, "3;?@", 0, 0));
            assertEquals(numberFonts[i].stringWidth("3"), numberFonts[i].stringWidth("3;?@"));
        }
    }

    @Test
    public void wrapsAtTheWidthKeepsLineBreaksAndHyphenatesLongWords() {
        assertArrayEquals(new String[] {"Win", "", "Win"}, font.wrap("Win\n\nWin", 100));
        assertArrayEquals(new String[] {"Win Win", "Win"}, font.wrap("Win  Win Win", 35));
        assertArrayEquals(new String[] {"Win", "Win Win"}, font.wrap("Win\nWin Win", 35));
        assertArrayEquals(new String[] {"Win", "Wi-", "nW-", "in-", "Wi-", "n"}, font.wrap("Win WinWinWin", 20));
    }
}
