import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Key events arrive on the UI thread. The synchronized methods keep them from interleaving with
 * commitInput.
 */
public final class KeyCanvas extends FullCanvas
{
    public GameMidlet game;
    private int lastKey;
    private boolean downPressed;
    private boolean selectHeld;
    private boolean upPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean leftSoftPressed;
    private boolean selectAltHeld;
    private boolean rightSoftPressed;
    private boolean upHeld;
    private boolean downHeld;
    private boolean leftHeld;
    private boolean rightHeld;
    private boolean selectPressed;

    public KeyCanvas(GameMidlet main)
    {
        this.game = main;
    }

    // copies the collected key state to the game and clears the one-shot presses
    public final synchronized void commitInput()
    {
        // Held flags last until release, so upHeld, downHeld, leftHeld and rightHeld stay true
        // while a key is down. The remaining flags are true only for the first commit after a
        // press, even if the key is already released.
        game.upHeld = upPressed | upHeld;
        game.downHeld = downPressed | downHeld;
        game.leftHeld = leftPressed | leftHeld;
        game.rightHeld = rightPressed | rightHeld;
        game.lastKey = lastKey;
        game.upPressed = upPressed;
        game.downPressed = downPressed;
        game.leftPressed = leftPressed;
        game.rightPressed = rightPressed;
        game.keySelect = selectPressed;
        game.keyMenu = leftSoftPressed;
        game.keyUndo = rightSoftPressed;
        // lastKey is 0 on any frame without a press, and the splash treats that as no key.
        lastKey = 0;
        rightSoftPressed = false;
        leftSoftPressed = false;
        selectPressed = false;
        rightPressed = false;
        leftPressed = false;
        downPressed = false;
        upPressed = false;
    }

    public final synchronized void keyPressed(int i)
    {
        System.out.println("Key=" + i);
        lastKey = i;
        if(i == -1)
        {
            upHeld = true;
            upPressed = true;
        } else
        if(i == -2)
        {
            downHeld = true;
            downPressed = true;
        } else
        if(i == -3)
        {
            leftHeld = true;
            leftPressed = true;
        } else
        if(i == -4)
        {
            rightHeld = true;
            rightPressed = true;
        }
        // Key code 53 (the 5 key) sets both select groups.
        if(i == -5 || i == 53)
        {
            selectHeld = true;
            selectPressed = true;
        }
        if(i == -10 || i == 53)
        {
            selectAltHeld = true;
            selectPressed = true;
        }
        if(i == -6)
            leftSoftPressed = true;
        if(i == -7)
            rightSoftPressed = true;
    }

    public final synchronized void keyReleased(int i)
    {
        if(i == -1)
            upHeld = false;
        else
        if(i == -2)
            downHeld = false;
        else
        if(i == -3)
            leftHeld = false;
        else
        if(i == -4)
            rightHeld = false;
        if(i == -5)
            selectHeld = false;
        if(i == -10)
            selectAltHeld = false;
    }

    public final void keyRepeated(int i)
    {
        // Auto-repeat counts as fresh presses, so holding a key keeps stepping through menus.
        keyPressed(i);
    }

    public final void paint(Graphics g)
    {
        game.paintFrame(g);
    }

    public final void hideNotify()
    {
        game.paused = true;
    }

    public final void showNotify()
    {
        game.paused = false;
    }
}
