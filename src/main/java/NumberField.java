/*
 * Shows a clamped integer as text and lets keys change it. formatText writes the value into the
 * end of the digits buffer, followed by the prefix and the maximum when prefix is non-zero, and
 * sets textLength. layout() and drawContent() call it inside their argument lists, before
 * textLength is read. handleKey keeps value within minValue..maxValue and consumes every key.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class NumberField extends Drawable {

    public int    alignFlags;

    public Font   font;

    public int    color;

    public char   prefix;

    public int    textLength;

    public int    value;

    public int    minValue;

    public int    maxValue;

    public int    smallStep;

    public int    largeStep;

    /**
     * 23 chars fit the worst case: two signed 10-digit ints plus the prefix.
     */
    public char[] digits;

    public NumberField(int alignFlags, int imageId, Font font, int color, char prefix, int value,
                    int minValue, int maxValue, int smallStep, int largeStep) {
        super(imageId);
        this.alignFlags = alignFlags;
        this.font = font;
        this.color = color;
        this.prefix = prefix;
        // Clamped with the parameters, because the bound fields are not set yet.
        this.value = Math.max(minValue, Math.min(value, maxValue));
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.smallStep = smallStep;
        this.largeStep = largeStep;
        digits = new char[23];
        formatText(this.value);
    }

    public final void reset() {
        // After this, layout, drawing and formatText fail on the null buffer, so the field must
        // not be used again.
        this.font = null;
        this.digits = null;
    }

    public final void layout() {
        // Java evaluates arguments left to right, so formatText runs and updates textLength before
        // textLength is read; the width is that of the wider of the two extreme texts.
        layoutWidth = Math.max(this.font.charsWidth(digits, formatText(minValue), textLength), this.font
                        .charsWidth(digits, formatText(maxValue), textLength));
        minWidth = layoutWidth;
        layoutHeight = this.font.getHeight();
        minHeight = layoutHeight;
    }

    public final void drawContent(Graphics graphics, int viewWidth, int viewHeight) {
        UiUtils.fillRectColor(imageId, graphics, 0, 0, viewWidth, viewHeight);
        graphics.setFont(this.font);
        graphics.setColor(this.color);
        // a vertically centred anchor is drawn from the top at a computed offset
        graphics.drawChars(digits, formatText(value), textLength,
                        (alignFlags & Graphics.HCENTER) != 0 ? viewWidth >> 1 : (alignFlags
                                        & Graphics.RIGHT) != 0 ? viewWidth : 0,
                        (alignFlags & Graphics.VCENTER) != 0 ? viewHeight - this.font.getHeight() >> 1 : (alignFlags
                                        & Graphics.BOTTOM) != 0 ? viewHeight : 0,
                        (alignFlags & Graphics.VCENTER) != 0 ? alignFlags & ~Graphics.VCENTER | Graphics.TOP
                                        : alignFlags);
    }

    public final boolean handleKey(GameMidlet key) {
        int newValue = value;
        // Only the first matching key, in this order, applies.
        if (key.upPressed) {
            newValue += smallStep;
        } else if (key.downPressed) {
            newValue -= smallStep;
        } else if (key.leftPressed) {
            newValue -= largeStep;
        } else if (key.rightPressed) {
            newValue += largeStep;
        } else if (key.lastKey >= Canvas.KEY_NUM0 && key.lastKey <= Canvas.KEY_NUM9) {
            // Digit keys append a digit and star drops the last one: value 12 followed by key 5
            // gives 125, which is then clamped to maxValue.
            newValue = newValue * 10 + (key.lastKey - Canvas.KEY_NUM0);
        } else if (key.lastKey == Canvas.KEY_STAR) {
            newValue /= 10;
        }
        int clamped = Math.max(minValue, Math.min(newValue, maxValue));
        if (clamped != value) {
            this.value = clamped;
            setViewport(key);
        }
        // Returns true even when the value did not change.
        return true;
    }

    // writes the text right-aligned into digits and returns its start offset
    public final int formatText(int num) {
        // Fills right to left: with prefix '/', num 7 and maxValue 20 the tail reads "7/20",
        // textLength is 4 and the return is 19.
        int pos = digits.length;
        if (prefix != 0) {
            int rem = Math.abs(maxValue);
            do {
                digits[--pos] = (char) (48 + rem % 10);
            } while ((rem /= 10) > 0);
            if (maxValue < 0) {
                digits[--pos] = '-';
            }
            digits[--pos] = prefix;
        }
        int tmp = Math.abs(num);
        do {
            digits[--pos] = (char) (48 + tmp % 10);
        } while ((tmp /= 10) > 0);
        if (num < 0) {
            digits[--pos] = '-';
        }
        textLength = digits.length - pos;
        return pos;
    }
}
