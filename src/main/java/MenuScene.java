/*
 * Data-driven menu read from a packed scene resource. The resource holds a table of states, each
 * with a type (menu, scrolling text list, image, letter input or wait), optional image, sound,
 * heading and soft-key labels, back and select targets, a timeout, flags and a list of items. The
 * constructor parses that table, takes strings from /strings.txt, images from /imageN.png and
 * sounds from /soundN.mid, then enters state 0. The owner then calls update, handleKey and paint.
 * setState is where each state is entered: it resets cursor and timer, prepares the state by type,
 * and reports music, waits and exits to the InputListener.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScene {

    private static final int MENU_STATE = 0;
    private static final int LIST_STATE = 1;
    private static final int IMAGE_STATE = 2;
    private static final int INPUT_STATE = 3;
    private static final int WAIT_STATE = 4;

    /**
     * These targets are not table entries; entering either one only calls listener.onClose.
     */
    private static final int DISPLAY_EXIT_STATE = -1;
    private static final int GAME_EXIT_STATE = -2;

    /**
     * SCROLL_FLAG makes the timeout step through a list one line at a time. RELOAD_FLAG frees a
     * state's image and sound, and drops the state itself, when the state is left.
     */
    private static final int SCROLL_FLAG = 0x02;
    private static final int RELOAD_FLAG = 0x01;


    private int currentIndex;
    /**
     * Shared position: the highlighted visible row in a menu, the first shown line in a list, and
     * the edited character in an input state.
     */
    private int cursor;
    /**
     * Milliseconds spent in the current state. setState resets it, and it only grows while the
     * state has a timeout.
     */
    private long elapsedTime;
    // Set once state 0's timeout has been multiplied, so that it is multiplied only once.
    private boolean timeoutScaled;

    private int backgroundColor;
    private int borderColor;

    private TextRenderer font;
    private int stateCount;
    private SceneState[] states;

    private int stringCount;
    private String[] strings;

    private int imageCount;
    private Image[] images;

    private int soundCount;
    /**
     * Raw MIDI bytes per sound index; an entry becomes null after a RELOAD_FLAG state that uses it
     * is left.
     */
    public byte[][] sounds;

    private InputListener listener;

    /**
     * Letters being typed, sized by initInputState; only indices 0 through cursor are drawn or
     * handed to onText.
     */
    private char[] inputChars;
    /**
     * Counts down from 500 ms; each time it drops below zero, blinkOn flips and the cursor box
     * toggles.
     */
    private long blinkTimer;
    private boolean blinkOn;

    public MenuScene (String scene, InputListener listener, TextRenderer font,
                      int borderColor, int bgColor)
    {
        // Any exception while reading is printed and swallowed; construction then continues with
        // the fields read so far.
        try {
            DataInputStream dis = new DataInputStream(
            		getClass().getResourceAsStream(scene));

            // Individual state properties is packed into structures similar to
            // the one modeled by the SceneState class.
            
            stateCount = dis.readByte();
            // Each state record is eleven signed bytes followed by its items. A -1 in an index or
            // target field means none.
            states = new SceneState[stateCount];
            for (int i = 0; i < stateCount; i++) {
            	states[i] = new SceneState();
            	states[i].laidOut = false;
                states[i].type = dis.readByte();
                states[i].imageIndex = dis.readByte();
                states[i].soundIndex = dis.readByte();
                states[i].textIndex = dis.readByte();
                states[i].backState = dis.readByte();
                states[i].selectState = dis.readByte();
                states[i].rightLabel = dis.readByte();
                states[i].leftLabel = dis.readByte();
                // The timeout is in seconds (update multiplies it by 1000); -1 turns it off.
                states[i].timeout = dis.readByte();
                states[i].flags = dis.readByte();
                states[i].itemCount = dis.readByte();
                // Each item is six bytes in the order kind, textIndex, nextState, shownWhen,
                // hiddenWhen, actionId.
                states[i].items = new Bounds[states[i].itemCount];
                for (int j = 0; j < states[i].itemCount; j++) {
                	states[i].items[j] = new Bounds(this, null);
                	states[i].items[j].kind = dis.readByte();
                	states[i].items[j].textIndex = dis.readByte();
                	states[i].items[j].nextState = dis.readByte();
                	states[i].items[j].shownWhen = dis.readByte();
                	states[i].items[j].hiddenWhen = dis.readByte();
                	states[i].items[j].actionId = dis.readByte();
                }
            }

            // Strings are stored one per line in a separate strings file.
            
            stringCount = dis.readByte();
            strings = new String[stringCount];
            // Lines are split on \n alone, so the array length comes from the text file and not
            // from the stringCount just read.
            strings = splitLines(new String(
            		readResource("/strings.txt")), "\n");

            // Replace the XXXXXX sequence by the app version.
            
            for (int i = 0; i < stringCount; i++) {
            	// Only the first XXXXXX in each string is replaced; the 6 skips past that marker.
            	int pos = strings[i].indexOf("XXXXXX");
            	if (pos > -1) {
            		strings[i] = strings[i].substring(0, pos)
            			+ GameMidlet.instance.getAppProperty(
            					"MIDlet-Version") + strings[i].substring(pos + 6);
            	}
            }

            // Image headers and palettes are skipped, the images themselves
            // are loaded from separate PNG resources.
            
            imageCount = dis.readByte();
            images = new Image[imageCount];
            for (int i = 0; i < imageCount; i++) {
            	// Two shorts, a palette whose entry count is one byte, and an int-length data
            	// block are all consumed only to keep the stream aligned for the fields that
            	// follow.
            	dis.readShort();
            	dis.readShort();
            	
            	byte num = dis.readByte();
            	int[] plte = new int[num];
            	for (int j = 0; j < num; j++)
            		plte[j] = dis.readInt();
            		
            	dis.readFully(new byte[dis.readInt()]);
            	
            	images[i] = Image.createImage("/image" + i + ".png");
            }

            // Sounds are loaded from separate MIDI resources.
            
            soundCount = dis.readByte();
            sounds = new byte[soundCount][];
            for (int i = 0; i < soundCount; i++) {
                sounds[i] = readResource("/sound" + i + ".mid");
            }

            dis.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        this.listener = listener;
        this.font = font;
        this.borderColor = borderColor;
        this.backgroundColor = bgColor;

		setState(0);
    }

    /**
     * Returns the whole resource as bytes, or null when it is absent or a read throws. Reading
     * stops once read returns 0 or -1.
     */
    public static byte[] readResource (String filename)
    {
        byte[] ret = null;

        // Every caller passes a name starting with '/', so it resolves from the resource root
        // whatever the package of the class used.
        InputStream is = Thread.currentThread().getClass()
        	.getResourceAsStream(filename);

        if (is != null) {
            try {
                byte[] buffer = new byte[1024];
                int blen = 0;

                ByteArrayOutputStream out = new ByteArrayOutputStream();

                while ((blen = is.read(buffer)) > 0) {
                	out.write(buffer, 0, blen);
                }

                ret = out.toByteArray();
                out.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            finally {
                try { is.close(); } catch (IOException ex) { }
            }
        }

        return ret;
    }

	/**
	 * Splits value at each occurrence of split and keeps empty pieces; a null or empty separator
	 * returns value whole. A first pass counts separators to size the array, and a second pass
	 * cuts. For example, "a\n\nb\n" with "\n" gives four pieces: a, empty, b, empty.
	 */
	public static String[] splitLines (String value, String split)
	{
		int valueLen = value.length();

		if (split == null) {
			String[] ret_ar = new String[1];
			ret_ar[0] = value;

			return ret_ar;
		}

		int splitLen = split.length();

		if (splitLen == 0) {
			String[] ret_ar = new String[1];
			ret_ar[0] = value;

			return ret_ar;
		}

		int count = 0;
		int pos = 0;

		while ((pos = value.indexOf(split, pos)) != -1) {
			++count;
			pos += splitLen;
		}

		// n separators always give n + 1 pieces.
		++count;
		String[] ret_ar = new String[count];
		int ret_ix = 0;
		pos = 0;

		int nextpos;

		while ((nextpos = value.indexOf(split, pos)) != -1) {
			ret_ar[ret_ix++] = value.substring(pos, nextpos);
			pos = (nextpos + splitLen);
		}

		// The tail after the last separator; it is empty when value ends with one.
		ret_ar[ret_ix] = value.substring(pos, valueLen);

		return ret_ar;
	}

    /**
     * Draws the current state by type, then the soft-key bar along the bottom; a wait state draws
     * only that bar.
     */
    public void paint (Graphics g)
    {
        SceneState state = states[currentIndex];

        switch (state.type) {
			case MENU_STATE:
				paintMenu(g, state);
				break;
			case LIST_STATE:
				paintScrollList(g, state);
				break;
			case IMAGE_STATE:
				paintImageState(g, state);
				break;
			case INPUT_STATE:
				paintInputState(g, state);
				break;
			default:
				break;
        }

		paintSoftKeys(g, state);
    }

    public void update (long timePassed)
    {
        SceneState state = states[currentIndex];

		if (state.timeout != -1) {
			elapsedTime += timePassed;

			if ((state.flags & SCROLL_FLAG) == SCROLL_FLAG) {
				// scroll timeout
				
				if (elapsedTime >= state.timeout * 1000 / state.pageCount) {
					if (++cursor >= state.pageCount)
						setState(state.selectState);
					else
						elapsedTime -= state.timeout * 1000 / state.pageCount;
				}
			}
			else {
				// fixed timeout
				
				if (elapsedTime >= state.timeout * 1000)
					setState(state.selectState);
			}
		}
		if (state.type == INPUT_STATE) {
		    // Runs only in input states, so the blink phase is kept from the last time an input
		    // state was active.
		    blinkTimer -= timePassed;
		    if (blinkTimer < 0) {
		        blinkTimer = 500;
		        blinkOn = !blinkOn;
		    }
		}
    }

    public void handleKey (int key)
    {
        SceneState state = states[currentIndex];
        
        if (state.type == INPUT_STATE) {
        	handleInputState(state, key);
        }
        else {
        	switch (key) {
        		case Canvas.DOWN:
        			// The cursor is clamped to pageCount - 1. In a list, any move sets this
        			// state's timeout to -1, which stops automatic scrolling for as long as the
        			// state object lives.
        			if (++cursor >= state.pageCount)
        				cursor = state.pageCount - 1;

        			if (state.type == LIST_STATE) {
        				// stop scrolling
        				
        				state.timeout = -1;
        			}
        			break;
			case Canvas.UP:
				if (--cursor < 0)
					cursor = 0;

				if (state.type == LIST_STATE) {
					// stop scrolling
					
					state.timeout = -1;
				}
				break;
			// Raw key codes: -7 follows backState and -6 selects.
			case -7: // soft key
				gotoNextState(state);
				break;
        	case -6: // soft key
        		handleSelect(state);
        		break;
        	default:
				break;
        	}
        }
    }

    public void keyReleased (int key)
    {
    }

    /**
     * Re-enters the current state's backState.
     */
    public void reload ()
    {
        // Runs setState's entry work again for that target, such as recounting visible menu items.
        // The current state is released first if it has RELOAD_FLAG and differs from the target.
        setState(states[currentIndex].backState);
    }

    public void gotoState (int state)
    {
        setState(state);
    }

    /**
     * Layout from the top: optional centred image, optional centred heading, then a divider with a
     * 3 px gap if either exists, then one row per visible item, with the row at cursor filled in
     * borderColor.
     */
    private void paintMenu (Graphics g, SceneState state)
    {
        int y = 0;
        
        g.setColor(backgroundColor);
        g.fillRect(0, 0, MusicPlayer.screenWidth, MusicPlayer.screenHeight);

        if (state.imageIndex != -1) {
            Image image = images[state.imageIndex];
            int x = (MusicPlayer.screenWidth - image.getWidth()) / 2;
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            y += image.getHeight();
        }

        if (state.textIndex != -1) {
            String s = strings[state.textIndex];
            int x = (MusicPlayer.screenWidth - font.stringWidth(s)) / 2;
            font.drawString(g, s, x, y);
            y += font.getHeight();
        }

        if ((state.imageIndex != -1) || (state.textIndex != -1)) {
            g.setColor(borderColor);
            g.drawRect(0, y, MusicPlayer.screenWidth, 1);
            y += 3;
        }
        
        int row = 0;
        
        for (int i = 0; i < state.itemCount; i++) {
            // row counts only visible items, so it lines up with cursor and with getVisibleItem's
            // numbering.
            if (row == cursor) {
                g.setColor(borderColor);
                g.fillRect(0, y, MusicPlayer.screenWidth, font.getHeight());
            }

            Bounds item = state.items[i];
            
			// Kind 1 is a plain entry and kind 2 an On/Off entry.
			switch (item.kind) {
				case 1:
					boolean show = true;
				
					// Hidden while option hiddenWhen is on or while option shownWhen is off. This test
					// must match countVisibleItems and getVisibleItem, or the highlight lands on
					// the wrong item.
					if (item.hiddenWhen != -1 && listener.isOn(item.hiddenWhen))
						show = false;
				
					if (item.shownWhen != -1 && !listener.isOn(item.shownWhen))
						show = false;
				
					if (show) {
						String s = strings[item.textIndex];
						int x = (MusicPlayer.screenWidth - font.stringWidth(s)) / 2;
						font.drawString(g, s, x, y + 1);
						// Each row is the font height plus 1 px, and the text sits 1 px below the
						// row top.
						y += font.getHeight() + 1;
						
						row += 1;
					}
					break;
				case 2:
					show = true;

					if (item.hiddenWhen != -1 && listener.isOn(item.hiddenWhen))
						show = false;

					if (item.shownWhen != -1 && !listener.isOn(item.shownWhen))
						show = false;

					if (show) {
						// The On/Off suffix reads the option whose id is actionId, the same id
						// that onToggle receives.
						boolean on = listener.isOn(item.actionId);
						String s = strings[item.textIndex] + (on ? ": On" : ": Off");
						int x = (MusicPlayer.screenWidth - font.stringWidth(s)) / 2;
						font.drawString(g, s, x, y + 1);
						y += font.getHeight() + 1;

						row += 1;
					}
			}
        }
    }

    private void paintScrollList (Graphics g, SceneState state)
    {
    	int y = 0;
    	
    	g.setColor(backgroundColor);
		g.fillRect(0, 0, MusicPlayer.screenWidth, MusicPlayer.screenHeight);
		
		if (state.imageIndex != -1) {
			Image image = images[state.imageIndex];
			int x = (MusicPlayer.screenWidth - image.getWidth()) / 2;
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			y += image.getHeight();
		}

		if (state.textIndex != -1) {
			String s = strings[state.textIndex];
			int x = (MusicPlayer.screenWidth - font.stringWidth(s)) / 2;
			font.drawString(g, s, x, y);
			y += font.getHeight();
		}
		
		if ((state.imageIndex != -1) || (state.textIndex != -1)) {
			g.setColor(borderColor);
			g.drawRect(0, y, MusicPlayer.screenWidth, 1);
			y += 3;
		}

		int lineHeight = font.getHeight();
		int sbarX = MusicPlayer.screenWidth - 5;
		// The bar runs from below the header to just above the soft-key line.
		int sbarHeight = MusicPlayer.screenHeight - y - lineHeight - 1;
		int thumbHeight = sbarHeight * sbarHeight /
			(state.pageCount * lineHeight + (sbarHeight - lineHeight));

		if (thumbHeight <= 3)
			thumbHeight = 3;
		else if (thumbHeight > sbarHeight - 2)
			thumbHeight = sbarHeight - 2;

		// The offset scales the same way; with the numbers above and cursor 5, 10 × 100 × 5 / 290
		// = 17.
		int thumbY = lineHeight * sbarHeight *
			cursor / (state.pageCount * lineHeight + (sbarHeight - lineHeight));

		g.setColor(borderColor);
		g.fillRect(sbarX, y, 5, sbarHeight);

		g.setColor(backgroundColor);
		g.drawRect(sbarX + 1, y + thumbY, 2, thumbHeight);

		int index = 0;
		// Index of the last line to draw: cursor plus the number of lineHeight + 1 rows that fit
		// below the header, plus one. Drawing ends earlier if the text runs out.
		int to = cursor + ((MusicPlayer.screenHeight - y) / (lineHeight + 1)) + 1;
		char[] text = strings[state.items[0].textIndex].toCharArray();
		int cx = 0;

		// An empty string leaves only the scroll bar.
		if (text.length == 0)
			return;

		// Skips the first cursor lines by walking past that many '|' separators.
		while (index < cursor) {
			while (text[cx++] != '|')
				;

			++index;
		}

		int font_size;
		
		while (index <= to) {
			font_size = 0;
		
			// Measures the line up to the next '|' or the end of the text; font_size is a
			// character count, not pixels.
			while ((text[cx + font_size]) != '|') {
				++font_size;
				
				if ((cx + font_size) == text.length)
					break;
			}

			font.drawChars(g, text, cx, font_size, 0, y);
			y += lineHeight + 1;
			++index;
			cx += font_size + 1;
			
			// Stops once past the last line.
			if (cx >= text.length)
				return;
		}
    }

    /**
     * Centres the image in the area above the soft-key bar, which is the font height plus 1 px
     * tall.
     */
    private void paintImageState (Graphics g, SceneState state)
    {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, MusicPlayer.screenWidth, MusicPlayer.screenHeight);

		if (state.imageIndex != -1) {
			Image image = images[state.imageIndex];
			int x = (MusicPlayer.screenWidth - image.getWidth()) / 2;
			int y = (MusicPlayer.screenHeight - font.getHeight() - 1 -
				image.getHeight()) / 2;
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}
    }

	private void paintInputState (Graphics g, SceneState state)
	{
	    int y = 0;

		g.setColor(backgroundColor);
		g.fillRect(0, 0, MusicPlayer.screenWidth, MusicPlayer.screenHeight);
		
		if (state.imageIndex != -1) {
			Image image = images[state.imageIndex];
			int x = (MusicPlayer.screenWidth - image.getWidth()) / 2;
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			y += image.getHeight();
		}
		
		if (state.textIndex != -1) {
			String s = strings[state.textIndex];
			int x = (MusicPlayer.screenWidth - font.stringWidth(s)) / 2;
			font.drawString(g, s, x, y);
			y += font.getHeight();
		}
		
		if ((state.imageIndex != -1) || (state.textIndex != -1)) {
			g.setColor(borderColor);
			g.drawRect(0, y, MusicPlayer.screenWidth, 1);
			y += 3;
		}
		
		int width = MusicPlayer.screenWidth - 2;
		int height = font.getHeight() + 2;
		int x = 1;
		// The one-line box is centred vertically in the space below the header. For example,
		// screen 160, header 40 and box 14 give y = (160 − 40 − 14) / 2 + 40 = 93.
		y = (MusicPlayer.screenHeight - y - height) / 2 + y;
		
		g.setColor(borderColor);
        g.drawRect(x, y, width, height);

		// Draws the characters from 0 through cursor, 1 px inside the box's left edge and 2 px
		// below its top.
		font.drawChars(g, inputChars, 0, cursor + 1, x + 1, y + 2);
		
		// The blinking box surrounds the character at cursor; it starts after the width of the
		// characters before it.
		if (blinkOn)
		    g.drawRect(x + font.stringWidth(inputChars, 0, cursor), y + 1,
		               font.charWidth(inputChars[cursor]), font.getHeight());
	}

    /**
     * Clears a bottom strip of font height plus 1 px, then draws the left label at the left edge
     * and the right label aligned to the right edge. strings[0] and strings[1] are the default
     * labels, replaced by leftLabel or rightLabel when not -1.
     */
    private void paintSoftKeys (Graphics g, SceneState state)
    {
        int fontHeight = font.getHeight();
        
        g.setColor(backgroundColor);
        g.fillRect(0, MusicPlayer.screenHeight - fontHeight - 1,
            MusicPlayer.screenWidth, fontHeight + 1);

        String rightKey = strings[1];
        String leftKey = strings[0];
        if (state.leftLabel != -1)
            leftKey = strings[state.leftLabel];

        if (states[currentIndex].rightLabel != -1)
        	rightKey = strings[state.rightLabel];
        
        font.drawString(g, leftKey,
        		0, MusicPlayer.screenHeight - fontHeight);

        font.drawString(g, rightKey,
        	MusicPlayer.screenWidth - font.stringWidth(rightKey), 
        	MusicPlayer.screenHeight - fontHeight);
    }

    /**
     * Rewrites the string in place, turning the last space before an overflow into '|'; a line with
     * no space to break at stays whole. The 5 px left free at the right edge match the scroll bar
     * width. This runs once per state, guarded by laidOut, and sets pageCount to the line count.
     */
    private void wrapText (SceneState state)
    {
        byte index = state.items[0].textIndex;
        char[] text = strings[index].toCharArray();

        int splitPos = 0;
        int lineWidth = 0;
        int wordWidth = 0;
        int lineCount = 1;

		for (int i = 0; i < text.length; i++) {
			char c = text[i];

			// An existing '|' is a hard break: the width restarts and the next possible split is
			// just after it.
			if (c == '|') {
				lineWidth = 0;
				splitPos = i + 1;
				lineCount++;
			}
			else {
				// A space marks the latest break point and records the line width up to it.
				if (c == ' ') {
				    splitPos = i;
				    wordWidth = lineWidth;
				}

				lineWidth += font.charWidth(c);

				// On overflow the marked space becomes '|', and the width drops by the part before
				// it plus the space, so only the carried word counts. For example, screen 120
				// gives a limit of 115; width 118, wordWidth 90 and a 4 px space leave 118 − 94 =
				// 24.
				if (lineWidth > MusicPlayer.screenWidth - 5 && text[splitPos] == ' ') {
					text[splitPos] = '|';
					lineWidth -= wordWidth + font.charWidth(' ');
					wordWidth = 0;
					lineCount++;
				}
			}
		}

		// The wrapped text replaces the shared entry in strings, so any other state using that
		// index also sees the '|' breaks.
		strings[index] = new String(text);
		state.laidOut = true;
		state.pageCount = lineCount;
    }

    /**
     * Releases the current state's image, sound and table entry so they can be collected; only
     * setState calls this, when leaving a RELOAD_FLAG state.
     */
    private void releaseState ()
    {
        SceneState state = states[currentIndex];
        
        if (state.imageIndex != -1)
            images[state.imageIndex] = null;

        if (state.soundIndex != -1)
            sounds[state.soundIndex] = null;

        states[currentIndex] = null;
        System.gc();
    }

    /**
     * Sets pageCount to the number of visible kind 1 and 2 items, using the same hide test as
     * paintMenu and getVisibleItem. The cursor returns to 0 only when that count changed.
     */
    private void countVisibleItems (SceneState state)
    {
        int visibleCount = 0;
        
        for (int i = 0; i < state.itemCount; i++) {
            Bounds item = state.items[i];

            switch (item.kind) {
				case 1:
				case 2:
					boolean visible = true;
					if (item.hiddenWhen != -1 && listener.isOn(item.hiddenWhen))
						visible = false;
					if (item.shownWhen != -1 && !listener.isOn(item.shownWhen))
						visible = false;
					if (visible)
						visibleCount++;
					break;
				default:
					break;
            }
        }
        
        if (visibleCount != state.pageCount) {
            state.pageCount = visibleCount;
            cursor  =0;
        }
    }

	private void initInputState ()
	{
		// Allots as many slots as 'W'-wide characters fit in the box's inner width. For example,
		// width 128 and a 9 px 'W' give 126 / 9 = 14 slots.
		inputChars = new char[(MusicPlayer.screenWidth - 2) / font.charWidth('W')];
		inputChars[0] = 'A';
	}

	/**
	 * In a menu, select acts on the highlighted visible item. In image and list states it enters
	 * selectState unless that is -1; other types do nothing here.
	 */
	private void handleSelect (SceneState state)
	{
	    switch (state.type) {
			case MENU_STATE:
				Bounds item = getVisibleItem(state);
				// With every item hidden there is nothing to select.
				if (item == null)
					break;

				// Kind 1 reports its action and moves to state nextState. Kind 2 toggles its option
				// and stays.
				switch (item.kind) {
					case 1:
						if (item.actionId != -1)
							listener.onAction(item.actionId);
						
						// nextState is entered even when actionId is -1; a target of -1 or -2
						// closes the scene.
						setState(item.nextState);
						break;
					case 2:
						if (item.actionId != -1)
							listener.onToggle(item.actionId);
						break;
				}
				break;
			case IMAGE_STATE:
			case LIST_STATE:
				if (state.selectState != -1) {
					setState(state.selectState);
				}
				break;
	    }
	}

	/**
	 * Follows backState unless it is -1; -2 still reaches setState, which closes the scene.
	 */
	private void gotoNextState (SceneState state)
	{
		if (state.backState != -1) {
			setState(state.backState);
		}
	}

	/**
	 * Up and down cycle the current letter through A to Z with wraparound, so 'Z' plus up gives
	 * 'A'. Left and right move the cursor within inputChars.
	 */
	private void handleInputState (SceneState state, int key)
	{
		switch (key) {
			case Canvas.UP:
				inputChars[cursor]++;
				if (inputChars[cursor] > 'Z') {
				    inputChars[cursor] = 'A';
				}
				break;
			case Canvas.LEFT:
				if (cursor > 0) {
					cursor--;
				}
				break;
			case Canvas.RIGHT:
				if (cursor < inputChars.length - 1) {
					cursor++;
					// Moving right always writes 'A' into the next slot, replacing whatever letter
					// was there.
					inputChars[cursor] = 'A';
				}
				break;
			case Canvas.DOWN:
			    inputChars[cursor]--;
			    if (inputChars[cursor] < 'A') {
			        inputChars[cursor] = 'Z';
			    }
			    break;
        	case -7: // soft key
        		gotoNextState(state);
        		break;
        	case -6: // soft key
				// Hands over cursor + 1 characters under the id items[0].actionId.
				listener.onText(state.items[0].actionId, inputChars, cursor + 1);        		
        		break;
			default:
				break;
		}
	}

	/**
	 * Returns the item whose position among visible items equals cursor, or null when fewer than
	 * cursor + 1 items are visible.
	 */
	private Bounds getVisibleItem (SceneState state)
	{
		int row = 0;
		
		for (int i = 0; i < state.itemCount; i++) {
			Bounds item = state.items[i];
		
			switch (item.kind) {
				case 1:
				case 2:
					boolean show = true;
					
					if (item.hiddenWhen != -1 && listener.isOn(item.hiddenWhen))
						show = false;
					
					if (item.shownWhen != -1 && !listener.isOn(item.shownWhen))
						show = false;
					
					if (show) {
						if (row == cursor)
							return item;

						row++;
					}
					break;
				default:
					break;
			}
		}
		
		return null;
	}

    /**
     * Single place where states change. Targets -1 and -2 only call onClose and leave currentIndex
     * unchanged. Any other target releases the old state if it is left and has RELOAD_FLAG, resets
     * the timer and cursor, prepares the new state by type and passes its sound to onMusic.
     */
    private void setState (int newState)
    {
		if (newState == DISPLAY_EXIT_STATE
				|| newState == GAME_EXIT_STATE) {
			listener.onClose();
		}
		else {
            // Re-entering the same state never releases it, so it keeps its image and sound.
            if (newState != currentIndex
           		&& (states[currentIndex].flags & RELOAD_FLAG)
           			== RELOAD_FLAG)
                releaseState();

			currentIndex = newState;

			SceneState state = states[currentIndex];
			elapsedTime = 0;
			cursor = 0;

			// The first entry into state 0 multiplies its stored timeout by 4; -1 stays off.
			if (currentIndex == 0 && !timeoutScaled && state.timeout != -1) {
				timeoutScaled = true;
				states[currentIndex].timeout *= 4;
				System.out.println("factor: " + 4);
			}

			if (state.type == MENU_STATE) {
			    countVisibleItems(state);
			}
			else if (state.type == LIST_STATE && !state.laidOut) {
				wrapText(state);
			}
			else if (state.type == INPUT_STATE) {
				// Each entry into an input state starts a new buffer holding a single 'A'.
				initInputState();
			}
			else if (state.type == WAIT_STATE) {
		        listener.onWaitState(currentIndex);
			}

			if (state.soundIndex != -1)
			    listener.onMusic(sounds[state.soundIndex]);
		}
    }
}
