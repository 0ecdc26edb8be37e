/*
 * Static drawing helpers and factories for the UI widgets. The fonts are MIDP proportional plain
 * and bold and monospace plain, all large. intersectClip narrows the clip, drawImageAligned uses
 * it to cut one frame out of a strip image, and paintComponent lays out a Drawable and draws it
 * translated so its origin sits at the aligned corner. The factory methods fix the colours,
 * spacing and fonts shared by panels, menus, lists and number fields.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helper functions for UI components.
 */
public final class UiUtils
{

    public static final Font fontLarge = Font.getFont(64, 0, 8);
    public static final Font fontLargeBold = Font.getFont(64, 1, 8);
    public static final Font fontSmall = Font.getFont(32, 0, 8);

    public static final void intersectClip(Graphics g, int x, int y, int width, int height)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int left = Math.max(x, clipX);
        int top = Math.max(y, clipY);
        // When the rectangle misses the clip, the width or height clamps to 0 rather than going
        // negative; e.g. clip (0,0,176,208) and rect (170,10,20,20) give the clip (170,10,6,20).
        g.setClip(left, top, Math.max(Math.min(clipX + g.getClipWidth(), x + width) - left, 0), Math.max(Math.min(clipY + g.getClipHeight(), y + height) - top, 0));
    }

    public static final void fillRectColor(int color, Graphics g, int x, int y, int width, int height)
    {
        if (color < 0)
        {
            return;
        } else
        {
            g.setColor(color);
            g.fillRect(x, y, width, height);
            return;
        }
    }

    /**
     * Draws frame (frameX, frameY) of a strip image with frames of the given
     * size, aligned at (x, y) by the anchor bits LEFT, HCENTER, RIGHT, TOP,
     * VCENTER and BOTTOM.
     */
    public static final void drawImageAligned(Image img, int frameX, int frameY, int width, int height, Graphics g, int x, int y, int anchor)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int left = x;
        int top = y;
        // LEFT (4) wins over HCENTER (1) and RIGHT (8), and with none of them set left stays x;
        // TOP (0x10), VCENTER (2) and BOTTOM (0x20) follow the same pattern below.
        if ((anchor & 4) != 0)
        {
            left = x;
        } else if ((anchor & 1) != 0)
        {
            left = x - (width >> 1);
        } else if ((anchor & 8) != 0)
        {
            left = x - width;
        }
        if ((anchor & 0x10) != 0)
        {
            top = y;
        } else if ((anchor & 2) != 0)
        {
            top = y - (height >> 1);
        } else if ((anchor & 0x20) != 0)
        {
            top = y - height;
        }
        UiUtils.intersectClip(g, left, top, width, height);
        // Clipping to one frame-sized cell and then shifting the whole strip by frameX*width and
        // frameY*height shows only that frame; e.g. width 16 and frameX 2 draw the strip 32 pixels
        // left of left. Anchor 20 is TOP|LEFT.
        g.drawImage(img, left - frameX * width, top - frameY * height, 20);
        // This restores the caller's clip, which intersectClip overwrote; without it, later
        // drawing would stay confined to the frame cell.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Lays out a drawable and draws it at its minimum size, aligned at (x, y)
     * by the anchor bits LEFT, HCENTER, RIGHT, TOP, VCENTER and BOTTOM, when
     * it intersects the clip.
     */
    public static final Drawable paintComponent(Drawable drawable, Graphics g, int x, int y, int anchor)
    {
        if (drawable == null)
        {
            return drawable;
        }
        // The alignment and clip test below read minWidth and minHeight, which layout computes, as
        // Panel.layout does, so it must run first.
        drawable.layout();
        int left = x;
        int top = y;
        if ((anchor & 4) != 0)
        {
            left = x;
        } else if ((anchor & 1) != 0)
        {
            left = x - (drawable.minWidth >> 1);
        } else if ((anchor & 8) != 0)
        {
            left = x - drawable.minWidth;
        }
        if ((anchor & 0x10) != 0)
        {
            top = y;
        } else if ((anchor & 2) != 0)
        {
            top = y - (drawable.minHeight >> 1);
        } else if ((anchor & 0x20) != 0)
        {
            top = y - drawable.minHeight;
        }
        // The drawable is drawn only when this overlap test passes; the right and bottom
        // comparisons use <=, so a box starting exactly at the clip's right or bottom edge still
        // draws.
        if (left <= g.getClipX() + g.getClipWidth() && top <= g.getClipY() + g.getClipHeight() && left + drawable.minWidth > g.getClipX() && top + drawable.minHeight > g.getClipY())
        {
            // Translating lets the drawable paint from its own origin, and the reverse translate
            // restores the caller's coordinates.
            g.translate(left, top);
            drawable.draw(g, drawable.minWidth, drawable.minHeight);
            g.translate(-left, -top);
        }
        return drawable;
    }

    public static final Drawable paintComponentDefault(Drawable drawable, Graphics g)
    {
        // Anchor 3 is HCENTER|VCENTER, so the drawable is centred on (88, 104).
        return UiUtils.paintComponent(drawable, g, 88, 104, 3);
    }

    /**
     * Draws the drawable at the bottom-left corner, or the image there when
     * there is no drawable.
     */
    public static final Drawable paintComponentWithImage(Drawable drawable, Image img, Graphics g)
    {
        if (drawable == null && img != null)
        {
            // Anchor 36 is BOTTOM|LEFT, so the image's bottom-left corner sits at (0, 208); with a
            // null drawable, the paintComponent call below returns at once, so only the image
            // shows.
            g.drawImage(img, 0, 208, 36);
        }
        return UiUtils.paintComponent(drawable, g, 0, 208, 36);
    }

    public static final Panel createPanel(Drawable drawable)
    {
        // With margins 4, padding 6 and both line colours non-negative, Panel.layout adds
        // 4+4+6+6+2+2 = 24 to each dimension of the child.
        return new Panel(0xe8e8ff, 0xfbfbff, 0xc0c0d0, 4, 4, 6, 6, drawable);
    }

    public static final ListContainer createMenu(int type, Drawable items[])
    {
        return new ListContainer(type, -1, 6, -1, -1, items);
    }

    /** Creates a horizontally centered list with default settings. */
    public static final OptionList createList(boolean bold, String items[])
    {
        return createListFull(16, 1, bold, false, -1, items);
    }

    public static final OptionList createListAt(int align, boolean bold, String items[])
    {
        return createListFull(16, align, bold, false, -1, items);
    }

    public static final OptionList createListOptions(int align, boolean bold, boolean highlight, int selectedIndex, String items[])
    {
        return createListFull(16, align, bold, highlight, selectedIndex, items);
    }

    public static final OptionList createListFull(int type, int align, boolean bold, boolean highlight, int selectedIndex, String items[])
    {
        // highlight swaps three OptionList settings (0 instead of 1, 2 instead of 0, 1 instead of
        // 0), bold swaps in fontLargeBold and colour 0x801010 for fontLarge and 0x40, and the
        // alignment is always ORed with 0x20.
        return new OptionList(type, -1, highlight ? 0 : 1, -1, align | 0x20, selectedIndex, bold ? fontLargeBold : fontLarge, highlight ? 2 : 0, highlight ? 1 : 0, bold ? (0x801010) : 0x40, 0x90a0ff, -1, items);
    }

    public static final ImageDrawable createImageItem(Image img, int frameX, int frameY, int width, int height)
    {
        return new ImageDrawable(3, -1, img, frameX, frameY, width, height);
    }

    public static final NumberField createLabel(int minValue, int maxValue, int smallStep, int largeStep)
    {
        // (maxValue + 1) >> 1 rounds half up: maxValue 5 gives 3.
        return new NumberField(33, 0x90a0ff, fontSmall, 0x801010, '/', (maxValue + 1) >> 1, minValue, maxValue, smallStep, largeStep);
    }

}
