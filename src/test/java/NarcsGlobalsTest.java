/*
 * Checks that NarcsGlobals objects share one state. A value set through one object is read through
 * any other. Java serialization of one object writes that state, and reading it back puts it in
 * place again. The default line arrays are kept apart from the arrays passed in or returned.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class NarcsGlobalsTest {

    @Test
    void everyObjectSeesWhatAnotherSet() {
        NarcsGlobals one = new NarcsGlobals();
        one.setTimeWindowOption(2);
        one.setShowSubGroups(new boolean[] {false, true});

        NarcsGlobals other = new NarcsGlobals();
        assertEquals(2, other.getTimeWindowOption());
        assertTrue(other.getShowSubGroups()[1]);
    }

    @Test
    void writingAndReadingAnObjectCarriesTheWholeState() throws Exception {
        NarcsGlobals globals = new NarcsGlobals();
        globals.setWindowPosition(new Point(7, 9));
        globals.setCurrentFileName("data.dat");
        globals.setShowSea(true);
        globals.setSubgroupColors(new Color[] {Color.green});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(globals);

        // These changes are overwritten by the read below, whose result is dropped, so the
        // restored values can only come from the shared state that reading sets.
        globals.setWindowPosition(new Point(0, 0));
        globals.setCurrentFileName(null);
        globals.setShowSea(false);
        new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        NarcsGlobals restored = new NarcsGlobals();
        assertEquals(new Point(7, 9), restored.getWindowPosition());
        assertEquals("data.dat", restored.getCurrentFileName());
        assertTrue(restored.getShowSea());
        assertEquals(Color.green, restored.getSubgroupColor(0));
    }

    @Test
    void theDefaultLinesAreKeptFromTheArraysHandedInAndOut() {
        NarcsGlobals globals = new NarcsGlobals();
        int[][][] styles = {{{0, 1, 2, 3}}};
        globals.setDefaultSubgroupLineStyles(styles);
        globals.setSubgroupLineStyles(styles);

        // Changing the caller's array after handing it in, and changing the array handed out, must
        // both leave the stored defaults as they were.
        styles[0][0][1] = 5;
        globals.getDefaultSubgroupLineStyles()[0][0][2] = 5;
        assertArrayEquals(new int[] {0, 1, 2, 3}, globals.getDefaultSubgroupLineStyles()[0][0]);
        // The default thickness table reaches index 29 by 26 and holds zero there.
        assertEquals(0, globals.getDefaultGroupLineThicknesses()[29][26]);
    }
}
