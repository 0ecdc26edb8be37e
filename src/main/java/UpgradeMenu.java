import javax.microedition.lcdui.Graphics;

/**
 * The trading menu works in three stages. First a list of buy, sell and leave, then the product
 * list, then the amount dialog. A confirmDialog with selectedItem < 0 is a plain message.
 */
public final class UpgradeMenu implements GameData, Drawable2 {
    
    
    // <editor-fold defaultstate="collapsed" desc=" Variables ">
    
    /** price factor for each place, scaled by 300000. */
    public static final int[] upgradeLevels = new int[26];
    
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Symbols ">
    private Main game;
    
    /** location where the player is trading at the moment. */
    private int index;
    
    /** sold / bought items. */
    private byte[] itemTypes;
    /** item name, price and owned amount for the parsed trade entries. */
    private String[] nameTexts, costTexts, ownedTexts;
    /** trade options, product list and amount dialog. */
    private Panel emptyPanel, resultPanel, confirmDialog;
    
    private int selectedItem;
    
    private Warehouse warehouse;
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Constructors ">    
    /**
     * Creates the menu.
     */
    public UpgradeMenu(Main game, int index, Warehouse warehouse) {
        this.game = game;
        this.index = index;
        this.warehouse = warehouse;
        
        // place menu elements for items
        final int max = Math.max(portGoods[this.index].length, 6);
        nameTexts = new String[max];
        ownedTexts = new String[max];
        costTexts = new String[max];
        
        // place menu elements for trading options
        emptyPanel = UiUtils.createPanel(
                        UiUtils.createListOptions(Graphics.HCENTER,
                            false, true, 0, tradeMenuItems));
    }
    // </editor-fold>
    
    
    
    // <editor-fold defaultstate="collapsed" desc=" Methods ">    
    /**
     * Initializes runtime components.
     */
    public final void update() {
        /* no-op */
    }
    
    /**
     * Deallocates the runtime components of the menu.
     */
    public final void setActive(boolean reset) {
        if (reset) {
            game = null;
            warehouse = null;
            
            emptyPanel.reset();
            if (resultPanel != null) {
                resultPanel.reset();
            }
            resultPanel = null;
            emptyPanel = null;
            
            if (confirmDialog != null) {
                confirmDialog.reset();
            }
            confirmDialog = null;
        }
    }
    
    /**
     * The base price is portSpecialityPrices for the port's speciality and portSalesPrices
     * otherwise. It is scaled by level/300000 when buying and level/330000 when selling. For
     * example, base 100 at level 300000 buys for 100 and sells for 90. base × level must stay
     * below 2^31, so at the 450000 cap base prices up to 4772 fit.
     */
    private final int priceOf(final int itemIndex, final boolean sell) {
        return (((itemIndex == portSpecialities[index]) ? portSpecialityPrices[index] : portSalesPrices[itemIndex]) * upgradeLevels[index]
                / ((sell) ? 330000 : 300000));
    }
    
    /**
     * Runs the automatic state of the trading menu.
     */
    public final boolean isActive() {
        
        // A message dialog, closed with select.
        if (confirmDialog != null && selectedItem < 0) {
            if (game.keySelect) {
                confirmDialog.reset();
                confirmDialog = null;
                game.invalidateAll();
            }
            return true;
        }
        
        if (confirmDialog != null && selectedItem >= 0) {
            // accept the amount
            confirmDialog.handleKey(game);
            
            // Undo cancels the amount and returns to the product list.
            if (game.keyUndo) {
                
                // go back to the product menu
                confirmDialog.reset();
                confirmDialog = null;
                game.invalidateAll();
                return true;
            }
            
            final int amount = ((NumberField) confirmDialog.child).value;
            
            if (game.keySelect) {
                // check the transaction type
                switch (((OptionList) emptyPanel.child).selectedIndex) {
                case 0: {
                    // find the buying price of the ordered products
                    final int price = priceOf(selectedItem, false) * amount;
                    
                    // complete the offer
                    warehouse.gold -= price;
                    warehouse.addItem(selectedItem, amount);
                    
                    // buying raises the price level of the place
                    upgradeLevels[index] = Math.min(450000,
                            upgradeLevels[index] + Math.min(price, 9000));
                    
                    // Prices and stock shown in the list are rebuilt after the trade.
                    refresh();
                    break;
                }
                case 1: {
                    // find the selling price of the ordered products
                    final int price = priceOf(selectedItem, true) * amount;

                    // complete the offer
                    warehouse.removeItem(selectedItem, amount);
                    warehouse.gold += price;
                    
                    // selling lowers the price level of the place
                    upgradeLevels[index] = Math.max(150000,
                            upgradeLevels[index] - Math.min(price, 9000));
                    
                    refresh();
                    break;
                }
                }
                confirmDialog.reset();
                confirmDialog = null;
                game.invalidateAll();
            }
            
        } else if (resultPanel != null) {
            
            // select a item
            selectedItem = -1;
            
            if (game.keyUndo) {
                // go back to the product menu
                resultPanel.reset();
                resultPanel = null;
                game.invalidateAll();
                return true;
            }
            
            resultPanel.handleKey(game);
            
            if (game.keySelect) {
                // check which type of item was selected
                selectedItem = ((OptionList) ((ListContainer) ((ListContainer) resultPanel.child).children[1]).children[0]).selectedIndex;
                
                if (selectedItem >= 0) {
                    selectedItem = itemTypes[selectedItem];
                    
                    if (((OptionList) emptyPanel.child).selectedIndex == 0) {
                        
                        // check if the player may carry the product
                        if (warehouse.addItem(selectedItem, 0)) {
                            // show an entry for the order size
                            confirmDialog = UiUtils.createPanel(UiUtils.createLabel(
                                    0, Math.min(warehouse.capacity - warehouse.total, warehouse.gold / priceOf(selectedItem, false)),
                                    1, 20));
                        } else {
                            confirmDialog = UiUtils.createPanel(UiUtils.createList(
                                    true, cargoFullMessages));
                            selectedItem = -1;
                        }
                        
                    } else {
                        
                        // show an entry for the sales quantity
                        confirmDialog = UiUtils.createPanel(UiUtils.createLabel(
                            0, warehouse.getAmount(selectedItem), 1, 20));
                    }
                    
                    game.invalidateAll();
                }
            }
            
        } else {
            emptyPanel.handleKey(game);
            
            if (game.keySelect) {
                // select one of the trading options
                if (((OptionList) emptyPanel.child).selectedIndex == 2) {
                    // leave the trading menu
                    return false;
                }
                
                // prepare the product menu
                final ListContainer nameLayout = UiUtils.createListOptions(
                        Graphics.LEFT, false, false, 0, nameTexts);
                final ListContainer costLayout = UiUtils.createListOptions(
                        Graphics.RIGHT, false, false, 0, costTexts);
                final ListContainer quantityLayout = UiUtils.createListOptions(
                        Graphics.RIGHT, false, false, 0, ownedTexts);
                
                final ListContainer resultMenuRows = UiUtils.createMenu(
                        Graphics.HCENTER,
                        new Drawable[] {
                            nameLayout,
                            costLayout,
                            quantityLayout
                        });
                
                final ListContainer resultMenuColumnNames = UiUtils.createListAt(
                        Graphics.LEFT, true, (((OptionList) emptyPanel.child).selectedIndex == 0) ? purchaseHeaders : saleHeaders);
                
                final ListContainer resultMenuColumnTotals = UiUtils.createListAt(
                        Graphics.RIGHT, true, totalLabels);
                
                // Zero spacing keeps the three columns on the same row lines.
                quantityLayout.spacing = 0;
                costLayout.spacing = 0;
                nameLayout.spacing = 0;
                resultMenuRows.spacing = 0;
                resultMenuColumnTotals.spacing = 0;
                resultMenuColumnNames.spacing = 0;
                
                // Child [0] is the header row and child [1] the product rows. refresh and the
                // selection code read index 1.
                final ListContainer panel = UiUtils.createMenu(Graphics.TOP,
                        new Drawable[] {
                            UiUtils.createMenu(Graphics.LEFT, new Drawable[] {
                                    resultMenuColumnNames, resultMenuColumnTotals
                            }),
                            resultMenuRows
                        });
                
                panel.spacing >>= 1;
                resultPanel = UiUtils.createPanel(panel);
                
                refresh();
                game.invalidateAll();
                
            } else if (game.keyUndo) {
                return false;
            }
        }
        
        return true;
    }
    
    private final void refresh() {
        System.gc();
        
        // find the price level and balance information
        totalLabels[0] = String.valueOf(upgradeLevels[index] * 100 / 300000);
        totalLabels[1] = String.valueOf(warehouse.gold);
        totalLabels[2] = String.valueOf(warehouse.capacity - warehouse.total);
        
        // display the products offered for sale or purchase
        final boolean sell = ((OptionList) emptyPanel.child).selectedIndex > 0;
        // Selling lists the warehouse entries and buying lists the port's goods.
        itemTypes = (sell) ? warehouse.itemIds : portGoods[index];
        final int itemCount = (sell) ? warehouse.count : itemTypes.length;
        
        // Only the first itemCount rows are rewritten, and itemCount is passed with the arrays
        // below.
        for (int i = itemCount; --i >= 0;) {
            nameTexts[i] = goodsNames[itemTypes[i]];
            costTexts[i] = String.valueOf(priceOf(itemTypes[i], sell));
            ownedTexts[i] = String.valueOf(warehouse.getAmount(itemTypes[i]));
        }
        // update the displays in the product menu
        final ListContainer layout = (ListContainer) ((ListContainer) resultPanel.child).children[1];
        ((OptionList) layout.children[0]).setItems(itemCount, nameTexts);
        ((OptionList) layout.children[1]).setItems(itemCount, costTexts);
        ((OptionList) layout.children[2]).setItems(itemCount, ownedTexts);
        
        System.gc();
    }
    
    /**
     * Paints the menu.
     */
    public final void paint(Graphics g) {
        // paint the product menu
        UiUtils.paintComponentDefault((resultPanel != null) ?
                resultPanel : emptyPanel, g);
        
        // paint order menu
        if (confirmDialog != null) {
            UiUtils.paintComponentDefault(confirmDialog, g);
        }
    }
    // </editor-fold>
    
    
}
