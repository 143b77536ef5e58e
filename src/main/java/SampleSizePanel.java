/*
 * Builds a Swing panel that shows a sample-size graph in the centre, a scrolling column of
 * coloured data-group checkboxes on the east side, and a south strip with a graph-options button
 * and option groups for time window, QC, terrain and cloud. The constructor creates every control
 * disabled; addFileInfo must be called before the controls are enabled and the group checkboxes
 * exist. Each control change is routed through actionPerformed to a handler that writes the
 * control state into globals and asks the graph to redraw (updateGraph) or reload (newTimeWindow).
 * panelSelected copies globals back into the controls, and makeImage paints a legend beside the
 * graph onto a Graphics2D.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SampleSizePanel extends JPanel 
  implements ActionListener {

  /**
   * Owner handed to the options dialog; stays null until addFileInfo stores it.
   */
  private NARCS       parent;
  private SampleSizeGraph   graph;

  private JRadioButton      daily_button,
                weekly_button,
                monthly_button;

  private JCheckBox      passed_and_failed_qc_box,
                passed_qc_box,
                failed_qc_box,

                sea_box,
                nonsea_box,
                sea_and_nonsea_box,

                clear_box,
                cloudy_box,
                clear_and_cloudy_box;

  /**
   * Settings store that seeds every control in addControls and receives every change; this panel
   * constructs its own NarcsGlobals instance.
   */
  private NarcsGlobals      globals = new NarcsGlobals();

  private ScrollingPanel     data_group_panel;
  /**
   * Index i here lines up with group_names[i] and globals.getGroupColor(i), with the five baseline
   * entries at indices 0 to 4; null until addFileInfo runs.
   */
  private JCheckBox       data_group_box[];
  private JButton        graph_options_button;

  /**
   * Count of groups supplied by the file, not counting the five baseline entries, so the checkbox
   * array holds num_data_groups + 5 boxes.
   */
  private int         num_data_groups;

  /**
   * Set while selections are changed from code so that actionPerformed does nothing during those
   * changes.
   */
  private boolean          ignore_events;

  /**
   * Five fixed baseline labels followed by the file's group names; passed to the graph and to the
   * options dialog.
   */
  private String         group_names[];

  public SampleSizePanel() {

    super();
    addControls();

  }

  /**
   * num_data_groups must be stored before addDataGroupControls runs, because that method sizes the
   * checkbox array from the field; the caller's group_names needs at least num_data_groups
   * entries.
   */
  public void addFileInfo(NARCS parent, String file_name, int section_offset, 
      int n_dates, int dates[], 
      int num_data_groups, int group_dates[],
      String group_names[]) {

    this.parent = parent;
    this.num_data_groups = num_data_groups;

    // add the data group checkboxes and the data group names

    addDataGroupControls(group_names);

    // Receives the extended name array from addDataGroupControls, so the graph sees the baseline
    // names at indices 0 to 4 and file groups from index 5 on.
    graph.addFileInfo(file_name, section_offset, n_dates, dates,
        num_data_groups, this.group_names);

    // now that everything is ready for drawing the graphs,
    // enable the buttons and checkboxes

    graph_options_button.setEnabled(true);

    // time window selection
    daily_button.setEnabled(true);
    weekly_button.setEnabled(true);
    monthly_button.setEnabled(true);

    // data quality selection
    passed_and_failed_qc_box.setEnabled(true);
    passed_qc_box.setEnabled(true);
    failed_qc_box.setEnabled(true);

    // terrain selection
    sea_box.setEnabled(true);
    nonsea_box.setEnabled(true);
    sea_and_nonsea_box.setEnabled(true);

    // cloud selection
    clear_and_cloudy_box.setEnabled(true);
    clear_box.setEnabled(true);
    cloudy_box.setEnabled(true);

  }

  private void addControls() {

    // set the layout manager

    setLayout(new BorderLayout());

    // create a panel to hold the available data groups

    data_group_panel = new ScrollingPanel();
    // setLayout on a ScrollingPanel goes to its inner panel, so StackLayout stacks the group
    // checkboxes in one column inside the scroll pane.
    data_group_panel.setBackground(Color.white);
    data_group_panel.setLayout(new StackLayout());
    add(data_group_panel, BorderLayout.EAST);

    // create a panel to hold everything else

    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEtchedBorder(getBackground().darker(),
            getBackground().brighter()),
          BorderFactory.createEmptyBorder(2, 2, 2, 2)));

    graph_options_button = new JButton("Graph Options");
    graph_options_button.addActionListener(this);
    panel.add(graph_options_button);
    // Label of spaces used only as a horizontal spacer between the button and the option groups.
    panel.add(new JLabel("          "));

    // time window controls 

    daily_button = new JRadioButton("Daily");
    weekly_button = new JRadioButton("Weekly");
    monthly_button = new JRadioButton("Monthly");

    // The ButtonGroup makes the three time windows mutually exclusive; the QC, terrain and cloud
    // checkboxes below have no group, so any combination of them may be on.
    ButtonGroup time_window_group = new ButtonGroup();
    time_window_group.add(daily_button);
    time_window_group.add(weekly_button);
    time_window_group.add(monthly_button);

    JPanel time_window_panel = new JPanel();
    time_window_panel.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEtchedBorder(getBackground().darker(),
            getBackground().brighter()),
          BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    // One column of three rows, one per option.
    time_window_panel.setLayout(new GridLayout(3, 1));
    time_window_panel.add(daily_button);
    time_window_panel.add(weekly_button);
    time_window_panel.add(monthly_button);
    panel.add(time_window_panel);


    // set up the time window options to what they currently are in the the globals
    // (0 = daily, 1 = weekly, otherwise monthly)

    if (globals.getTimeWindowOption() == 0) {
      daily_button.setSelected(true);
    } else if (globals.getTimeWindowOption() == 1) {
      weekly_button.setSelected(true);
    } else {
      monthly_button.setSelected(true);
    } 

    daily_button.addActionListener(this);
    weekly_button.addActionListener(this);
    monthly_button.addActionListener(this);

    // data quality checkboxes

    passed_and_failed_qc_box = new JCheckBox("Passed / Failed QC");
    passed_qc_box = new JCheckBox("Passed QC");
    failed_qc_box = new JCheckBox("Failed QC");

    passed_and_failed_qc_box.setSelected(globals.getShowPassedAndFailedQC());
    passed_qc_box.setSelected(globals.getShowPassedQC());
    failed_qc_box.setSelected(globals.getShowFailedQC());

    passed_and_failed_qc_box.addActionListener(this);
    passed_qc_box.addActionListener(this);
    failed_qc_box.addActionListener(this);

    JPanel qc_panel = new JPanel();
    qc_panel.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEtchedBorder(getBackground().darker(),getBackground().brighter()), 
          BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    qc_panel.setLayout(new GridLayout(3, 1));
    qc_panel.add(passed_and_failed_qc_box);
    qc_panel.add(passed_qc_box);
    qc_panel.add(failed_qc_box);
    panel.add(qc_panel);
    
    // terrain checkboxes

    sea_and_nonsea_box = new JCheckBox("Sea and Non-Sea");
    sea_box = new JCheckBox("Sea");
    nonsea_box = new JCheckBox("Non-Sea");

    sea_and_nonsea_box.setSelected(globals.getShowSeaAndNonsea());
    sea_box.setSelected(globals.getShowSea());
    nonsea_box.setSelected(globals.getShowNonsea());

    sea_box.addActionListener(this);
    nonsea_box.addActionListener(this);
    sea_and_nonsea_box.addActionListener(this);

    JPanel terrain_panel = new JPanel();
    terrain_panel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEtchedBorder(getBackground().darker(),
          getBackground().brighter()),
        BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    terrain_panel.setLayout(new GridLayout(3, 1));
    terrain_panel.add(sea_and_nonsea_box);
    terrain_panel.add(sea_box);
    terrain_panel.add(nonsea_box);
    panel.add(terrain_panel);

    // cloud checkboxes

    clear_and_cloudy_box = new JCheckBox("Clear and Cloudy");
    clear_box = new JCheckBox("Clear");
    cloudy_box = new JCheckBox("Cloudy");

    clear_and_cloudy_box.setSelected(globals.getShowClearAndCloudy());
    clear_box.setSelected(globals.getShowClear());
    cloudy_box.setSelected(globals.getShowCloudy());

    clear_box.addActionListener(this);
    cloudy_box.addActionListener(this);
    clear_and_cloudy_box.addActionListener(this);

    JPanel cloud_panel = new JPanel();
    cloud_panel.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createEtchedBorder(getBackground().darker(),
            getBackground().brighter()),
          BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    cloud_panel.setLayout(new GridLayout(3, 1));
    cloud_panel.add(clear_and_cloudy_box);
    cloud_panel.add(clear_box);
    cloud_panel.add(cloudy_box);
    panel.add(cloud_panel);

    // add the main panel

    add(panel, BorderLayout.SOUTH);

    // add the graph

    graph = new SampleSizeGraph();
    // The graph takes whatever space the east and south panels leave over; every control below
    // stays disabled until addFileInfo enables it.
    add(graph, BorderLayout.CENTER);

    // disable buttons/checkboxes that won't be enabled until there is data

    graph_options_button.setEnabled(false);

    // time window selection
    daily_button.setEnabled(false);
    weekly_button.setEnabled(false);
    monthly_button.setEnabled(false);

    // data quality selection
    passed_and_failed_qc_box.setEnabled(false);
    passed_qc_box.setEnabled(false);
    failed_qc_box.setEnabled(false);

    // terrain selection
    sea_box.setEnabled(false);
    nonsea_box.setEnabled(false);
    sea_and_nonsea_box.setEnabled(false);

    // cloud selection
    clear_and_cloudy_box.setEnabled(false);
    clear_box.setEnabled(false);
    cloudy_box.setEnabled(false);

  }

  /**
   * Clears the checkboxes of any earlier file first, so loading another file replaces the list
   * instead of appending to it.
   */
  private void addDataGroupControls(String group_names[]) {

    data_group_panel.removeAll();
    data_group_panel.revalidate();

    // the defined groups are baseline, baseline 00z, 06z, 12z, and 18z
    // these are followed by the groups passed in

    this.group_names = new String[group_names.length + 5];
    this.group_names[0] = "Baseline";
    this.group_names[1] = "Baseline 00Z";
    this.group_names[2] = "Baseline 06Z";
    this.group_names[3] = "Baseline 12Z";
    this.group_names[4] = "Baseline 18Z";

    // For a file with groups A and B the array becomes Baseline, Baseline 00Z, Baseline 06Z,
    // Baseline 12Z, Baseline 18Z, A, B, which is length 7.
    for (int i = 0; i < group_names.length; i++)
      this.group_names[i + 5] = group_names[i];

    // now repeat the process for the data group checkboxes

    data_group_box = new JCheckBox[num_data_groups + 5];
    // The hour checkboxes show indented short labels so they read as sub-items of Baseline, while
    // group_names keeps the full labels for the graph.
    data_group_box[0] = new JCheckBox("Baseline");
    data_group_box[1] = new JCheckBox("     00z");
    data_group_box[2] = new JCheckBox("     06z");
    data_group_box[3] = new JCheckBox("     12z");
    data_group_box[4] = new JCheckBox("     18z");

    for (int i = 0; i < num_data_groups; i++)
      data_group_box[i + 5] = new JCheckBox(group_names[i]);

    for (int i = 0; i < data_group_box.length; i++) {
      data_group_box[i].addActionListener(this);
      // Colour comes from globals by index, so checkbox i matches the colour of group i.
      data_group_box[i].setForeground(globals.getGroupColor(i));
      data_group_box[i].setBackground(Color.white);
      data_group_panel.add(data_group_box[i]);
    }

    // When globals holds no selection array every box starts unchecked; a stored array must be at
    // least as long as the box array.
    boolean show_groups[] = globals.getShowDataGroups();
    if (show_groups != null) {
      for (int i = 0; i < data_group_box.length; i++) {
        data_group_box[i].setSelected(show_groups[i]);
      }
    }

  }

  /**
   * Branches are tried in order and matched by action command, which for these buttons and
   * checkboxes is their label text unless set otherwise, so the first control whose label matches
   * the event wins.
   */
  public void actionPerformed(ActionEvent e) {

    if (!ignore_events) {
      if (e.getActionCommand().equals(graph_options_button.getActionCommand())) {
        changeGraphSettings();
      } else if (e.getActionCommand().equals(daily_button.getActionCommand()) ||
  	     e.getActionCommand().equals(weekly_button.getActionCommand()) ||
  	     e.getActionCommand().equals(monthly_button.getActionCommand())) {

        changeTimeWindow();

      } else if (e.getActionCommand().equals(passed_and_failed_qc_box.getActionCommand()) ||
  	     e.getActionCommand().equals(passed_qc_box.getActionCommand()) ||
  	     e.getActionCommand().equals(failed_qc_box.getActionCommand())) {

        changeQCOptions();

      } else if (e.getActionCommand().equals(sea_box.getActionCommand()) ||
  	     e.getActionCommand().equals(nonsea_box.getActionCommand()) ||
  	     e.getActionCommand().equals(sea_and_nonsea_box.getActionCommand())) {

        changeTerrainOptions();

      } else if (e.getActionCommand().equals(clear_box.getActionCommand()) ||
  	     e.getActionCommand().equals(cloudy_box.getActionCommand()) ||
  	     e.getActionCommand().equals(clear_and_cloudy_box.getActionCommand())) {

        changeCloudOptions();

      } else {

        // The search has no break, so if several group boxes share a label the state of the last
        // match is used.
        boolean found = false;
        boolean selected = false;
        for (int i = 0; i < data_group_box.length; i++) {
          if (e.getActionCommand().equals(data_group_box[i].getActionCommand())) {
            found = true;
            selected = data_group_box[i].isSelected();
          }
        }

        if (found) {
          // a ctrl-click sets every data group to the clicked box's state
          if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
            for (int i = 0; i < data_group_box.length; i++) {
              // ignore_events is raised around each programmatic change so no handler runs for
              // these updates.
              ignore_events = true;
              data_group_box[i].setSelected(selected);
              ignore_events = false;
            }
          }

          // now store the show data groups array into the globals

          boolean show_groups[] = new boolean[num_data_groups + 5];
          for (int i = 0; i < show_groups.length; i++)
            show_groups[i] = data_group_box[i].isSelected();

          globals.setShowDataGroups(show_groups);

          // update the graphs

          graph.updateGraph();

        }
      }
    }
  }

  /**
   * Brings every control in line with the values now in globals; unlike addControls, a time-window
   * value other than 0, 1 or 2 leaves the radio selection unchanged.
   */
  public void panelSelected() {

    ignore_events = true;

    if (globals.getTimeWindowOption() == 0) {
      daily_button.setSelected(true);
    } else if (globals.getTimeWindowOption() == 1) {
      weekly_button.setSelected(true);
    } else if (globals.getTimeWindowOption() == 2) {
      monthly_button.setSelected(true);
    } 

    passed_and_failed_qc_box.setSelected(globals.getShowPassedAndFailedQC());
    passed_qc_box.setSelected(globals.getShowPassedQC());
    failed_qc_box.setSelected(globals.getShowFailedQC());
    sea_box.setSelected(globals.getShowSea());
    nonsea_box.setSelected(globals.getShowNonsea());
    sea_and_nonsea_box.setSelected(globals.getShowSeaAndNonsea());
    clear_box.setSelected(globals.getShowClear());
    cloudy_box.setSelected(globals.getShowCloudy());
    clear_and_cloudy_box.setSelected(globals.getShowClearAndCloudy());

    ignore_events = false;

    // The group part is skipped until addFileInfo has built the boxes; here getShowDataGroups must
    // return an array at least as long as the boxes.
    if (data_group_box != null) {

      // refresh the group colors

      for (int i = 0; i < data_group_box.length; i++)
        data_group_box[i].setForeground(globals.getGroupColor(i));

      // update the checkboxes

      boolean show_groups[] = globals.getShowDataGroups();
      for (int i = 0; i < data_group_box.length; i++)
        data_group_box[i].setSelected(show_groups[i]);

      // Calls newTimeWindow rather than updateGraph, so the graph reloads with the refreshed
      // settings.
      graph.newTimeWindow();
    }

  }

  /**
   * Drops the graph's profile data while the panel is not shown.
   */
  public void panelUnselected() {
    graph.removeProfiles();
  }

  /**
   * Daily (0) is the result whenever neither weekly nor monthly is selected.
   */
  private void changeTimeWindow() {

    // 0 = daily, 1 = weekly, 2 = monthly
    int value = 0;

    if (weekly_button.isSelected())
      value = 1;
    else if (monthly_button.isSelected())
      value = 2;

    globals.setTimeWindowOption(value);

    graph.newTimeWindow();

  }

  /**
   * All three QC flags are written, not only the one clicked, so globals always mirrors the three
   * boxes.
   */
  private void changeQCOptions() {

    globals.setShowPassedAndFailedQC(passed_and_failed_qc_box.isSelected());
    globals.setShowPassedQC(passed_qc_box.isSelected());
    globals.setShowFailedQC(failed_qc_box.isSelected());

    graph.updateGraph();
  }

  /**
   * Same pattern as the QC handler: all three terrain flags are copied, then the graph redraws.
   */
  private void changeTerrainOptions() {

    globals.setShowSea(sea_box.isSelected());
    globals.setShowNonsea(nonsea_box.isSelected());
    globals.setShowSeaAndNonsea(sea_and_nonsea_box.isSelected());

    graph.updateGraph();
  }

  /**
   * Same pattern for the cloud flags.
   */
  private void changeCloudOptions() {

    globals.setShowClear(clear_box.isSelected());
    globals.setShowCloudy(cloudy_box.isSelected());
    globals.setShowClearAndCloudy(clear_and_cloudy_box.isSelected());

    graph.updateGraph();
  } 

  /**
   * graph.getProfileData must return a Vector holding a String array at index 0 and an int array
   * at index 1; any other element types make the casts throw ClassCastException.
   */
  public void changeGraphSettings() {

    // get a vector containing the baseline and data group names
    // and the sample size array

    Vector plot_data = graph.getProfileData();
    String plot_names[] = (String [])plot_data.elementAt(0);
    int sample_size_array[] = (int [])plot_data.elementAt(1);

    SampleSizeOptionsDialog dialog = new SampleSizeOptionsDialog(parent, group_names, 
	plot_names, sample_size_array);

    // Only when the dialog reports OK are the checkbox colours re-read from globals and the graph
    // reloaded; on cancel nothing changes.
    if (dialog.okButtonPressed()) {

      for (int i = 0; i < data_group_box.length; i++) 
        data_group_box[i].setForeground(globals.getGroupColor(i));

      graph.newTimeWindow();
    }
  } 

  /**
   * Paints into the rectangle given: legend on the right, graph on the left, each drawn under its
   * own clip so neither spills into the other.
   */
  public void makeImage(Graphics2D big, int start_x, int start_y, int width, int height) {

    big.setColor(Color.white);
    big.fillRect(start_x, start_y, width, height);

    big.setColor(Color.black);

    // allocate 15% of the horizontal real estate to the legend

    int legend_width = (int)(0.15f * width);
    int graph_width = width - legend_width;
    int legend_x = start_x + graph_width;
    big.setClip(legend_x, start_y, legend_width, height);

    // The size is decremented before first use, so the largest size tried is 45; it keeps
    // shrinking until every selected label fits within legend_width - 4 (2 pixels each side) or
    // size 5 is reached, at which point it stops whether the labels fit or not.
    int font_size = 46;
    big.setFont(new Font("Sans-Serif", Font.PLAIN, font_size));
    FontMetrics font_metrics = big.getFontMetrics();
    boolean ok = false;
    while (ok == false && font_size > 5) {
      ok = true;
      font_size--;
      big.setFont(new Font("Sans-Serif", Font.PLAIN, font_size));
      font_metrics = big.getFontMetrics();
      for (int i = 0; i < data_group_box.length; i++)
        if (data_group_box[i].isSelected() && 
  	font_metrics.stringWidth(data_group_box[i].getText()) > 
  			(legend_width - 4))
          ok = false;
    }

    int x = legend_x + 2;
    // The first label's baseline sits 5% of the height down plus one line height; each selected
    // label moves down one font height, and labels past the bottom are cut off by the clip.
    int y = start_y + (int)(height * 0.05f);
    for (int i = 0; i < data_group_box.length; i++) {
      if (data_group_box[i].isSelected()) {
        String group_name = data_group_box[i].getText();
        Color color = data_group_box[i].getForeground();

        y += font_metrics.getHeight();
        big.setColor(color);
        big.drawString(group_name, x, y);
      }
    }

    // The clip is cleared before the graph region is set, so the graph is drawn only in the left
    // part.
    big.setClip(null);

    // draw the graph portion of the plot

    big.setClip(start_x, start_y, graph_width, height);

    graph.drawGraph(big, start_x, start_y, graph_width, height);

    big.setClip(null);

  } 

}
