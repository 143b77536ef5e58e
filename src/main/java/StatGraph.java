/*
 * The graph of the temperature (data_type 1) or moisture (data_type 2) tab. newDataLevel reads one
 * level's section of the data file: for each date, subgroup and QC / terrain / cloud category the
 * sample size n, the sum of the differences from the baseline and the sum of their squares.
 * newTimeWindow sums these over daily, weekly or monthly time bins, and each drawn line shows one
 * statistic of a bin (bias, std dev, sample size or RMS) for one ticked subgroup and category. The
 * sample size lines have their own axis on the right.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JPanel;

public class StatGraph extends JPanel {
   private NarcsGlobals globals = new NarcsGlobals();
   private int data_type;

   private String file_name;
   private int[] level_offsets;
   private String[] level_names;
   private int level;
   private int[] dates;
   private int num_subgroups;
   private String[] subgroup_names;

   /** The values of the level, [date][subgroup][category]; null until a level is read. */
   private int[][][] n;
   private float[][][] sums, sums_of_squares;

   /**
    * The first date of each time bin and the values summed over the bins, [bin][subgroup][category];
    * bin_n is null until newTimeWindow and after removeProfiles.
    */
   private Vector bin_dates;
   private long[][][] bin_n;
   private double[][][] bin_sums, bin_squares;

   private static final String[] STAT_NAMES = { "Bias", "Std Dev", "Sample Size", "RMS" };
   private final int SAMPLE_SIZE = 2;

   public StatGraph(int data_type) {
      this.data_type = data_type;
      setBackground(Color.white);
   }

   public void addFileInfo(String file_name, int[] level_offsets, String[] level_names, int n_dates,
   int[] dates, int n_subgroups, String[] subgroup_names) {
      this.file_name = file_name;
      this.level_offsets = level_offsets;
      this.level_names = level_names;
      this.dates = dates;
      num_subgroups = n_subgroups;
      this.subgroup_names = subgroup_names;
      n = null;
      bin_n = null;
   }

   /**
    * Reads the section of the given level and shows it.
    */
   public void newDataLevel(int level) {
      this.level = level;
      n = new int[dates.length][num_subgroups][27];
      sums = new float[dates.length][num_subgroups][27];
      sums_of_squares = new float[dates.length][num_subgroups][27];
      try {
         DataInputStream file = SampleSizeGraph.openSection(file_name, level_offsets[level]);
         for (int i=0; i<dates.length; i++)
            for (int j=0; j<num_subgroups; j++)
               for (int k=0; k<27; k++) {
                  n[i][j][k] = file.readInt();
                  sums[i][j][k] = file.readFloat();
                  sums_of_squares[i][j][k] = file.readFloat();
               }
         file.close();
      } catch (IOException e) {
         System.out.println("An error occurred while reading level " + level_names[level] + " of " + file_name);
         e.printStackTrace();
      }
      newTimeWindow();
   }

   public void newTimeWindow() {
      if (n == null)
         return;

      bin_dates = new Vector();
      int[] bin_of_date = SampleSizeGraph.makeBins(dates, bin_dates);
      bin_n = new long[bin_dates.size()][num_subgroups][27];
      bin_sums = new double[bin_dates.size()][num_subgroups][27];
      bin_squares = new double[bin_dates.size()][num_subgroups][27];
      for (int i=0; i<dates.length; i++) {
         int bin = bin_of_date[i];
         if (bin < 0)
            continue;
         for (int j=0; j<num_subgroups; j++)
            for (int k=0; k<27; k++) {
               bin_n[bin][j][k] += n[i][j][k];
               bin_sums[bin][j][k] += sums[i][j][k];
               bin_squares[bin][j][k] += sums_of_squares[i][j][k];
            }
      }
      repaint();
   }

   public void updateGraph() {
      repaint();
   }

   public void removeProfiles() {
      bin_n = null;
      repaint();
   }

   /**
    * The indices (subgroup * 1000 + category * 10 + statistic) of the lines drawn now.
    */
   private int[] getProfileIndices() {
      if (bin_n == null)
         return new int[0];

      boolean[] show_subgroups = globals.getShowSubGroups();
      boolean[] categories = SampleSizeGraph.getShownCategories();
      boolean[] stats = { globals.getShowBias(), globals.getShowStdDev(), globals.getShowSampleSize(), globals.getShowRMS() };
      Vector indices = new Vector();
      for (int i=0; i<num_subgroups; i++)
         for (int j=0; j<27; j++)
            for (int k=0; k<4; k++)
               if (show_subgroups[i] && categories[j] && stats[k])
                  indices.add(Integer.valueOf(i*1000 + j*10 + k));

      int[] result = new int[indices.size()];
      for (int i=0; i<result.length; i++)
         result[i] = ((Integer)indices.elementAt(i)).intValue();
      return result;
   }

   public Vector getProfileData() {
      int[] indices = getProfileIndices();
      String[] names = new String[indices.length];
      for (int i=0; i<indices.length; i++)
         names[i] = subgroup_names[indices[i] / 1000] + " (" + SampleSizeGraph.getCategoryName(indices[i] % 1000 / 10) + ") " + STAT_NAMES[indices[i] % 10];

      Vector data = new Vector();
      data.add(names);
      data.add(indices);
      return data;
   }

   /**
    * The values of the lines drawn now, [line][bin], in the order of getProfileData. A bin has no
    * value (NaN) when its N is 0 or, with the cutoff in use, below the cutoff times the largest N
    * of the line.
    */
   float[][] getProfileValues() {
      int[] indices = getProfileIndices();
      float[][] values = new float[indices.length][];
      for (int i=0; i<indices.length; i++) {
         int s = indices[i] / 1000;
         int c = indices[i] % 1000 / 10;
         int stat = indices[i] % 10;

         long max_n = 0;
         for (int b=0; b<bin_n.length; b++)
            max_n = Math.max(max_n, bin_n[b][s][c]);
         double cutoff = globals.getUseSampleSizeDisplayCutoff() ? globals.getSampleSizeDisplayCutoff() * max_n : 0;

         values[i] = new float[bin_n.length];
         for (int b=0; b<bin_n.length; b++) {
            long count = bin_n[b][s][c];
            double bias = bin_sums[b][s][c] / count;
            double mean_square = bin_squares[b][s][c] / count;
            if ((count == 0) || (count < cutoff))
               values[i][b] = Float.NaN;
            else if (stat == 0)
               values[i][b] = (float)bias;
            else if (stat == 1)
               values[i][b] = (float)Math.sqrt(Math.max(0, mean_square - bias*bias));
            else if (stat == SAMPLE_SIZE)
               values[i][b] = count;
            else values[i][b] = (float)Math.sqrt(mean_square);
         }
      }
      return values;
   }

   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      drawGraph((Graphics2D)g, 0, 0, getWidth(), getHeight());
   }

   /**
    * Draws the bias, std dev and RMS lines against the temperature or moisture range on the left
    * and, when sample size is ticked, the sample size lines against their range on the right.
    */
   public void drawGraph(Graphics2D g, int x, int y, int w, int h) {
      g.setColor(Color.white);
      g.fillRect(x, y, w, h);
      if (bin_n == null)
         return;

      g.setFont(new Font("Sans-Serif", Font.PLAIN, 11));
      Rectangle plot = new Rectangle(x+70, y+30, w-140, h-65);
      String title = (data_type == 1) ? "Temperature" : "Moisture";
      SampleSizeGraph.drawXAxis(g, plot, title + ", " + level_names[level]);

      int[] indices = getProfileIndices();
      float[][] values = getProfileValues();
      boolean[] sample_size = new boolean[indices.length];
      boolean[] other = new boolean[indices.length];
      for (int i=0; i<indices.length; i++) {
         sample_size[i] = (indices[i] % 10 == SAMPLE_SIZE);
         other[i] = !sample_size[i];
      }

      int option = (data_type == 1) ? globals.getTempMinMaxOption() : globals.getWvapMinMaxOption();
      boolean ignore = (option != 0) && ((data_type == 1) ? globals.getTempIgnoreExtremes() : globals.getWvapIgnoreExtremes());
      float[] range = (data_type == 1) ?
         SampleSizeGraph.getYRange(option, SampleSizeGraph.getDataRange(values, other), globals.getTempDefaultMin(), globals.getTempDefaultMax(), globals.getTempManualMin(), globals.getTempManualMax()) :
         SampleSizeGraph.getYRange(option, SampleSizeGraph.getDataRange(values, other), globals.getWvapDefaultMin(), globals.getWvapDefaultMax(), globals.getWvapManualMin(), globals.getWvapManualMax());
      SampleSizeGraph.drawYAxis(g, plot, range, false);

      // the sample size axis on the right
      float[] n_range = SampleSizeGraph.getSampleSizeRange(values, sample_size);
      boolean n_ignore = (globals.getSampleSizeMinMaxOption() != 0) && globals.getSampleSizeIgnoreExtremes();
      if (globals.getShowSampleSize())
         SampleSizeGraph.drawYAxis(g, plot, n_range, true);

      int[][][] thicknesses = globals.getSubgroupLineThicknesses();
      int[][][] styles = globals.getSubgroupLineStyles();
      for (int i=0; i<indices.length; i++) {
         int s = indices[i] / 1000;
         int c = indices[i] % 1000 / 10;
         int stat = indices[i] % 10;
         SampleSizeGraph.drawProfile(g, plot, bin_dates, values[i], sample_size[i] ? n_range : range, sample_size[i] ? n_ignore : ignore,
                                     globals.getSubgroupColor(s), thicknesses[s][c][stat], styles[s][c][stat]);
      }
   }

   /**
    * Lists the drawn lines: a short line in each one's color and style, then its subgroup, category
    * and statistic on three rows. The font shrinks until the rows fit the width and the height.
    */
   public void drawLegend(Graphics2D g, int x, int y, int w, int h) {
      int[] indices = getProfileIndices();
      int line_length = 20;

      int font_size = 46;
      FontMetrics font_metrics = null;
      boolean ok = false;
      while (!ok && (font_size > 5)) {
         ok = true;
         font_size--;
         g.setFont(new Font("Sans-Serif", Font.PLAIN, font_size));
         font_metrics = g.getFontMetrics();
         if (indices.length * 3.5 * font_metrics.getHeight() > h * 0.9)
            ok = false;
         for (int i=0; i<indices.length; i++) {
            if (font_metrics.stringWidth(subgroup_names[indices[i] / 1000]) > w - line_length - 8
                || font_metrics.stringWidth(SampleSizeGraph.getCategoryName(indices[i] % 1000 / 10)) > w - 4)
               ok = false;
         }
      }

      int[][][] thicknesses = globals.getSubgroupLineThicknesses();
      int[][][] styles = globals.getSubgroupLineStyles();
      int row = font_metrics.getHeight();
      int ly = y + (int)(h * 0.05f);

      // each short line is drawn as a two-bin profile, from the start to the end date, across a small box
      Vector ends = new Vector();
      ends.add(Integer.valueOf((int)globals.getCurrentStartDate()));
      ends.add(Integer.valueOf((int)globals.getCurrentEndDate()));
      for (int i=0; i<indices.length; i++) {
         int s = indices[i] / 1000;
         int c = indices[i] % 1000 / 10;
         int stat = indices[i] % 10;
         ly += row;

         Rectangle box = new Rectangle(x+2, ly - row, line_length, row);
         SampleSizeGraph.drawProfile(g, box, ends, new float[] { 0.5f, 0.5f }, new float[] { 0, 1 }, false,
                                     globals.getSubgroupColor(s), thicknesses[s][c][stat], styles[s][c][stat]);

         g.setColor(globals.getSubgroupColor(s));
         g.setStroke(new BasicStroke(1));
         g.drawString(subgroup_names[s], x + line_length + 6, ly - font_metrics.getDescent());
         g.drawString(SampleSizeGraph.getCategoryName(c), x + 2, ly + row - font_metrics.getDescent());
         g.drawString(STAT_NAMES[stat], x + 2, ly + 2*row - font_metrics.getDescent());
         ly += (int)(2.5 * row);
      }
   }
}
