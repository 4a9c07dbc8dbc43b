/*
 * Loads a level in steps from a binary resource and then runs it. openAt opens the stream and
 * stores a start override. Repeated loadNext calls read the map header, then one object per call,
 * then the markers, the companion text file and the HUD image, returning true when done, while
 * getProgress reports a percentage. Once loaded, update advances active objects, render places the
 * camera and draws the map, depth-sorted objects, the text box and the HUD, and onKey sends keys
 * to pause, text paging or the player. Text mode freezes object updates.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level {

    StarWars game;
    ObstacleMap tiles;
    Fighter player;
    Boss boss;
    Hitbox startMarker;
    Hitbox exitMarker;
    byte objectCount;
    Sprite objects[];
    byte markerCount;
    Hitbox markers[];
    String textLines[];
    int cameraX;
    int cameraY;
    int pixelWidth;
    int pixelHeight;
    Random random;
    Image hudImage;
    TextRenderer font;
    private int mapWidth;
    private int mapHeight;
    private byte tileWidth;
    private byte tileHeight;
    private byte depthTiles;
    private TileMap background;
    private byte drawOrder[];
    public boolean textMode;
    private int textLineIndex;
    private int textOffset;
    /**
     * Static and overwritten by every openAt; loadNext reads it in its last step to find the text
     * file, so it must still hold this level's path at that point.
     */
    private static String resourcePath;
    private DataInputStream input;
    /**
     * -1 before the header is read, then the index of the next object record, and objectCount + 1
     * once loading has finished.
     */
    private int loadStep;
    private int startX;
    private int startY;
    private int startParam;

    /**
     * The -1 coordinates tell loadNext to place the player at the spawn point stored in the file.
     */
    public static Level open(StarWars game, String path) {
        return openAt(game, path, -1, -1, -1);
    }

    /**
     * Does no parsing itself: the caller must keep calling loadNext until it returns true before
     * using the level. Any exception while opening yields null.
     */
    public static Level openAt(StarWars game, String path, int x, int y, int checkpoint) {
        resourcePath = path;
        Sprite.initCache();
        Level level = new Level();
        level.random = new Random(System.currentTimeMillis());
        level.game = game;
        level.startX = x;
        level.startY = y;
        level.startParam = checkpoint;
        level.loadStep = -1;
        try {
            InputStream stream = level.getClass().getResourceAsStream(path);
            level.input = new DataInputStream(stream);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return level;
    }

    public boolean loadNext() {
        System.gc();
        try {
            if (loadStep == -1) {
                mapWidth = input.readInt();
                mapHeight = input.readInt();
                tileWidth = input.readByte();
                tileHeight = input.readByte();
                pixelWidth = mapWidth * tileWidth;
                pixelHeight = mapHeight * tileHeight;
                depthTiles = input.readByte();
                String mapName = input.readUTF();
                byte mapData[] = new byte[mapWidth * mapHeight];
                input.readFully(mapData);
                background = new TileMap(mapData, mapName, mapWidth, mapHeight, tileWidth, tileHeight, 0, 0);
                // The file stores a group count and each group is three shorts, so a stored 4
                // means 12 values are read.
                int xCount = input.readByte() * 3;
                short xPoints[] = new short[xCount];
                for (int i = 0; i < xCount; i++) {
                    xPoints[i] = input.readShort();
                }
                int yCount = input.readByte() * 3;
                short yPoints[] = new short[yCount];
                for (int i = 0; i < yCount; i++) {
                    yPoints[i] = input.readShort();
                }
                tiles = new ObstacleMap(xPoints, yPoints, mapWidth, mapHeight, tileWidth, tileHeight, depthTiles);
                boss = null;
                // Read as a signed byte, so the object and draw-order arrays hold at most 127
                // entries.
                objectCount = input.readByte();
                objects = new Sprite[objectCount];
                loadStep++;
                return false;
            }
            if (loadStep < objectCount) {
                byte type = input.readByte();
                byte style = input.readByte();
                short spawnX = input.readShort();
                short spawnY = input.readShort();
                short spawnLayer = input.readShort();
                byte paramCount = input.readByte();
                String params[] = new String[paramCount];
                for (int i = 0; i < paramCount; i++) {
                    params[i] = input.readUTF();
                }
                // The type selects the factory: 0 player, 1 Enemy, 2 Boss, 3 SpriteFactory, 4
                // PowerUp. The player and the boss are also kept in their own fields.
                switch (type) {
                case 0:
                    // Only startX is tested; when it is not -1, startY and startParam replace the
                    // stored position and layer as well.
                    if (startX == -1) {
                        objects[loadStep] = player = Fighter.create(this, spawnX, spawnY, spawnLayer, style, params);
                    } else {
                        objects[loadStep] = player = Fighter.create(this, startX, startY, startParam, style, params);
                    }
                    break;

                case 1:
                    objects[loadStep] = Enemy.create(this, spawnX, spawnY, spawnLayer, style, params);
                    break;

                case 2:
                    objects[loadStep] = boss = Boss.create(this, spawnX, spawnY, spawnLayer, style, params);
                    break;

                case 3:
                    objects[loadStep] = SpriteFactory.create(this, spawnX, spawnY, spawnLayer, style, params);
                    break;

                case 4:
                    objects[loadStep] = PowerUp.create(this, spawnX, spawnY, spawnLayer, style, params);
                    break;
                }
                loadStep++;
                return false;
            }
            // Markers follow the objects. Each one starts inactive, and a later marker of type 5
            // or 6 replaces an earlier one as the start or exit marker.
            markerCount = input.readByte();
            markers = new Hitbox[markerCount];
            for (int i = 0; i < markerCount; i++) {
                Hitbox marker = new Hitbox();
                marker.type = input.readByte();
                marker.x = input.readShort();
                marker.y = input.readShort();
                marker.width = input.readShort();
                marker.height = input.readShort();
                marker.extra = input.readShort();
                marker.active = false;
                markers[i] = marker;
                if (marker.type == 5) {
                    startMarker = marker;
                }
                if (marker.type == 6) {
                    exitMarker = marker;
                }
            }
            // The count byte must be consumed to keep the stream aligned, but textLines is rebuilt
            // from the .txt resource below.
            int lineCount = input.readByte();
            textLines = new String[lineCount];
            // Example: "/level1.lvl" gives "/level1.txt". A path without ".lvl", or a missing text
            // file, throws here, and the outer catch makes loadNext return false.
            String textPath = resourcePath.substring(0, resourcePath.indexOf(".lvl")) + ".txt";
            System.out.println("load text:" + textPath);
            String txt = new String(readResource(textPath));
            textLines = split(txt, "\n");
            drawOrder = new byte[objectCount];
            try {
                hudImage = Image.createImage("/hud.png");
            } catch (Exception exception1) {
                hudImage = null;
            }
            font = game.textRenderer;
            textMode = false;
            // The stream is closed and dropped once everything is read, so loadNext must not be
            // called again after it has returned true.
            input.close();
            input = null;
            System.gc();
            loadStep++;
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Example with 4 objects: after the header this gives 0, after two objects 2 * 100 / 5 = 40,
     * and when finished (loadStep 5) it gives 100.
     */
    public int getProgress() {
        if (loadStep == -1) {
            return 0;
        }
        return loadStep * 100 / (objectCount + 1);
    }

    /**
     * Reads the whole resource in 1024-byte chunks and closes the stream afterwards. It returns
     * null when the resource is missing or a read fails.
     */
    public static byte[] readResource(String path) {
        byte result[] = null;
        InputStream stream = Thread.currentThread().getClass().getResourceAsStream(path);
        if (stream != null) {
            try {
                byte buffer[] = new byte[1024];
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int length;
                while ((length = stream.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                result = output.toByteArray();
                output.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try { stream.close(); } catch (IOException ex) { }
            }
        }
        return result;
    }
    
    /**
     * Splits on the literal text of expression, not a pattern. A first pass counts separators so
     * the array is sized exactly: n separators give n + 1 pieces, e.g. "a\nb\n" gives "a", "b" and
     * "". A null or empty expression returns the whole string as one piece.
     */
    public static String[] split(String data, String expression) {
        int len = data.length();
        String[] ret;

        if (expression != null && (expression.length() != 0)) {
            int elements = 0;
            int q = 0;
            int z;

            while ((z = data.indexOf(expression, q)) != -1) {
                elements++;
                q = z + expression.length();
            }
            elements += 1;

            ret = new String[elements];

            int offset = 0;
            int count = 0;
            int pos;
            while ((pos = data.indexOf(expression, offset)) != -1) {
                ret[count] = data.substring(offset, pos);
                offset = pos + expression.length();
                count++;
            }
            ret[count] = data.substring(offset, len);
        } else {
            ret = new String[1];
            ret[0] = data;
        }
        return ret;
    }

    /**
     * -7 pauses in any mode. In text mode only -6 acts: it moves to the next segment and leaves
     * text mode when none remains. For example, "Hi|There" shows two pages, and the second -6 ends
     * text mode.
     */
    public void onKey(int key) {
        if (key == -7) {
            game.pauseGame();
        } else if (textMode) {
            if (key == -6) {
                textOffset++;
                if (findSegmentStart(textLines[textLineIndex], textOffset) == -1) {
                    textMode = false;
                }
            }
        } else {
            player.keyPressed(key);
        }
    }

    public void onKeyReleased(int key) {
        if (!textMode) {
            player.onKeyRelease(key);
        }
    }

    /**
     * While the exit marker is active and no text is shown, the player's checkpoint is reset to -1
     * on every update.
     */
    public void update(long deltaTime) {
        if (!textMode) {
            for (byte i = 0; i < objectCount; i++) {
                if (objects[i].isActive()) {
                    objects[i].update(deltaTime);
                }
            }

        }
        if (isTriggered()) {
            player.checkpointZ = player.checkpointY = player.checkpointX = -1;
        }
    }

    public void render(Graphics graphics) {
        // Centers the player horizontally, clamped to the map. Example: a screen 176 wide with
        // player x 40 and width 16 gives 40 - 80 = -40, which is clamped to 0.
        cameraX = player.x - (MusicPlayer.screenWidth - player.width) / 2;
        if (cameraX < 0) {
            cameraX = 0;
        } else if (cameraX >= mapWidth * tileWidth - MusicPlayer.screenWidth) {
            cameraX = mapWidth * tileWidth - MusicPlayer.screenWidth;
        }
        // The vertical position combines y and z and is clamped only at the top.
        cameraY = player.z + player.y - player.height - MusicPlayer.screenHeight / 2;
        if (cameraY < 0) {
            cameraY = 0;
        }
        background.setScroll(cameraX, cameraY);
        background.paint(graphics, 0, 0, MusicPlayer.screenWidth, MusicPlayer.screenHeight);
        drawObjects(graphics);
        if (textMode) {
            drawText(graphics);
        }
        drawHud(graphics);
    }

    public void resetObjects() {
        for (int i = 0; i < objectCount; i++) {
            objects[i].reset();
        }

    }

    /**
     * Reads exitMarker, so a level file needs a type 6 marker before update is called.
     */
    public boolean isTriggered() {
        return exitMarker.active && !textMode;
    }

    public boolean isPlayerUnhurt() {
        return player.unhurt;
    }

    public void startText(int text) {
        textLineIndex = text;
        textOffset = 0;
        textMode = true;
    }

    private Level() {
    }

    // Insertion sort of visible objects by y so nearer ones are drawn last; object 0 is always drawn.
    private void drawObjects(Graphics graphics) {
        // drawOrder holds object indices ending at -1 and is rebuilt on every draw. Each visible
        // object is inserted before the first entry whose y is at least its own. Example: object 0
        // at y 50 gives {0, -1}; object 1 at y 30 stops at pos 0, the entries shift to {0, 0, -1},
        // and slot 0 becomes 1, giving {1, 0, -1}.
        byte drawn = 1;
        drawOrder[0] = 0;
        if (objectCount > 1) {
            drawOrder[1] = -1;
        }
        for (byte i = 1; i < objectCount; i++) {
            if (!objects[i].isOnScreen()) {
                continue;
            }
            byte pos;
            for (pos = 0; drawOrder[pos] != -1
                    && objects[i].y > objects[drawOrder[pos]].y; pos++) {
            }
            if (pos == drawn) {
                if (pos < objectCount - 1) {
                    drawOrder[pos + 1] = -1;
                }
            } else {
                // Shifts the entries from pos through the terminator one slot right; the bound
                // check stops the last slot from overflowing when every object is on screen.
                for (byte z = drawn; z >= pos; z--) {
                    if (z < objectCount - 1) {
                        drawOrder[z + 1] = drawOrder[z];
                    }
                }

            }
            drawOrder[pos] = i;
            drawn++;
        }

        for (byte i = 0; i < objectCount
                && drawOrder[i] != -1; i++) {
            objects[drawOrder[i]].draw(graphics, cameraX, cameraY);
        }

    }

    // Index just past the offset-th '|' separator, or -1 if the line has fewer.
    private int findSegmentStart(String line, int offset) {
        int count = 0;
        int pos = 0;
        while (count < offset) {
            if (pos == line.length()) {
                return -1;
            }
            if (line.charAt(pos) == '|') {
                count++;
            }
            pos++;
        }
        return pos;
    }

    /**
     * Returns the index of the last character before the next '|' or the end of the line, so the
     * range is inclusive: in "Hi|There", start 3 gives 7.
     */
    private int findSegmentEnd(String line, int start) {
        int end;
        for (end = start; end + 1 < line.length()
                && line.charAt(end + 1) != '|'; end++) {
        }
        return end;
    }

    /**
     * Lays out the current segment twice with the same wrap rule: the first pass only counts lines
     * to size the box, and the second draws them. A space records the width so far, and running
     * past the screen width starts a new line that keeps only the width after that space.
     */
    private void drawText(Graphics graphics) {
        String line = textLines[textLineIndex];
        int segmentStart = findSegmentStart(line, textOffset);
        int segmentEnd = findSegmentEnd(line, segmentStart);
        int lines = 1;
        int width = 0;
        int lineBreak = 0;
        for (int i = segmentStart; i <= segmentEnd; i++) {
            char c = line.charAt(i);
            width += font.charWidth(c);
            if (c == ' ') {
                lineBreak = width;
                continue;
            }
            if (width > MusicPlayer.screenWidth) {
                lines++;
                width -= lineBreak;
                lineBreak = 0;
            }
        }

        int fontHeight = font.getHeight();
        graphics.setColor(0);
        // The box height is 1 + (fontHeight + 1) per line, e.g. 23 pixels for two lines of a
        // 10-pixel font.
        graphics.fillRect(0, 0, MusicPlayer.screenWidth, 1 + (fontHeight + 1) * lines);
        width = 0;
        lineBreak = 0;
        int substringStart = segmentStart;
        int lineStart = segmentStart;
        int y = 1;
        for (int i = segmentStart; i <= segmentEnd; i++) {
            char c = line.charAt(i);
            width += font.charWidth(c);
            if (c == ' ') {
                lineBreak = width;
                lineStart = i;
                continue;
            }
            if (width > MusicPlayer.screenWidth) {
                font.drawString(graphics, line, substringStart,
                        lineStart - substringStart, 0, y);
                y += fontHeight + 1;
                width -= lineBreak;
                lineBreak = 0;
                substringStart = lineStart + 1;
            }
        }

        font.drawString(graphics, line, substringStart, segmentEnd
                - substringStart + 1, 0, y);
    }

    /**
     * Draws a 2-pixel black strip above a font-high bar at the bottom of the screen, with NEXT at
     * the left only in text mode and PAUSE right-aligned.
     */
    private void drawHud(Graphics graphics) {
        int fontHeight = font.getHeight();
        graphics.setColor(0);
        graphics.fillRect(0, MusicPlayer.screenHeight - fontHeight - 2,
                MusicPlayer.screenWidth, 2);
        graphics.setColor(7829367);
        graphics.fillRect(0, MusicPlayer.screenHeight - fontHeight,
                MusicPlayer.screenWidth, fontHeight);
        if (textMode) {
            font.drawString(graphics, "NEXT", 0, MusicPlayer.screenHeight - fontHeight);
        }
        font.drawString(graphics, "PAUSE",
                MusicPlayer.screenWidth - font.stringWidth("PAUSE"),
                MusicPlayer.screenHeight - fontHeight);
    }
}
