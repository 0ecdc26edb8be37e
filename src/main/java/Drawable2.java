/*
 * Contract for items that can be updated, toggled active or inactive, and painted onto a Graphics.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Generic updatable, drawable item interface.
 */
public interface Drawable2 {

    public abstract void update() throws Exception;

    public abstract void setActive(boolean flag);

    public abstract boolean isActive() throws Exception;

    public abstract void paint(Graphics g) throws Exception;
}
