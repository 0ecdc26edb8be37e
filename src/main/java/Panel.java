/*
 * Draws a box around one child Drawable: outer margins, an optional one-pixel border line and
 * focus line, a background fill, inner padding, then the child. layout adds these insets to the
 * child's sizes, and drawContent removes them in the same order before translating into the padded
 * area to draw the child. A negative colour turns off that line or fill.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Framed panel around one child drawable.
 */
public final class Panel extends Drawable
{

    public int focusColor;
    public int borderColor;
    public int marginX;
    public int marginY;
    public int paddingX;
    public int paddingY;
    public Drawable child;

    public Panel(int background, int focusColor, int borderColor, int marginX, int marginY, int paddingX, int paddingY, Drawable child)
    {
        super(background);
        this.focusColor = focusColor;
        this.borderColor = borderColor;
        this.marginX = marginX;
        this.marginY = marginY;
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        this.child = child;
    }

    public final void reset()
    {
        // The child is reset before it is dropped, so afterwards layout gives only the frame size
        // and drawContent draws no child.
        if (child != null)
        {
            child.reset();
        }
        child = null;
    }

    public final void layout()
    {
        // Each side gets its margin and padding plus one pixel per enabled line, hence 2 per line
        // for a pair of sides; e.g. margins 4, padding 6 and both colours set give 24.
        super.layoutWidth = minWidth = marginX + marginX + paddingX + paddingX + (focusColor >= 0 ? 2 : 0) + (borderColor >= 0 ? 2 : 0);
        super.layoutHeight = super.minHeight = marginY + marginY + paddingY + paddingY + (focusColor >= 0 ? 2 : 0) + (borderColor >= 0 ? 2 : 0);
        if (child == null) {
            return;
        }
        
        child.layout();
        super.minWidth += child.minWidth;
        super.minHeight += child.minHeight;
        super.layoutWidth += child.layoutWidth;
        super.layoutHeight += child.layoutHeight;
    }

    public final boolean handleKey(GameMidlet midlet)
    {
        return child.handleKey(midlet);
    }

    public final void drawContent(Graphics g, int width, int height)
    {
        int x = this.marginX;
        int y = this.marginY;
        width -= this.marginX + this.marginX;
        height -= this.marginY + this.marginY;
        if (borderColor >= 0)
        {
            // drawRect covers width+1 pixels, so the size shrinks by one before drawing and again
            // after, leaving the next layer one pixel inside; e.g. 92 wide draws a 91 rect and
            // leaves 90 from x+1.
            width--;
            height--;
            g.setColor(borderColor);
            g.drawRect(x, y, width, height);
            x++;
            y++;
            width--;
            height--;
        }
        if (focusColor >= 0)
        {
            width--;
            height--;
            g.setColor(focusColor);
            g.drawRect(x, y, width, height);
            x++;
            y++;
            width--;
            height--;
        }
        UiUtils.fillRectColor(super.imageId, g, x, y, width, height);
        x += paddingX;
        y += paddingY;
        if (child != null)
        {
            g.translate(x, y);
            child.draw(g, width - paddingX - paddingX, height - paddingY - paddingY);
            g.translate(-x, -y);
        }
    }
}
