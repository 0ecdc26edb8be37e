/*
 * Runs a fight with a rival in three phases. First the player picks in a NumberField how many
 * weapons to commit; on select the weapons are spent, the outcome is rolled against
 * rival.randomWeapons() and gold is adjusted. Then an icon jumps to random spots between the two
 * parties for eight steps. After that the result text appears, and select charges the power loss
 * and ends the event. writeState records only the phase and the outcome, so an event restored
 * after the choice restarts the icon steps.
 */
import java.io.DataInput;
import java.io.DataOutput;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ThiefEvent implements GameData, Drawable2 {

    private Main           app;

    private Warehouse      save;

    private Wanderer       rival;

    private int            originX;

    private int            originY;

    private Panel          resultPanel;

    /**
     * Non-null only during the amount phase; its presence is what writeState records.
     */
    private NumberField    amountField;

    /**
     * Icon steps left; -1 means the result is shown and waiting for select.
     */
    private int            countdown;

    private boolean        succeeded;

    private Image          icon;

    private int            drawX;

    private int            drawY;

    public ThiefEvent(Main app, Warehouse save, Wanderer rival, int originX, int originY) {
        this.app = app;
        this.save = save;
        this.rival = rival;
        this.originX = originX;
        this.originY = originY;
        amountField = UiUtils.createLabel(0, save.weapons, 1, 20);
        resultPanel = UiUtils.createPanel(UiUtils.createMenu(Graphics.TOP, new Drawable[] {
            UiUtils.createList(false, combatMessages), amountField }));
    }

    public ThiefEvent(DataInput input, Main app, Warehouse save, Wanderer rival, int originX,
                    int originY) throws Exception {
        this.app = app;
        this.save = save;
        this.rival = rival;
        this.originX = originX;
        this.originY = originY;
        if (input.readBoolean()) {
            amountField = UiUtils.createLabel(0, save.weapons, 1, 20);
            resultPanel = UiUtils.createPanel(UiUtils.createMenu(Graphics.TOP,
                            new Drawable[] { UiUtils.createList(false, combatMessages), amountField }));
        } else {
            // An empty panel stands for the phase after the choice; update() must load the icon
            // before layoutIcon reads its size.
            resultPanel = UiUtils.createPanel(null);
            succeeded = input.readBoolean();
            update();
            countdown = 8;
            layoutIcon();
        }
    }

    public final void writeState(DataOutput output) throws Exception {
        if (amountField != null) {
            output.writeBoolean(true);
        } else {
            output.writeBoolean(false);
            output.writeBoolean(succeeded);
        }
    }

    public final void update() throws Exception {
        // The icon is loaded only between the choice and the moment the result text fills the
        // panel.
        if (resultPanel.child == null) {
            if (icon == null) {
                icon = Image.createImage("/f");
            }
        }
    }

    public final void setActive(boolean active) {
        // The icon is always released; true also drops every reference.
        icon = null;
        if (active) {
            app = null;
            save = null;
            rival = null;
            resultPanel.reset();
            resultPanel = null;
            amountField = null;
        }
    }

    /**
     * Returns false only when select is pressed on the result, after the delay is charged to
     * save.speed.
     */
    public final boolean isActive() throws Exception {
        if (amountField != null) {
            amountField.handleKey(app);
            if (app.keySelect) {
                int inputAmount = amountField.value;
                save.weapons -= inputAmount;
                // A tie counts as a win.
                succeeded = inputAmount >= rival.randomWeapons();
                if (succeeded) {
                    save.gold += rewardAmounts[rival.kind];
                } else {
                    save.gold -= penaltyAmounts[rival.kind];
                }
                // Emptying the panel hides the menu and makes update() load the icon.
                resultPanel.child.reset();
                resultPanel.child = null;
                resultPanel.setViewport(app);
                amountField = null;
                update();
                countdown = 8;
                layoutIcon();
            }
            return true;
        } else if (countdown == -1) {
            if (app.keySelect) {
                save.speed -= powerLosses[rival.kind];
                return false;
            } else {
                return true;
            }
        } else if (--countdown < 0) {
            icon = null;
            showResult();
            app.invalidateAll();
            return true;
        } else {
            layoutIcon();
            return true;
        }
    }

    // places the icon at a random spot between both parties and repaints that area
    private final void layoutIcon() {
        int imgWidth = icon.getWidth();
        int imgHeight = icon.getHeight();
        int halfW = imgWidth >> 1;
        int halfH = imgHeight >> 1;
        // The box spans both tile positions widened by half the icon: tileX 10 and 30 with an
        // 8-wide icon give x0 6 and squareW 29.
        int x0 = Math.min(save.tileX() - halfW, rival.tileX() - halfW);
        int y0 = Math.min(save.tileY() - halfH, rival.tileY() - halfH);
        int squareW = Math.max(save.tileX() + halfW, rival.tileX() + halfW) - x0 + 1;
        int squareH = Math.max(save.tileY() + halfH, rival.tileY() + halfH) - y0 + 1;
        drawX = app.nextRandom(squareW) + x0;
        drawY = app.nextRandom(squareH) + y0;
        // The repaint rectangle adds another half icon on each side, so an icon centred on the
        // edge of the box is still covered.
        app.invalidate(originX + x0 - halfW, originY + y0 - halfH, squareW + imgWidth, squareH + imgHeight);
    }

    private final void showResult() {
        if (succeeded) {
            resultPanel.child = UiUtils.createList(false, new String[] { "You Win",
                "Snatching cash " + rewardAmounts[rival.kind],
                "Wasting power " + powerLosses[rival.kind] });
        } else {
            resultPanel.child = UiUtils.createMenu(Graphics.TOP, new Drawable[] {
                UiUtils.createList(false, new String[] { "You Lose",
                    "Snatched cash " + penaltyAmounts[rival.kind],
                    "Wasting power " + powerLosses[rival.kind] }),
                UiUtils.createList(true, cashShortMessages) });
            ((ListContainer) resultPanel.child).count = (save.gold >= 0) ? 1 : 2;
        }
    }

    public final void paint(Graphics graphics) {
        if (icon != null) {
            // Anchor 3 centres the icon on its point.
            graphics.drawImage(icon, drawX + originX, drawY + originY, 3);
        }
        if (resultPanel.child != null) {
            UiUtils.paintComponentDefault(resultPanel, graphics);
        }
    }
}
