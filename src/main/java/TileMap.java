/*
 * Loads a tile map from a binary resource and draws it. The constructor reads and validates a
 * version-1 header, a grid of tile indices and a list of polygon areas, and it loads the tile
 * image. paintAt draws only the cells that overlap the current clip at a given scroll position,
 * and paint uses the stored slideX and slideY. setSlide, applySlide and clampSlide keep that
 * scroll offset within limits around an anchor, and containsPoint tests a pixel against an area
 * polygon. releaseImage and loadImage drop the image and reload it from path, and dispose drops
 * all data.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
{
    /**
     * Resource path of the tile image, kept so that loadImage can reload it after releaseImage.
     */
    public String path;
    public Image tileImage;

    // 读取的时候就自动校验了。
    /**
     * 单元格的宽度（px）
     */
    public final int cellW;

    /**
     * 单元格的高度（px）
     */
    public final int cellH;

    /**
     * Width of the map (in cells).
     */
    public final int platCols;

    /**
     * Height of the map (in cells).
     */
    public final int platRows;

    /**
     * Total cell number: = w * h.
     */
    public final int cellCount;

    /**
     * Width of the map (in px).
     */
    public final int pixelW;

    /**
     * Height of the map (in px).
     */
    public final int pixelH;

    /**
     * Origin (in px).
     */
    public final int originX, originY;

    /**
     * Width of the tile image (in cells).
     */
    public final int elemsPerRow;

    /**
     * Height of the tile image (in cells).
     */
    public final int elemRows;

    /**
     * Total number of tiles in the image: = wi * hi.
     */
    public final int elemCount;

    /**
     * Number of areas.
     */
    public final int areaCount;

    /**
     * Cell storage of plat file[cW][cH].
     */
    public short[][] cells;

    /**
     * Current slide offset.
     */
    public int slideX, slideY;

    /**
     * Set by setSlide and used by applySlide as the anchor and as the lower and upper limits of
     * the slide offset.
     */
    public int slideAnchorX, slideAnchorY;
    public int slideMinOffsetX, slideMinOffsetY;
    public int slideMaxOffsetX, slideMaxOffsetY;

    /**
     * Area polygon data storage.
     */
    public short[][] areaXs, areaYs;
    /**
     * Bounding box of each area, used by containsPoint to reject points quickly.
     */
    public short[] areaMinX, areaMinY;
    public short[] areaMaxX, areaMaxY;

    public TileMap(String pathPlat, String pathImage) throws Exception
    {
        // Stream layout: an int version, then shorts for cell width and height, columns and rows,
        // and origin x and y; then one tile index per cell, row by row; then the area count, and
        // for each area a point count followed by x,y pairs.
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(pathPlat));
        if (in.readInt() != 1) throw new RuntimeException("plat version is not 1");

        cellW = in.readShort();
        cellH = in.readShort();
        if (cellW <= 0 || cellH <= 0) throw new RuntimeException("invalid cellW/Hp");
        
        platCols = in.readShort();
        platRows = in.readShort();
        // The products are checked against Short.MAX_VALUE so that pixel sizes and cell counts fit
        // in a short; e.g. 10 columns of 16 px give pixelW 160.
        cellCount = platCols * platRows;
        pixelW = platCols * cellW;
        pixelH = platRows * cellH;
        if (platCols <= 0 || platRows <= 0 || cellCount > Short.MAX_VALUE
            || pixelW > Short.MAX_VALUE || pixelH > Short.MAX_VALUE)
            throw new RuntimeException("invalid platW/Hc");

        originX = in.readShort();
        originY = in.readShort();
        // OR-ing the two values gives a negative result when either one is negative, so one test
        // covers both signs; the origin must lie inside the map.
        if ((originX | originY) < 0 || originX >= pixelW || originY >= pixelH)
            throw new RuntimeException("invalid originX/Yp");

        path = pathImage;
        loadImage();

        // Tiles are counted in whole cells; e.g. a 64 px wide image with 16 px cells gives 4 tiles
        // per row, and leftover pixels are ignored.
        elemsPerRow = tileImage.getWidth() / cellW;
        elemRows = tileImage.getHeight() / cellH;
        elemCount = elemsPerRow * elemRows;

        if (elemsPerRow <= 0 || elemRows <= 0 || elemsPerRow > Short.MAX_VALUE
            || elemRows > Short.MAX_VALUE || elemCount > Short.MAX_VALUE
            || elemsPerRow * cellW > Short.MAX_VALUE || elemRows * cellH > Short.MAX_VALUE)
            throw new RuntimeException("invalid elemW/Hc");

        // retrieve cell informations
        cells = new short[platCols][platRows];
        // The file stores cells row by row, but the array is indexed [column][row], matching
        // getCell(sx, sy).
        for (int j = 0; j < platRows; ++j)
            for (int i = 0; i < platCols; ++i)
            {
                cells[i][j] = in.readShort();
                // Every cell must name a tile inside the image, so painting never indexes past
                // elemCount.
                if (cells[i][j] < 0 || cells[i][j] >= elemCount)
                    throw new RuntimeException("invalid element cell index");
            }

        areaCount = in.readShort();
        if (areaCount < 0) throw new RuntimeException("invalid areaN");
        // retrieve area informations
        if (areaCount > 0)
        {
            // The area arrays stay null when areaCount is 0.
            areaXs = new short[areaCount][];
            areaYs = new short[areaCount][];
            areaMaxX = new short[areaCount];
            areaMaxY = new short[areaCount];
            areaMinX = new short[areaCount];
            areaMinY = new short[areaCount];
        }

        for (int i = 0; i < areaCount; ++i)
        {
            short areaAp = in.readShort();
            if (areaAp < 3) throw new RuntimeException("invalid pointN of area " + i);
            areaXs[i] = new short[areaAp];
            areaYs[i] = new short[areaAp];
            // Each bound starts at the opposite extreme, so the first point sets it.
            areaMaxX[i] = areaMaxY[i] = Short.MIN_VALUE;
            areaMinX[i] = areaMinY[i] = Short.MAX_VALUE;
            for (int j = 0; j < areaAp; ++j)
            {
                short pointX = in.readShort();
                short pointYp = in.readShort();
                // Unlike the origin, a point may lie on the right or bottom edge, equal to pixelW
                // or pixelH.
                if ((pointX | pointYp) < 0 || pointX > pixelW || pointYp > pixelH)
                    throw new RuntimeException("invalid pointX/Yp of area " + i);
                areaXs[i][j] = pointX;
                areaYs[i][j] = pointYp;
                areaMinX[i] = (short) Math.min(areaMinX[i], pointX);
                areaMinY[i] = (short) Math.min(areaMinY[i], pointYp);
                areaMaxX[i] = (short) Math.max(areaMaxX[i], pointX);
                areaMaxY[i] = (short) Math.max(areaMaxY[i], pointYp);
            }
        }
        in.close();
    }

    public final void loadImage() throws Exception
    {
        // Loads only when no image is held, so repeated calls reuse the loaded image.
        if (tileImage == null) tileImage = Image.createImage(path);
    }

    public final void releaseImage()
    {
        tileImage = null;
    }

    public final void dispose()
    {
        releaseImage();
        for (int i = 0; i < platCols; ++i) cells[i] = null;
        cells = null;
        for (int i = 0; i < areaCount; ++i) areaXs[i] = areaYs[i] = null;
        areaXs = areaYs = null;
        areaMaxX = areaMaxY = areaMinX = areaMinY = null;
        System.gc();
    }

    public final short getCell(int sx, int sy)
    {
        return cells[sx][sy];
    }

    public final void paint(Graphics g)
    {
        paintAt(g, slideX, slideY);
    }

    public final void paintAt(Graphics g, int slX, int slY)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        if (tileImage == null)
        {
            // Without an image, the clip is filled through UiUtils.fillRectColor with index 0
            // instead of tiles.
            UiUtils.fillRectColor(0, g, clipX, clipY, clipW, clipH);
            return;
        }

        int clipRx = clipX + clipW;
        int clipBy = clipY + clipH;
        // Nothing is drawn when the map lies wholly outside the clip.
        if (slX + pixelW <= clipX || slY + pixelH <= clipY
            || slX >= clipRx || slY >= clipBy) return;

        int x, y, i, j;
        // The loops start at the first cell that touches the clip; e.g. slX -40, clipX 0 and cellW
        // 16 give startIndexX 2, and the first column drawn begins at x -8, partly visible.
        int startIndexY = slY < clipY ? (clipY - slY) / cellH : 0;
        int startIndexX = slX < clipX ? (clipX - slX) / cellW : 0;
        // paint tiles
        for (y = slY + startIndexY * cellH, j = startIndexY; j < platRows && y < clipBy; ++j, y += cellH)
            for (x = slX + startIndexX * cellW, i = startIndexX; i < platCols && x < clipRx; ++i, x += cellW)
            {
                // The tile index is split into a column and a row within the tile image: with 4
                // tiles per row, index 6 is column 2, row 1.
                UiUtils.drawImageAligned(tileImage, cells[i][j] % elemsPerRow, cells[i][j] / elemsPerRow,
                    cellW, cellH, g, x, y, Graphics.TOP | Graphics.LEFT);
            }
    }

    /**
     * Set the initial slide, the anchor and the offset limits; the bound rectangle is only validated.
     */
    public final void setSlide(int lbx, int lby, int ubx, int uby,
        int initX, int initY, int slAnchorX, int slAnchorY,
        int slMinDx, int slMinDy, int slMaxDx, int slMaxDy)
    {
        if (lbx > ubx || lby > uby)
            throw new IllegalArgumentException("invalid slide bound");

        // Only the starting slide and the limits are stored; the slide is not clamped here, which
        // applySlide does.
        slideX = initX;
        slideY = initY;
        slideAnchorX = slAnchorX;
        slideAnchorY = slAnchorY;
        slideMinOffsetX = slMinDx;
        slideMinOffsetY = slMinDy;
        slideMaxOffsetX = slMaxDx;
        slideMaxOffsetY = slMaxDy;
    }

    /**
     * 与当前的anchor peek相适应。
     */
    public final boolean applySlide(int peekX, int peekY)
    {
        return clampSlide(peekX, peekY, slideAnchorX, slideAnchorY,
            slideMinOffsetX, slideMinOffsetY, slideMaxOffsetX, slideMaxOffsetY);
    }

    /**
     * 对于给定的anchor peek，修改slideX/slideY以适应限制。
     */
    public final boolean clampSlide(int peekX, int peekY, int slAnchorX, int slAnchorY,
        int slMinDx, int slMinDy, int slMaxDx, int slMaxDy)
    {
        // The offset is anchor minus peek, clamped between the min and max offsets. The max is
        // applied last, so it wins when min exceeds max. Example: anchor 88, peek 200, min -100,
        // max 0 gives -112, raised to -100.
        int newX = Math.min(Math.max(slAnchorX - peekX, slMinDx), slMaxDx);
        int newY = Math.min(Math.max(slAnchorY - peekY, slMinDy), slMaxDy);

        // Returns true only when the offset changed.
        if (newY == slideY && newX == slideX) return false;
        slideX = newX;
        slideY = newY;
        return true;
    }

    /**
     * Check if a given point in px is inside a specific area.
     */
    public final boolean containsPoint(int px, int py, int areaIslAi)
    {
        // The bounding-box check is inclusive on all sides.
        if (px < areaMinX[areaIslAi] || py < areaMinY[areaIslAi]
            || px > areaMaxX[areaIslAi] || py > areaMaxY[areaIslAi])
            return false;
        // ray casting: count edge crossings to the right of the point
        boolean odd = false;
        short k , k0, k1;
        // Edges are walked from the last vertex down to vertex 0, with (k0, k1) holding the vertex
        // visited before. The first pass pairs the last vertex with vertex 0, which closes the
        // polygon.
        for (k0 = areaXs[areaIslAi][0], k1 = areaYs[areaIslAi][0], k = (short) (areaXs[areaIslAi].length - 1); k >= 0; k0 = areaXs[areaIslAi][k], k1 = areaYs[areaIslAi][k], --k)
        {
            // An edge counts only when py falls in a half-open span from its lower to its upper y,
            // so a vertex shared by two edges is counted once and horizontal edges never count.
            // The crossing must lie right of px: either both endpoints are right of it, or the
            // cross-product test decides, with the comparison flipped for edges running the other
            // way. After the box check all coordinates lie within 0..32767, so the products fit in
            // an int.
            if (areaYs[areaIslAi][k] < k1)
            {
                if (py >= areaYs[areaIslAi][k] && py < k1
                    && (px < areaXs[areaIslAi][k] || px < k0)
                    && (px < areaXs[areaIslAi][k] && px < k0 
                    || (px - areaXs[areaIslAi][k]) * (k1 - areaYs[areaIslAi][k]) 
                    < (py - areaYs[areaIslAi][k]) * (k0 - areaXs[areaIslAi][k])))
                        odd = !odd;
            } else
            {
                if (areaYs[areaIslAi][k] > k1 && py >= k1 && py < areaYs[areaIslAi][k]
                    && (px < areaXs[areaIslAi][k] || px < k0)
                    && (px < areaXs[areaIslAi][k] && px < k0 
                    || (px - areaXs[areaIslAi][k]) * (k1 - areaYs[areaIslAi][k])
                    > (py - areaYs[areaIslAi][k]) * (k0 - areaXs[areaIslAi][k])))
                        odd = !odd;
            }
        }
        // An odd number of crossings means the point is inside.
        return odd;
    }
}
