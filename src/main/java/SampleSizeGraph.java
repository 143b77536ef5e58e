import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.swing.JPanel;

// The graph of the sample size tab: the number of profiles of each ticked data group and
// QC / terrain / cloud category, summed over daily, weekly or monthly time bins between the
// current start and end dates. The static methods here read the data file and draw the
// axes and lines for StatGraph as well.
public class SampleSizeGraph extends JPanel {

  private NarcsGlobals   globals = new NarcsGlobals();

  private int         dates[];
  private String      group_names[];

  // the counts of the file, [date][group][category]
  private int         counts[][][];

  // the first date of each time bin and the summed counts, [bin][group][category];
  // bins is null until newTimeWindow and after removeProfiles
  private Vector      bin_dates;
  private long        bins[][][];

  // the names of the three parts of a category (category = qc * 9 + terrain * 3 + cloud);
  // part 0 of each is "both"
  private static final String PART_NAMES[][] = {{null, "Passed QC", "Failed QC"},
      {null, "Sea", "Non-Sea"}, {null, "Clear", "Cloudy"}};

  // the dash patterns of the line styles: solid, short dash, long dash, dots, short long
  // and diamonds (a solid line with a diamond at each point)
  private static final float DASHES[][] = {null, {4, 4}, {12, 6}, {1, 4}, {4, 4, 12, 4}, null};

  public SampleSizeGraph() {

    super();
    setBackground(Color.white);

  }

  public void addFileInfo(String file_name, int section_offset, int n_dates, int dates[],
      int n_data_groups, String group_names[]) {

    this.dates = dates;
    this.group_names = group_names;
    counts = new int[n_dates][n_data_groups + 5][27];
    bins = null;

    // -32768 means the file has no sample size section
    if (section_offset == -32768)
      return;

    try {
      DataInputStream file = openSection(file_name, section_offset);
      for (int i = 0; i < n_dates; i++)
        for (int j = 0; j < counts[i].length; j++)
          for (int k = 0; k < 27; k++)
            counts[i][j][k] = file.readInt();
      file.close();
    } catch (IOException e) {
      System.out.println("An error occurred while reading the sample sizes of " + file_name);
      e.printStackTrace();
    }

  }

  public void newTimeWindow() {

    if (counts == null)
      return;

    bin_dates = new Vector();
    int bin_of_date[] = makeBins(dates, bin_dates);
    bins = new long[bin_dates.size()][group_names.length][27];
    for (int i = 0; i < dates.length; i++)
      if (bin_of_date[i] >= 0)
        for (int j = 0; j < group_names.length; j++)
          for (int k = 0; k < 27; k++)
            bins[bin_of_date[i]][j][k] += counts[i][j][k];

    repaint();

  }

  public void updateGraph() {
    repaint();
  }

  public void removeProfiles() {
    bins = null;
    repaint();
  }

  // the indices (group * 100 + category) of the lines drawn now
  private int[] getProfileIndices() {

    if (bins == null)
      return new int[0];

    boolean show_groups[] = globals.getShowDataGroups();
    boolean categories[] = getShownCategories();
    Vector indices = new Vector();
    for (int i = 0; i < group_names.length; i++)
      for (int j = 0; j < 27; j++)
        if (show_groups[i] && categories[j])
          indices.add(Integer.valueOf(i * 100 + j));

    int result[] = new int[indices.size()];
    for (int i = 0; i < result.length; i++)
      result[i] = ((Integer)indices.elementAt(i)).intValue();
    return result;

  }

  public Vector getProfileData() {

    int indices[] = getProfileIndices();
    String names[] = new String[indices.length];
    for (int i = 0; i < indices.length; i++)
      names[i] = group_names[indices[i] / 100] + " (" + getCategoryName(indices[i] % 100) + ")";

    Vector data = new Vector();
    data.add(names);
    data.add(indices);
    return data;

  }

  // the values of the lines drawn now, [line][bin], in the order of getProfileData
  float[][] getProfileValues() {

    int indices[] = getProfileIndices();
    float values[][] = new float[indices.length][];
    for (int i = 0; i < indices.length; i++) {
      values[i] = new float[bins.length];
      for (int j = 0; j < bins.length; j++)
        values[i][j] = bins[j][indices[i] / 100][indices[i] % 100];
    }
    return values;

  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    drawGraph((Graphics2D)g, 0, 0, getWidth(), getHeight());
  }

  public void drawGraph(Graphics2D g, int x, int y, int width, int height) {

    g.setColor(Color.white);
    g.fillRect(x, y, width, height);
    if (bins == null)
      return;

    g.setFont(new Font("Sans-Serif", Font.PLAIN, 11));
    Rectangle plot = new Rectangle(x + 70, y + 30, width - 95, height - 65);
    drawXAxis(g, plot, "Sample Size");

    int indices[] = getProfileIndices();
    float values[][] = getProfileValues();

    float range[] = getSampleSizeRange(values, null);
    boolean ignore = globals.getSampleSizeMinMaxOption() != 0 &&
        globals.getSampleSizeIgnoreExtremes();
    drawYAxis(g, plot, range, false);

    int thicknesses[][] = globals.getGroupLineThicknesses();
    int styles[][] = globals.getGroupLineStyles();
    for (int i = 0; i < indices.length; i++) {
      int group = indices[i] / 100;
      int category = indices[i] % 100;
      drawProfile(g, plot, bin_dates, values[i], range, ignore, globals.getGroupColor(group),
          thicknesses[group][category], styles[group][category]);
    }

  }

  // the 27 categories, true where the qc, terrain and cloud boxes are all ticked
  static boolean[] getShownCategories() {

    NarcsGlobals globals = new NarcsGlobals();
    boolean qc[] = {globals.getShowPassedAndFailedQC(), globals.getShowPassedQC(),
        globals.getShowFailedQC()};
    boolean terrain[] = {globals.getShowSeaAndNonsea(), globals.getShowSea(),
        globals.getShowNonsea()};
    boolean cloud[] = {globals.getShowClearAndCloudy(), globals.getShowClear(),
        globals.getShowCloudy()};

    boolean categories[] = new boolean[27];
    for (int i = 0; i < 27; i++)
      categories[i] = qc[i / 9] && terrain[i / 3 % 3] && cloud[i % 3];
    return categories;

  }

  // the parts of a category that are not "both", or "All" when there are none
  static String getCategoryName(int category) {

    int parts[] = {category / 9, category / 3 % 3, category % 3};
    String name = "";
    for (int i = 0; i < 3; i++)
      if (parts[i] != 0)
        name += (name.length() > 0 ? ", " : "") + PART_NAMES[i][parts[i]];
    return name.length() > 0 ? name : "All";

  }

  // opens the data file (plain, gzipped or the default resource) at the given byte offset
  static DataInputStream openSection(String file_name, int offset) throws IOException {

    InputStream is;
    if (file_name.equals("narcs_default.dat"))
      is = SampleSizeGraph.class.getResourceAsStream(file_name);
    else if (file_name.endsWith(".gz"))
      is = new GZIPInputStream(new FileInputStream(file_name));
    else
      is = new FileInputStream(file_name);

    DataInputStream file = new DataInputStream(new BufferedInputStream(is));
    if (file.skipBytes(offset) != offset) {
      file.close();
      throw new EOFException("The file ends before byte " + offset);
    }
    return file;

  }

  // puts the dates between the current start and end dates into daily, weekly (7 days from
  // the start date) or monthly bins; returns the bin of each date (-1 outside the dates)
  // and adds the first date of each bin to bin_dates
  static int[] makeBins(int dates[], Vector bin_dates) {

    NarcsGlobals globals = new NarcsGlobals();
    long start = globals.getCurrentStartDate();
    long end = globals.getCurrentEndDate();
    int option = globals.getTimeWindowOption();

    int bin_of_date[] = new int[dates.length];
    long last_key = Long.MIN_VALUE;
    for (int i = 0; i < dates.length; i++) {
      bin_of_date[i] = -1;
      if (dates[i] < start || dates[i] > end)
        continue;

      long key = dates[i];
      if (option == 1)
        key = (getDayNumber(dates[i]) - getDayNumber(start)) / 7;
      else if (option == 2)
        key = dates[i] / 100;

      if (key != last_key) {
        bin_dates.add(Integer.valueOf(dates[i]));
        last_key = key;
      }
      bin_of_date[i] = bin_dates.size() - 1;
    }
    return bin_of_date;

  }

  static long getDayNumber(long date) {
    return LocalDate.of((int)(date / 10000), (int)(date / 100 % 100), (int)(date % 100)).toEpochDay();
  }

  // the smallest and largest of the values of the lines picked (all lines when picked is null)
  static float[] getDataRange(float values[][], boolean picked[]) {

    float range[] = {Float.MAX_VALUE, -Float.MAX_VALUE};
    for (int i = 0; i < values.length; i++)
      for (int j = 0; j < values[i].length; j++)
        if ((picked == null || picked[i]) && !Float.isNaN(values[i][j])) {
          range[0] = Math.min(range[0], values[i][j]);
          range[1] = Math.max(range[1], values[i][j]);
        }

    if (range[0] > range[1]) {
      range[0] = 0;
      range[1] = 1;
    }
    return range;

  }

  // the y range of the sample size lines picked (all lines when picked is null), by the sample
  // size option; its default is 0 to the largest count
  static float[] getSampleSizeRange(float values[][], boolean picked[]) {

    NarcsGlobals globals = new NarcsGlobals();
    float data_range[] = getDataRange(values, picked);
    return getYRange(globals.getSampleSizeMinMaxOption(), data_range, 0, data_range[1],
        globals.getSampleSizeManualMin(), globals.getSampleSizeManualMax());

  }

  // the y range of an option: 0 = automatic (the data's), 1 = default, 2 = manual
  static float[] getYRange(int option, float data_range[], float default_min,
      float default_max, float manual_min, float manual_max) {

    float range[] = {data_range[0], data_range[1]};
    if (option == 1) {
      range[0] = default_min;
      range[1] = default_max;
    } else if (option == 2) {
      range[0] = manual_min;
      range[1] = manual_max;
    }

    if (range[1] <= range[0])
      range[1] = range[0] + 1;
    return range;

  }

  static int getX(long date, Rectangle plot) {

    NarcsGlobals globals = new NarcsGlobals();
    long start = getDayNumber(globals.getCurrentStartDate());
    long span = Math.max(1, getDayNumber(globals.getCurrentEndDate()) - start);
    return plot.x + (int)((getDayNumber(date) - start) * plot.width / span);

  }

  static int getY(float value, float range[], Rectangle plot) {
    return plot.y + plot.height - (int)((value - range[0]) / (range[1] - range[0]) * plot.height);
  }

  // draws the frame of the plot, the title above it and the dates below it
  static void drawXAxis(Graphics2D g, Rectangle plot, String title) {

    NarcsGlobals globals = new NarcsGlobals();
    FontMetrics metrics = g.getFontMetrics();
    g.setColor(Color.black);
    g.setStroke(new BasicStroke(1));
    g.drawRect(plot.x, plot.y, plot.width, plot.height);
    g.drawString(title, plot.x + (plot.width - metrics.stringWidth(title)) / 2, plot.y - 10);

    long start = getDayNumber(globals.getCurrentStartDate());
    long span = Math.max(1, getDayNumber(globals.getCurrentEndDate()) - start);
    int label_width = metrics.stringWidth("0000/00/00") + 20;
    long step = Math.max(1, (span * label_width + plot.width - 1) / Math.max(1, plot.width));
    for (long day = 0; day <= span; day += step) {
      LocalDate date = LocalDate.ofEpochDay(start + day);
      String label = String.format("%04d/%02d/%02d", date.getYear(), date.getMonthValue(),
          date.getDayOfMonth());
      int x = plot.x + (int)(day * plot.width / span);
      g.drawLine(x, plot.y + plot.height, x, plot.y + plot.height + 4);
      g.drawString(label, x - metrics.stringWidth(label) / 2,
          plot.y + plot.height + 6 + metrics.getAscent());
    }

  }

  // draws the values of the range along the left (or right) side of the plot
  static void drawYAxis(Graphics2D g, Rectangle plot, float range[], boolean right) {

    FontMetrics metrics = g.getFontMetrics();
    g.setColor(Color.black);

    double raw_step = (range[1] - range[0]) / 5.0;
    double step = Math.pow(10, Math.floor(Math.log10(raw_step)));
    if (raw_step / step > 5)
      step *= 10;
    else if (raw_step / step > 2)
      step *= 5;
    else if (raw_step / step > 1)
      step *= 2;
    int decimals = (int)Math.max(0, -Math.floor(Math.log10(step)));

    for (double value = Math.ceil(range[0] / step) * step; value <= range[1] + step / 1000;
        value += step) {
      String label = String.format("%." + decimals + "f", value);
      int y = getY((float)value, range, plot);
      int x = right ? plot.x + plot.width : plot.x;
      g.drawLine(x - 4, y, x + 4, y);
      g.drawString(label, right ? x + 6 : x - 6 - metrics.stringWidth(label),
          y + metrics.getAscent() / 2);
    }

  }

  // draws one line over the bins, broken where a bin has no value (NaN) or, when ignore is
  // true, a value outside of the range; other values outside of the range are clipped
  static void drawProfile(Graphics2D g, Rectangle plot, Vector bin_dates, float values[],
      float range[], boolean ignore, Color color, int thickness, int style) {

    boolean show_points = new NarcsGlobals().getShowDataPoints();
    float width = Math.max(1, thickness);
    float dash[] = DASHES[style];
    if (dash != null) {
      dash = (float[])dash.clone();
      for (int i = 0; i < dash.length; i++)
        dash[i] *= width;
    }

    Shape clip = g.getClip();
    g.clip(plot);
    g.setColor(color);
    g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, dash, 0));

    GeneralPath path = new GeneralPath();
    boolean gap = true;
    int size = (int)width + 3;
    for (int i = 0; i < values.length; i++) {
      float value = values[i];
      if (Float.isNaN(value) || (ignore && (value < range[0] || value > range[1]))) {
        gap = true;
        continue;
      }

      int x = getX(((Integer)bin_dates.elementAt(i)).intValue(), plot);
      int y = getY(value, range, plot);
      if (gap)
        path.moveTo(x, y);
      else
        path.lineTo(x, y);
      gap = false;

      if (show_points)
        g.fillRect(x - size / 2, y - size / 2, size, size);
      if (style == 5)
        g.fillPolygon(new Polygon(new int[] {x - size, x, x + size, x},
            new int[] {y, y - size, y, y + size}, 4));
    }
    g.draw(path);
    g.setClip(clip);

  }

}
