/*
 * Draws and drives the game's main menu and its three subscreens, chosen by the screen field: 0 is
 * the six-item menu, 1 the list of help topics, 2 the scrollable text of one topic and 3 the about
 * panel. keyPressed changes screen, the highlighted indices and the scroll position, then calls
 * repaint, and paint draws whatever those fields describe. Menu choices go back to the owning
 * Roulette through handleCommand, which in turn calls showTopics or showAbout here. Images come
 * from loadImages and are dropped by releaseImages, so paint needs loadImages to have run since
 * the last release.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas {
    /**
     * Current subscreen: 0 main menu, 1 topic list, 2 topic text, 3 about panel; paint and
     * keyPressed both branch on it.
     */
    private int screen = 0;
    private static final String[] MENU_ITEMS = {
        "New Game", "Resume Game", "Settings", "Help & Rules", "About", "Exit"};
    /**
     * Vertical layout in pixels: menuTop is the y of the first main menu item, subTop the y of the
     * first topic title, and itemGap the extra space added below each row of both lists.
     */
    private int menuTop = 40;
    private int subTop = 38;
    private int itemGap = 3;
    private Roulette game = null;
    public Image background = null;
    public Image panel = null;
    public Image titleOverlay = null;
    public Image helpOverlay = null;
    public Image scrollBar = null;
    /**
     * When false, up and down navigation on the main menu steps over index 1, so that item cannot
     * be highlighted or chosen.
     */
    private boolean resumeEnabled = false;
    private int selectedIndex = 0;
    private int topicIndex = 0;
    /**
     * Topic text already broken to fit the screen width; refilled each time screen 2 is entered
     * and read by paint starting at scrollOffset.
     */
    private String[] helpLines = null;
    private String helpText = null;
    /**
     * Number of help lines drawn at once; scrollOffset is the index of the first of them and is
     * kept between 0 and helpLines.length minus visibleLines.
     */
    private int visibleLines = 6;
    private int scrollOffset = 0;
    /**
     * TOPIC_TITLES and TOPIC_FILES are parallel arrays: topicIndex picks both the heading drawn
     * and the resource read for screen 2.
     */
    private static final String[] TOPIC_TITLES = {"Roulette Rules", "Roulette Bets", "Betting Tips", "Betting Systems", "Settings", "Controls"};
    private static final String[] TOPIC_FILES = {"/help/rules.txt", "/help/bets.txt", "/help/tips.txt", "/help/systems.txt", "/help/settings.txt", "/help/controls.txt"};
    /**
     * Starts on the main menu with the first item highlighted, drawing over the whole screen.
     */
    public MenuCanvas(Roulette roulette) {
        setFullScreenMode(true);
        game = roulette;
        selectedIndex = 0;
    }

    public final void loadImages() {
        background = UiResources.loadImage("/menu_bg.jpg");
        panel = UiResources.loadImage("/panel_large_green.png");
        titleOverlay = UiResources.loadImage("/title_overlay.png");
        helpOverlay = UiResources.loadImage("/help_overlay.png");
        scrollBar = UiResources.loadImage("/scroll.png");
    }

    /**
     * Drops the images and the loaded help text so their memory can be reclaimed, and asks the VM
     * to collect at once; paint must not run again until loadImages has been called.
     */
    public final void releaseImages() {
        background = null;
        panel = null;
        helpOverlay = null;
        titleOverlay = null;
        scrollBar = null;
        helpText = null;
        helpLines = null;
        System.gc();
    }

    public final void enableResume() {
        resumeEnabled = true;
    }

    public final void disableResume() {
        resumeEnabled = false;
    }

    public final void showAbout() {
        screen = 3;
        repaint();
    }

    public final void showTopics() {
        screen = 1;
        repaint();
    }

    /**
     * Each branch draws the full-screen background first, then its own layer, and returns, so
     * exactly one subscreen is drawn per call.
     */
    public final void paint(Graphics g) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        int y;
        if (screen == 3) {
            g.drawImage(titleOverlay, 0, 0, Graphics.TOP | Graphics.LEFT);
            // Centers the panel: on a 240-pixel-wide screen with a 200-pixel panel, panelX is (240
            // - 200) / 2 = 20.
            int panelX = (getWidth() - panel.getWidth()) / 2;
            int panelY = (getHeight() - panel.getHeight()) / 2;
            g.drawImage(panel, panelX, panelY, Graphics.TOP | Graphics.LEFT);
            y = panelY + 8;
            // Wraps the about text to 10 pixels less than the panel width; each wrapped line is
            // then centered on the whole screen, not on the panel.
            String[] aboutLines = UiResources.outlineFont.wrap(
                "Win@Roulette\nExample Studio\nVersion 1.0.0\n\nFor more information visit www.games.example or contact us on support@studio.example",
                panel.getWidth() - 10);
            for (int i = 0; i < aboutLines.length; i++) {
                UiResources.outlineFont.drawString(
                    g,
                    aboutLines[i],
                    (getWidth() - UiResources.outlineFont.stringWidth(aboutLines[i])) / 2,
                    y);
                // Lines are stacked one pixel closer than the font's line height.
                y += UiResources.outlineFont.lineHeight - 1;
            }
            UiResources.drawBottomRight(g, "OK", this);
            return;
        }

        if (screen == 2) {
            g.drawImage(helpOverlay, 0, 0, Graphics.TOP | Graphics.LEFT);
            // The topic title is drawn twice, first one pixel right and down, then at the true
            // position on top, the same two-pass style used for a highlighted list item.
            UiResources.bangaloreFont.drawString(
                g,
                TOPIC_TITLES[topicIndex],
                (getWidth() - UiResources.bangaloreFont.stringWidth(TOPIC_TITLES[topicIndex])) / 2 + 1,
                34);
            UiResources.bangaloreFont.drawString(
                g,
                TOPIC_TITLES[topicIndex],
                (getWidth() - UiResources.bangaloreFont.stringWidth(TOPIC_TITLES[topicIndex])) / 2,
                33);

            // Draws up to visibleLines rows starting at scrollOffset, 7 pixels from the left edge;
            // the bounds check skips rows past the end, so a 4-line topic with visibleLines 6
            // draws rows 0 to 3 only.
            for (int i = 0; i < visibleLines; i++) {
                if (scrollOffset + i < helpLines.length) {
                    UiResources.outlineFont.drawString(g, helpLines[scrollOffset + i], 7, 46 + i * UiResources.outlineFont.lineHeight);
                }
            }

            // The scroll indicator appears only when the text is longer than one page.
            if (helpLines.length > visibleLines) {
                g.drawImage(scrollBar, (getWidth() - scrollBar.getWidth()) / 2, getHeight() - scrollBar.getHeight() - 2, Graphics.TOP | Graphics.LEFT);
            }

            UiResources.drawBottomRight(g, "Back", this);
            return;
        }

        if (screen == 1) {
            g.drawImage(helpOverlay, 0, 0, Graphics.TOP | Graphics.LEFT);
            y = subTop;
            for (int i = 0; i < TOPIC_TITLES.length; i++) {
                // The highlighted entry gets the two-pass draw in bangaloreFont; every other entry
                // is drawn once in bangaloreGrayFont.
                if (topicIndex == i) {
                    UiResources.bangaloreFont.drawString(
                        g,
                        TOPIC_TITLES[i],
                        (getWidth() - UiResources.bangaloreFont.stringWidth(TOPIC_TITLES[i])) / 2 + 1,
                        y + 1);
                    UiResources.bangaloreFont.drawString(
                        g,
                        TOPIC_TITLES[i],
                        (getWidth() - UiResources.bangaloreFont.stringWidth(TOPIC_TITLES[i])) / 2,
                        y);
                } else {
                    UiResources.bangaloreGrayFont.drawString(
                        g,
                        TOPIC_TITLES[i],
                        (getWidth() - UiResources.bangaloreGrayFont.stringWidth(TOPIC_TITLES[i])) / 2,
                        y);
                }
                // The step uses bangaloreFont's line height for every row, whichever font drew it.
                y += UiResources.bangaloreFont.lineHeight + itemGap;
            }

            UiResources.drawBottomLeft(g, "Select", this);
            UiResources.drawBottomRight(g, "Back", this);
            return;
        }

        if (screen == 0) {
            g.drawImage(titleOverlay, 0, 0, Graphics.TOP | Graphics.LEFT);
            y = menuTop;
            for (int i = 0; i < MENU_ITEMS.length; i++) {
                if (selectedIndex == i) {
                    UiResources.bangaloreFont.drawString(
                        g,
                        MENU_ITEMS[i],
                        (getWidth() - UiResources.bangaloreFont.stringWidth(MENU_ITEMS[i])) / 2 + 1,
                        y + 1);
                    UiResources.bangaloreFont.drawString(
                        g,
                        MENU_ITEMS[i],
                        (getWidth() - UiResources.bangaloreFont.stringWidth(MENU_ITEMS[i])) / 2,
                        y);
                } else {
                    UiResources.bangaloreGrayFont.drawString(
                        g,
                        MENU_ITEMS[i],
                        (getWidth() - UiResources.bangaloreGrayFont.stringWidth(MENU_ITEMS[i])) / 2,
                        y);
                }
                y += UiResources.bangaloreFont.lineHeight + itemGap;
            }

            UiResources.drawBottomLeft(g, "Select", this);
        }
    }

    /**
     * Soft keys are checked before game actions; each handled branch repaints or hands off and
     * then returns, so one key press causes at most one change.
     */
    public final void keyPressed(int keyCode) {
        if (UiResources.isLeftSoftKey(keyCode)) {
            if (screen == 1) {
                screen = 2;
                scrollOffset = 0;
                helpText = readResource(TOPIC_FILES[topicIndex]);
                // Breaks the text to the screen width minus 14, leaving 7 pixels on each side to
                // match the x of 7 used in paint, then splits on newlines into helpLines.
                helpLines = TextUtils.split(
                    "\n",
                    UiResources.outlineFont.breakLines(helpText, getWidth() - 14));
                repaint();
            } else if (screen == 0) {
                // On the main menu the left soft key acts like fire: the highlighted index goes to
                // Roulette.handleCommand.
                game.handleCommand(selectedIndex);
            }
            return;
        }

        // Right soft key or the extra key goes back one level: about and topic list return to the
        // main menu, topic text to the topic list.
        if ((UiResources.isRightSoftKey(keyCode) || UiResources.isExtraKey(keyCode)) && (screen == 3 || screen == 1)) {
            screen = 0;
            repaint();
            return;
        }

        if ((UiResources.isRightSoftKey(keyCode) || UiResources.isExtraKey(keyCode)) && screen == 2) {
            screen = 1;
            repaint();
            return;
        }

        int action = getGameAction(keyCode);
        if (screen == 2) {
            if (action == UP || keyCode == KEY_NUM2) {
                // Scrolling up stops at the first line rather than wrapping.
                if (scrollOffset > 0) {
                    --scrollOffset;
                }
                repaint();
                return;
            }

            if (action == DOWN || keyCode == KEY_NUM8) {
                if (scrollOffset + visibleLines < helpLines.length) {
                    ++scrollOffset;
                }
                repaint();
                return;
            }
        } else if (screen == 1) {
            if (action == UP || keyCode == KEY_NUM2) {
                if (screen == 1) {
                    // Topic selection wraps: up from 0 goes to the last topic, and down from the
                    // last goes back to 0.
                    --topicIndex;
                    if (topicIndex == -1) {
                        topicIndex = TOPIC_TITLES.length - 1;
                    }
                }
                repaint();
                return;
            }

            if (action == DOWN || keyCode == KEY_NUM8) {
                if (screen == 1) {
                    ++topicIndex;
                    if (topicIndex == TOPIC_TITLES.length) {
                        topicIndex = 0;
                    }
                }
                repaint();
                return;
            }

            if (action == FIRE || keyCode == KEY_NUM5) {
                if (screen == 1) {
                    // Fire or key 5 opens the topic exactly as the left soft key does, starting at
                    // the top of the text.
                    screen = 2;
                    scrollOffset = 0;
                    helpText = readResource(TOPIC_FILES[topicIndex]);
                    helpLines = TextUtils.split(
                        "\n",
                        UiResources.outlineFont.breakLines(helpText, getWidth() - 14));
                }
                repaint();
                return;
            }
        } else {
            if (action == UP || keyCode == KEY_NUM2) {
                --selectedIndex;
                if (selectedIndex == -1) {
                    selectedIndex = MENU_ITEMS.length - 1;
                }
                // Skips Resume while it is disabled: up from index 2 lands on 1 and is moved on to
                // 0.
                if (selectedIndex == 1 && !resumeEnabled) {
                    selectedIndex = 0;
                }
                repaint();
                return;
            }

            if (action == DOWN || keyCode == KEY_NUM8) {
                ++selectedIndex;
                if (selectedIndex == MENU_ITEMS.length) {
                    selectedIndex = 0;
                }
                // Going down from 0 lands on 1 and is moved on to 2.
                if (selectedIndex == 1 && !resumeEnabled) {
                    selectedIndex = 2;
                }
                repaint();
                return;
            }

            if (action == FIRE || keyCode == KEY_NUM5) {
                game.handleCommand(selectedIndex);
            }
        }
    }

    /**
     * Returns the whole resource as a string, or an empty string when the path is null or the
     * resource is absent; a read error is printed and whatever was read before it is returned.
     */
    private String readResource(String path) {
        if (path == null) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        try {
            InputStream inputStream;
            if ((inputStream = this.getClass().getResourceAsStream(path)) != null) {
                int value;
                while ((value = inputStream.read()) != -1) {
                    // Each byte becomes one char with no charset decoding.
                    buffer.append((char)value);
                }
                inputStream.close();
            }
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }

        return buffer.toString();
    }
}
