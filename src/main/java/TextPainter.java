import javax.microedition.lcdui.Graphics;

public class TextPainter {

    static void setColor(int r, int g, int b) {
        color = (r << 16) | (g << 8) | b;
    }

    static void setBorderColor(int r, int g, int b) {
        borderColor = (r << 16) | (g << 8) | b;
    }

    /**
     * The text in the border colour one pixel off on each side, then in the colour on top.
     */
    static void drawString(Graphics g, String s, int x, int y, int anchor) {
        g.setColor(borderColor);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    static void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(borderColor);
        g.fillRect(x, y, w, h);
        g.setColor(color);
        g.drawRect(x, y, w, h);
    }

    static int color;
    static int borderColor;
}
