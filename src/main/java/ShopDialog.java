/*
 * Runs a shop over three panels: a main menu, a price panel holding a quantity NumberField, and a
 * follow-up panel for promotion confirmation and messages. isActive() steps the topmost panel
 * present (follow-up, then price, then main), and paint() draws that same panel; purchases change
 * the Warehouse fields directly. With autoClose the dialog opens on the power price panel, has no
 * main menu, and returns false after one purchase or cancel. Otherwise it returns false only on
 * undo or an unlisted selection in the main menu.
 */
import javax.microedition.lcdui.Graphics;

public final class ShopDialog implements GameData, Drawable2 {

    private Main      app;

    private Warehouse save;

    private Panel     mainPanel;

    private Panel     followupPanel;

    private Panel     pricePanel;

    private boolean   autoClose;

    public ShopDialog(Main app, Warehouse save, boolean autoClose) {
        this.app = app;
        this.save = save;
        this.autoClose = autoClose;
        if (this.autoClose) {
            buildPricePanel();
        } else {
            mainPanel = UiUtils.createPanel(UiUtils.createListOptions(1, false, true, 0, fleetMenuItems));
        }
    }

    public final void update() {}

    public final void setActive(boolean active) {
        // setActive(true) is final teardown; false changes nothing, since no images are held.
        if (active) {
            app = null;
            save = null;
            if (mainPanel != null) {
                mainPanel.reset();
            }
            if (followupPanel != null) {
                followupPanel.reset();
            }
            if (pricePanel != null) {
                pricePanel.reset();
            }
            pricePanel = null;
            followupPanel = null;
            mainPanel = null;
        }
    }

    private final void buildPricePanel() {
        // Slot 1 of the label array is overwritten with the current price each time a panel is
        // built.
        powerPriceLabels[1] = String.valueOf(powerPrices[save.kind]);
        // The limit passed to createLabel is the affordable count capped by the room left: gold
        // 250, price 100, maximum speed 5 and speed 4 give min(2, 1) = 1.
        pricePanel = UiUtils.createPanel(UiUtils.createMenu(Graphics.TOP, new Drawable[] {
            UiUtils.createList(false, powerPriceLabels),
            UiUtils.createLabel(0,
                            Math.min(save.gold / powerPrices[save.kind],
                                            Math.max(maxSpeeds[save.kind] - save.speed, 0)), 1, 20) }));
    }

    public final boolean isActive() {
        if (followupPanel != null) {
            // The handleKey result gates the cast below, which reads the option list as the second
            // child of the confirmation menu.
            boolean hasSub = followupPanel.handleKey(app);
            if (app.keySelect || app.keyUndo) {
                if (app.keySelect) {
                    if (hasSub && ((OptionList) ((ListContainer) followupPanel.child).children[1]).selectedIndex == 0) {
                        // Option 0 confirms; if upgrade() fails, the panel is replaced by the
                        // cash-lack message instead of closing.
                        if (!save.upgrade()) {
                            followupPanel = UiUtils.createPanel(UiUtils.createList(true, cashLackMessages));
                            app.invalidateAll();
                            return true;
                        }
                    }
                }
                followupPanel.reset();
                followupPanel = null;
                app.invalidateAll();
            }
            return true;
        }
        if (pricePanel != null) {
            pricePanel.handleKey(app);
            // In auto mode every path that closes this panel returns false, so the main-menu code,
            // which needs the absent mainPanel, is not reached.
            if (app.keyUndo) {
                pricePanel.reset();
                pricePanel = null;
                app.invalidateAll();
                if (autoClose) {
                    return false;
                }
                return true;
            } else {
                // The quantity field is the second child of the price menu built by this class.
                int qty = ((NumberField) (((ListContainer) pricePanel.child).children[1])).value;
                if (app.keySelect) {
                    // autoClose is tested first, so the null mainPanel is not read in auto mode;
                    // index 1 buys power, 2 load capacity, anything else weapons.
                    if (autoClose || ((OptionList) mainPanel.child).selectedIndex == 1) {
                        save.gold -= powerPrices[save.kind] * qty;
                        save.speed += qty;
                    } else if (((OptionList) mainPanel.child).selectedIndex == 2) {
                        save.gold -= loadPrices[save.kind] * qty;
                        save.capacity += qty;
                    } else {
                        save.gold -= weaponPrices[save.kind] * qty;
                        save.weapons += qty;
                    }
                    pricePanel.reset();
                    pricePanel = null;
                    app.invalidateAll();
                    if (autoClose) {
                        return false;
                    }
                }
                return true;
            }
        }
        mainPanel.handleKey(app);
        if (!app.keySelect) {
            if (app.keyUndo) {
                return false;
            }
            return true;
        }
        switch (((OptionList) mainPanel.child).selectedIndex) {
            case 0:
                // Promotion is offered only while the next kind stays below 3; the highest kind
                // gets a message only.
                if (save.kind + 1 < 3) {
                    needCashLabels[1] = String.valueOf(promotionCosts[save.kind]);
                    followupPanel = UiUtils.createPanel(UiUtils.createMenu(Graphics.TOP, new Drawable[] {
                        UiUtils.createList(false, needCashLabels),
                        UiUtils.createListOptions(1, false, true, 0, promoteLabels) }));
                } else {
                    followupPanel = UiUtils.createPanel(UiUtils.createList(true, gradeMessages));
                }
                break;
            case 1:
                buildPricePanel();
                break;
            case 2:
                loadPriceLabels[1] = String.valueOf(loadPrices[save.kind]);
                pricePanel = UiUtils.createPanel(UiUtils.createMenu(Graphics.TOP, new Drawable[] {
                    UiUtils.createList(false, loadPriceLabels),
                    UiUtils.createLabel(0,
                                    Math.min(save.gold / loadPrices[save.kind], Math.max(loadCapacities[save.kind] - save.capacity, 0)),
                                    1, 20) }));
                break;
            case 3:
                weaponPriceLabels[1] = String.valueOf(weaponPrices[save.kind]);
                pricePanel = UiUtils.createPanel(UiUtils.createMenu(Graphics.TOP, new Drawable[] {
                    UiUtils.createList(false, weaponPriceLabels),
                    UiUtils.createLabel(0,
                                    Math.min(save.gold / weaponPrices[save.kind], Math.max(weaponCapacities[save.kind] - save.weapons, 0)), 1, 20) }));
                break;
            // Any other entry closes the dialog.
            default:
                return false;
        }
        app.invalidateAll();
        return true;
    }

    public final void paint(Graphics graphics) {
        UiUtils.paintComponentDefault(followupPanel != null ? followupPanel : (
                        pricePanel != null ? pricePanel : mainPanel), graphics);
    }
}
