/**
 * Holds the level's blocking ranges and limits sprite movement against them.
 */
public class ObstacleMap
{

    /**
     * Both range lists are flat triples of (value, low, high).
     */
    public ObstacleMap(short[] xRangeList, short[] yRangeList, int widthTiles, int heightTiles, int tileWidth, int tileHeight, int depthTiles)
    {
        this.xRanges = xRangeList;
        this.yRanges = yRangeList;
        this.widthTiles = widthTiles;
        this.heightTiles = heightTiles;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.depthTiles = depthTiles;
    }

    /**
     * Returns how far the sprite may move in the given mode, never more than limit. Modes 2 and 3
     * count the free pixels to the cell edge, then add whole tiles while the next column is
     * unblocked.
     */
    public int getMoveLimit(Sprite sprite, int mode, int limit)
    {
        int result = 0;
        int x = sprite.x;
        int z = sprite.z;
        int y = sprite.y;
        int width = sprite.width;
        int height = sprite.height;

        switch(mode)
        {
        case 0: // unrestricted
            result = limit;
            break;

        case 1: // along z, up to the nearest blocking row
        {
            int startCol = x / tileWidth;
            int endCol = (x + width) / tileWidth;
            int row = z / tileHeight;
            // The nearest blocking row across both edge columns. With no blocker the value is
            // huge, so the move is capped by limit before it can overflow.
            int blockRow = Math.min(findBlockerX(startCol, row), findBlockerX(endCol, row)) - row - 1;
            if(blockRow > 0)
                result = (int)Math.min((long)blockRow * tileHeight, limit);
            // Adds the pixels left in the current row, e.g. tileHeight 16 and z 20 give 11.
            result += tileHeight - z % tileHeight - 1;
            break;
        }

        case 2: // step right
        {
            int right = x + width;
            int endCol = right / tileWidth;
            int row = z / tileHeight;
            // Pixels from the right edge to the cell end, e.g. tileWidth 16 and right edge 37 give
            // 10.
            result = tileWidth - right % tileWidth - 1;
            for(int col = endCol + 1; result < limit && col < widthTiles && !isBlocked(col, row); col++)
                result += tileWidth;
            break;
        }

        case 3: // step left
        {
            int startCol = x / tileWidth;
            int row = z / tileHeight;
            result = x % tileWidth;
            for(int col = startCol - 1; result < limit && col >= 0 && !isBlocked(col, row); col--)
                result += tileWidth;
            break;
        }

        case 4: // toward y = 0
            if(y > 0)
                result = y;
            break;

        case 5: // toward the far y bound
            // The far bound is tileHeight * depthTiles - 1.
            if(y < tileHeight * depthTiles - 1)
                result = tileHeight * depthTiles - 1 - y;
            break;

        default:
            break;
        }

        return Math.min(result, limit);
    }

    /**
     * Distance along z to the next blocking row under the sprite's span. It probes one width ahead
     * when the sprite is not initialized.
     */
    public int getSlideDistance(Sprite sprite)
    {
        int x = sprite.x;
        int z = sprite.z;
        int width = sprite.width;

        //Unless initialized, probe one width ahead in the facing direction
        if(!sprite.initialized)
            if(sprite.facingLeft)
                x -= width;
            else
                x += width;

        int startCol = x / tileWidth;
        int endCol = (x + width) / tileWidth;
        int row = z / tileHeight;
        int blockRow = Math.min(findBlockerX(startCol, row), findBlockerX(endCol, row)) - row - 1;
        // With no blocker the distance is capped at MAX_VALUE instead of overflowing.
        return (int)Math.min((long)blockRow * tileHeight + (tileHeight - z % tileHeight - 1),
                Integer.MAX_VALUE);
    }

    private int findBlockerX(int col, int row)
    {
        // Returns the first matching triple in list order, not necessarily the smallest value, or
        // MAX_VALUE when none matches.
        int count = xRanges.length / 3;
        for(int index = 0; index < count; index++)
        {
            short value = xRanges[index * 3];
            short low = xRanges[index * 3 + 1];
            short high = xRanges[index * 3 + 2];
            if(value > row && col >= low && col <= high)
                return value;
        }

        return Integer.MAX_VALUE;
    }

    /**
     * A cell is blocked when a triple names its column and the row lies within low..high
     * inclusive.
     */
    private boolean isBlocked(int col, int row)
    {
        int count = yRanges.length / 3;
        for(int index = 0; index < count; index++)
        {
            short value = yRanges[index * 3];
            short low = yRanges[index * 3 + 1];
            short high = yRanges[index * 3 + 2];
            if(value == col && row >= low && row <= high)
                return true;
        }

        return false;
    }

    private short[] xRanges;
    private short[] yRanges;
    private int widthTiles;
    private int heightTiles;
    private int tileWidth;
    private int tileHeight;
    private int depthTiles;
}
