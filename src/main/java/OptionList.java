/*
 * Shows a vertical list of text options with one selected row, built on ListContainer. setItems
 * fixes how many rows exist, loadChild reports each row's size to the container, and paintChild
 * draws a row, highlighting the selected one. handleKey moves the selection with the up and down
 * keys and calls setViewport when the selection changes.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 选项列表容器。
 */
public final class OptionList extends ListContainer
{
    public String[] items;
    public int alignment;
    public int selectedIndex;
    public Font font;
    public int backgroundIndex;
    public int padding;
    public int lineSpacing;
    public int color;

    public OptionList(int layoutFlags, int imageId, int spacing, int dividerStyle, int alignment,
        int selectedIndex, Font font, int padding, int lineSpacing,
        int color, int bgColorIndex, int maxSize, String[] items)
    {
        super(layoutFlags, imageId, spacing, dividerStyle, maxSize, null);
        // Fields are assigned before setItems runs, because setItems clamps selectedIndex.
        this.alignment = alignment;
        this.selectedIndex = selectedIndex;
        this.font = font;
        this.padding = padding;
        this.lineSpacing = lineSpacing;
        this.color = color;
        this.backgroundIndex = bgColorIndex;
        setItems(maxSize, items);
    }

    public final int setItems(int maxSize, String[] items)
    {
        this.items = items;
        // A negative maxSize means no limit. Example: 5 items with maxSize 3 give count 3, and a
        // selectedIndex of 4 is lowered to 2. With no items count is 0 and selectedIndex becomes
        // -1, which makes handleKey ignore keys.
        super.count = Math.min(this.items != null ? this.items.length : 0,
            maxSize >= 0 ? maxSize : Integer.MAX_VALUE);
        selectedIndex = Math.min(selectedIndex, super.count - 1);
        return super.count;
    }

    public final boolean handleKey(GameMidlet main)
    {
        if (selectedIndex < 0) return false;

        int selIndexOld = selectedIndex;
        // Up and down move the selection one step and stop at the ends without wrapping. The
        // key counts as handled even when the selection does not move.
        if (main.upPressed && selectedIndex > 0) --selectedIndex;
        else if (main.downPressed && selectedIndex + 1 < super.count)
        {
            ++selectedIndex;
        }

        // setViewport is called only when the selection actually moved.
        if (selIndexOld != selectedIndex) this.setViewport(main);
        return true;
    }

    public final void releaseChildren()
    {
        // Drops the references to the font and items, which loadChild and paintChild both read.
        font = null;
        items = null;
    }

    public final void loadChild(int index, boolean realize)
    {
        // An index past the end falls back to the last item.
        String item = items != null && items.length > 0
            ? items[Math.min(index, items.length - 1)] : null;
        // Every row gets the same height and offset, the font height plus lineSpacing; only the
        // width depends on the item, and childExtent is set to Short.MAX_VALUE.
        super.childWidth = item != null ? font.stringWidth(item) + padding : 0;
        super.childHeight = super.childOffset = font.getHeight() + lineSpacing;
        super.childExtent = Short.MAX_VALUE;
    }

    public final void paintChild(int index, Graphics g, int width, int height)
    {
        if (index == selectedIndex)
        {
            // The selected row's background is filled before the text, so the text stays on top.
            UiUtils.fillRectColor(backgroundIndex, g, 0, 0, width, height);
        }

        String item = items != null && items.length > 0
            ? items[Math.min(index, items.length - 1)] : null;
        if (item == null) return;

        g.setColor(color);
        g.setFont(font);
        // The x anchor point follows HCENTER or RIGHT. Graphics.drawString does not accept VCENTER
        // as an anchor, so vertical centring is done by computing the top offset and replacing
        // VCENTER with TOP; e.g. height 20 and font height 14 give y 3.
        g.drawString(item,
            (alignment & Graphics.HCENTER) != 0 ? width >> 1
            : (alignment & Graphics.RIGHT) != 0 ? width : 0,
            (alignment & Graphics.VCENTER) != 0 ? (height - font.getHeight()) >> 1
            : (alignment & Graphics.BOTTOM) != 0 ? height : 0,
            (alignment & Graphics.VCENTER) != 0 ? (alignment & ~Graphics.VCENTER | Graphics.TOP)
            : alignment);
    }
}
