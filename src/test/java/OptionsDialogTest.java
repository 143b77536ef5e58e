/*
 * Drives the Graph Options dialogs of the sample size tab and the first level tab through their
 * Swing controls, and checks what reaches the settings and the graphs. Each test starts the
 * program on a fresh test file in a temporary folder. A bad value must turn its field red and keep
 * the dialog open on OK. A good OK closes the dialog, and Cancel leaves the settings unchanged.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.text.ParseException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptionsDialogTest {

    @TempDir
    File dir;

    NARCS narcs;
    /**
     * Made apart from the running program, yet the asserts expect it to read the values that the
     * dialog's OK has stored.
     */
    NarcsGlobals globals = new NarcsGlobals();

    @BeforeEach
    void start() throws Exception {
        narcs = Gui.start(dir, SummaryFiles.writeTestFile(new File(dir, "test.dat")).getPath());
    }

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** Opens the Graph Options dialog of a tab and returns it. */
    private Window open(int tab) throws Exception {
        Gui.onEdt(() -> Gui.tabs(narcs).setSelectedIndex(tab));
        Container panel = (Container) Gui.tabs(narcs).getComponentAt(tab);
        // invokeLater lets this thread go on while the click opens the dialog; it then waits for
        // the Manual: radio button and takes that button's window as the dialog.
        SwingUtilities.invokeLater(Gui.find(panel, JButton.class, "Graph Options")::doClick);
        return SwingUtilities.getWindowAncestor(Gui.waitFor(JRadioButton.class, "Manual:"));
    }

    private static JComboBox<?> styles(Window dialog) {
        // The line style box is found as the combo box whose first item is Solid; the method gives
        // null if no box has it.
        for (JComboBox<?> box : Gui.findAll(dialog, JComboBox.class, null))
            if ("Solid".equals(box.getItemAt(0))) return box;
        return null;
    }

    @Test
    void sampleSizeOptionsRefuseABadRangeAndOkChangesTheGraph() throws Exception {
        Window dialog = open(0);
        List<JTextField> fields = Gui.findAll(dialog, JTextField.class, null);
        JButton ok = Gui.find(dialog, JButton.class, "OK");
        Gui.onEdt(() -> {
            // A manual minimum of 10 above a maximum of 5 is a bad range, so OK must mark the
            // first field red.
            Gui.find(dialog, JRadioButton.class, "Manual:").doClick();
            fields.get(0).setText("10");
            fields.get(1).setText("5");
            ok.doClick();
        });
        assertEquals(Color.red, fields.get(0).getBackground());
        assertTrue(dialog.isShowing());

        Gui.onEdt(() -> {
            fields.get(1).setText("500");
            Gui.find(dialog, JSlider.class, null).setValue(4);
            styles(dialog).setSelectedIndex(2);
            // Starting on index 7 of the 28 file days, the first day of the second month, leaves
            // the 21 daily values checked last.
            Gui.find(dialog, DateChooserPanel.class, null).setDate(20100201);
            ok.doClick();
        });
        Gui.waitUntil(() -> !dialog.isShowing());
        assertEquals(2, globals.getSampleSizeMinMaxOption());
        assertEquals(500, globals.getSampleSizeManualMax());
        assertEquals(4, globals.getGroupLineThicknesses()[0][0]);
        assertEquals(2, globals.getGroupLineStyles()[0][0]);
        assertEquals(21, Gui.graph(narcs, 0, SampleSizeGraph.class).getProfileValues()[0].length);
    }

    @Test
    void statOptionsCancelChangesNothingAndResetDatesPutsBackTheFileRange() throws Exception {
        Window dialog = open(1);
        List<JTextField> fields = Gui.findAll(dialog, JTextField.class, null);
        // The second Manual: button goes with the third and fourth text fields, which the test
        // fills as the temperature minimum and maximum.
        JRadioButton manual = Gui.findAll(dialog, JRadioButton.class, "Manual:").get(1);
        Gui.onEdt(() -> {
            manual.doClick();
            fields.get(2).setText("-1");
            fields.get(3).setText("1");
            Gui.find(dialog, DateChooserPanel.class, null).setDate(20100210);
            Gui.find(dialog, JButton.class, "Cancel").doClick();
        });
        assertFalse(dialog.isShowing());
        assertEquals(0, globals.getTempMinMaxOption());
        assertEquals(20100125, globals.getCurrentStartDate());

        Window again = open(1);
        DateChooserPanel start = Gui.find(again, DateChooserPanel.class, null);
        JFormattedTextField text = Gui.find(start, JFormattedTextField.class, null);
        Gui.onEdt(() -> {
            start.setDate(20100210);
            Gui.find(again, JButton.class, "Reset Dates").doClick();
            // Typed after the reset, this day falls before the file's first day, so commitEdit
            // must refuse it while the chooser keeps the reset date.
            text.setText("2009/12/31");
        });
        assertEquals(20100125, start.getSelectedDate());
        assertThrows(ParseException.class, text::commitEdit);

        List<JTextField> temp = Gui.findAll(again, JTextField.class, null).subList(2, 4);
        JButton ok = Gui.find(again, JButton.class, "OK");
        Gui.onEdt(() -> {
            Gui.findAll(again, JRadioButton.class, "Manual:").get(1).doClick();
            temp.get(0).setText("low");
            ok.doClick();
        });
        assertEquals(Color.red, temp.get(0).getBackground());
        assertTrue(again.isShowing());

        Gui.onEdt(() -> {
            temp.get(0).setText("-1");
            temp.get(1).setText("1");
            JComboBox<?> profiles = Gui.findAll(again, JComboBox.class, null).get(1);
            // With item 1 chosen in the second combo box, the second slider's 3 is expected in
            // entry [0][0][1] of the subgroup thicknesses.
            profiles.setSelectedIndex(1);
            Gui.findAll(again, JSlider.class, null).get(1).setValue(3);
            ok.doClick();
        });
        assertFalse(again.isShowing());
        assertEquals(2, globals.getTempMinMaxOption());
        assertEquals(-1, globals.getTempManualMin());
        assertEquals(3, globals.getSubgroupLineThicknesses()[0][0][1]);
    }
}
