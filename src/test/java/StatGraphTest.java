/*
 * Checks the level statistic graphs of tabs 1 and 2 against bias, std dev, sample size and RMS
 * recomputed from the test file's sums. It covers daily and weekly bins, each tab's own level list
 * and the sample size cutoff. It also checks that the temperature range acts on the temperature
 * tab and leaves the moisture tab alone.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatGraphTest {

    @TempDir
    File dir;

    NARCS narcs;
    StatGraph graph;

    @BeforeEach
    void start() throws Exception {
        narcs = Gui.start(dir, SummaryFiles.writeTestFile(new File(dir, "test.dat")).getPath());
        Gui.onEdt(() -> Gui.tabs(narcs).setSelectedIndex(1));
        graph = Gui.graph(narcs, 1, StatGraph.class);
    }

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    private int[] indices() {
        return (int[]) graph.getProfileData().elementAt(1);
    }

    /** Statistic k (bias, std dev, sample size, RMS) of a section's subgroup and category over days from to to. */
    private static float expected(int section, int subgroup, int category, int from, int to, int k) {
        double n = 0, sum = 0, squares = 0;
        for (int d = from; d <= to; d++) {
            float[] values = SummaryFiles.TEST.stats(section, d, subgroup, category);
            n += values[0];
            sum += values[1];
            squares += values[2];
        }
        // Pooling n, sum and squares before dividing gives the bin's statistics: for section 1,
        // subgroup 0, category 0 on day 0 the file holds n 10, sum -15 and squares 32.5, which
        // gives a bias of -1.5, a std dev of 1 and an RMS of about 1.80.
        double bias = sum / n;
        double[] stats = {bias, Math.sqrt(squares / n - bias * bias), n, Math.sqrt(squares / n)};
        return (float) stats[k];
    }

    @Test
    void theTickedStatisticsFollowTheFileSumsDailyAndWeekly() throws Exception {
        Gui.click(narcs, 1, "Sample Size");
        Gui.click(narcs, 1, "RMS");
        // The asserts expect Bias and Std Dev to be ticked from the start, so adding Sample Size
        // and RMS gives indices 0 to 3, in the order of k.
        assertArrayEquals(new int[] {0, 1, 2, 3}, indices());
        assertEquals("Sat A Retr (All) Std Dev", ((String[]) graph.getProfileData().elementAt(0))[1]);

        float[][] values = graph.getProfileValues();
        for (int d = 0; d < 28; d++)
            for (int k = 0; k < 4; k++) assertEquals(expected(1, 0, 0, d, d, k), values[k][d], 1e-4, d + " " + k);

        Gui.click(narcs, 1, "Weekly");
        values = graph.getProfileValues();
        for (int w = 0; w < 4; w++)
            for (int k = 0; k < 4; k++)
                assertEquals(expected(1, 0, 0, 7 * w, 7 * w + 6, k), values[k][w], 1e-4, w + " " + k);
    }

    @Test
    void eachTabListsItsOwnLevelsAndDrawsTheChosenOne() throws Exception {
        JComboBox<?> levels = Gui.find(Gui.tabs(narcs).getComponentAt(1), JComboBox.class, null);
        assertEquals("500 mb", levels.getItemAt(1));
        // Item 1 is the second temperature level, written as section 2; its day 5 bias is
        // (5-10)*0.25+2 = 0.75.
        Gui.onEdt(() -> levels.setSelectedIndex(1));
        assertEquals(expected(2, 0, 0, 5, 5, 0), graph.getProfileValues()[0][5], 1e-4);

        Gui.onEdt(() -> Gui.tabs(narcs).setSelectedIndex(2));
        JComboBox<?> moisture = Gui.find(Gui.tabs(narcs).getComponentAt(2), JComboBox.class, null);
        assertEquals("850 mb wv", moisture.getItemAt(0));
        assertEquals(expected(3, 0, 0, 5, 5, 0), Gui.graph(narcs, 2, StatGraph.class).getProfileValues()[0][5], 1e-4);
    }

    @Test
    void theCutoffHidesBinsBelowItsShareOfTheLargestN() throws Exception {
        NarcsGlobals globals = new NarcsGlobals();
        globals.setUseSampleSizeDisplayCutoff(true);
        globals.setSampleSizeDisplayCutoff(0.5f);

        // N is 2 on days 3, 10, 17 and 24 and 10 on the others
        float[] bias = graph.getProfileValues()[0];
        for (int d = 0; d < 28; d++) assertEquals(d % 7 == 3, Float.isNaN(bias[d]), "day " + d);

        // With the largest N at 10, a share of 0.5 sets the bar at 5, above the 2 of day 3, while
        // 0.15 sets it at 1.5, below that 2.
        globals.setSampleSizeDisplayCutoff(0.15f);
        assertFalse(Float.isNaN(graph.getProfileValues()[0][3]));
    }

    @Test
    void theTemperatureRangeActsOnTheTemperatureTabOnly() throws Exception {
        NarcsGlobals globals = new NarcsGlobals();
        globals.setTempMinMaxOption(2);
        globals.setTempManualMin(100);
        globals.setTempManualMax(200);
        globals.setTempIgnoreExtremes(true);
        Color color = globals.getSubgroupColor(0);

        // Subgroup 0 of section 1 has biases from -1.5 to 5.25 and a std dev of 1, all outside 100
        // to 200, so with extremes ignored none of its colour is drawn; the moisture tab must
        // still draw.
        assertEquals(0, Gui.count(Gui.draw(600, 400, g -> graph.drawGraph(g, 0, 0, 600, 400)), color));
        Gui.onEdt(() -> Gui.tabs(narcs).setSelectedIndex(2));
        StatGraph moisture = Gui.graph(narcs, 2, StatGraph.class);
        assertTrue(Gui.count(Gui.draw(600, 400, g -> moisture.drawGraph(g, 0, 0, 600, 400)), color) > 0);
    }
}
