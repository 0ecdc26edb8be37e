/*
 * Read-only view of a Warehouse, in one of two forms chosen at construction. With flag false it is
 * a panel of the ship's figures beside a portrait; with flag true it is a minimap drawn from the
 * map's cells. update loads the portrait image, isActive reads keys from Main, paint draws the
 * panel, and setActive(true) releases everything. Star or pound turns the figures panel into a
 * cargo list once. Pressed again, on the map, or with no cargo, it ends the screen, as undo does.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatsScreen
    implements GameData, Drawable2
{
    private Main constant;
    private Warehouse player;
    private Image image;
    private Panel panel;
    private ImageDrawable portrait;
    private Drawable mapView;

    public StatsScreen(Main main, Warehouse warehouse, boolean flag)
    {
        this.constant = main;
        this.player = warehouse;
        if(!flag)
        {
            String values[] = {
                String.valueOf(warehouse.speed), String.valueOf(this.player.capacity), String.valueOf(this.player.weapons), String.valueOf(this.player.gold), String.valueOf(this.player.deposit)
            };
            // The portrait starts with a null image argument, so it lays out at zero size until
            // update attaches "/q".
            this.portrait = UiUtils.createImageItem(null, 0, 0, 39, 39);
            this.panel = UiUtils.createPanel(UiUtils.createMenu(16, new Drawable[] {
                UiUtils.createMenu(1, new Drawable[] {
                    this.portrait, UiUtils.createListAt(4, false, GameData.STATS_TITLE)
                }), UiUtils.createMenu(1, new Drawable[] {
                    UiUtils.createListAt(4, true, GameData.STATS_LABELS), UiUtils.createListAt(8, false, values)
                })
            }));
        } else
        {
            // the map is drawn at two pixels per cell
            this.mapView = new Drawable(-1);
            // Two pixels per cell on each axis. The size is fixed in the layout fields so the
            // panel reserves the space, and the cells themselves are drawn in paint.
            this.mapView.minWidth = this.mapView.layoutWidth = warehouse.map.map.platCols * 2;
            this.mapView.minHeight = this.mapView.layoutHeight = warehouse.map.map.platRows * 2;
            this.panel = UiUtils.createPanel(this.mapView);
        }
    }

    public final void update()
        throws Exception
    {
        // The image is reloaded after setActive has cleared it.
        if(this.image == null)
            this.image = Image.createImage("/q");
        if(this.portrait != null)
            this.portrait.image = this.image;
    }

    public final void setActive(boolean flag)
    {
        this.image = null;
        if(flag)
        {
            this.constant = null;
            this.player = null;
            this.panel.reset();
            this.panel = null;
            this.portrait = null;
        }
    }

    public final boolean isActive()
    {
        if(this.constant.lastKey == Canvas.KEY_STAR || this.constant.lastKey == Canvas.KEY_POUND)
        {
            // A false result ends the screen: on the map view, on the cargo list (portrait already
            // null), or when there is no cargo to list.
            if(this.mapView != null || this.portrait == null || this.player.count <= 0)
                return false;
            // The old contents are reset before being replaced. Clearing portrait makes a second
            // press end the screen.
            this.panel.child.reset();
            this.portrait = null;
            String names[] = new String[this.player.count];
            String amounts[] = new String[this.player.count];
            for(int i = 0; i < this.player.count; i++)
            {
                names[i] = GameData.goodsNames[this.player.itemIds[i]];
                amounts[i] = String.valueOf(this.player.itemAmounts[i]);
            }

            // The single value is free space, capacity minus total.
            this.panel = UiUtils.createPanel(UiUtils.createMenu(16, new Drawable[] {
                UiUtils.createMenu(1, new Drawable[] {
                    UiUtils.createListAt(4, true, GameData.CARGO_LABELS), UiUtils.createListAt(8, true, new String[] {
                        String.valueOf(this.player.capacity - this.player.total)
                    })
                }), UiUtils.createMenu(1, new Drawable[] {
                    UiUtils.createListAt(4, false, names), UiUtils.createListAt(8, false, amounts)
                })
            }));
            this.constant.invalidateAll();
        }
        // Undo ends the screen; every other key keeps it open.
        return !this.constant.keyUndo;
    }

    public final void paint(Graphics g)
    {
        UiUtils.paintComponentDefault(this.panel, g);
        if(this.mapView != null)
        {
            // originX and originY were recorded when the panel drew mapView, so this moves drawing
            // to the map's top-left corner. The translation is undone at the end.
            int offsetX = this.mapView.originX - g.getTranslateX();
            int offsetY = this.mapView.originY - g.getTranslateY();
            g.translate(offsetX, offsetY);
            // runs of cells with the same colour are drawn as one pair of lines
            int row = this.player.map.map.platRows - 1;
            do
            {
                if(row < 0)
                    break;
                int runEnd = this.player.map.map.platCols;
                int runColor = -1;
                // Columns are scanned right to left, and runEnd is the run's rightmost column.
                // When the colour changes at col, columns col+1 to runEnd are drawn from x 2·col+2
                // to 2·runEnd+1. For example, a run over columns 3 to 5 that changes at column 2
                // draws x 6 to 11.
                for(int col = runEnd - 1; col >= 0; col--)
                {
                    short cell = this.player.map.map.getCell(col, row);
                    // Cells with cell % 6 of 1 or less use 0x4774b8, exactly 5 uses 0x35ff06, and
                    // every other value uses 0xb18643.
                    int color = cell % 6 <= 1 ? 0x4774b8 : cell == 5 ? 0x35ff06 : 0xb18643;
                    if(color == runColor && col != 0)
                        continue;
                    // When the first cell continues the run, forcing col to -1 makes the pending
                    // run start at x = 0 and ends the loop after drawing it.
                    if(col == 0 && color == runColor)
                        col--;
                    if(runColor >= 0)
                    {
                        g.setColor(runColor);
                        g.drawLine(col + col + 2, row + row, runEnd + runEnd + 1, row + row);
                        g.drawLine(col + col + 2, row + row + 1, runEnd + runEnd + 1, row + row + 1);
                    }
                    runEnd = col;
                    runColor = color;
                    // A first cell of its own colour is visited once more, to be drawn as a run.
                    if(col == 0)
                        col++;
                }

                row--;
            } while(true);
            g.setColor(0xffffff);
            // Tile pixel divided by cell width gives the cell, which is doubled and shifted by -1.
            // For example, tileX 100 with cellW 16 gives cell 6, so the 2 by 2 marker spans x 11
            // to 12.
            int markerX = (this.player.tileX() / this.player.map.map.cellW << 1) - 1;
            int markerY = (this.player.tileY() / this.player.map.map.cellH << 1) - 1;
            g.drawLine(markerX, markerY, markerX + 1, markerY);
            g.drawLine(markerX, markerY + 1, markerX + 1, markerY + 1);
            g.translate(-offsetX, -offsetY);
        }
    }
}
