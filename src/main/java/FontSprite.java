/*
 * Draws text one glyph at a time from the /font.spr sprite sheet, where a character's position in
 * a fixed lookup table is the frame index of its glyph. drawChar and charWidth both upper-case the
 * character before the lookup. Characters missing from the table are drawn as nothing and measured
 * as zero width. The Sprite lifecycle methods do nothing, and the frame images are the only sprite
 * data read.
 */
import javax.microedition.lcdui.Graphics;

class FontSprite extends Sprite {

	private final TextRenderer parent;

	/**
	 * Create a text sprite.
	 */
	public FontSprite(TextRenderer parent) {
		// No level or position is given, because glyphs are placed only by the coordinates passed
		// to drawChar.
		super(null, 0, 0, 0);

		this.parent = parent;
		loadSprite("/font.spr", false);
	}

	public boolean isActive() {
		return true;
	}

	public void update(long elapsedTime) {
		// Static.
	}

	public void reset() {
		// Static.
	}

	public void drawChar(Graphics g, char c, int left, int scanLine) {

		// Character list.
		final String table = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"+
							"0123456789!\"'(),-./:?*#@"+
							"\u00A1\u00BF\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5"+
							"\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD"+
							"\u00CE\u00CF\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6"+
							"\u00D9\u00DA\u00DB\u00DC\u00DD";

		int pos = table.indexOf(Character.toUpperCase(c));
		if (pos != -1) {
			// Placing the glyph at scanLine + height - offsetY lines glyph bottoms up on a shared
			// baseline.
			byte offsetY = super.frames[pos].offsetY;

			// Draw the character.
			g.drawImage(super.frames[pos].images[0], left, scanLine + height - offsetY, Graphics.TOP | Graphics.LEFT);
		}
	}

	public int charWidth(char c) {

		// Unsupported spaces character.
		if (c == ' ') {
			// A space has no glyph, so it takes the width of '-' and leaves a gap, while drawChar
			// draws nothing for it.
			c = '-';
		}

		// Character list.
		final String table = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"+
							"0123456789!\"'(),-./:?*#@"+
							"\u00A1\u00BF\u00C0\u00C1\u00C2\u00C3\u00C4\u00C5"+
							"\u00C6\u00C7\u00C8\u00C9\u00CA\u00CB\u00CC\u00CD"+
							"\u00CE\u00CF\u00D1\u00D2\u00D3\u00D4\u00D5\u00D6"+
							"\u00D9\u00DA\u00DB\u00DC\u00DD";

		int pos = table.indexOf(Character.toUpperCase(c));
		if (pos != -1) {
			return super.frames[pos].images[0].getWidth();
		}
		return 0;
	}

	public int getHeight() {
		return height;
	}
}
