/*
 * UI element that remembers where and how large it was last drawn, so setViewport can ask
 * GameMidlet to invalidate exactly that area. draw records the graphics translation and the size,
 * then hands off to drawContent, which subclasses override. reset, layout and handleKey are empty
 * hooks for subclasses.
 */
import javax.microedition.lcdui.Graphics;

public class Drawable
{
    public int minWidth;
    public int minHeight;
    public int layoutWidth;
    public int layoutHeight;
    public int imageId;
    public int originX;
    public int originY;
    public int viewWidth;
    public int viewHeight;

    public Drawable(int imageId)
    {
        this.imageId = imageId;
        this.originX = 0;
        this.originY = 0;
        // Until the first draw, the viewport defaults to the full 176 by 208 area that Main
        // paints.
        this.viewWidth = 176;
        this.viewHeight = 208;
    }

    public void reset()
    {
    }

    public void layout()
    {
    }

    public boolean handleKey(GameMidlet main)
    {
        return false;
    }

    public final void setViewport(GameMidlet main)
    {
        main.invalidate(this.originX, this.originY, this.viewWidth, this.viewHeight);
    }

    public final void draw(Graphics g, int width, int height)
    {
        this.originX = g.getTranslateX();
        this.originY = g.getTranslateY();
        this.viewWidth = width;
        this.viewHeight = height;
        drawContent(g, width, height);
    }

    public void drawContent(Graphics g, int width, int height)
    {
        UiUtils.fillRectColor(this.imageId, g, 0, 0, width, height);
    }
}
