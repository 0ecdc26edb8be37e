import javax.microedition.lcdui.Graphics;

/**
 * Moves amounts between warehouse.gold and warehouse.deposit. Interest is applied once, when the
 * screen is constructed.
 */
public final class LoanScreen
    implements GameData, Drawable2
{
    private Main main;
    private Warehouse warehouse;
    private Panel menu;
    private Panel amountPanel;

    public LoanScreen(Main main, Warehouse warehouse, long now)
    {
        this.main = main;
        this.warehouse = warehouse;
        // one percent interest for every full 30 days since the last visit
        for(int i = (int)((now - this.warehouse.lastTime) / 86400000L / 30L); i > 0; i--)
            this.warehouse.deposit += this.warehouse.deposit / 100;

        // Setting lastTime to now drops any partial period, so 59 days charge one percent and
        // discard 29 days. For example, deposit 1000 over 65 days becomes 1010, then 1020. Below
        // 100, the integer division adds nothing.
        this.warehouse.lastTime = now;
        this.menu = UiUtils.createPanel(UiUtils.createListOptions(1, false, true, 0, GameData.LOAN_MENU));
    }

    public final void update()
    {
    }

    public final void setActive(boolean flag)
    {
        if(flag)
        {
            this.main = null;
            this.warehouse = null;
            this.menu.reset();
            if(this.amountPanel != null)
                this.amountPanel.reset();
            this.amountPanel = null;
            this.menu = null;
        }
    }

    /**
     * With an amount panel open, undo cancels and select applies. Otherwise the menu handles the
     * keys.
     */
    public final boolean isActive()
    {
        if(this.amountPanel != null)
        {
            this.amountPanel.handleKey(this.main);
            if(this.main.keyUndo)
            {
                this.amountPanel.reset();
                this.amountPanel = null;
                this.main.invalidateAll();
                return true;
            }
            if(this.main.keySelect)
            {
                // The menu still holds the choice that opened the panel. Choice 0 moves the amount
                // from gold to deposit, and 1 does the reverse.
                if(((OptionList)this.menu.child).selectedIndex == 0)
                {
                    this.warehouse.gold -= ((NumberField)((ListContainer)this.amountPanel.child).children[1]).value;
                    this.warehouse.deposit += ((NumberField)((ListContainer)this.amountPanel.child).children[1]).value;
                } else
                {
                    this.warehouse.gold += ((NumberField)((ListContainer)this.amountPanel.child).children[1]).value;
                    this.warehouse.deposit -= ((NumberField)((ListContainer)this.amountPanel.child).children[1]).value;
                }
                this.amountPanel.reset();
                this.amountPanel = null;
                this.main.invalidateAll();
                return true;
            }
        } else
        {
            this.menu.handleKey(this.main);
            if(this.main.keySelect)
            {
                int i = ((OptionList)this.menu.child).selectedIndex;
                switch(i)
                {
                case 0:
                    this.amountPanel = UiUtils.createPanel(UiUtils.createMenu(16, new Drawable[] {
                        UiUtils.createList(false, GameData.DEPOSIT_PROMPT), UiUtils.createLabel(0, this.warehouse.gold, 1000, 20000)
                    }));
                    this.main.invalidateAll();
                    return true;

                case 1:
                    this.amountPanel = UiUtils.createPanel(UiUtils.createMenu(16, new Drawable[] {
                        UiUtils.createList(false, GameData.WITHDRAW_PROMPT), UiUtils.createLabel(0, this.warehouse.deposit, 500, 10000)
                    }));
                    this.main.invalidateAll();
                    return true;
                }
                // Any other selection, or undo, closes the screen.
                return false;
            }
            if(this.main.keyUndo)
                return false;
        }
        return true;
    }

    public final void paint(Graphics g)
    {
        UiUtils.paintComponentDefault(this.amountPanel != null ? this.amountPanel : this.menu, g);
    }
}
