/*
 * Checks that the sample size graph of tab 0 draws the counts written to the test file. It covers
 * which groups and categories the boxes tick, how days add up into weekly and monthly bins, and
 * how a manual range clips lines or leaves them out. The expected values come from the same
 * SummaryFiles.TEST formula that wrote the file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SampleSizeGraphTest {

    @TempDir
    File dir;

    NARCS narcs;
    SampleSizeGraph graph;

    @BeforeEach
    void start() throws Exception {
        narcs = Gui.start(dir, SummaryFiles.writeTestFile(new File(dir, "test.dat")).getPath());
        graph = Gui.graph(narcs, 0, SampleSizeGraph.class);
    }

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * The second element of the profile data lists the drawn profiles' indices; the asserts pair
     * 500 with group 5, category 0 and pair 9 with group 0, category 9.
     */
    private int[] indices() {
        return (int[]) graph.getProfileData().elementAt(1);
    }

    /**
     * Adds the counts of one group and category over the day indices from and to, with both ends
     * included.
     */
    private static int sum(int group, int category, int from, int to) {
        int sum = 0;
        for (int d = from; d <= to; d++) sum += SummaryFiles.TEST.count(d, group, category);
        return sum;
    }

    @Test
    void tickedGroupsDrawTheFileCountsAndCtrlClickTicksEveryGroup() throws Exception {
        Gui.click(narcs, 0, "Sat A");

        // Ticking Sat A adds a second profile, the counts of group 5 and category 0, beside the
        // profile of group 0.
        assertArrayEquals(new int[] {0, 500}, indices());
        assertEquals("Sat A (All)", ((String[]) graph.getProfileData().elementAt(0))[1]);
        float[][] values = graph.getProfileValues();
        for (int d = 0; d < 28; d++) {
            assertEquals(SummaryFiles.TEST.count(d, 0, 0), values[0][d]);
            assertEquals(SummaryFiles.TEST.count(d, 5, 0), values[1][d]);
        }

        SampleSizePanel panel = (SampleSizePanel) Gui.tabs(narcs).getComponentAt(0);
        JCheckBox box = Gui.find(panel, JCheckBox.class, "Sat B");
        Gui.onEdt(() -> {
            box.setSelected(true);
            // With CTRL_MASK on the event every group is ticked: the file's two named groups plus
            // its five further count rows make 7 profiles.
            panel.actionPerformed(new ActionEvent(box, ActionEvent.ACTION_PERFORMED, box.getActionCommand(),
                    ActionEvent.CTRL_MASK));
        });
        assertEquals(7, indices().length);
    }

    @Test
    void weeklyBinsCountSevenDaysFromTheStartAndMonthlyBinsCalendarMonths() throws Exception {
        Gui.click(narcs, 0, "Weekly");
        float[] weeks = graph.getProfileValues()[0];
        assertEquals(4, weeks.length);
        for (int w = 0; w < 4; w++) assertEquals(sum(0, 0, 7 * w, 7 * w + 6), weeks[w]);

        // Moving the start to day index 2 makes the weeks days 2-8, 9-15 and 16-22, plus a
        // five-day tail 23-27; the monthly bins then split at index 7, where the second month
        // begins.
        new NarcsGlobals().setCurrentStartDate(20100127);
        Gui.click(narcs, 0, "Weekly");
        weeks = graph.getProfileValues()[0];
        assertArrayEquals(new float[] {sum(0, 0, 2, 8), sum(0, 0, 9, 15), sum(0, 0, 16, 22), sum(0, 0, 23, 27)}, weeks);

        Gui.click(narcs, 0, "Monthly");
        assertArrayEquals(new float[] {sum(0, 0, 2, 6), sum(0, 0, 7, 27)}, graph.getProfileValues()[0]);
    }

    @Test
    void aFilterChangeDrawsThatCategory() throws Exception {
        Gui.click(narcs, 0, "Passed QC");
        Gui.click(narcs, 0, "Passed / Failed QC");
        assertArrayEquals(new int[] {9}, indices());
        assertEquals(SummaryFiles.TEST.count(4, 0, 9), graph.getProfileValues()[0][4]);

        Gui.click(narcs, 0, "Sea");
        assertArrayEquals(new int[] {9, 12}, indices());
        assertEquals(SummaryFiles.TEST.count(4, 0, 12), graph.getProfileValues()[1][4]);
    }

    @Test
    void aManualRangeClipsTheValuesOutsideItOrLeavesThemOut() throws Exception {
        Gui.click(narcs, 0, "Baseline");
        Gui.click(narcs, 0, "Sat A");
        NarcsGlobals globals = new NarcsGlobals();
        globals.setSampleSizeMinMaxOption(2);
        globals.setSampleSizeManualMin(0);
        globals.setSampleSizeManualMax(270);
        Color color = globals.getGroupColor(5);

        // Sat A counts 251, 257, 263 and 269 on days 0, 2, 4 and 6 and above 290 on the odd
        // days: the lines between them cross the top of the plot, unless the odd days are left out
        assertTrue(Gui.count(Gui.draw(600, 400, g -> graph.drawGraph(g, 0, 0, 600, 400)), color) > 50);
        globals.setSampleSizeIgnoreExtremes(true);
        assertEquals(0, Gui.count(Gui.draw(600, 400, g -> graph.drawGraph(g, 0, 0, 600, 400)), color));
    }
}
