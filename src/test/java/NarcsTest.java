/*
 * Drives the whole program through Gui as a user would: each test starts it with first-run
 * settings in its own temporary directory and works menus, dialogs and tabs on the event thread.
 * It judges the graphs by how many lines they list and by the colours of drawn pixels. Dialogs
 * that block are opened with invokeLater and then found by polling, and every window is disposed
 * after each test so the next start begins alone.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NarcsTest {

    @TempDir
    File dir;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * Counts the lines a tab draws as the length of the index array, the second element of
     * getProfileData; tab 0 holds a SampleSizeGraph and the other tabs a StatGraph.
     */
    private static int profiles(NARCS narcs, int tab) {
        Object graph = tab == 0 ? Gui.graph(narcs, 0, SampleSizeGraph.class) : Gui.graph(narcs, tab, StatGraph.class);
        java.util.Vector data = graph instanceof StatGraph ? ((StatGraph) graph).getProfileData()
                : ((SampleSizeGraph) graph).getProfileData();
        return ((int[]) data.elementAt(1)).length;
    }

    /**
     * saveSettings is private, so it is called by reflection; the empty task on the event thread
     * first lets queued changes, such as new bounds or a selected tab, take effect.
     */
    private static void saveSettings(NARCS narcs) throws Exception {
        Method save = NARCS.class.getDeclaredMethod("saveSettings");
        save.setAccessible(true);
        Gui.onEdt(() -> {});
        save.invoke(narcs);
    }

    @Test
    void firstStartShowsTheDefaultDataInEveryTab() throws Exception {
        NARCS narcs = Gui.start(dir, null);
        JTabbedPane tabs = Gui.tabs(narcs);

        assertEquals("NPROVS Archive Statistics (NARCS) -- version 1.5.3", narcs.getTitle());
        assertEquals("Sample Size", tabs.getTitleAt(0));
        assertEquals("Temperature", tabs.getTitleAt(1));
        assertEquals("Moisture", tabs.getTitleAt(2));
        assertEquals("File", narcs.getJMenuBar().getMenu(0).getText());
        assertEquals("Help", narcs.getJMenuBar().getMenu(1).getText());
        // With no last file given, the program opens its default data file.
        assertEquals("narcs_default.dat", new NarcsGlobals().getCurrentFileName());
        for (int tab = 0; tab < 3; tab++) {
            int selected = tab;
            Gui.onEdt(() -> tabs.setSelectedIndex(selected));
            assertTrue(profiles(narcs, tab) > 0, "tab " + tab);
        }
        // The Moisture tab's level list holds the two levels of that file.
        JComboBox<?> levels = Gui.find(tabs.getComponentAt(2), JComboBox.class, null);
        assertEquals(2, levels.getItemCount());
    }

    @Test
    void leavingATabDropsItsLines() throws Exception {
        NARCS narcs = Gui.start(dir, null);
        Gui.onEdt(() -> Gui.tabs(narcs).setSelectedIndex(1));
        assertEquals(2, profiles(narcs, 1));

        // Leaving the Temperature tab empties its graph, which then lists no lines, while the
        // Sample Size tab shows its one line.
        Gui.onEdt(() -> Gui.tabs(narcs).setSelectedIndex(0));
        assertEquals(0, profiles(narcs, 1));
        assertEquals(1, profiles(narcs, 0));
    }

    @Test
    void openReadsPlainAndGzippedFilesAndCloseEmptiesTheTabs() throws Exception {
        NARCS narcs = Gui.start(dir, null);
        for (String name : new String[] {"test.dat", "test.dat.gz"}) {
            File file = SummaryFiles.writeTestFile(new File(dir, name));
            // The file chooser is modal, so the click is queued with invokeLater and the test
            // polls for the dialog instead of waiting on the click.
            SwingUtilities.invokeLater(narcs.miOpen::doClick);
            JFileChooser chooser = Gui.waitFor(JFileChooser.class, null);
            Gui.onEdt(() -> {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            });
            // Waits until the current file name becomes the chosen path, then for the event
            // thread's queued work, before reading the graph.
            Gui.waitUntil(() -> file.getPath().equals(new NarcsGlobals().getCurrentFileName()));

            float[][] values = Gui.graph(narcs, 0, SampleSizeGraph.class).getProfileValues();
            // The first drawn line's value in bin 27 must equal the count the test file writer
            // stored there, for the plain and the gzipped file alike.
            assertEquals(SummaryFiles.TEST.count(27, 0, 0), values[0][27]);
            // The directory of the opened file is remembered with a trailing separator.
            assertEquals(dir.getPath() + File.separator, new NarcsGlobals().getLastFileDirectory());
        }

        Gui.onEdt(narcs.miClose::doClick);
        assertNull(new NarcsGlobals().getCurrentFileName());
        assertFalse(narcs.miClose.isEnabled());
        assertEquals(0, profiles(narcs, 0));
        // with no file, the Temperature tab has no level to select
        Gui.onEdt(() -> Gui.tabs(narcs).setSelectedIndex(1));
        assertEquals(0, profiles(narcs, 1));
    }

    @Test
    void saveImageWritesTheChosenSizeAsPngAndJpg() throws Exception {
        NARCS narcs = Gui.start(dir, null);
        for (String type : new String[] {"png", "jpg"}) {
            SwingUtilities.invokeLater(narcs.miSave::doClick);
            JTextField width = Gui.waitFor(JTextField.class, null);
            Gui.onEdt(() -> {
                width.setText("wide");
                width.postActionEvent();
            });
            // Text that is not a number is replaced by the window's width when the field's action
            // fires.
            assertEquals(String.valueOf(narcs.getWidth()), width.getText());
            Gui.onEdt(() -> {
                width.setText("400");
                width.postActionEvent();
                Gui.find(SwingUtilities.getWindowAncestor(width), JButton.class, "Save...").doClick();
            });

            JFileChooser chooser = Gui.waitFor(JFileChooser.class, null);
            Gui.onEdt(() -> {
                for (FileFilter filter : chooser.getChoosableFileFilters())
                    if (filter.getDescription().equals("*." + type)) chooser.setFileFilter(filter);
                chooser.setSelectedFile(new File(dir, "graph"));
                chooser.approveSelection();
            });
            JOptionPane message = Gui.waitFor(JOptionPane.class, null);
            Gui.onEdt(() -> Gui.find(message, JButton.class, "OK").doClick());

            BufferedImage image = ImageIO.read(new File(dir, "graph." + type));
            assertEquals(400, image.getWidth());
            // The height keeps the window's proportions and is truncated, so a 900 by 650 window
            // saved 400 wide gives 400 * 650 / 900 = 288.9, stored as 288.
            assertEquals((int) (400.0 * narcs.getHeight() / narcs.getWidth()), image.getHeight());
            // the legend (the right 15%) names Baseline in black, beside the graph
            BufferedImage legend = image.getSubimage(345, 0, 55, image.getHeight());
            assertTrue(Gui.count(legend, Color.black) > 0);
            // The plot, left of the legend, must have more than 100 black pixels, so axes or text
            // were drawn.
            assertTrue(Gui.count(image.getSubimage(0, 0, 340, image.getHeight()), Color.black) > 100);
        }
    }

    @Test
    void printPreviewShowsPageOneOfOneAndPrintingDrawsOnePage() throws Exception {
        NARCS narcs = Gui.start(dir, null);
        SwingUtilities.invokeLater(narcs.miPrintPreview::doClick);
        JLabel page = Gui.waitFor(JLabel.class, "Page 1 of 1");
        PrintPreviewCanvas canvas = Gui.find(SwingUtilities.getWindowAncestor(page), PrintPreviewCanvas.class, null);
        assertEquals(1, canvas.getNumberOfPages());
        BufferedImage preview = Gui.draw(canvas.getWidth(), canvas.getHeight(), canvas::paint);
        assertTrue(Gui.count(preview, Color.white) > preview.getWidth() * preview.getHeight() / 4);

        PageFormat format = new PageFormat();
        BufferedImage printed = new BufferedImage(700, 700, BufferedImage.TYPE_INT_RGB);
        // The program prints one page: page 0 exists and draws over 100 black pixels into the
        // image, while page 1 is reported as missing.
        assertEquals(Printable.PAGE_EXISTS, narcs.print(printed.createGraphics(), format, 0));
        assertTrue(Gui.count(printed, Color.black) > 100);
        assertEquals(Printable.NO_SUCH_PAGE, narcs.print(printed.createGraphics(), format, 1));

        // a preview of one given page shows that page alone
        int[] printed_page = {-1};
        // This job only records which page index it was asked to draw.
        Printable job = (g, f, index) -> {
            printed_page[0] = index;
            return Printable.PAGE_EXISTS;
        };
        PrintPreviewCanvas[] one = new PrintPreviewCanvas[1];
        // A preview built for page 3 alone counts one page, and painting it asks the job for page
        // 3, not page 0.
        Gui.onEdt(() -> one[0] = Gui.find(new PrintPreviewDialog(job, format, 3), PrintPreviewCanvas.class, null));
        assertEquals(1, one[0].getNumberOfPages());
        one[0].setSize(200, 200);
        Gui.draw(200, 200, one[0]::paint);
        assertEquals(3, printed_page[0]);
    }

    @Test
    void aboutShowsTheVersionAndClosesWithOk() throws Exception {
        NARCS narcs = Gui.start(dir, null);
        SwingUtilities.invokeLater(narcs.miAbout::doClick);
        JLabel version = Gui.waitFor(JLabel.class, "Version 1.5.3");
        Window about = SwingUtilities.getWindowAncestor(version);
        assertNotNull(Gui.find(about, JLabel.class, "June 9, 2011"));
        assertNotNull(Gui.find(about, JLabel.class, "NPROVS Archive Statistical Summary (NARCS)"));

        // OK closes the About dialog, so it is no longer showing.
        Gui.onEdt(() -> Gui.find(about, JButton.class, "OK").doClick());
        assertFalse(about.isShowing());
    }

    @Test
    void quitSavesTheStateThatTheNextStartRestores() throws Exception {
        File data = SummaryFiles.writeTestFile(new File(dir, "test.dat"));
        // The test file is given as the last file, so this run opens it rather than the default.
        NARCS narcs = Gui.start(dir, data.getPath());
        Gui.onEdt(() -> {
            narcs.setBounds(30, 40, 900, 650);
            Gui.tabs(narcs).setSelectedIndex(2);
        });
        saveSettings(narcs);

        // Gui.start replaces the shared state with a first run's state, so the bounds, tab, file
        // and level names seen here must come from what saveSettings wrote into the directory.
        NARCS again = Gui.start(dir, null);
        assertEquals(new Rectangle(30, 40, 900, 650), again.getBounds());
        assertEquals(2, Gui.tabs(again).getSelectedIndex());
        assertEquals(data.getPath(), new NarcsGlobals().getCurrentFileName());
        assertEquals("850 mb wv", Gui.find(Gui.tabs(again).getComponentAt(2), JComboBox.class, null).getItemAt(0));
        assertTrue(profiles(again, 2) > 0);
    }

    @Test
    void aStateFileThatCantBeWrittenIsLogged() throws Exception {
        NARCS narcs = Gui.start(dir, null);
        // A directory with the state file's name makes writing the state fail.
        new File(dir, "narcs_saved_state_v01.dat").mkdir();
        saveSettings(narcs);

        // The failure goes to SystemError.log in the working directory, marked non-fatal and
        // naming saveSettings.
        String log = Files.readString(new File(dir, "SystemError.log").toPath());
        assertTrue(log.contains("<Non-Fatal Error>"), log);
        assertTrue(log.contains("<method>saveSettings</method>"), log);
    }
}
