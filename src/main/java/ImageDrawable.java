/*
 * Drawable that shows one rectangle of an image, placed inside its viewport by Graphics anchor
 * bits: 1 and 2 centre, 8 is right, 0x20 is bottom, and other anchors give left or top. layout
 * sizes it to the rectangle while an image is set and to zero otherwise. reset drops the image so
 * another can be attached later.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageDrawable
    extends Drawable
{

    public int anchor;
    public Image image;
    public int srcX;
    public int srcY;
    public int width;
    public int height;

    public ImageDrawable(int anchor, int imageId, Image image, int srcX, int srcY, int width, int height)
    {
        super(imageId);
        this.anchor = anchor;
        this.image = image;
        this.srcX = srcX;
        this.srcY = srcY;
        this.width = width;
        this.height = height;
    }

    public final void reset()
    {
        image = null;
    }

    public final void layout()
    {
        // A negative width skips layout, leaving the sizes as set elsewhere.
        if(width >= 0)
        {
            minWidth = layoutWidth = image == null ? 0 : width;
            minHeight = super.layoutHeight = image == null ? 0 : height;
        }
    }

    public final void drawContent(Graphics g, int viewWidth, int viewHeight)
    {
        // For example, anchor 3 in a 40 by 40 viewport draws at 20,20, centred.
        if(image != null)
            UiUtils.drawImageAligned(image, srcX, srcY, width, height, g, (anchor & 1) == 0 ? (anchor & 8) != 0 ? viewWidth : 0 : viewWidth >> 1, (anchor & 2) == 0 ? (anchor & 0x20) != 0 ? viewHeight : 0 : viewHeight >> 1, anchor);
    }
}
