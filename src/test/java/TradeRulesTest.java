/*
 * Checks the trading rules. The Warehouse hold is tested for its limits on kinds and load and for
 * promotion costs and grades. The market's prices and their caps are checked at set price levels,
 * along with the shipyard's list and the bank's interest and withdrawals. Warehouse and LoanScreen
 * are tested directly where no scene is needed; the rest are driven through a Session and read
 * from the port's popup.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The hold, the market's prices, the shipyard's list and the bank's interest. */
public class TradeRulesTest {
    private static final int DOWN = Session.DOWN, SELECT = Session.SELECT, UNDO = Session.UNDO;

    @Test
    public void holdKeepsSixKindsWithinItsCapacity() {
        // A bare Warehouse starts with a load capacity of 130.
        Warehouse hold = new Warehouse(null, null, 0, 0);
        assertEquals(130, hold.capacity);
        // Six kinds of 10 are taken, for a total of 60. A seventh kind is refused even with amount
        // 0, while 0 more of a kind already held is accepted.
        for (int id = 0; id < 6; id++) assertTrue(hold.addItem(id, 10));
        assertFalse(hold.addItem(6, 0));
        assertTrue(hold.addItem(0, 0));
        // 60 + 71 = 131 goes past 130, so nothing is added and kind 1 stays at 10; 70 more fills
        // the hold to exactly 130.
        hold.addItem(1, 71);
        assertEquals(10, hold.getAmount(1));
        hold.addItem(1, 70);
        assertEquals(130, hold.total);
        // Removing all 80 of kind 1 drops that kind. The count falls to 5 and the total to 50, and
        // kind 5 keeps its 10.
        assertTrue(hold.removeItem(1, 80));
        assertEquals(0, hold.getAmount(1));
        assertEquals(5, hold.count);
        assertEquals(50, hold.total);
        assertEquals(10, hold.getAmount(5));
        // Removing a kind that is not held fails.
        assertFalse(hold.removeItem(1, 1));
    }

    @Test
    public void promotionCostsCashUpToTheHighestGrade() {
        Warehouse fleet = new Warehouse(null, null, 0, 0);
        // The first promotion costs 100000: 99999 is refused and 350000 leaves 250000, with grade
        // 1 stats of 220, 210 and 300.
        fleet.gold = 99999;
        assertFalse(fleet.upgrade());
        fleet.gold = 350000;
        assertTrue(fleet.upgrade());
        assertEquals(1, fleet.kind);
        assertEquals(250000, fleet.gold);
        assertEquals(220, fleet.speed);
        assertEquals(210, fleet.capacity);
        assertEquals(300, fleet.weapons);
        // The second promotion costs the remaining 250000. After it, grade 2 refuses even with one
        // million.
        assertTrue(fleet.upgrade());
        assertEquals(0, fleet.gold);
        fleet.gold = 1000000;
        assertFalse(fleet.upgrade());
        assertEquals(2, fleet.kind);
    }

    @Test
    public void marketPricesFollowTheLevelWithinItsCaps() throws Exception {
        Session s = new Session().newGame().walkTo(74, 162);
        // At level 449800 wine costs 59. Buying 10 for 590 would take the level to 450390, but it
        // stops at 450000.
        UpgradeMenu.upgradeLevels[0] = 449800;
        s.press(SELECT);
        assertEquals("wine", ((String[]) get(s.port(), "popup", "nameTexts"))[0]);
        assertEquals("59", ((String[]) get(s.port(), "popup", "costTexts"))[0]);
        s.press(SELECT).type(10).press(SELECT);
        assertEquals(450000, UpgradeMenu.upgradeLevels[0]);
        assertEquals(100000 - 590, s.fleet().gold);
        // At level 150100 the sell price is 18. Selling 10 for 180 would take it to 149920, but it
        // stops at 150000.
        UpgradeMenu.upgradeLevels[0] = 150100;
        s.press(UNDO).press(DOWN, SELECT);
        assertEquals("18", ((String[]) get(s.port(), "popup", "costTexts"))[0]);
        s.press(SELECT).type(10).press(SELECT);
        assertEquals(150000, UpgradeMenu.upgradeLevels[0]);
        assertEquals(100000 - 590 + 180, s.fleet().gold);
    }

    @Test
    public void marketRefusesASeventhKind() throws Exception {
        Session s = new Session().newGame().walkTo(74, 162);
        // Six kinds, ids 40 to 45, fill every slot, so buying shows the refusal and one select
        // closes it.
        for (int id = 40; id < 46; id++) s.fleet().addItem(id, 1);
        s.press(SELECT, SELECT);
        assertEquals("6 types of goods have laded, |please sell one type first!|",
                Session.text(get(s.port(), "popup", "confirmDialog")));
        s.press(SELECT);
        assertNull(get(s.port(), "popup", "confirmDialog"));
    }

    @Test
    public void portsOwnGoodsSellAtTheirEventPrice() throws Exception {
        // In port 1 the sixth entry, antique, costs 720 and entry 1 costs 85.
        Session s = new Session().newGame().sea().landAt(1).walkTo(74, 162).press(SELECT);
        String[] names = (String[]) get(s.port(), "popup", "nameTexts");
        String[] costs = (String[]) get(s.port(), "popup", "costTexts");
        assertEquals("antique ", names[5]);
        assertEquals("720", costs[5]);
        assertEquals("85", costs[1]);
    }

    @Test
    public void shipyardListPromotesAndSells() throws Exception {
        Session s = new Session().newGame().sea().landAt(2).walkTo(341, 46);
        assertEquals("Promote the fleet |Supply the power|Add the load|Buy weapon|Back|",
                Session.text(get(s.port(), "popup", "mainPanel")));
        // With 99999 the promote entry still shows the cost of 100000; confirming then answers
        // Cash lack.
        s.fleet().gold = 99999;
        s.press(SELECT);
        assertEquals("Need cash:|100000|Promote|Not promote|", Session.text(get(s.port(), "popup", "followupPanel")));
        s.press(SELECT);
        assertEquals("Cash lack|", Session.text(get(s.port(), "popup", "followupPanel")));
        s.fleet().gold = 100000;
        // The three selects close the message, reopen promote and confirm it: grade 1 for the
        // whole 100000.
        s.press(SELECT).press(SELECT).press(SELECT);
        assertEquals(1, s.fleet().kind);
        assertEquals(0, s.fleet().gold);
        s.fleet().gold = 10000;
        // Adding 20 load at 100 each takes capacity from 210 to 230; buying 30 weapons at 80 each
        // takes weapons from 300 to 330.
        s.press(DOWN, DOWN, SELECT).type(20).press(SELECT);
        assertEquals(230, s.fleet().capacity);
        assertEquals(10000 - 20 * 100, s.fleet().gold);
        s.press(DOWN, SELECT).type(30).press(SELECT);
        assertEquals(330, s.fleet().weapons);
        assertEquals(8000 - 30 * 80, s.fleet().gold);
        // With enough cash the fleet is promoted to the top grade, so promote then answers Got the
        // highest grade.
        s.fleet().upgrade();
        s.fleet().gold = 10000000;
        s.fleet().upgrade();
        s.press(Session.UP, Session.UP, Session.UP, SELECT);
        assertEquals("Got the highest grade|", Session.text(get(s.port(), "popup", "followupPanel")));
        // Back is the fifth entry, and selecting it closes the popup.
        s.press(SELECT).press(DOWN, DOWN, DOWN, DOWN, SELECT);
        assertNull(Session.get(s.port(), "popup"));
    }

    @Test
    public void bankAddsOnePercentForEachFullThirtyDays() throws Exception {
        Session s = new Session();
        Warehouse account = new Warehouse(null, null, 0, 0);
        account.deposit = 1000;
        long day = 86400000L;
        // The constructor adds interest: from time 0 to day 59 is one full period of 30 days, so
        // 1000 becomes 1010 and lastTime moves to day 59.
        new LoanScreen(s.game, account, 59 * day);
        assertEquals(1010, account.deposit);
        assertEquals(59 * day, account.lastTime);
        // Day 88 is only 29 days after day 59, so nothing is added.
        new LoanScreen(s.game, account, 88 * day);
        assertEquals(1010, account.deposit);
        // By day 148 two more periods have passed: 1010 becomes 1030.
        new LoanScreen(s.game, account, 88 * day + 60 * day);
        assertEquals(1030, account.deposit);
        account.deposit = 99;
        // A deposit of 99 stays 99 even after a year, so one percent of it earns nothing.
        new LoanScreen(s.game, account, 365 * day);
        assertEquals(99, account.deposit);
    }

    @Test
    public void bankTakesOutCash() throws Exception {
        Session s = new Session().newGame().sea().landAt(1);
        // The deposit is set once the bank is open. DOWN picks taking out, and 30000 moves from
        // the deposit of 40000 into cash.
        s.walkTo(74, 46).fleet().deposit = 40000;
        s.press(DOWN, SELECT).type(30000).press(SELECT);
        assertEquals(130000, s.fleet().gold);
        assertEquals(10000, s.fleet().deposit);
        // The third entry closes the bank popup.
        s.press(DOWN, DOWN, SELECT);
        assertNull(Session.get(s.port(), "popup"));
    }

    @Test
    public void portZeroHasNoBank() throws Exception {
        // Walking to the bank's spot in port 0 opens no popup, and the cursor stays at 0.
        Session s = new Session().newGame().walkTo(74, 46);
        assertNull(Session.get(s.port(), "popup"));
        assertEquals(0, Session.get(s.port(), "cursor"));
    }

    /** A field of the port's popup. */
    private static Object get(PortScene port, String popup, String name) throws Exception {
        // Reads a field of the popup, then reads the named field from that popup.
        return Session.get(Session.get(port, popup), name);
    }
}
