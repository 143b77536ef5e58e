/*
 * Builds and drives a Swing panel that pairs a StatGraph with controls for level, time window,
 * which statistics to show, QC, sea and cloud filters, and one checkbox per subgroup. The
 * constructor builds every control disabled. addFileInfo then loads the level and subgroup lists,
 * enables the controls and hands the same data to the graph. After that, actionPerformed writes
 * each user change into the NarcsGlobals instance and asks the graph to redraw. panelSelected
 * copies the stored globals values back into the controls, and ignore_events keeps programmatic
 * changes from being handled as user actions.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class StatPanel extends JPanel implements ActionListener {
   private NARCS parent;
   private StatGraph graph;
   private JRadioButton daily_button, weekly_button, monthly_button;
   private JCheckBox passed_and_failed_qc_box, passed_qc_box, failed_qc_box;
   private JCheckBox sea_box, nonsea_box, sea_and_nonsea_box;
   private JCheckBox clear_box, cloudy_box, clear_and_cloudy_box;
   private JCheckBox bias_box, stddev_box, samplesize_box, rms_box;
   private ScrollingPanel subgroup_panel;
   private JCheckBox[] subgroup_box;
   private JButton graph_options_button;
   private JComboBox level_list_box;

   private int data_type;
   /**
    * While true, actionPerformed returns without doing anything, so code that changes controls
    * itself can set it around those changes.
    */
   private boolean ignore_events;
   private int num_subgroups;
   private int level_type;
   private String level_description;
   /**
    * Labels of the form "group subgroup", one per subgroup, in subgroup order; the same array is
    * handed to the graph and to the options dialog.
    */
   private String[] full_subgroup_names;
   /**
    * For each subgroup, its group index when sub_group_shades is 0 for that subgroup, otherwise
    * the fill value set in addFileInfo; it is passed unchanged to StatOptionsDialog.
    */
   private int[] subgroup_group_pointers;

   private NarcsGlobals globals;

   /**
    * Compared with data_type to decide whether a level choice is stored as the temperature or the
    * moisture pressure index.
    */
   private final int TEMPERATURE = 1;
   private final int MOISTURE = 2;

   /**
    * The type is stored before addControls runs because addControls passes data_type to the
    * StatGraph it creates.
    */
   public StatPanel(int type) {
      data_type = type;
      globals = new NarcsGlobals();
      addControls();
   }

   /**
    * Must run before the panel is used: it creates subgroup_box and fills the level list, and
    * until then every control stays disabled. The arrays sub_group_indexes, sub_group_shades and
    * sub_group_names need at least n_subgroups entries, and each group index must be valid in
    * group_names.
    */
   public void addFileInfo(NARCS main, String file_name, int[] level_offsets, String[]
   level_names, int n_dates, int[] dates, int n_subgroups, int[]
   sub_group_indexes, int[] sub_group_shades, int[] sub_group_statuses, String[]
   sub_group_names, int num_groups, String[] group_names) {

      parent = main;
      num_subgroups = n_subgroups;

      // Example: sub_group_indexes {0,0,1}, group_names {"A","B"} and sub_group_names {"x","y","z"}
      // give "A x", "A y" and "B z".
      full_subgroup_names = new String[num_subgroups];
      for (int i=0; i<num_subgroups; i++)
         full_subgroup_names[i] = group_names[sub_group_indexes[i]] + " " + sub_group_names[i];

      // Every entry starts at -32768, and only subgroups whose sub_group_shades value is 0 are
      // given their group index.
      subgroup_group_pointers = new int[num_subgroups];
      Arrays.fill(subgroup_group_pointers, -32768);
      for (int i=0; i<num_subgroups; i++) {
         if (sub_group_shades[i] == 0)
            subgroup_group_pointers[i] = sub_group_indexes[i];
      }

      // This call rebuilds the checkboxes from scratch, so calling addFileInfo again replaces the
      // old subgroup list instead of adding to it.
      addSubgroupControls(sub_group_indexes, sub_group_names, num_groups, group_names);

      // When addItem adds the first item to an empty JComboBox, Swing selects it and fires an
      // action event. Removing the listener first stops that event from calling graph.newDataLevel
      // before the graph has received the file info at the end of this method.
      level_list_box.removeActionListener(this);
      level_list_box.removeAllItems();
      for (int i=0; i<level_names.length; i++) {
         level_list_box.addItem(level_names[i]);
      }
      level_list_box.addActionListener(this);

      // The controls were disabled in addControls because changeGraphSettings and the subgroup
      // handling need subgroup_box and file data that exist only from this point on.
      graph_options_button.setEnabled(true);

      daily_button.setEnabled(true);
      weekly_button.setEnabled(true);
      monthly_button.setEnabled(true);

      bias_box.setEnabled(true);
      stddev_box.setEnabled(true);
      samplesize_box.setEnabled(true);
      rms_box.setEnabled(true);

      passed_and_failed_qc_box.setEnabled(true);
      passed_qc_box.setEnabled(true);
      failed_qc_box.setEnabled(true);

      sea_box.setEnabled(true);
      nonsea_box.setEnabled(true);
      sea_and_nonsea_box.setEnabled(true);

      clear_and_cloudy_box.setEnabled(true);
      clear_box.setEnabled(true);
      cloudy_box.setEnabled(true);

      level_list_box.setEnabled(true);

      // Re-opens event handling in case it was left set while the controls were being filled.
      ignore_events = false;

      // The graph gets the full group-plus-subgroup names, not the indented checkbox labels.
      graph.addFileInfo(file_name, level_offsets, level_names, n_dates, dates, num_subgroups, full_subgroup_names);
   }

   /**
    * Lays out the graph in the centre, the subgroup list on the east side and a strip of bordered
    * option groups along the south. The checkboxes for statistics and QC start from the stored
    * globals values; the sea and cloud boxes are only set later, in panelSelected.
    */
   private void addControls() {
      setLayout(new BorderLayout());

      // Starts empty; addSubgroupControls fills it once addFileInfo supplies the subgroup names.
      subgroup_panel = new ScrollingPanel();
      subgroup_panel.setBackground(Color.white);
      subgroup_panel.setLayout(new StackLayout());
      add(subgroup_panel, BorderLayout.EAST);


      JPanel p = new JPanel();
      p.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(getBackground().darker(), getBackground().brighter()), BorderFactory.createEmptyBorder(2, 2, 2, 2)));

      // Two-row column that puts the level list above the Graph Options button.
      JPanel p2 = new JPanel();
      p2.setLayout(new GridLayout(2,1));

         JPanel p3 = new JPanel();
         p3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(getBackground().darker(), getBackground().brighter()), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
         level_list_box = new JComboBox();
         level_list_box.addActionListener(this);
         p3.add(level_list_box);
         p2.add(p3);

         p3 = new JPanel();
         p3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(getBackground().darker(), getBackground().brighter()), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
         graph_options_button = new JButton("Graph Options");
         graph_options_button.addActionListener(this);
         p3.add(graph_options_button);
         p2.add(p3);
         p.add(p2);


      daily_button = new JRadioButton("Daily");
      weekly_button = new JRadioButton("Weekly");
      monthly_button = new JRadioButton("Monthly");
      daily_button.addActionListener(this);
      weekly_button.addActionListener(this);
      monthly_button.addActionListener(this);
      // The ButtonGroup makes the three time-window choices mutually exclusive, which
      // changeTimeWindow relies on when it reads them in order.
      ButtonGroup bg = new ButtonGroup();
      bg.add(daily_button);
      bg.add(weekly_button);
      bg.add(monthly_button);

      p3 = new JPanel();
      p3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(getBackground().darker(), getBackground().brighter()), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
      p3.setLayout(new GridLayout(3,1));
      p3.add(daily_button);
      p3.add(weekly_button);
      p3.add(monthly_button);
      p.add(p3);


      p3 = new JPanel();
      p3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(getBackground().darker(), getBackground().brighter()), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
      p3.setLayout(new GridLayout(3,2));
      bias_box = new JCheckBox("Bias");
      stddev_box = new JCheckBox("Std Dev");
      samplesize_box = new JCheckBox("Sample Size");
      rms_box = new JCheckBox("RMS");
      bias_box.setSelected(globals.getShowBias());
      stddev_box.setSelected(globals.getShowStdDev());
      samplesize_box.setSelected(globals.getShowSampleSize());
      rms_box.setSelected(globals.getShowRMS());
      bias_box.addActionListener(this);
      stddev_box.addActionListener(this);
      samplesize_box.addActionListener(this);
      rms_box.addActionListener(this);
      p3.add(bias_box);
      p3.add(samplesize_box);
      p3.add(stddev_box);
      // Empty labels fill the 3x2 grid so that RMS sits in the first column of the third row.
      p3.add(new JLabel(""));
      p3.add(rms_box);
      p3.add(new JLabel(""));
      p.add(p3);


      passed_and_failed_qc_box = new JCheckBox("Passed / Failed QC");
      passed_qc_box = new JCheckBox("Passed QC");
      failed_qc_box = new JCheckBox("Failed QC");
      passed_and_failed_qc_box.setSelected(globals.getShowPassedAndFailedQC());
      passed_qc_box.setSelected(globals.getShowPassedQC());
      failed_qc_box.setSelected(globals.getShowFailedQC());
      passed_and_failed_qc_box.addActionListener(this);
      passed_qc_box.addActionListener(this);
      failed_qc_box.addActionListener(this);

      p3 = new JPanel();
      p3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(getBackground().darker(), getBackground().brighter()), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
      p3.setLayout(new GridLayout(3,1));
      p3.add(passed_and_failed_qc_box);
      p3.add(passed_qc_box);
      p3.add(failed_qc_box);
      p.add(p3);


      sea_and_nonsea_box = new JCheckBox("Sea and Non-Sea");
      sea_box = new JCheckBox("Sea");
      nonsea_box = new JCheckBox("Non-Sea");
      sea_box.addActionListener(this);
      nonsea_box.addActionListener(this);
      sea_and_nonsea_box.addActionListener(this);

      p3 = new JPanel();
      p3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(getBackground().darker(), getBackground().brighter()), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
      p3.setLayout(new GridLayout(3,1));
      p3.add(sea_and_nonsea_box);
      p3.add(sea_box);
      p3.add(nonsea_box);
      p.add(p3);


      clear_and_cloudy_box = new JCheckBox("Clear and Cloudy");
      clear_box = new JCheckBox("Clear");
      cloudy_box = new JCheckBox("Cloudy");
      clear_box.addActionListener(this);
      cloudy_box.addActionListener(this);
      clear_and_cloudy_box.addActionListener(this);

      p3 = new JPanel();
      p3.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(getBackground().darker(), getBackground().brighter()), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
      p3.setLayout(new GridLayout(3,1));
      p3.add(clear_and_cloudy_box);
      p3.add(clear_box);
      p3.add(cloudy_box);
      p.add(p3);


      add(p, BorderLayout.SOUTH);
      // The graph is created after the south strip is built, using the data_type set by the
      // constructor.
      graph = new StatGraph(data_type);
      add(graph, BorderLayout.CENTER);

      // Everything is disabled until addFileInfo has supplied the data that the handlers need.
      graph_options_button.setEnabled(false);
      daily_button.setEnabled(false);
      weekly_button.setEnabled(false);
      monthly_button.setEnabled(false);
      bias_box.setEnabled(false);
      stddev_box.setEnabled(false);
      samplesize_box.setEnabled(false);
      rms_box.setEnabled(false);
      passed_and_failed_qc_box.setEnabled(false);
      passed_qc_box.setEnabled(false);
      failed_qc_box.setEnabled(false);
      sea_box.setEnabled(false);
      nonsea_box.setEnabled(false);
      sea_and_nonsea_box.setEnabled(false);
      clear_and_cloudy_box.setEnabled(false);
      clear_box.setEnabled(false);
      cloudy_box.setEnabled(false);
      level_list_box.setEnabled(false);
   }

   /**
    * Rebuilds one checkbox per subgroup, colored and selected from globals. With the example used
    * in addFileInfo, the labels are "A x", "   y" and "B z", because later subgroups of a group
    * that was already seen get only the indented subgroup name.
    */
   private void addSubgroupControls(int [] sub_group_indexes, String[] sub_group_names,
                                             int num_groups, String[] group_names)   {
      subgroup_panel.removeAll();
      subgroup_panel.revalidate();
      // Entry i sets the initial state of subgroup i, so this array needs at least num_subgroups
      // entries.
      boolean[] sub_groups=globals.getShowSubGroups();

      // the group name is shown only on the first subgroup of each group
      boolean[] done_group = new boolean[num_groups];
      Arrays.fill(done_group, false);


      subgroup_box = new JCheckBox[num_subgroups];
      for (int i=0; i<num_subgroups; i++)  {
         String box_name = "   " + sub_group_names[i];

         if (!done_group[sub_group_indexes[i]]) {
            box_name = group_names[sub_group_indexes[i]] + " " + sub_group_names[i];
            done_group[sub_group_indexes[i]] = true;
         }
         subgroup_box[i] = new JCheckBox(box_name);
         subgroup_box[i].addActionListener(this);
         // The text color matches the subgroup's color in globals; panelSelected and
         // changeGraphSettings refresh it after the colors may have changed.
         subgroup_box[i].setForeground(globals.getSubgroupColor(i));
         subgroup_box[i].setBackground(Color.white);
         subgroup_box[i].setSelected(sub_groups[i]);
         subgroup_panel.add(subgroup_box[i]);
      }
   }

   /**
    * Dispatches on the type of the event source, then on the exact component. Statistic, QC, sea
    * and cloud changes store the new state in globals and redraw. The time buttons reset the time
    * window, and the level list selects a new data level. Subgroup boxes are matched by scanning
    * subgroup_box.
    */
   public void actionPerformed(ActionEvent e) {

      if (!ignore_events) {
         if (e.getSource() instanceof JButton)  {
            // Graph Options is the only JButton here, so any button event leads to the settings
            // dialog.
            changeGraphSettings();

         } else if (e.getSource() instanceof JRadioButton) {

            JRadioButton source = (JRadioButton)e.getSource();
            if ((source == daily_button) || (source == weekly_button) || (source == monthly_button))
               changeTimeWindow();

         } else if (e.getSource() instanceof JCheckBox) {

            JCheckBox source = (JCheckBox)e.getSource();

            if (source == bias_box) {
               globals.setShowBias(bias_box.isSelected());
               graph.updateGraph();
            } else if (source == stddev_box) {
               globals.setShowStdDev(stddev_box.isSelected());
               graph.updateGraph();
             } else if (source == samplesize_box) {
               globals.setShowSampleSize(samplesize_box.isSelected());
               graph.updateGraph();
             } else if (source == rms_box) {
               globals.setShowRMS(rms_box.isSelected());
               graph.updateGraph();
            } else if ((source == passed_and_failed_qc_box) || (source == passed_qc_box) || (source == failed_qc_box))
               changeQCOptions();
            else if ((source == sea_box) || (source == nonsea_box) || (source == sea_and_nonsea_box))
               changeTerrainOptions();
            else if ((source == clear_box) || (source == cloudy_box) || (source == clear_and_cloudy_box))
               changeCloudOptions();

            else {
               // The scan checks every subgroup box. If the source is not one of them, found stays
               // false and the event is ignored.
               boolean found = false;
               boolean selected = false;
               for (int i=0; i<num_subgroups; i++) {
                  if (source == subgroup_box[i]) {
                     found = true;
                     selected = subgroup_box[i].isSelected();
                  }
               }

               if (found) {
                  // holding down CTRL will select/de-select all data sets
                  if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                     // Every box is set to the clicked box's new state, so a CTRL-click that
                     // checks one box checks all of them.
                     for (int i=0; i<num_subgroups; i++) {
                        ignore_events = true;
                        subgroup_box[i].setSelected(selected);
                        ignore_events = false;
                     }
                  }
                  // The complete selection array is rebuilt from the boxes and stored on every
                  // click, not just the one entry that changed.
                  boolean[] sub = new boolean[num_subgroups];
                  for (int i=0; i<num_subgroups; i++) {
                     sub[i] = subgroup_box[i].isSelected();
                  }
                  globals.setShowSubGroups(sub);
                  graph.updateGraph();
               }
            }
         } else if (e.getSource() instanceof JComboBox) {
            JComboBox source = (JComboBox)e.getSource();

            if (source == level_list_box) {
               // The graph moves to the new level first; the index is then stored under
               // temperature or moisture, depending on data_type, so panelSelected can restore it.
               graph.newDataLevel(level_list_box.getSelectedIndex());
               if (data_type == TEMPERATURE)
                  globals.setLastSelectedTemperaturePressure(level_list_box.getSelectedIndex());
               else globals.setLastSelectedMoisturePressure(level_list_box.getSelectedIndex());
            }
         }
      }
   }

   /**
    * Brings every control back in line with the stored globals values. If the time-window option
    * is outside 0 to 2, no radio button is changed.
    */
   public void panelSelected() {
      ignore_events = true;
      if (globals.getTimeWindowOption() == 0)
         daily_button.setSelected(true);
      else if (globals.getTimeWindowOption() == 1)
         weekly_button.setSelected(true);
      else if (globals.getTimeWindowOption() == 2)
         monthly_button.setSelected(true);

      bias_box.setSelected(globals.getShowBias());
      stddev_box.setSelected(globals.getShowStdDev());
      samplesize_box.setSelected(globals.getShowSampleSize());
      rms_box.setSelected(globals.getShowRMS());
      passed_and_failed_qc_box.setSelected(globals.getShowPassedAndFailedQC());
      passed_qc_box.setSelected(globals.getShowPassedQC());
      failed_qc_box.setSelected(globals.getShowFailedQC());


      sea_box.setSelected(globals.getShowSea());
      nonsea_box.setSelected(globals.getShowNonsea());
      sea_and_nonsea_box.setSelected(globals.getShowSeaAndNonsea());

      clear_box.setSelected(globals.getShowClear());
      cloudy_box.setSelected(globals.getShowCloudy());
      clear_and_cloudy_box.setSelected(globals.getShowClearAndCloudy());


      // The flag is cleared before the level is selected on purpose. JComboBox.setSelectedIndex
      // fires an action event, so actionPerformed calls graph.newDataLevel and stores the index
      // again.
      ignore_events = false;
      int index=0;
      if (data_type == TEMPERATURE)
         index=globals.getLastSelectedTemperaturePressure();
      else index=globals.getLastSelectedMoisturePressure();
      // A stored index that no longer fits the list falls back to 0. For example, a stored 5 with
      // only 3 levels loaded selects level 0.
      if ((index < 0) || (index >= level_list_box.getItemCount()))
         index = 0;
      // An empty list (no file, or a file without levels of this type) has nothing to select.
      if (level_list_box.getItemCount() > 0)
         level_list_box.setSelectedIndex(index);

      // subgroup_box is null until addFileInfo has run, so the subgroup refresh and the
      // time-window redraw happen only once data has been loaded.
      if (subgroup_box != null) {
         for (int i=0; i<subgroup_box.length; i++) {
            subgroup_box[i].setForeground(globals.getSubgroupColor(i));
         }

         boolean[] sub=globals.getShowSubGroups();
         for (int i=0; i<num_subgroups; i++)
            subgroup_box[i].setSelected(sub[i]);

        graph.newTimeWindow();
      }
   }

   public void panelUnselected() {
      // The graph's profiles are dropped when the panel loses focus; panelSelected later rebuilds
      // the view through newTimeWindow.
      graph.removeProfiles();
   }
   private void changeTimeWindow() {
      // 0 = daily, 1 = weekly, 2 = monthly
      int option=0;

      // Daily (0) is also the result when no button is selected.
      if (weekly_button.isSelected())
         option = 1;
      else if (monthly_button.isSelected())
         option = 2;

      globals.setTimeWindowOption(option);
      graph.newTimeWindow();
   }

   /**
    * All three QC flags are stored together because any of the three boxes leads here; the other
    * filter handlers below follow the same pattern.
    */
   private void changeQCOptions() {
      globals.setShowPassedAndFailedQC(passed_and_failed_qc_box.isSelected());
      globals.setShowPassedQC(passed_qc_box.isSelected());
      globals.setShowFailedQC(failed_qc_box.isSelected());

      graph.updateGraph();
   }
   private void changeTerrainOptions() {
      globals.setShowSea(sea_box.isSelected());
      globals.setShowNonsea(nonsea_box.isSelected());
      globals.setShowSeaAndNonsea(sea_and_nonsea_box.isSelected());

      graph.updateGraph();
   }
   private void changeCloudOptions() {
      globals.setShowClear(clear_box.isSelected());
      globals.setShowCloudy(cloudy_box.isSelected());
      globals.setShowClearAndCloudy(clear_and_cloudy_box.isSelected());

      graph.updateGraph();
   }

   /**
    * Opens StatOptionsDialog with the subgroup names, group pointers and the graph's current
    * profile names and indexes. Only when OK is pressed are the checkbox colors refreshed from
    * globals and the graph redrawn.
    */
   public void changeGraphSettings() {
      // The graph's profile data holds the names as a String[] at element 0 and the indexes as an
      // int[] at element 1.
      Vector prof_data = graph.getProfileData();
      String[] prof_names = (String[])prof_data.elementAt(0);
      int[] prof_indexes = (int[])prof_data.elementAt(1);

      StatOptionsDialog sv = new StatOptionsDialog(parent, full_subgroup_names, subgroup_group_pointers, prof_names, prof_indexes);
      if (sv.okButtonPressed()) {
         // Colors are read back from globals because the dialog may have changed them there.
         for (int i=0; i<subgroup_box.length; i++) {
            subgroup_box[i].setForeground(globals.getSubgroupColor(i));
         }
         graph.newTimeWindow();
      }
   }

   /**
    * Draws the legend and graph into the caller's Graphics2D, for example for an image. The area
    * is first cleared to white, and each part is clipped to its own region.
    */
   public void makeImage(Graphics2D g, int x, int y, int w, int h)  {
      g.setColor(Color.white);
      g.fillRect(x, y, w, h);
      g.setColor(Color.black);

      // The legend takes the right 15% of the width. For example, with w = 800 the legend gets 120
      // pixels starting at x + 680, and the graph gets the remaining 680.
      int legend_width = (int)(w*.15f);
      g.setClip(x+w-legend_width, y, legend_width, h);
      graph.drawLegend(g, x+w-legend_width, y, legend_width, h);
      g.setClip(null);
      g.setClip(x, y, w-legend_width, h);
      graph.drawGraph(g, x, y, w-legend_width, h);
      g.setClip(null);
   }
}
