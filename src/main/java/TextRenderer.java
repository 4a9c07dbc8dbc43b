/*
 * Draws text and measures it through one FontSprite glyph by glyph. The String overloads convert
 * to char arrays and forward to drawChars or to the char-array stringWidth. Measuring and drawing
 * use the same per-character widths, so a measured width matches the drawn one.
 */
import javax.microedition.lcdui.Graphics;

public class TextRenderer
{

    public TextRenderer()
    {
        font = new FontSprite(this);
    }

    public void drawString(Graphics g, String s, int x, int y)
    {
        drawString(g, s, 0, s.length(), x, y);
    }

    public void drawString(Graphics g, String s, int start, int len, int x, int y)
    {
        drawChars(g, s.toCharArray(), start, len, x, y);
    }

    /**
     * Draws chars from start up to start + len at a fixed y, moving x by each glyph's width. With
     * widths 5 and 6, the second glyph lands at x + 5.
     */
    public void drawChars(Graphics g, char chars[], int start, int len, int x, int y)
    {
        for(int i = start; i < start + len; i++)
        {
            font.drawChar(g, chars[i], x, y);
            x += font.charWidth(chars[i]);
        }

    }

    public int getHeight()
    {
        return font.getHeight();
    }

    public int charWidth(char c)
    {
        return font.charWidth(c);
    }

    public int stringWidth(String s)
    {
        return stringWidth(s, 0, s.length());
    }

    public int stringWidth(String s, int start, int len)
    {
        return stringWidth(s.toCharArray(), start, len);
    }

    /**
     * Adds up glyph widths over the range. A len of 0 gives 0.
     */
    public int stringWidth(char chars[], int start, int len)
    {
        int w = 0;
        for(int i = start; i < start + len; i++)
            w += font.charWidth(chars[i]);

        return w;
    }

    private FontSprite font;
}
