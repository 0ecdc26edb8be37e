/*
 * Lays out a list of child Drawables as one column or one row and paints them with divider strips
 * between them. The axis comes from layoutFlags: any of VCENTER, TOP or BOTTOM stacks the children
 * vertically, otherwise any of HCENTER, LEFT or RIGHT lines them up horizontally, and with neither
 * set nothing is measured or drawn. layout() has each child lay itself out and sums the children's
 * minimum and preferred sizes along the axis. drawContent() then reads those stored child sizes
 * again through loadChild without laying the children out again, so layout() must run first.
 */
import javax.microedition.lcdui.Graphics;

public class ListContainer extends Drawable {

    /**
     * Anchor bits that pick the axis and alignment; the sign bit 0x80000000 reverses the painting
     * order.
     */
    public int layoutFlags;

    public int spacing;

    /**
     * Passed to UiUtils.fillRectColor for the strips between neighbouring children.
     */
    public int dividerStyle;

    public Drawable[] children;

    /**
     * Number of children in use; it can be below children.length, and only the first count entries
     * are laid out, painted, keyed or released.
     */
    public int count;

    public int childWidth;

    public int childHeight;

    /**
     * Preferred width and height of the last child read by loadChild, as childWidth and
     * childHeight hold its minimum sizes.
     */
    public int childExtent;

    public int childOffset;

    public ListContainer(int layoutFlags, int imageId, int spacing, int dividerStyle,
                    int childCount, Drawable[] children) {
        super(imageId);
        this.layoutFlags = layoutFlags;
        this.spacing = spacing;
        this.dividerStyle = dividerStyle;
        setChildren(childCount, children);
    }

    public final void reset() {
        releaseChildren();
        count = 0;
    }

    public final int setChildren(int childCount, Drawable[] children) {
        this.children = children;
        // A negative childCount means the whole array: childCount -1 with 3 children gives 3,
        // childCount 5 with 3 children gives 3, and a null array gives 0.
        count = Math.min(this.children != null ? this.children.length : 0,
                        childCount >= 0 ? childCount : Integer.MAX_VALUE);
        return count;
    }

    public final void layout() {
        layoutWidth = 0;
        layoutHeight = 0;
        minWidth = 0;
        minHeight = 0;
        if (count <= 0) {
            return;
        }
        int idx = count - 1;
        if ((layoutFlags & (Graphics.VCENTER | Graphics.TOP | Graphics.BOTTOM)) != 0) {
            // Starting at -spacing counts the spacing once between each pair: children of
            // minHeight 10 and 20 with spacing 2 give -2 + 12 + 22 = 32.
            minHeight = minHeight - spacing;
            layoutHeight = layoutHeight - spacing;
            for (; idx >= 0; idx--) {
                loadChild(idx, true);
                minWidth = Math.max(childWidth, minWidth);
                minHeight += childHeight + spacing;
                layoutWidth = Math.max(childExtent, layoutWidth);
                layoutHeight += childOffset + spacing;
            }
            return;
        } else if ((layoutFlags & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) != 0) {
            // Same sums along x, with the heights taken as the maximum over the children.
            minWidth = minWidth - spacing;
            layoutWidth = layoutWidth - spacing;
            for (; idx >= 0; idx--) {
                loadChild(idx, true);
                minWidth += childWidth + spacing;
                minHeight = Math.max(childHeight, minHeight);
                layoutWidth += childExtent + spacing;
                layoutHeight = Math.max(childOffset, layoutHeight);
            }
            return;
        }
    }

    public boolean handleKey(GameMidlet key) {
        int idx = 0;
        boolean active = false;
        for (; idx < count; idx++) {
            // The child call is the left operand, so every child sees the key even after another
            // child has already returned true.
            active = children[idx].handleKey(key) || active;
        }
        return active;
    }

    public final void drawContent(Graphics graphics, int viewWidth, int viewHeight) {
        if (count <= 0) {
            return;
        }
        // The drawn area never shrinks below the laid-out minimum, so the content can overflow a
        // smaller view.
        this.viewWidth = viewWidth = Math.max(viewWidth, minWidth);
        this.viewHeight = viewHeight = Math.max(viewHeight, minHeight);
        UiUtils.fillRectColor(imageId, graphics, 0, 0, viewWidth, viewHeight);
        int offset = 0;
        if ((layoutFlags & (Graphics.VCENTER | Graphics.TOP | Graphics.BOTTOM)) != 0) {
            // space beyond the minimum sizes is shared out in proportion to each child's slack
            int baseSpan = layoutHeight - minHeight;
            // slot is the room actually free beyond the minimums, capped at the preferred total;
            // any view size past layoutHeight goes to the alignment offset instead.
            int slot = Math.min(viewHeight, layoutHeight) - minHeight;
            if (viewHeight > layoutHeight) {
                if ((layoutFlags & Graphics.BOTTOM) != 0) {
                    offset += viewHeight - layoutHeight;
                } else if ((layoutFlags & Graphics.VCENTER) != 0) {
                    // Subtraction binds before the shift, so this is half of the surplus.
                    offset += viewHeight - layoutHeight >> 1;
                }
            }
            for (int idx = 0; idx < count; idx++) {
                if (idx != 0) {
                    UiUtils.fillRectColor(dividerStyle, graphics, 0, offset, viewWidth, spacing);
                    offset += spacing;
                }
                // Reads the stored sizes only, which relies on layout() having run.
                int childIdx = ((layoutFlags & 0x80000000) == 0) ? idx : count - 1 - idx;
                loadChild(childIdx, false);
                // baseSpan and slot shrink after each child, so truncation remainders pass on and
                // the last child takes the rest: slot 10 with slacks 5 and 15 gives 10*5/20 = 2,
                // then 8*15/15 = 8.
                int alloc = baseSpan > 0 ? slot * (childOffset - childHeight) / baseSpan : 0;
                baseSpan -= childOffset - childHeight;
                slot -= alloc;
                alloc += childHeight;
                // Each child paints from its own origin; the translation is undone right after the
                // child paints.
                graphics.translate(0, offset);
                paintChild(childIdx, graphics, viewWidth, alloc);
                graphics.translate(0, -offset);
                offset += alloc;
            }
            return;
        } else if ((layoutFlags & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) != 0) {
            int baseSpan = layoutWidth - minWidth;
            int slot = Math.min(viewWidth, layoutWidth) - minWidth;
            if (viewWidth > layoutWidth) {
                if ((layoutFlags & Graphics.RIGHT) != 0) {
                    offset += viewWidth - layoutWidth;
                } else if ((layoutFlags & Graphics.HCENTER) != 0) {
                    offset += viewWidth - layoutWidth >> 1;
                }
            }
            for (int idx = 0; idx < count; idx++) {
                if (idx != 0) {
                    UiUtils.fillRectColor(dividerStyle, graphics, offset, 0, spacing, viewHeight);
                    offset += spacing;
                }
                int childIdx = ((layoutFlags & 0x80000000) == 0) ? idx : count - 1 - idx;
                loadChild(childIdx, false);
                // Same proportional split, along x.
                int alloc = baseSpan > 0 ? slot * (childExtent - childWidth) / baseSpan : 0;
                baseSpan -= childExtent - childWidth;
                slot -= alloc;
                alloc += childWidth;
                graphics.translate(offset, 0);
                paintChild(childIdx, graphics, alloc, viewHeight);
                graphics.translate(-offset, 0);
                offset += alloc;
            }
            return;
        }
    }

    public void releaseChildren() {
        // Resets and drops each in-use child, last first, then the array; reset() depends on this
        // before it zeroes count.
        for (int idx = count - 1; idx >= 0; idx--) {
            children[idx].reset();
            children[idx] = null;
        }
        children = null;
    }

    /**
     * With forceLayout false, the sizes the child computed earlier are reused.
     */
    public void loadChild(int childIdx, boolean forceLayout) {
        if (forceLayout) {
            children[childIdx].layout();
        }
        childWidth = children[childIdx].minWidth;
        childHeight = children[childIdx].minHeight;
        childExtent = children[childIdx].layoutWidth;
        childOffset = children[childIdx].layoutHeight;
    }

    public void paintChild(int childIdx, Graphics graphics, int childWidth, int childHeight) {
        children[childIdx].draw(graphics, childWidth, childHeight);
    }
}
