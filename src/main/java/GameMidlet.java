/*
 * Runs a fixed-rate game loop for a MIDP application. startApp initialises the game, shows the
 * canvas and schedules a timer task. On each tick the task commits input, calls isActive and
 * repaints the accumulated dirty rectangle. Pausing and resuming are handled inside the tick
 * through the paused flag and the task's wasPaused memory, so setActive(false) runs once on pause
 * and update plus onResume run once on resume. paintFrame and the tick share the paintPending,
 * paintSkipped and dirty-rectangle state, and paintPending is switched under the instance lock
 * that paintFrame holds. Subclasses supply isActive, setActive, update and paint.
 */
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet implements Drawable2
{
    public final Random random = new Random();

    /**
     * 捕获的按键值。
     */
    public boolean rightHeld, upHeld, downHeld;
    public int lastKey;
    public boolean upPressed, downPressed, leftHeld, leftPressed, rightPressed, keySelect, keyMenu, keyUndo;

    /**
     * Set by pauseApp and cleared by startApp; the timer task reads it on every tick to decide
     * whether to run the pause or resume steps.
     */
    public boolean paused;

    private GameMidlet self = this;

    /**
     * 界面部件将暂时被延期重新绘制，直到下一次更新。
     * 累积的脏矩形区域记录在dirty*当中。
     */
    private boolean dirty;

    /**
     * Union of the invalidated areas, with corner (x1,y1) inclusive and (x2,y2) exclusive, already
     * clipped to 0..176 by 0..208; the values only mean something while dirty is true.
     */
    private int dirtyX1, dirtyY1, dirtyX2, dirtyY2;

    /**
     * 为true时正在更新，期间的绘制请求会被跳过。
     */
    private boolean paintPending;

    /**
     * 更新期间有绘制请求被跳过。
     */
    private boolean paintSkipped;

    /**
     * 更新间隙。单位是（ms）。
     */
    private long frameDelay;

    public KeyCanvas screen = new KeyCanvas(this);
    private boolean destroyed;
    private Timer timer;

    /**
     * 每个计时周期调用一次。
     */
    public abstract boolean isActive() throws Exception;

    /**
     * 暂停时以false、销毁时以true调用。
     */
    public abstract void setActive(boolean force);

    /**
     * 启动时以及从暂停恢复时调用。
     */
    public abstract void update() throws Exception;

    public abstract void paint(Graphics g) throws Exception;

    /**
     * frameDelay is the timer period in milliseconds between ticks and is passed to Timer.schedule
     * in startApp.
     */
    public GameMidlet(long frameDelay)
    {
        this.frameDelay = frameDelay;
    }

    public void initGame()
    {
    }

    public final void startApp()
    {
        // A destroyed midlet never restarts. When resuming from pause only the flag is cleared;
        // the running timer task notices on its next tick and does update and onResume itself, so
        // no second timer is created.
        if (destroyed) return;
        if (paused)
        {
            paused = false;
            return;
        }

        // initGame and update run before the canvas is shown and before the first tick, so the
        // first paint sees initialised state. The first tick runs 100 ms after scheduling and then
        // every frameDelay ms.
        try
        {
            initGame();
            update();

            // set up root
            Display.getDisplay(this).setCurrent(screen);

            (timer = new Timer()).schedule(new TimerTask()
            {
                // Records that the pause step has already run, so setActive(false) happens once
                // per pause and the resume step once per resume.
                private boolean wasPaused;
                private final GameMidlet game = GameMidlet.this;

                public final void run()
                {
                    if (isDestroyed(game)) return;
                    // While paused, only the first tick does work; later ticks return here.
                    if (game.paused && wasPaused) return;

                    try
                    {
                        if (game.paused)
                        {
                            if (game.isReady())
                            {
                                game.setActive(false);
                                System.gc();
                            }
                            wasPaused = true;
                            return;
                        }
                        if (wasPaused)
                        {
                            if (game.isReady()) game.update();
                            Display.getDisplay(getSelf(game)).setCurrent(game.screen);
                            game.onResume();
                            wasPaused = false;
                        }

                        game.screen.commitInput();

                        // paintPending stays true while isActive runs, so any paintFrame call from
                        // the system during that time is skipped and recorded instead of drawing a
                        // half-updated frame. The flag changes under the lock that paintFrame
                        // holds, so a tick never starts while a frame is being drawn.
                        synchronized (game) { setPaintPending(game, true); }
                        game.isActive();
                        synchronized (game) { setPaintPending(game, false); }
                        // A tick that destroyed or paused the game during isActive draws nothing.
                        if (isDestroyed(game) || game.paused) return;

                        // A skipped paint repaints the whole canvas, even when nothing was
                        // invalidated during this tick.
                        if (isPaintSkipped(game)) game.invalidateAll();
                        if (isDirty(game) || isPaintSkipped(game))
                        {
                            // The flags are cleared before repainting, so later invalidations
                            // start a new rectangle. Example: a dirty area (0,5)-(150,208)
                            // repaints x 0, y 5, width 150, height 203.
                            setDirty(game, false);
                            setPaintSkipped(game, false);
                            game.screen.repaint
                                (   getDirtyX1(game), getDirtyY1(game),
                                    getDirtyX2(game) - getDirtyX1(game),
                                    getDirtyY2(game) - getDirtyY1(game));
                            // serviceRepaints blocks until the pending paint is done, so the frame
                            // is drawn before the tick ends.
                            game.screen.serviceRepaints();
                        }
                    }
                    catch (Exception ex) { }
                }
            }, 100, frameDelay);
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            // Checked exceptions are rethrown unchecked and keep only their toString text.
            throw new RuntimeException(ex.toString());
        }
    }

    public void onResume()
    {
    }

    public final void pauseApp()
    {
        // Only sets the flag; the pause work runs on the timer thread at the next tick.
        paused = true;
    }

    public final void destroyApp(boolean cond)
    {
        // A second destroy request does nothing. The timer stops working as soon as destroyed is
        // set, and is cancelled.
        if (destroyed) return;
        destroyed = true;
        if (timer != null) timer.cancel();

        // setActive(true) tells the subclass about the destroy, and it runs after the timer is
        // cancelled.
        setActive(true);
        System.gc();
        notifyDestroyed();
    }

    public final boolean isReady()
    {
        // Returns true unconditionally, so the pause and resume steps in the tick always call
        // setActive and update.
        return true;
    }

    public final synchronized void paintFrame(Graphics g)
    {
        // Synchronized on the instance, the same lock the tick holds while it switches
        // paintPending. Drawing is clipped to 176 by 208. While a tick is inside isActive, the
        // request is only recorded in paintSkipped, and that tick later repaints the whole canvas.
        if (destroyed || paused) return;
        final int MIN_W = 176;
        final int MIN_H = 208;
        // 裁剪到固定的画布大小
        g.setClip(0, 0, MIN_W, MIN_H);
        if (paintPending)
        {
            paintSkipped = true;
            return;
        }

        try
        {
            paint(g);
        }
        catch (Throwable t) { }
    }

    public final void invalidateAll()
    {
        // Covers the full 176 by 208 canvas that paintFrame clips to.
        invalidate(0, 0, 176, 208);
    }

    /**
     * 标记矩形区域需要重新绘制。
     */
    public final void invalidate(int x, int y, int w, int h)
    {
        // Converts width and height to exclusive corners; e.g. (-10, 5, 30, 20) becomes (-10, 5,
        // 20, 25), which addDirtyRect clips to (0, 5, 20, 25).
        addDirtyRect(x, y, x+w, y+h);
    }

    /**
     * 裁剪到画布范围后合并到累积的脏矩形当中。
     */
    public final void addDirtyRect(int x1, int y1, int x2, int y2)
    {
        x1 = Math.max(x1, 0);
        y1 = Math.max(y1, 0);
        x2 = Math.min(x2, 176);
        y2 = Math.min(y2, 208);
        if (x1 >= x2 || y1 >= y2) return;    // 空的

        if (dirty)
        {
            // Union with the existing rectangle: adding (100, 200, 150, 208) to (0, 5, 20, 25)
            // gives (0, 5, 150, 208).
            dirtyX1 = Math.min(dirtyX1, x1);
            dirtyY1 = Math.min(dirtyY1, y1);
            dirtyX2 = Math.max(dirtyX2, x2);
            dirtyY2 = Math.max(dirtyY2, y2);
        }
        else
        {
            dirtyX1 = x1;
            dirtyY1 = y1;
            dirtyX2 = x2;
            dirtyY2 = y2;
            dirty = true;
        }
    }

    public final int nextRandom(int n)
    {
        // Returns a uniform value in 0..n-1; n must be positive.
        if (n <= 0)
        {
            throw new IllegalArgumentException("n must be positive");
        }

        if ((n & -n) == n)  // i.e., n is a power of 2
        {
            // For a power of two the low bits are used directly; n = 8 keeps the low three bits,
            // giving 0..7.
            return random.nextInt() & (n - 1);
        }

        int bits;
        int val;
        do
        {
            // A non-negative 31-bit value is reduced modulo n. The loop rejects values from the
            // incomplete last block at the top of the range, where bits - val + (n - 1) overflows
            // to a negative number; keeping those values would favour small results.
            bits = random.nextInt() >>> 1;
            val = bits % n;
        }
        while (bits - val + (n - 1) < 0);
        return val;
    }

    public static final boolean isDestroyed(GameMidlet gm)
    {
        // These static accessors give the timer task read and write access to private state
        // through the game reference.
        return gm.destroyed;
    }

    public static final GameMidlet getSelf(GameMidlet gm)
    {
        return gm.self;
    }

    public static final boolean setPaintPending(GameMidlet gm, boolean paintPending)
    {
        return gm.paintPending = paintPending;
    }

    public static final boolean isDirty(GameMidlet gm)
    {
        return gm.dirty;
    }

    public static final boolean isPaintSkipped(GameMidlet gm)
    {
        return gm.paintSkipped;
    }

    public static final boolean setDirty(GameMidlet gm, boolean dirty)
    {
        return gm.dirty = dirty;
    }

    public static final boolean setPaintSkipped(GameMidlet gm, boolean paintSkipped)
    {
        return gm.paintSkipped = paintSkipped;
    }

    public static final int getDirtyX1(GameMidlet gm)
    {
        return gm.dirtyX1;
    }

    public static final int getDirtyY1(GameMidlet gm)
    {
        return gm.dirtyY1;
    }

    public static final int getDirtyX2(GameMidlet gm)
    {
        return gm.dirtyX2;
    }

    public static final int getDirtyY2(GameMidlet gm)
    {
        return gm.dirtyY2;
    }
}
