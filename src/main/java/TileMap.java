import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap
{

  public TileMap( byte[] map, String tileset, int mapWidth, int mapHeight, int tileWidth, int tileHeight,
                  int scrollX, int scrollY )
  {
    //Tile map data
    tileData = map;
    //Load tile sheet image
    try{ sheet = Image.createImage( "/" + tileset ); }
    catch( Exception e ){ e.printStackTrace(); }

    //Create tiles
    cols = sheet.getWidth() / tileWidth;
    rows = sheet.getHeight() / tileHeight;

    int numTiles = cols * rows;

    tiles = null;	//free mem
    System.gc();
    tiles = new Image[numTiles];

    // Tiles are cut row-major from the sheet. With cols = 8, tile 10 is column 2, row 1. Drawing
    // the whole sheet at a negative offset leaves only that cell inside the tile image.
    for( int i = 0; i < numTiles; i++ ){
      tiles[ i ] = Image.createImage( tileWidth, tileHeight );
      Graphics g = tiles[ i ].getGraphics();
      int tx = i % cols, ty = i / cols;
      g.drawImage( sheet, -tx * tileWidth, -ty * tileHeight, Graphics.TOP | Graphics.LEFT );
    }

    sheet = null;	//free mem
    System.gc();

    this.mapWidth = mapWidth;
    this.mapHeight = mapHeight;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    this.scrollX = scrollX;
    this.scrollY = scrollY;
  }

  //Set viewport on level
  public void setScroll( int x, int y )
  {
    scrollX = x;
    scrollY = y;
  }

  //Draw level at the current scroll position into the specified rectangle of the graphics surface
  public void paint( Graphics g, int x, int y, int w, int h )
  {
    //store current clip region
    int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
    //set clip region to restrict tile drawing
    g.clipRect( x, y, w, h );

    //calculate tile offsets and coordinates
    int offx = scrollX % tileWidth,
        offy = scrollY % tileHeight,
        sx = scrollX / tileWidth,
        sy = scrollY / tileHeight,
        ex = sx + w / tileWidth + 1,
        ey = sy + h / tileHeight + 1;

    //draw visible tiles
    for( int mapy = sy; mapy <= ey; ++mapy )
    {
      for( int mapx = sx; mapx <= ex; ++mapx )
      {
        drawTile( tileAt( mapx, mapy ), g, x - offx + ( mapx - sx ) * tileWidth, y - offy +
                  ( mapy - sy ) * tileHeight );
      }
    }

    //restore clip region
    g.setClip( clipX, clipY, clipW, clipH );
  }


  //Get tile value at specified position (tile units)
  private short tileAt( int mapx, int mapy )
  {
    short tile;

    // Only the flat index is checked, so a column past mapWidth reads from the next row. Reads
    // outside the array give tile 0.
    try{ tile = ( short ) tileData[ mapx + mapy * mapWidth ]; }
    catch( ArrayIndexOutOfBoundsException ex ){ tile = 0; }

    // Bytes are signed, so adding 256 maps stored values into the range 0 to 255.
    if( tile < 0 )
    { tile += 256; }

    return tile;
  }


  //Draw a single tile at the specified pixel position
  private void drawTile( short tile, Graphics g, int tx, int ty )
  {
    // tile must be below cols * rows, the number of cut tiles.
    g.drawImage( tiles[ tile ], tx, ty, Graphics.TOP | Graphics.LEFT );
  }

  private byte[] tileData;
  private int mapWidth;
  private int mapHeight;

  private Image[] tiles;

  private Image sheet;

  private int tileWidth;
  private int tileHeight;
  private int cols;
  private int rows;
  private int scrollX;
  private int scrollY;

}
