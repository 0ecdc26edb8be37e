/*
 * Checks low-level engine rules on the game of a fresh Session. It covers how invalidate and
 * addDirtyRect clip and merge one dirty rectangle, and that nextRandom stays in range and rejects
 * a range of zero. It also covers how KeyCanvas turns presses into held, pressed and select flags
 * on each commitInput, and how a NumberField answers steps, digits and star within its bounds.
 * Each test builds its own Session, so game state and record stores start anew.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The timer's dirty rectangle and random numbers, the keys, and the amount field. */
public class EngineRulesTest {
    @Test
    public void dirtyRectanglesAreClippedAndMerged() throws Exception {
        Main game = new Session().game;
        // Clears the rectangle left by startup, so the next call starts from nothing instead of
        // merging with it.
        GameMidlet.setDirty(game, false);
        // Takes x, y, width and height: the span -10 to 10 is clipped at 0, so the corners come
        // out as (0, 0, 10, 20).
        game.invalidate(-10, 0, 20, 20);
        assertArrayEquals(new int[] {0, 0, 10, 20}, dirty(game));
        // Takes corners, not a size, and merges by union: (0, 0, 10, 20) with (50, 50, 60, 60)
        // gives (0, 0, 60, 60).
        game.addDirtyRect(50, 50, 60, 60);
        assertArrayEquals(new int[] {0, 0, 60, 60}, dirty(game));
        // The far corner 300, 300 is clipped to 176, 208 while the union keeps 0, 0.
        game.addDirtyRect(170, 200, 300, 300);
        assertArrayEquals(new int[] {0, 0, 176, 208}, dirty(game));
        GameMidlet.setDirty(game, false);
        // A rectangle starting at x 200 lies wholly past the 176 width, so it clips to nothing and
        // the dirty flag stays off.
        game.invalidate(200, 0, 10, 10);
        assertFalse(GameMidlet.isDirty(game));
    }

    private static int[] dirty(GameMidlet g) {
        return new int[] {GameMidlet.getDirtyX1(g), GameMidlet.getDirtyY1(g), GameMidlet.getDirtyX2(g), GameMidlet.getDirtyY2(g)};
    }

    @Test
    public void nextRandomStaysInRange() throws Exception {
        Main game = new Session().game;
        boolean[] seen = new boolean[6];
        // With 2000 draws, each of the six values of nextRandom(6) is expected to turn up, so seen
        // ends all true; the range-8 draws are checked only for bounds.
        for (int i = 0; i < 2000; i++) {
            int eight = game.nextRandom(8), six = game.nextRandom(6);
            assertTrue(eight >= 0 && eight < 8);
            seen[six] = true;
        }
        for (boolean b : seen) assertTrue(b);
        // A range of 0 must throw IllegalArgumentException, and fail() runs if it does not.
        try {
            game.nextRandom(0);
            fail();
        } catch (IllegalArgumentException expected) { }
    }

    @Test
    public void keysHoldOrFireOnceAndFiveSelects() throws Exception {
        Session s = new Session();
        s.keys.keyPressed(Session.UP);
        // On the first commit after a press, both held and pressed are set, and lastKey holds the
        // pressed code, -1 for UP.
        s.keys.commitInput();
        assertTrue(s.game.upHeld && s.game.upPressed);
        assertEquals(-1, s.game.lastKey);
        // A second commit with the key still down keeps held but clears pressed and resets lastKey
        // to 0, so a press fires only once.
        s.keys.commitInput();
        assertTrue(s.game.upHeld);
        assertFalse(s.game.upPressed);
        assertEquals(0, s.game.lastKey);
        s.keys.keyReleased(Session.UP);
        s.keys.commitInput();
        assertFalse(s.game.upHeld);
        // The digit 5 sets keySelect, as the select key does.
        s.keys.keyPressed('5');
        s.keys.commitInput();
        assertTrue(s.game.keySelect);
        // The next commit sets keyUndo and clears keySelect, so flags do not carry over from the
        // commit before.
        s.keys.keyPressed(Session.UNDO);
        s.keys.commitInput();
        assertTrue(s.game.keyUndo && !s.game.keySelect);
    }

    @Test
    public void amountFieldTakesStepsDigitsAndStarWithinItsBounds() throws Exception {
        Session s = new Session();
        // The field starts at 65, halfway between its bounds 0 and 130; RIGHT and LEFT below move
        // it by 20, UP and DOWN by 1.
        NumberField field = UiUtils.createLabel(0, 130, 1, 20);
        assertEquals(65, field.value);
        // Each pair is a key and the value after it: 65 up to 66, down to 65, right to 85, left to
        // 65. Digit 1 would go past 130 and stops at 130, and star drops a digit to give 13. Digit
        // 2 goes back to 130; stars then give 13, 1 and 0. DOWN and LEFT at 0 stay at the lower
        // bound.
        int[][] keysAndValues = {{Session.UP, 66}, {Session.DOWN, 65}, {Session.RIGHT, 85}, {Session.LEFT, 65},
            {'1', 130}, {Session.STAR, 13}, {'2', 130}, {Session.STAR, 13}, {Session.STAR, 1}, {Session.STAR, 0},
            {Session.DOWN, 0}, {Session.LEFT, 0}};
        for (int[] kv : keysAndValues) {
            s.keys.keyPressed(kv[0]);
            s.keys.keyReleased(kv[0]);
            // Each key is pressed, released and committed before handleKey, so the field sees
            // exactly one pressed key per step.
            s.keys.commitInput();
            field.handleKey(s.game);
            assertEquals("after key " + kv[0], kv[1], field.value);
        }
        // formatText returns the offset where the text starts in digits, giving "7/130" for the
        // value 7 and the upper bound 130.
        assertEquals("7/130", new String(field.digits, field.formatText(7), field.textLength));
    }
}
