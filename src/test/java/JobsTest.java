/*
 * Walks through each job of the game with key presses on a Session, starting from the startup
 * screens. The tests go through the story, port talk, the shipyard, market and bank, then sailing,
 * landing and pirate fights. They finish with the stats and map overlays, both menus, save and
 * load, help and sound options, the castle ending, sinking, and exit. The fight helper is static
 * so GameRulesTest can use it. Results are read from private fields and from the text of
 * OptionLists through Session, and the numbers asserted hold only for the seed of 7 and the
 * starting values that newGame sets.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** One test for each job in the game, played through the keys. */
public class JobsTest {
    private static final int UP = Session.UP, DOWN = Session.DOWN, LEFT = Session.LEFT,
            SELECT = Session.SELECT, MENU = Session.MENU, UNDO = Session.UNDO,
            STAR = Session.STAR, POUND = Session.POUND;

    /**
     * Shorthand for the reflective field read, which also searches superclasses.
     */
    private static Object get(Object owner, String name) throws Exception {
        return Session.get(owner, name);
    }

    @Test
    public void startShowsLoadingSplashesTitleAndMainMenu() throws Exception {
        // Nine ticks leave loadProgress at 90, so it grows by 10 per tick; the tenth tick shows
        // splash 1.
        Session s = new Session().ticks(9);
        assertEquals(90, get(s.game, "loadProgress"));
        s.tick();
        assertEquals(1, get(s.game, "splashIndex"));
        // Select moves from splash 1 to splash 0, and 21 ticks later the splashes end at -1 with
        // no menu until MENU is pressed.
        s.press(SELECT);
        assertEquals(0, get(s.game, "splashIndex"));
        s.ticks(21);
        assertEquals(-1, get(s.game, "splashIndex"));
        assertNull(get(s.game, "menu"));
        s.press(MENU);
        assertEquals("New Game|Load|Help|Option|About|Exit|", Session.text(get(s.game, "menu")));
    }

    @Test
    public void newGamePlaysTheStoryThenOpensPortZero() throws Exception {
        Session s = new Session().title().press(MENU, SELECT).tick();
        Cutscene story = (Cutscene) get(s.screen(), "cutscene");
        // The story cutscene has wealth -1, which marks it apart from the castle's, whose wealth
        // is the fleet's cash.
        assertEquals(-1, story.wealth);
        s.ticks(27);
        assertEquals(0, get(story, "lineIndex"));
        int lines = 0;
        // Pressing select until the cutscene closes counts its lines: 20.
        while (get(s.screen(), "cutscene") != null) {
            s.press(SELECT);
            lines++;
        }
        assertEquals(20, lines);
        assertEquals(0, get(s.port(), "level"));
    }

    @Test
    public void walkerNearbyOpensPortTalkAndUndoClosesIt() throws Exception {
        Session s = new Session().newGame();
        Actor player = s.player();
        Wanderer2 walker = ((Wanderer2[]) get(s.port(), "rivals"))[0];
        // A rival standing on the player opens talk on the next tick, and UNDO closes it.
        walker.setPosition(player.x, player.y, false);
        s.tick();
        assertNotNull(get(s.port(), "talk"));
        s.press(UNDO);
        assertNull(get(s.port(), "talk"));
        // Rivals are placed at random, so 200 fresh level-1 scenes check that every one lands
        // inside the port's area.
        for (int i = 0; i < 200; i++) {
            PortScene port = new PortScene(s.game, s.fleet(), null, 1, 0);
            for (Wanderer2 w : (Wanderer2[]) get(port, "rivals")) assertTrue(port.isInside(w.x, w.y));
        }
    }

    @Test
    public void shipyardAtPortZeroSellsPowerForCash() throws Exception {
        // At (341, 46) in port 0 the shipyard opens. Buying 30 points raises power from 100 to 130
        // for 300, 10 each, and the popup then closes.
        Session s = new Session().newGame().walkTo(341, 46);
        assertEquals("One point power pied cash:|10|50|", Session.text(get(get(s.port(), "popup"), "pricePanel")));
        s.type(30).press(SELECT);
        assertEquals(130, s.fleet().speed);
        assertEquals(100000 - 300, s.fleet().gold);
        assertNull(get(s.port(), "popup"));
    }

    @Test
    public void marketBuysAndSellsAndMovesThePriceLevel() throws Exception {
        // At (74, 162) is the market. Buying 10 of goods 8 costs 400, 40 each, and raises price
        // level 0 by that 400, to 300400.
        Session s = new Session().newGame().walkTo(74, 162);
        assertTrue(get(s.port(), "popup") instanceof UpgradeMenu);
        s.press(SELECT).press(SELECT).type(10).press(SELECT);
        assertEquals(10, s.fleet().getAmount(8));
        assertEquals(100000 - 400, s.fleet().gold);
        assertEquals(300400, UpgradeMenu.upgradeLevels[0]);
        // UNDO goes back to the market menu and DOWN picks selling. Selling the same 10 pays 360,
        // 36 each, and lowers the level by 360.
        s.press(UNDO).press(Session.DOWN, SELECT).press(SELECT).type(10).press(SELECT);
        assertEquals(0, s.fleet().getAmount(8));
        assertEquals(100000 - 400 + 360, s.fleet().gold);
        assertEquals(300400 - 360, UpgradeMenu.upgradeLevels[0]);
    }

    @Test
    public void bankMovesCashToTheDeposit() throws Exception {
        // The bank is in port 1, not port 0; moving 30000 into the deposit leaves 70000 in cash.
        Session s = new Session().newGame().sea().landAt(1).walkTo(74, 46);
        assertTrue(get(s.port(), "popup") instanceof LoanScreen);
        s.press(SELECT).type(30000).press(SELECT);
        assertEquals(70000, s.fleet().gold);
        assertEquals(30000, s.fleet().deposit);
    }

    @Test
    public void slotTwoLeavesForTheSea() throws Exception {
        // Slot 2 at (341, 162) drops the port scene and leaves only the voyage.
        Session s = new Session().newGame().walkTo(341, 162);
        assertNull(s.port());
        assertNotNull(s.voyage());
    }

    @Test
    public void sailingIntoPortWaterOffersToLand() throws Exception {
        Session s = new Session().newGame().sea();
        Warehouse fleet = s.fleet();
        // After four RIGHT presses the direction reads 4. Up to 60 ticks are allowed for the port
        // popup, which appears with tileY at 112 or more; selecting Land opens port level 1.
        fleet.moveTo(480, 90, false);
        s.press(Session.RIGHT, Session.RIGHT, Session.RIGHT, Session.RIGHT);
        assertEquals(4, fleet.direction);
        for (int i = 0; i < 60 && get(s.voyage(), "popup") == null; i++) s.tick();
        assertEquals("Here is the port:|Beijing|Land|Not land|", Session.text(get(s.voyage(), "popup")));
        assertTrue(fleet.tileY() >= 112);
        s.press(SELECT);
        assertEquals(1, get(s.port(), "level"));
    }

    /** Puts pirate number kind, of that kind, on the fleet and fights it with the weapons. */
    static Session fight(Session s, int kind, int weapons) throws Exception {
        Wanderer pirate = ((Wanderer[]) get(s.voyage(), "ships"))[kind];
        pirate.kind = kind;
        pirate.moveTo(s.fleet().tileX(), s.fleet().tileY(), false);
        s.tick();
        assertNotNull(get(s.voyage(), "fight"));
        return s.type(weapons).press(SELECT).ticks(9);
    }

    @Test
    public void pirateFightIsWonOrLostByTheWeaponsUsed() throws Exception {
        Session s = new Session().newGame().sea();
        Warehouse fleet = s.fleet();
        // Beating kind 0 with 200 weapons adds 30000 in cash, spends all the weapons and costs 15
        // power.
        fight(s, 0, 200);
        assertTrue(Session.text(get(get(s.voyage(), "fight"), "resultPanel")).startsWith("You Win"));
        s.press(SELECT);
        assertNull(get(s.voyage(), "fight"));
        assertEquals(130000, fleet.gold);
        assertEquals(0, fleet.weapons);
        assertEquals(100 - 15, fleet.speed);
        // Losing to kind 1 with no weapons takes 30000 in cash and 30 power, which leaves 55.
        fight(s, 1, 0);
        assertTrue(Session.text(get(get(s.voyage(), "fight"), "resultPanel")).startsWith("You Lose"));
        s.press(SELECT);
        assertEquals(100000, fleet.gold);
        assertEquals(85 - 30, fleet.speed);
    }

    @Test
    public void starShowsStatsThenCargoAndPoundShowsTheMap() throws Exception {
        Session s = new Session().newGame();
        // Goods 8 shows as wine on the cargo page, and 10 of it leave 120 of the 130 load free.
        s.fleet().addItem(8, 10);
        s.press(STAR);
        StatsScreen stats = (StatsScreen) get(s.port(), "statsOverlay");
        // The first star shows the fleet page: power 100, load 130, weapons 200, cash 100000 and
        // deposit 0.
        assertTrue(Session.text(get(stats, "panel")).endsWith("Power |Load |Weapon |Cash|Deposit|100|130|200|100000|0|"));
        s.press(STAR);
        assertEquals("Left load |120|wine|10|", Session.text(get(stats, "panel")));
        s.press(UNDO);
        assertNull(get(s.port(), "statsOverlay"));
        // At sea, pound opens the map overlay in the voyage instead of the port, and UNDO closes
        // it.
        s.sea().press(POUND);
        StatsScreen map = (StatsScreen) get(s.voyage(), "stats");
        assertEquals(120, ((Drawable) get(map, "mapView")).minWidth);
        s.press(UNDO);
        assertNull(get(s.voyage(), "stats"));
    }

    @Test
    public void inGameMenuEntriesAct() throws Exception {
        Session s = new Session().newGame().press(MENU);
        // In-game menu order: Continue 0, Save 1, Load 2, Help 3, Option 4, About 5, Quit 6. The
        // DOWN counts below pick by these indices.
        assertEquals("Continue|Save|Load|Help|Option|About|Quit|", Session.text(get(s.screen(), "dialog")));
        s.press(SELECT);
        assertNull(get(s.screen(), "dialog"));
        s.press(MENU, DOWN, DOWN, DOWN, SELECT);
        assertEquals(0, get(s.game, "helpPage"));
        // Leaving help with UNDO shows the in-game menu again after one tick, so the next presses
        // move within it.
        s.press(UNDO).tick();
        assertEquals(-1, get(s.game, "helpPage"));
        assertNotNull(get(s.screen(), "dialog"));
        s.press(DOWN, DOWN, DOWN, DOWN, SELECT);
        assertNotNull(get(s.game, "soundPanel"));
        s.press(UNDO).press(MENU, DOWN, DOWN, DOWN, DOWN, DOWN, SELECT);
        assertEquals(true, get(s.game, "info"));
        // Quit at index 6 clears the game's screen.
        s.press(UNDO).tick().press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, SELECT).tick();
        assertNull(get(s.game, "screen"));
    }

    @Test
    public void saveThenLoadRestoresTheGame() throws Exception {
        // Saves in port 0 at (210, 100) with 10 wine and a changed level 5. Then the test sails
        // off and undoes both changes before loading.
        Session s = new Session().newGame().walkTo(210, 100);
        s.fleet().addItem(8, 10);
        UpgradeMenu.upgradeLevels[5] = 400000;
        s.press(MENU, DOWN, SELECT).tick();
        byte[] saved = Session.savedState();
        s.walkTo(300, 100).sea();
        s.fleet().removeItem(8, 10);
        UpgradeMenu.upgradeLevels[5] = 300000;
        s.press(MENU, DOWN, DOWN, SELECT);
        // Load only sets a flag; the saved game comes back on the next tick.
        assertEquals(true, get(s.game, "load"));
        s.tick();
        assertArrayEquals(saved, s.state());
        assertEquals(10, s.fleet().getAmount(8));
        // The price levels are static but go back too, and the port scene comes back because the
        // save was made in port.
        assertEquals(400000, UpgradeMenu.upgradeLevels[5]);
        assertNotNull(s.port());
    }

    @Test
    public void helpPagesTurnAndAboutOpens() throws Exception {
        // In the title menu Help is index 2. DOWN and UP turn the pages, select moves forward, and
        // a select past page 2 leaves help at -1.
        Session s = new Session().title().press(MENU, DOWN, DOWN, SELECT);
        assertEquals(0, get(s.game, "helpPage"));
        s.press(DOWN);
        assertEquals(1, get(s.game, "helpPage"));
        s.press(UP);
        assertEquals(0, get(s.game, "helpPage"));
        s.press(SELECT, SELECT);
        assertEquals(2, get(s.game, "helpPage"));
        s.press(SELECT);
        assertEquals(-1, get(s.game, "helpPage"));
        // After help, the menu cursor is still on Help, so two DOWNs reach About at index 4.
        s.press(DOWN, DOWN, SELECT);
        assertEquals(true, get(s.game, "info"));
        s.press(UNDO);
        assertEquals(false, get(s.game, "info"));
    }

    @Test
    public void musicOffIsKeptForTheNextStart() throws Exception {
        // Option is index 3 in the title menu; LEFT switches music off and select closes the
        // panel.
        Session s = new Session().title().press(MENU, DOWN, DOWN, DOWN, SELECT);
        assertEquals("Audio Setting|Music ON|", Session.text(get(s.game, "soundPanel")));
        s.press(LEFT);
        assertEquals("Audio Setting|Music OFF|", Session.text(get(s.game, "soundPanel")));
        s.press(SELECT);
        assertNull(get(s.game, "soundPanel"));
        // The music stays off after a resume.
        s.game.onResume();
        assertEquals(false, get(get(s.game, "sound"), "playing"));
        // Opening with create set to false throws if the _mute store is missing, so this line
        // proves the store exists.
        RecordStore.openRecordStore("_mute", false).closeRecordStore();
        // A Session that keeps the stores starts muted.
        assertEquals(true, get(new Session(true).game, "muted"));
    }

    @Test
    public void castleAtOneMillionOffersCarrieAndYesEndsTheGame() throws Exception {
        // With one million in cash, walking to (210, 8) opens the castle cutscene, which takes the
        // fleet's cash as its wealth.
        Session s = new Session().newGame();
        s.fleet().gold = 1000000;
        s.walkTo(210, 8).tick();
        Cutscene castle = (Cutscene) get(s.screen(), "cutscene");
        assertEquals(1000000, castle.wealth);
        // After 27 ticks and a select, the Yes and No choice appears. Yes finishes the scene, and
        // at most 10 selects lead out of the game screen.
        s.ticks(27).press(SELECT);
        assertEquals("Yes, I do|No, I don’t|", Session.text(((ListContainer) ((Panel) get(castle, "textSprite")).child).children[0]));
        s.press(SELECT);
        assertTrue(castle.finished);
        for (int i = 0; i < 10 && get(s.game, "screen") != null; i++) s.press(SELECT);
        assertNull(get(s.game, "screen"));
    }

    @Test
    public void powerAtZeroSinksTheShipAndEndsTheGame() throws Exception {
        Session s = new Session().newGame().sea();
        // With power at 1, 40 ticks at sea drain it to 0. One select shows game over, and another
        // returns to the title with no screen and no menu open.
        s.fleet().speed = 1;
        s.ticks(40);
        assertEquals(0, s.fleet().speed);
        s.press(SELECT);
        assertEquals(true, get(s.screen(), "gameOver"));
        s.press(SELECT).tick();
        assertNull(get(s.game, "screen"));
        assertNull(get(s.game, "menu"));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        // Exit is index 5 in the title menu, and choosing it destroys the MIDlet.
        Session s = new Session().title().press(MENU, DOWN, DOWN, DOWN, DOWN, DOWN, SELECT);
        assertTrue(GameMidlet.isDestroyed(s.game));
    }
}
