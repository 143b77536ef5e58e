import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/** Starts the program and works its windows for the tests, as a user would. */
class Gui {

    /** Starts the program in the working directory dir, with the settings of a first run and, unless null, the given last file. */
    static NARCS start(File dir, String last_file) throws Exception {
        closeAll();
        // the settings of a first run
        Constructor<?> first_run = Class.forName("NarcsGlobals$State").getDeclaredConstructor();
        first_run.setAccessible(true);
        Field state = NarcsGlobals.class.getDeclaredField("state");
        state.setAccessible(true);
        state.set(null, first_run.newInstance());
        System.setProperty("user.dir", dir.getPath());
        if (last_file != null) new NarcsGlobals().setCurrentFileName(last_file);
        NARCS[] narcs = new NARCS[1];
        SwingUtilities.invokeAndWait(() -> narcs[0] = new NARCS());
        return narcs[0];
    }

    static void closeAll() throws Exception {
        onEdt(() -> {
            for (Window window : Window.getWindows()) window.dispose();
        });
    }

    static JTabbedPane tabs(NARCS narcs) {
        return find(narcs, JTabbedPane.class, null);
    }

    /** The graph of a tab: tab 0 holds a SampleSizeGraph, the others a StatGraph. */
    static <T extends Component> T graph(NARCS narcs, int tab, Class<T> type) {
        return find((Container) tabs(narcs).getComponentAt(tab), type, null);
    }

    /** Ticks a box of a tab, or clears it, as a click would. */
    static void click(NARCS narcs, int tab, String text) throws Exception {
        AbstractButton button = find((Container) tabs(narcs).getComponentAt(tab), AbstractButton.class, text);
        onEdt(button::doClick);
    }

    static void onEdt(Runnable action) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) action.run();
        else SwingUtilities.invokeAndWait(action);
    }

    /** The first component of the type (with that text, unless null) at or below root. */
    static <T extends Component> T find(Component root, Class<T> type, String text) {
        List<T> found = findAll(root, type, text);
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends Component> List<T> findAll(Component root, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        String own = root instanceof AbstractButton ? ((AbstractButton) root).getText()
                : root instanceof JLabel ? ((JLabel) root).getText() : null;
        if (type.isInstance(root) && (text == null || own != null && own.trim().equals(text))) found.add(type.cast(root));
        if (root instanceof Container)
            for (Component child : ((Container) root).getComponents()) found.addAll(findAll(child, type, text));
        return found;
    }

    /** Waits for a dialog that shows such a component and returns the component. */
    static <T extends Component> T waitFor(Class<T> type, String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                T found = window instanceof Dialog && window.isShowing() ? find(window, type, text) : null;
                if (found != null) return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog showed " + type.getSimpleName() + " " + text);
    }

    static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        onEdt(() -> {});
    }

    /** Draws with the given method into a white image of the given size. */
    static BufferedImage draw(int width, int height, Consumer<Graphics2D> drawing) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        drawing.accept(image.createGraphics());
        return image;
    }

    /** How many pixels of the image have the given colour. */
    static int count(BufferedImage image, Color color) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) if (image.getRGB(x, y) == color.getRGB()) n++;
        return n;
    }
}
