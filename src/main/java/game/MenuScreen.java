/*
 * Draws and drives a six-item title menu that switches between a menu state and a scrollable text
 * dialog. handleKey moves the selection, scrolls the dialog or activates an item, then asks the
 * host canvas to repaint. paint draws the background and bottom bar once, then redraws only the
 * item area in the menu state, or the bar and dialog text in the dialog state. Both dialog texts
 * are cut out of one resource text by their key prefix.
 */
package game;

import util.ResourceReader;
import util.TextPanel;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
    private final byte firstIndex = 0;
    private final byte startIndex = 1;
    Image backgroundImage;
    Image menuImage;
    Image arrowImage;
    private String menuText;
    private boolean backgroundDrawn;
    private int selection;
    private final int spacing = 5;
    /**
     * 0 shows the menu and 1 the dialog created by showDialog; handleKey, drawBottomBar and paint
     * branch on it.
     */
    private int screenState = 0;
    private GameCanvas host;
    private TextPanel dialog;
    /**
     * Arrow area as x, y, width and height; the right arrow mirrors it from the right screen edge.
     */
    private final int[] arrowRect = {24, 186, 24, 18};
    /**
     * x, base y and row height of the label strip that drawCursor slides under the item clip.
     */
    private final int[] cursorOffsets = {56, 187, 17};
    /**
     * Clip rectangle (x, y, width, height) in which the selected item label shows.
     */
    private final int[] itemRect = {56, 177, 67, 30};
    private final int dialogBarY = 86;
    private final int menuBarY = 175;

    public MenuScreen(GameCanvas host) {
        this.host = host;

        backgroundImage = Settings.loadImage("/res/m/BG.png");

        menuImage = Settings.loadImage("/res/m/m.png");
        arrowImage = Settings.loadImage("/res/m/h.png");

        menuText = ResourceReader.readText("/res/s/t");

        backgroundDrawn = false;
        selection = 0;
    }

    /**
     * Up and down wrap the selection through 0 to 5, e.g. up from 0 goes to 5; while a dialog is
     * open they scroll it instead, and fire closes it.
     */
    void handleKey(int key) {
        switch (key) {
            case Settings.KEY_UP:
            case Settings.KEY_NUM2:
                if (screenState == 1) {
                    dialog.scroll(-1);
                    host.repaint();
                    return;
                }
                if (--selection < 0) {
                    selection = 5;
                }
                host.repaint();
                break;
            case Settings.KEY_DOWN:
            case Settings.KEY_NUM8:
                if (screenState == 1) {
                    dialog.scroll(1);
                    host.repaint();
                    return;
                }
                if (++selection > 5) {
                    selection = 0;
                }
                host.repaint();
                break;
            case Settings.KEY_FIRE:
            case Settings.KEY_NUM5:
                if (screenState == 1) {
                    closeDialog();
                    return;
                }
                activateItem();
                break;
        }
    }

    /**
     * 0 and 1 start the game with 1 or 2, 3 toggles sound and 5 exits; 2 and 4 show the text after
     * "S=" or "A=" up to the next newline, so the menu text must contain both keys, each followed
     * by a newline.
     */
    void activateItem() {
        int idx1;
        int idx2;
        switch (selection) {
            case 0:
                host.startGame(1);
                break;
            case 1:
                host.startGame(2);
                break;
            case 2:
                idx1 = menuText.indexOf("S=");
                idx2 = menuText.indexOf('\n', idx1);
                System.out.println(menuText.substring(idx1 + 2, idx2));
                showDialog(menuText.substring(idx1 + 2, idx2));
                break;
            case 3:
                Settings.soundOn = !Settings.soundOn;
                host.repaint();
                break;
            case 4:
                idx1 = menuText.indexOf("A=");
                idx2 = menuText.indexOf('\n', idx1);
                showDialog(menuText.substring(idx1 + 2, idx2));
                break;
            case 5:
                host.exit();
                break;
        }
    }

    void drawBackground(Graphics g) {
        g.drawImage(backgroundImage, 0, 0, 0);
    }

    void drawBottomBar(Graphics g) {
        // The bar starts at y 175 under the menu and at y 86 behind a dialog, and is filled black
        // to the screen bottom under a yellow top line.
        int y = screenState == 0 ? menuBarY : dialogBarY;

        g.setClip(0, y, Settings.screenWidth, Settings.screenHeight - y);

        g.setColor(0);

        g.fillRect(0, y, Settings.screenWidth, Settings.screenHeight - y);

        g.setColor(0xFFFF00);
        g.drawLine(0, y, Settings.screenWidth, y);
        if (screenState != 0) {
            return;
        }


        // The left arrow shows the first 24-pixel frame of arrowImage; the right one draws the
        // image two widths left of the right edge, so its clip shows image pixels 24 to 47, the
        // second frame.
        g.setClip(arrowRect[0], arrowRect[1],
                arrowRect[2], arrowRect[3]);
        g.drawImage(arrowImage, arrowRect[0],
                arrowRect[1], 0);
        g.setClip(Settings.screenWidth - arrowRect[0] - arrowRect[2],
                arrowRect[1], arrowRect[2], arrowRect[3]);
        g.drawImage(
                arrowImage,
                Settings.screenWidth - arrowRect[0] - arrowRect[2]
                        * 2,
                arrowRect[1], 0);

    }

    /**
     * menuImage is a strip of 17-pixel rows shifted up 17 per index so the matching row falls
     * inside itemRect, with sound on using row 7 for item 3; e.g. selection 2 draws at y 153.
     */
    void drawCursor(Graphics g) {
        int i = selection;
        if (selection == 3 && Settings.soundOn) {
            i = 7;
        }

        g.drawImage(menuImage, cursorOffsets[0], cursorOffsets[1]
                - cursorOffsets[2] * i, 0);
    }

    void showDialog(String text) {
        // The panel is fixed at 176 by 118 pixels, starting at y 88.
        dialog = new TextPanel(0, 88, 176, 118, 2);
        dialog.setText(text);
        screenState = 1;
        host.repaint();
    }

    void closeDialog() {
        dialog = null;
        // Clearing backgroundDrawn makes the next paint redraw the full background over the
        // dialog.
        backgroundDrawn = false;
        screenState = 0;
        host.repaint();
    }

    void paint(Graphics g) {
        // Background and bar are drawn only on the first paint after construction or closeDialog;
        // later paints redraw only what changes.
        if (!backgroundDrawn) {
            backgroundDrawn = true;
            g.setClip(0, 0, Settings.screenWidth, Settings.screenHeight);


            drawBackground(g);
            drawBottomBar(g);
        }
        switch (screenState) {
            case 0:
                // Clears the item area to black so the previous label does not show through.
                g.setClip(itemRect[0], itemRect[1],
                        itemRect[2], itemRect[3]);
                g.setColor(0);
                g.fillRect(itemRect[0], itemRect[1],
                        itemRect[2], itemRect[3]);
                drawCursor(g);
                break;
            case 1:
                drawBottomBar(g);
                dialog.paint(g);
                break;

        }
    }
}
