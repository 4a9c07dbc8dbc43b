/*
 * Base for animated game objects, holding x (horizontal), z (vertical), y (depth), size, facing, a
 * state number and frame data. loadSprite reads a .spr resource into frame images and per-state
 * frame sequences, and shares them through a static cache keyed by name and palette array.
 * initCache must run before the first loadSprite, because cache is null until then. draw and
 * advanceFrame index frameSequences and frameCounts by state, so state must be a sequence the file
 * defines. Subclasses supply isActive, update and reset.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Sprite {

	/**
	 * Holds SpriteData entries for every loaded sprite, shared across all instances.
	 */
	public static Vector cache;

	public static void initCache() {
		cache = new Vector();
	}

	int x;
	int z;
	int y;
	int width;
	int height;

	boolean initialized;

	protected Level level;

	protected int startX;
	protected int startZ;
	protected int startY;
	protected int state;
	protected boolean facingLeft;

	protected long frameTimer;
	protected int frameIndex;

	protected AnimationSet[] frames;
	protected byte[][] frameSequences;
	protected byte[] frameCounts;

	public abstract boolean isActive();

	public abstract void update(long elapsedTime);

	public abstract void reset();

	/**
	 * Draw the sprite.
	 */
	public void draw(Graphics g, int x, int y) {

		// Get the current frame.
		byte frame = frameSequences[state][frameIndex];
		byte offsetX = frames[frame].offsetX;
		byte offsetY = frames[frame].offsetY;

		// Left/right.
		if (facingLeft) {
			// The mirrored image is anchored at its right edge with offsetX added, so it reflects
			// around x + width / 2. The screen row is z + y minus the camera value, so depth moves
			// a sprite down the screen.
			g.drawImage(frames[frame].images[1], this.x - x + offsetX + width / 2, this.z + this.y - y - offsetY, Graphics.TOP | Graphics.RIGHT);
		} else {
			g.drawImage(frames[frame].images[0], this.x - x - offsetX + width / 2, this.z + this.y - y - offsetY, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected Sprite(Level level, int x, int z, int y) {
		// Width and height start at 0 and are set by loadSprite.
		init(level, x, z, y, 0, 0);
	}

	protected void loadSprite(String name, boolean mirror) {
		loadSprite(name, mirror, null);
	}

	protected void loadSprite(String name, boolean mirror, int[] palette) {

		// Cache.
		Enumeration entries = cache.elements();
		SpriteData cached = null;

		while (entries.hasMoreElements()) {
			SpriteData data = (SpriteData) entries.nextElement();

			// Found!
			if (data.name.equals(name) && data.palette == palette) {
				cached = data;
				break;
			}
		}

		// New or cached?
		if (cached != null) {
			// Effectively "copy".
			width = cached.width;
			height = cached.height;
			frames = cached.frames;
			frameSequences = cached.sequences;
			frameCounts = cached.frameCounts;
		 } else {
			try {
				InputStream is = getClass().getResourceAsStream(name);
				DataInputStream fin = new DataInputStream(is);
	
				// Load the size. 
				width = fin.readByte();
				height = fin.readByte();
	
				// Load the palette.
				byte colorCount = fin.readByte();
				int[] filePalette = new int[colorCount];
				for (byte i = 0; i < colorCount; i++) {
					filePalette[i] = fin.readInt();
				}
				int[] colors;
				if (palette == null) {
					// The file palette is still read when a palette is supplied, so the stream
					// stays aligned with the frame data.
					colors = filePalette;
				} else {
					colors = palette;
				}
	
				// Load animated frames.
				byte length = fin.readByte();
				frames = new AnimationSet[length];
				for (byte i = 0; i < length; i++) {
	
					// Frame information.
					byte x = fin.readByte();
					byte y = fin.readByte();
					byte w = fin.readByte();
					byte h = fin.readByte();
	
					// Read the encoded data.
					byte[] encodedData = new byte[fin.readInt()];
					fin.readFully(encodedData);
	
					// Save the data.
					frames[i] = new AnimationSet(this);
					frames[i].offsetX = x;
					frames[i].offsetY = y;
					frames[i].images = new Image[2];
					frames[i].images[0] = PngEncoder.createImage(colors, encodedData, w, h, false);
					if (mirror) {
						frames[i].images[1] = PngEncoder.createImage(colors, encodedData, w, h, true);
					} else {
						// Without mirroring, both slots hold the same image, so facing left draws
						// it unflipped with a right anchor.
						frames[i].images[1] = frames[i].images[0];
					}
				}
	
				// Load frame data.
				length = fin.readByte();
				frameSequences = new byte[length][];
				frameCounts = new byte[length];
				for (byte i = 0; i < length; i++) {
	
					// Get the length.
					frameCounts[i] = fin.readByte();
	
					// Load the sequence.
					frameSequences[i] = new byte[frameCounts[i]];
					for (byte k = 0; k < frameCounts[i]; k++) {
	
						// The value.
						frameSequences[i][k] = fin.readByte();
					}
				}
				fin.close();
	
				// Cache the data.
				SpriteData newData = new SpriteData(null);
				newData.name = name;
				newData.width = width;
				newData.height = height;
				newData.frames = frames;
				newData.sequences = frameSequences;
				newData.frameCounts = frameCounts;
				newData.palette = palette;
				cache.addElement(newData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void applyAnimation() {
		resetFrame(state);
	}

	/**
	 * The state argument is unused, and every state restarts at frame 0 with a full 75 ms timer.
	 */
	protected void resetFrame(int state) {

		// The position and timer.
		frameIndex = 0;
		frameTimer = 75L;
	}

	protected void advanceFrame(long elapsedTime) {

		// Step to the next frame when the timer runs out.
		frameTimer -= elapsedTime;
		if (frameTimer < 0) {
			// Wraps around: with 4 frames, index 3 goes to 0. The timer resets to 75 instead of
			// keeping the overshoot, so a long elapsedTime still moves only one frame.
			frameIndex = (frameIndex + 1) % frameCounts[state];
			frameTimer = 75L;
		}
	}

	protected int distanceSquared(Sprite sprite) {
		// Horizontal distance.
		int relativeCenterX = x + width / 2 - (sprite.x + sprite.width / 2);
		int relativeX = relativeCenterX * relativeCenterX;

		// Vertical distance.
		int offsetZ = z - sprite.z;
		int relativeZ = offsetZ * offsetZ;

		// Depth.
		int offsetY = y - sprite.y;
		int relativeY = offsetY * offsetY;

		// Squared distance.
		return (relativeX + relativeZ + relativeY);
	}

	protected boolean overlaps(Sprite other) {

		// Our bounding box.
		int l = x;
		int r = x + width;
		int f = z - height;
		int b = z;
		int t = y;
		// The depth extent runs from y to y + width / 2, the same rule used for the other sprite.
		int bt = y + width / 2;

		// Other bounding box.
		int l2 = other.x;
		int r2 = other.x + other.width;
		int f2 = other.z - other.height;
		int b2 = other.z;
		int t2 = other.y;
		int bt2 = other.y + other.width / 2;

		// Overlap test.
		if (l <= r2 && r >= l2 && f <= b2 && b >= f2 && t <= bt2 && bt >= t2) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean isOnScreen() {

		// (x,y) + width|height >= cameraX|Y && (x, y) <= cameraX|Y + MusicPlayer.screenWidth|Height

		// Check if we are out of range.
		if (x + width >= level.cameraX && x <= level.cameraX + MusicPlayer.screenWidth &&
			z + height >= level.cameraY && z <= level.cameraY + MusicPlayer.screenHeight) {

			// We are close to the camera.
			return true;
		}
		return false;
	}

	private void init(Level level, int startX, int startZ, int startY, int width, int height) {

		// Original position.
		this.level = level;
		this.x = startX;
		this.startX = startX;
		this.z = startZ;
		this.startZ = startZ;
		this.y = startY;
		this.startY = startY;

		// Size.
		this.width = width;
		this.height = height;
		initialized = true;
	}
}
