/*
 * Builds and runs a modal dialog for editing the graph settings held in a NarcsGlobals object:
 * min/max data ranges for sample size, temperature and moisture, a sample-size display cutoff,
 * line colors per subgroup, line thickness and style per profile, data-point display, and a
 * start/end date window. The constructor reads the current values from globals, copies the color,
 * thickness and style arrays into working arrays, builds the widgets and then shows itself,
 * blocking until OK or Cancel hides it. While the dialog is open, actionPerformed and stateChanged
 * keep the working arrays and the enabled states in step with the widgets. On OK the text fields
 * are validated, and only if they pass does updateGlobalValues write everything back. The caller
 * then reads okButtonPressed to learn which button closed the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as the single listener for the buttons, radio buttons, combo boxes, cutoff check box and
 * both sliders, and tells events apart by comparing the event source with these fields.
 */
public class StatOptionsDialog extends JDialog implements ActionListener, ChangeListener
{
    // window components
    private JButton ok_button;
    private JButton cancel_button;

    /**
     * Each of the three data groups (sample size, temperature, moisture) has one radio button per
     * min/max mode, and the auto/default/manual order matches the option codes 0/1/2 that are read
     * from and written to globals.
     */
    private JRadioButton sample_size_auto_button;
    private JRadioButton sample_size_default_button;
    private JRadioButton sample_size_manual_button;
    private JTextField sample_size_min_field;
    private JTextField sample_size_max_field;
    /**
     * Kept enabled only while default or manual mode is selected; the constructor and
     * actionPerformed both apply this rule.
     */
    private JCheckBox sample_size_ignore_box;

    private JRadioButton temp_auto_button;
    private JRadioButton temp_default_button;
    private JRadioButton temp_manual_button;
    private JLabel temp_default_label;
    private JTextField temp_min_field;
    private JTextField temp_max_field;
    private JCheckBox temp_ignore_box;

    private JRadioButton wvap_auto_button;
    private JRadioButton wvap_default_button;
    private JRadioButton wvap_manual_button;
    private JLabel wvap_default_label;
    private JTextField wvap_min_field;
    private JTextField wvap_max_field;
    private JCheckBox wvap_ignore_box;

    private JCheckBox below_cutoff_box;
    /**
     * Positions 0 to 20 stand for 0% to 100% in 5% steps; the global value is a fraction, so
     * position p maps to p * 5 / 100.
     */
    private JSlider cutoff_slider;
    private JLabel cutoff_label;

    private DateChooserPanel start_date_panel;
    private DateChooserPanel end_date_panel;
    private JButton reset_dates_button;

    /**
     * The selected index is used directly as an index into current_colors, so the subgroup names
     * must be in the same order as the color array from globals.
     */
    private JComboBox subgroup_list;
    /**
     * Read-only swatch whose background shows the selected subgroup's color; pickColor also uses
     * that background as the chooser's starting color.
     */
    private JTextField line_color_field;
    private JButton line_color_button;

    /**
     * The selected index picks an entry of profile_indices; when no profile names are given, it
     * holds a single placeholder entry and stays disabled.
     */
    private JComboBox profile_list;
    private JSlider line_thickness_slider;
    private JComboBox line_style_list;
    private JCheckBox show_data_points_box;
    private JButton reset_lines_button;

    // indices for mapping subgroup + profile onto array
    private int[] subgroup_group_pointers; // array of group indices
    /**
     * Parallel to the profile combo box: entry i is the encoded cell for the profile shown at
     * position i.
     */
    private int[] profile_indices;         // array of profile indices

    // arrays of current settings
    private Color[] current_colors;
    /**
     * Indexed [subgroup][category][statistic] and sized [number of subgroup colors][27][4], so
     * decoded categories must fall in 0..26 and statistics in 0..3. Like current_colors and
     * current_styles, it is a working copy that reaches globals only through updateGlobalValues.
     */
    private int[][][] current_thicknesses;
    /**
     * Holds, for each profile cell, the selected index of line_style_list (0 to 5, in the order of
     * line_style_names).
     */
    private int[][][] current_styles;

    /**
     * Stays false until OK passes validation; Cancel sets it to false explicitly.
     */
    private boolean ok_button_pressed;
    /**
     * Normal text-field background, taken from a newly created field; checkTextValues restores it
     * to clear a red error mark once a field parses.
     */
    private Color text_background_color;

    /**
     * Supplies the initial widget values and receives every write on OK; the dialog creates its
     * own instance here.
     */
    private NarcsGlobals globals;

    // constants for min/max data group
    private final int SAMPLE_SIZE = 0;
    private final int STAT_TEMP = 1;
    private final int STAT_WVAP = 2;

    public StatOptionsDialog(JFrame parentFrame, String[] subgroup_names, int[] subgroup_group_pointers, String[] profile_names, int[] profile_indices)
    {
	// The dialog is modal, so the setVisible(true) at the end of this constructor blocks until OK
	// or Cancel hides it. The constructor therefore returns only after the user is finished.
	super(parentFrame, "Change Graph Settings", true);

	// save the array pointers
	this.subgroup_group_pointers = subgroup_group_pointers;
	this.profile_indices = profile_indices;

	// create global settings object
	globals = new NarcsGlobals();

	getContentPane().setLayout(new BorderLayout());

	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
	ok_button = new JButton("OK");
	cancel_button = new JButton("Cancel");
	buttonPanel.add(ok_button);
	buttonPanel.add(cancel_button);
	// Pressing Enter activates OK, which still goes through validation before anything is saved.
	getRootPane().setDefaultButton(ok_button);

	getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	ok_button.addActionListener(this);
	cancel_button.addActionListener(this);
	
	// add panels for the various options
	JPanel contentPanel = new JPanel();  // top-level container

	contentPanel.setLayout(new StackLayout());

	// -------- panel with min and max limit settings -------------
	JPanel minMaxDataPanel = new JPanel();
	minMaxDataPanel.setLayout(new GridLayout(1,3,5,5));

	// create panel for sample size
	JPanel sampleSizePanel = new JPanel();
	sampleSizePanel.setBorder(BorderFactory.createTitledBorder("Sample Size"));
	sampleSizePanel.setLayout(new StackLayout());

	sample_size_auto_button = new JRadioButton("Automatic:  (min to max)");
	sample_size_default_button = new JRadioButton("Default:  (0 to max)");
	sample_size_manual_button = new JRadioButton("Manual: ");
	// The manual fields start with the stored manual limits even when another mode is selected, so
	// switching to manual shows the earlier values.
	sample_size_min_field = new JTextField(String.valueOf(globals.getSampleSizeManualMin()), 5);
	sample_size_max_field = new JTextField(String.valueOf(globals.getSampleSizeManualMax()), 5);
	text_background_color = sample_size_min_field.getBackground();

	ButtonGroup sampleSizeButtonGroup = new ButtonGroup();
	sampleSizeButtonGroup.add(sample_size_auto_button);
	sampleSizeButtonGroup.add(sample_size_default_button);
	sampleSizeButtonGroup.add(sample_size_manual_button);

	sample_size_ignore_box = new JCheckBox("Ignore values outside of min/max");

	sampleSizePanel.add(new JLabel("Min/Max Data Range:"));

	JPanel autoPanel = new JPanel();
	autoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	autoPanel.add(new JLabel("    "));
	autoPanel.add(sample_size_auto_button);
	sampleSizePanel.add(autoPanel);

	JPanel defaultPanel = new JPanel();
	defaultPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	defaultPanel.add(new JLabel("    "));
	defaultPanel.add(sample_size_default_button);
	sampleSizePanel.add(defaultPanel);

	JPanel manualPanel = new JPanel();
	manualPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	manualPanel.add(new JLabel("    "));
	manualPanel.add(sample_size_manual_button);
	manualPanel.add(sample_size_min_field);
	manualPanel.add(sample_size_max_field);
	sampleSizePanel.add(manualPanel);

	sampleSizePanel.add(sample_size_ignore_box);

	// option 0 = automatic, 1 = default, otherwise manual
	if(globals.getSampleSizeMinMaxOption() == 0){
	    sample_size_auto_button.setSelected(true);
	    sample_size_ignore_box.setEnabled(false);
	}
	else if(globals.getSampleSizeMinMaxOption() == 1){
	    sample_size_default_button.setSelected(true);
	    sample_size_ignore_box.setEnabled(true);
	}
	else{
	    sample_size_manual_button.setSelected(true);
	    sample_size_ignore_box.setEnabled(true);
	}

	// The checked state is restored from globals even when the box is disabled, so it comes back
	// when the user leaves automatic mode.
	sample_size_ignore_box.setSelected(globals.getSampleSizeIgnoreExtremes());

	// Listeners are attached after the initial selection, and setSelected raises no action event,
	// which is why the ignore box's enabled state is set by hand just above.
	sample_size_auto_button.addActionListener(this);
	sample_size_default_button.addActionListener(this);
	sample_size_manual_button.addActionListener(this);

	minMaxDataPanel.add(sampleSizePanel);

	// create panel for temperature
	JPanel tempMinMaxPanel = new JPanel();
	tempMinMaxPanel.setBorder(BorderFactory.createTitledBorder("Temperature"));
	tempMinMaxPanel.setLayout(new StackLayout());

	temp_auto_button = new JRadioButton("Automatic:  (min to max)");
	temp_default_button = new JRadioButton("Default:  ");
	temp_manual_button = new JRadioButton("Manual: ");
	// Sample size shows a fixed "0 to max" text, but this label shows the stored default limits.
	temp_default_label = new JLabel("(" + globals.getTempDefaultMin() + " to " + globals.getTempDefaultMax() + ")");
	temp_min_field = new JTextField(String.valueOf(globals.getTempManualMin()), 5);
	temp_max_field = new JTextField(String.valueOf(globals.getTempManualMax()), 5);

	ButtonGroup tempButtonGroup = new ButtonGroup();
	tempButtonGroup.add(temp_auto_button);
	tempButtonGroup.add(temp_default_button);
	tempButtonGroup.add(temp_manual_button);

	temp_ignore_box = new JCheckBox("Ignore values outside of min/max");

	tempMinMaxPanel.add(new JLabel("Min/Max Data Range:"));

	JPanel autoTempPanel = new JPanel();
	autoTempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	autoTempPanel.add(new JLabel("    "));
	autoTempPanel.add(temp_auto_button);
	tempMinMaxPanel.add(autoTempPanel);

	JPanel defaultTempPanel = new JPanel();
	defaultTempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	defaultTempPanel.add(new JLabel("    "));
	defaultTempPanel.add(temp_default_button);
	defaultTempPanel.add(temp_default_label);
	tempMinMaxPanel.add(defaultTempPanel);

	JPanel manualTempPanel = new JPanel();
	manualTempPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	manualTempPanel.add(new JLabel("    "));
	manualTempPanel.add(temp_manual_button);
	manualTempPanel.add(temp_min_field);
	manualTempPanel.add(temp_max_field);
	tempMinMaxPanel.add(manualTempPanel);

	tempMinMaxPanel.add(temp_ignore_box);

	// Same mapping as for sample size: 0 is automatic, 1 is default and any other code is manual,
	// with the ignore box disabled only for automatic.
	if(globals.getTempMinMaxOption() == 0){
	    temp_auto_button.setSelected(true);
	    temp_ignore_box.setEnabled(false);
	}
	else if(globals.getTempMinMaxOption() == 1){
	    temp_default_button.setSelected(true);
	    temp_ignore_box.setEnabled(true);
	}
	else{
	    temp_manual_button.setSelected(true);
	    temp_ignore_box.setEnabled(true);
	}

	temp_ignore_box.setSelected(globals.getTempIgnoreExtremes());

	temp_auto_button.addActionListener(this);
	temp_default_button.addActionListener(this);
	temp_manual_button.addActionListener(this);

	minMaxDataPanel.add(tempMinMaxPanel);

	// create panel for moisture
	JPanel wvapMinMaxPanel = new JPanel();
	wvapMinMaxPanel.setBorder(BorderFactory.createTitledBorder("Moisture"));
	wvapMinMaxPanel.setLayout(new StackLayout());

	wvap_auto_button = new JRadioButton("Automatic:  (min to max)");
	wvap_default_button = new JRadioButton("Default: ");
	wvap_manual_button = new JRadioButton("Manual: ");
	wvap_default_label = new JLabel("(" + globals.getWvapDefaultMin() + " to " + globals.getWvapDefaultMax() + ")");
	wvap_min_field = new JTextField(String.valueOf(globals.getWvapManualMin()), 5);
	wvap_max_field = new JTextField(String.valueOf(globals.getWvapManualMax()), 5);

	ButtonGroup wvapButtonGroup = new ButtonGroup();
	wvapButtonGroup.add(wvap_auto_button);
	wvapButtonGroup.add(wvap_default_button);
	wvapButtonGroup.add(wvap_manual_button);

	wvap_ignore_box = new JCheckBox("Ignore values outside of min/max");

	wvapMinMaxPanel.add(new JLabel("Min/Max Data Range:"));

	JPanel autoWvapPanel = new JPanel();
	autoWvapPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	autoWvapPanel.add(new JLabel("    "));
	autoWvapPanel.add(wvap_auto_button);
	wvapMinMaxPanel.add(autoWvapPanel);

	JPanel defaultWvapPanel = new JPanel();
	defaultWvapPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	defaultWvapPanel.add(new JLabel("    "));
	defaultWvapPanel.add(wvap_default_button);
	defaultWvapPanel.add(wvap_default_label);
	wvapMinMaxPanel.add(defaultWvapPanel);

	JPanel manualWvapPanel = new JPanel();
	manualWvapPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	manualWvapPanel.add(new JLabel("    "));
	manualWvapPanel.add(wvap_manual_button);
	manualWvapPanel.add(wvap_min_field);
	manualWvapPanel.add(wvap_max_field);
	wvapMinMaxPanel.add(manualWvapPanel);

	wvapMinMaxPanel.add(wvap_ignore_box);

	// Moisture follows the same option mapping and ignore-box rule as the other two groups.
	if(globals.getWvapMinMaxOption() == 0){
	    wvap_auto_button.setSelected(true);
	    wvap_ignore_box.setEnabled(false);
	}
	else if(globals.getWvapMinMaxOption() == 1){
	    wvap_default_button.setSelected(true);
	    wvap_ignore_box.setEnabled(true);
	}
	else{
	    wvap_manual_button.setSelected(true);
	    wvap_ignore_box.setEnabled(true);
	}

	wvap_ignore_box.setSelected(globals.getWvapIgnoreExtremes());

	wvap_auto_button.addActionListener(this);
	wvap_default_button.addActionListener(this);
	wvap_manual_button.addActionListener(this);

	minMaxDataPanel.add(wvapMinMaxPanel);

	// end of min-max-data panel
	contentPanel.add(minMaxDataPanel);

	// ---------- panel for setting data display options -------------
	JPanel dataDisplayPanel = new JPanel();
	dataDisplayPanel.setBorder(BorderFactory.createTitledBorder("Data Point Display Options"));

	// The global cutoff is a fraction; for example, 0.25 becomes 25 here and slider position 25 /
	// 5 = 5. Integer division drops the remainder, so a stored percent that is not a multiple of 5
	// starts on the lower tick, while the label below shows the unrounded percent until the slider
	// moves.
	int cutoff_value = (int)(globals.getSampleSizeDisplayCutoff() * 100);
	below_cutoff_box = new JCheckBox("Sample size cutoff limit: ");
	cutoff_slider = new JSlider(JSlider.HORIZONTAL, 0, 20, cutoff_value / 5);
	cutoff_slider.setMajorTickSpacing(5);
	cutoff_slider.setMinorTickSpacing(1);
	cutoff_slider.setPaintTicks(true);
	cutoff_slider.setPaintLabels(true);
	cutoff_slider.setSnapToTicks(true);
	// Label table keys are slider positions, not percents; position 5 is the tick labelled 25%.
	Hashtable sliderLabels = new Hashtable();
	sliderLabels.put(0, new JLabel("0%"));
	sliderLabels.put(5, new JLabel("25%"));
	sliderLabels.put(10, new JLabel("50%"));
	sliderLabels.put(15, new JLabel("75%"));
	sliderLabels.put(20, new JLabel("100%"));
	cutoff_slider.setLabelTable(sliderLabels);
	cutoff_slider.addChangeListener(this);
	cutoff_label = new JLabel("     " + cutoff_value + "%");

	dataDisplayPanel.add(below_cutoff_box);
	dataDisplayPanel.add(cutoff_slider);
	dataDisplayPanel.add(cutoff_label);

	below_cutoff_box.setSelected(globals.getUseSampleSizeDisplayCutoff());
	below_cutoff_box.addActionListener(this);
	// The slider and its label are active only while the cutoff box is checked; actionPerformed
	// repeats this whenever the box is toggled.
	cutoff_slider.setEnabled(below_cutoff_box.isSelected());
	cutoff_label.setEnabled(below_cutoff_box.isSelected());

	// end of data display panel
	contentPanel.add(dataDisplayPanel);

	// ---------- panel for setting graph line options -------------
	JPanel graphLinePanel = new JPanel();
	graphLinePanel.setBorder(BorderFactory.createTitledBorder("Graph Lines"));
	graphLinePanel.setLayout(new ParagraphLayout());

	subgroup_list = new JComboBox(subgroup_names);
	subgroup_list.addActionListener(this);
	graphLinePanel.add(new JLabel("Raob/Sat Data:"), ParagraphLayout.NEW_PARAGRAPH);
	graphLinePanel.add(subgroup_list);

	line_color_field = new JTextField(3);
	line_color_field.setEditable(false);
	line_color_button = new JButton("Pick Color");

	JPanel colorPanel = new JPanel();
	colorPanel.add(line_color_field);
	colorPanel.add(line_color_button);
	graphLinePanel.add(colorPanel, ParagraphLayout.NEW_LINE);
	line_color_button.addActionListener(this);

	// make a copy of the current settings for subgroup colors
	Color[] subgroupColors = globals.getSubgroupColors();

	// Copied element by element, so edits made in this dialog never write into the array returned
	// by globals before OK.
	current_colors = new Color[subgroupColors.length];
	for(int sub=0; sub < subgroupColors.length; sub++){
	    current_colors[sub] = subgroupColors[sub];
	}
	// Index 0 matches the combo box's initial selection, its first entry, so at least one subgroup
	// color is required.
	line_color_field.setBackground(current_colors[0]);

	// line thickness and style is set for each profile
	// line color is set for each group (subgroup)
	if(profile_names.length > 0){
	    profile_list = new JComboBox(profile_names);
	}
	else{  // no profiles are selected
	    // A placeholder keeps the combo box non-empty. It has no matching entry in
	    // profile_indices, which is why the line controls are disabled further down.
	    String[] default_profile_names = new String[1];
	    default_profile_names[0] = "No profiles selected";
	    profile_list = new JComboBox(default_profile_names);
	}
	profile_list.addActionListener(this);
	graphLinePanel.add(new JLabel("Stat Profile:"), ParagraphLayout.NEW_PARAGRAPH);
        graphLinePanel.add(profile_list);

	// use panel for line info
	JPanel linePanel = new JPanel();
	linePanel.setLayout(new ParagraphLayout());

	// create line-thickness slider (0-10, 0 labelled "A")
	line_thickness_slider = new JSlider(JSlider.HORIZONTAL, 0, 10, 0);
	line_thickness_slider.setMajorTickSpacing(1);
	line_thickness_slider.setPaintTicks(true);
	line_thickness_slider.setPaintLabels(true);
	line_thickness_slider.setSnapToTicks(true);
	Hashtable lineLabels = new Hashtable();
	lineLabels.put(0, new JLabel("A"));
	lineLabels.put(1, new JLabel("1"));
	lineLabels.put(5, new JLabel("5"));
	lineLabels.put(10, new JLabel("10"));
	line_thickness_slider.setLabelTable(lineLabels);

	// make a copy of the current line-thickness settings
	int[][][] subgroupLineThicknesses = globals.getSubgroupLineThicknesses();

	// The loops copy 27 categories by 4 statistics for each subgroup, so the globals array must be
	// at least that large in every dimension.
	current_thicknesses = new int[subgroupColors.length][27][4];
	for(int sub=0; sub<subgroupColors.length; sub++){
	    for(int cat=0; cat<27; cat++){
		for(int stat=0; stat<4; stat++){
		    current_thicknesses[sub][cat][stat] = subgroupLineThicknesses[sub][cat][stat];
		}
	    }
	}

	// profile index is encoded as subgroup * 1000 + category * 10 + statistic
	int subgroup = 0;
	int category = 0;
	int statistic = 0;
	// For example, index 2153 gives subgroup 2153 / 1000 = 2, category 153 / 10 = 15 and statistic
	// 2153 % 10 = 3. With no profiles, the slider stays at 0 and the style box at its first entry.
	if(profile_indices.length > 0){
	    int profile_index = profile_indices[profile_list.getSelectedIndex()];
	    subgroup = profile_index / 1000;
	    category = (profile_index % 1000) / 10;
	    statistic = profile_index % 10;
	    line_thickness_slider.setValue(current_thicknesses[subgroup][category][statistic]);
	}
	// The listener is attached after the initial setValue, so loading the stored thickness raises
	// no stateChanged call.
	line_thickness_slider.addChangeListener(this);
	linePanel.add(new JLabel("Line Thickness:"), ParagraphLayout.NEW_PARAGRAPH);
        linePanel.add(line_thickness_slider);

	// create line-style combobox
	String[] line_style_names = { "Solid", "Short Dash", "Long Dash", "Dots", "Short Long", "Diamonds" };
	line_style_list = new JComboBox(line_style_names);

	// make a copy of the current line-style settings
	int[][][] subgroupLineStyles = globals.getSubgroupLineStyles();

	current_styles = new int[subgroupColors.length][27][4];
	for(int sub=0; sub<subgroupColors.length; sub++){
	    for(int cat=0; cat<27; cat++){
		for(int stat=0; stat<4; stat++){
		    current_styles[sub][cat][stat] = subgroupLineStyles[sub][cat][stat];
		}
	    }
	}
	// Reuses the subgroup, category and statistic decoded for the slider; the listener is attached
	// afterwards, as it is for the slider.
	if(profile_indices.length > 0){
	    line_style_list.setSelectedIndex(current_styles[subgroup][category][statistic]);
	}
	line_style_list.addActionListener(this);
	linePanel.add(new JLabel("Line Style:"), ParagraphLayout.NEW_PARAGRAPH);
        linePanel.add(line_style_list);

	graphLinePanel.add(linePanel, ParagraphLayout.NEW_LINE);

	// disable line selections if there are no profiles
	if(profile_indices.length == 0){
	    // With no profiles, the placeholder has no entry in profile_indices, so these controls are
	    // disabled and the user cannot reach the handlers that look up the selected profile.
	    profile_list.setEnabled(false);
	    line_thickness_slider.setEnabled(false);
	    line_style_list.setEnabled(false);
	}

	// selection for showing data points
	show_data_points_box = new JCheckBox("Show Data Points");
	show_data_points_box.setSelected(globals.getShowDataPoints());
	graphLinePanel.add(show_data_points_box, ParagraphLayout.NEW_PARAGRAPH);

	// reset button
	reset_lines_button = new JButton("Reset Lines");
	reset_lines_button.addActionListener(this);
	graphLinePanel.add(reset_lines_button, ParagraphLayout.NEW_PARAGRAPH);

	// ---------- panel for date selection -------------
	JPanel dateSelectionPanel = new JPanel();
	dateSelectionPanel.setLayout(new StackLayout());
	dateSelectionPanel.setBorder(BorderFactory.createTitledBorder("Starting / Ending Dates"));

	JPanel datePickerPanel = new JPanel();
	datePickerPanel.setLayout(new GridLayout(1, 2));
	// Both pickers are bounded by the earliest and latest data dates and start at the current
	// window.
	start_date_panel = new DateChooserPanel(globals.getEarliestDataDate(), 
						globals.getLatestDataDate(), 
						globals.getCurrentStartDate());
	start_date_panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
	end_date_panel = new DateChooserPanel(globals.getEarliestDataDate(), 
					      globals.getLatestDataDate(), 
					      globals.getCurrentEndDate());
	end_date_panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
	datePickerPanel.add(start_date_panel);
	datePickerPanel.add(end_date_panel);

	reset_dates_button = new JButton("Reset Dates");
	reset_dates_button.addActionListener(this);
	JPanel buttonSubPanel = new JPanel();
	buttonSubPanel.add(reset_dates_button);

	dateSelectionPanel.add(datePickerPanel);
	dateSelectionPanel.add(buttonSubPanel);

	// add two new panels to hold line-settings and date-selection panels
	JPanel bottomPanel = new JPanel();
	bottomPanel.setLayout(new GridLayout(1,2,5,5));
	bottomPanel.add(graphLinePanel);
	bottomPanel.add(dateSelectionPanel);
	contentPanel.add(bottomPanel);

	getContentPane().add(contentPanel, BorderLayout.CENTER);

	// pack sizes the dialog to its contents before the size is fixed and the dialog is shown.
	this.pack();
	this.setResizable(false);
	this.setVisible(true);
    }

    /**
     * Dispatches first on the widget type of the source and then by comparing the source with the
     * fields; sources that match no branch are ignored.
     */
    public void actionPerformed(ActionEvent e)
    {
	// Radio buttons only toggle the matching group's ignore box; the selected mode itself is read
	// later by updateGlobalValues.
	if(e.getSource() instanceof JRadioButton){
	    JRadioButton source_button = (JRadioButton)e.getSource();
	    if(source_button == sample_size_auto_button){
		sample_size_ignore_box.setEnabled(false);
	    }
	    else if(source_button == sample_size_default_button){
		sample_size_ignore_box.setEnabled(true);
	    }
	    else if(source_button == sample_size_manual_button){
		sample_size_ignore_box.setEnabled(true);
	    }
	    else if(source_button == temp_auto_button){
		temp_ignore_box.setEnabled(false);
	    }
	    else if(source_button == temp_default_button){
		temp_ignore_box.setEnabled(true);
	    }
	    else if(source_button == temp_manual_button){
		temp_ignore_box.setEnabled(true);
	    }
	    else if(source_button == wvap_auto_button){
		wvap_ignore_box.setEnabled(false);
	    }
	    else if(source_button == wvap_default_button){
		wvap_ignore_box.setEnabled(true);
	    }
	    else if(source_button == wvap_manual_button){
		wvap_ignore_box.setEnabled(true);
	    }
	}
	else if(e.getSource() instanceof JButton){
	    // If validation fails, the dialog stays open with the bad fields marked red and nothing is
	    // written to globals.
	    if(e.getSource() == ok_button){
		if(checkTextValues()){
		    updateGlobalValues();
		    ok_button_pressed = true;
		    this.setVisible(false);
		}
	    }
	    else if(e.getSource() == cancel_button){
		// Cancel hides the dialog without calling updateGlobalValues, so the working copies are
		// discarded.
		ok_button_pressed = false;
		this.setVisible(false);
	    }
	    else if(e.getSource() == reset_dates_button){
		resetDates();
	    }
	    else if(e.getSource() == line_color_button){
		pickColor();
	    }
	    else if(e.getSource() == reset_lines_button){
		resetLines();
	    }
	}
	else if(e.getSource() instanceof JComboBox){
	    // Only the swatch changes here; colors are stored per subgroup and changed through
	    // pickColor.
	    if(e.getSource() == subgroup_list){
		line_color_field.setBackground(current_colors[subgroup_list.getSelectedIndex()]);
	    }
	    else if(e.getSource() == profile_list){
                // Loads the stored thickness and style of the newly selected profile into the
                // controls. If those setters raise change or action events, the handlers decode
                // the same profile and write back the values just loaded, so the arrays stay the
                // same.
                int profile_index = profile_indices[profile_list.getSelectedIndex()];
                int subgroup = profile_index / 1000;
		int category = (profile_index % 1000) / 10;
		int statistic = profile_index % 10;
		line_thickness_slider.setValue(current_thicknesses[subgroup][category][statistic]);
		line_style_list.setSelectedIndex(current_styles[subgroup][category][statistic]);
	    }
	    else if(e.getSource() == line_style_list){
		// Stores the chosen style in the cell of whichever profile is currently selected in
		// profile_list.
		int profile_index = profile_indices[profile_list.getSelectedIndex()];
                int subgroup = profile_index / 1000;
		int category = (profile_index % 1000) / 10;
		int statistic = profile_index % 10;
		current_styles[subgroup][category][statistic] = line_style_list.getSelectedIndex();
	    }
	}
	else if(e.getSource() instanceof JCheckBox){
	    if(e.getSource() == below_cutoff_box){
		cutoff_slider.setEnabled(below_cutoff_box.isSelected());
		cutoff_label.setEnabled(below_cutoff_box.isSelected());
	    }
	}
    }

    /**
     * The thickness slider writes straight into the working array for the selected profile. The
     * cutoff slider only updates its label, and its position is read when OK is pressed.
     */
    public void stateChanged(ChangeEvent e)
    {
	// sliders are used for both line thickness and cutoff percentage value
	if(e.getSource() == line_thickness_slider){
	    int profile_index = profile_indices[profile_list.getSelectedIndex()];
	    int subgroup = profile_index / 1000;
	    int category = (profile_index % 1000) / 10;
	    int statistic = profile_index % 10;
	    current_thicknesses[subgroup][category][statistic] = line_thickness_slider.getValue();
	}
	else if(e.getSource() == cutoff_slider){
	    // Converts the position to a fraction and back to a percent: position 5 gives 25f / 100 =
	    // 0.25, shown as 25%.
	    float cutoff_value = (cutoff_slider.getValue() * 5f) / 100;
	    cutoff_label.setText("     " + (int)(100 * cutoff_value) + "%");
	}
    }

    /**
     * Opens the standard color chooser, seeded with the swatch color, and stores the pick in
     * current_colors at the selected subgroup's index.
     */
    private void pickColor()  // for line colors
    {
	Color currentColor = line_color_field.getBackground();
	Color newColor = JColorChooser.showDialog(this,
						  "Choose Line Color",
						  currentColor);
	// dialog was cancelled, keep the current color
	if(newColor == null){
	    return;
	}
	line_color_field.setBackground(newColor);
	current_colors[subgroup_list.getSelectedIndex()] = newColor;
    }

    /**
     * Puts the default colors, thicknesses and styles into the working state and unchecks Show
     * Data Points; globals change only if OK is pressed later.
     */
    private void resetLines()  // for line colors, thickness and style
    {
	// Copied element by element into the existing array, so the default array must hold at least
	// as many colors as current_colors.
	Color[] defaultColors = globals.getDefaultSubgroupColors();

	for(int i=0; i<current_colors.length; i++){
	    current_colors[i] = defaultColors[i];
	}
	line_color_field.setBackground(current_colors[subgroup_list.getSelectedIndex()]);

	// The working arrays are replaced before the controls are set, so the values loaded below are
	// the defaults, and any change events from setValue or setSelectedIndex write into the new
	// arrays.
	current_thicknesses = globals.getDefaultSubgroupLineThicknesses();
	current_styles = globals.getDefaultSubgroupLineStyles();
        // Guarded because profile_indices is empty when no profiles were passed in and the combo
        // box shows only a placeholder.
        if(profile_indices.length > 0){
	    int profile_index = profile_indices[profile_list.getSelectedIndex()];
	    int subgroup = profile_index / 1000;
	    int category = (profile_index % 1000) / 10;
	    int statistic = profile_index % 10;
	    line_thickness_slider.setValue(current_thicknesses[subgroup][category][statistic]);
	    line_style_list.setSelectedIndex(current_styles[subgroup][category][statistic]);
	}
	show_data_points_box.setSelected(false);
    }

    /**
     * Validates only groups whose manual mode is selected. Each field is parsed separately, so
     * both fields of a group can be marked red at once, and a field that parses gets its normal
     * background back. A group fails when min is not strictly below max; for example, min 10 and
     * max 10 marks both fields. check_ok carries across groups, so once an earlier group fails,
     * later groups still get parse marks but skip the min-versus-max comparison.
     */
    private boolean checkTextValues()
    {
	boolean check_ok = true;

	if(sample_size_manual_button.isSelected()){
	    // These starting values are replaced when parsing succeeds; the comparison below reads
	    // them only when both parses have succeeded.
	    float nominal_min = -32768.0f;
	    float nominal_max = -32768.0f;
	    try{
		nominal_min = Float.parseFloat(sample_size_min_field.getText());
		sample_size_min_field.setBackground(text_background_color);
	    }
	    catch(NumberFormatException e){
		sample_size_min_field.setBackground(Color.red);
		check_ok = false;
	    }
	    try{
		nominal_max = Float.parseFloat(sample_size_max_field.getText());
		sample_size_max_field.setBackground(text_background_color);
	    }
	    catch(NumberFormatException e){
		sample_size_max_field.setBackground(Color.red);
		check_ok = false;
	    }
	    if(check_ok && (nominal_min >= nominal_max)){ 
		// both fields parsed, check for conflict between min and max
		sample_size_min_field.setBackground(Color.red);
		sample_size_max_field.setBackground(Color.red);
		check_ok = false;
	    }
	}

	if(temp_manual_button.isSelected()){
	    float nominal_min = -32768.0f;
	    float nominal_max = -32768.0f;
	    try{
		nominal_min = Float.parseFloat(temp_min_field.getText());
		temp_min_field.setBackground(text_background_color);
	    }
	    catch(NumberFormatException e){
		temp_min_field.setBackground(Color.red);
		check_ok = false;
	    }
	    try{
		nominal_max = Float.parseFloat(temp_max_field.getText());
		temp_max_field.setBackground(text_background_color);
	    }
	    catch(NumberFormatException e){
		temp_max_field.setBackground(Color.red);
		check_ok = false;
	    }
	    if(check_ok && (nominal_min >= nominal_max)){ 
		// both fields parsed, check for conflict between min and max
		temp_min_field.setBackground(Color.red);
		temp_max_field.setBackground(Color.red);
		check_ok = false;
	    }
	}

	if(wvap_manual_button.isSelected()){
            float nominal_min = -32768.0f;
            float nominal_max = -32768.0f;
            try{
                nominal_min = Float.parseFloat(wvap_min_field.getText());
                wvap_min_field.setBackground(text_background_color);
            }
            catch(NumberFormatException e){
                wvap_min_field.setBackground(Color.red);
                check_ok = false;
            }
            try{
                nominal_max = Float.parseFloat(wvap_max_field.getText());
                wvap_max_field.setBackground(text_background_color);
            }
            catch(NumberFormatException e){
                wvap_max_field.setBackground(Color.red);
                check_ok = false;
            }
            if(check_ok && (nominal_min >= nominal_max)){
                // both fields parsed, check for conflict between min and max
                wvap_min_field.setBackground(Color.red);
                wvap_max_field.setBackground(Color.red);
                check_ok = false;
            }
	}

	return check_ok;
    }

    /**
     * Runs only after checkTextValues passes. It writes the widget values to globals: option codes
     * 0/1/2 per group, manual limits, ignore flags, cutoff, dates, colors and, when profiles
     * exist, thicknesses and styles.
     */
    private void updateGlobalValues()
    {
	if(sample_size_auto_button.isSelected()){
	    globals.setSampleSizeMinMaxOption(0);
	}
	else if(sample_size_default_button.isSelected()){
	    globals.setSampleSizeMinMaxOption(1);
	}
	else{
	    globals.setSampleSizeMinMaxOption(2);
	}

	// Manual limits are saved even when manual mode is not selected. Validation skips those fields
	// in that case, so text that does not parse is silently dropped and the stored limit keeps its
	// earlier value.
	try{
	    globals.setSampleSizeManualMin(Float.parseFloat(sample_size_min_field.getText()));
	}
	catch(NumberFormatException e){}

	try{
	    globals.setSampleSizeManualMax(Float.parseFloat(sample_size_max_field.getText()));
	}
	catch(NumberFormatException e){}

	globals.setSampleSizeIgnoreExtremes(sample_size_ignore_box.isSelected());

	if(temp_auto_button.isSelected()){
	    globals.setTempMinMaxOption(0);
	}
	else if(temp_default_button.isSelected()){
	    globals.setTempMinMaxOption(1);
	}
	else{
	    globals.setTempMinMaxOption(2);
	}

	try{
	    globals.setTempManualMin(Float.parseFloat(temp_min_field.getText()));
	}
	catch(NumberFormatException e){}

	try{
	    globals.setTempManualMax(Float.parseFloat(temp_max_field.getText()));
	}
	catch(NumberFormatException e){}

	globals.setTempIgnoreExtremes(temp_ignore_box.isSelected());

	if(wvap_auto_button.isSelected()){
	    globals.setWvapMinMaxOption(0);
	}
	else if(wvap_default_button.isSelected()){
	    globals.setWvapMinMaxOption(1);
	}
	else{
	    globals.setWvapMinMaxOption(2);
	}

	try{
	    globals.setWvapManualMin(Float.parseFloat(wvap_min_field.getText()));
	}
	catch(NumberFormatException e){}

	try{
	    globals.setWvapManualMax(Float.parseFloat(wvap_max_field.getText()));
	}
	catch(NumberFormatException e){}

	globals.setWvapIgnoreExtremes(wvap_ignore_box.isSelected());

	globals.setUseSampleSizeDisplayCutoff(below_cutoff_box.isSelected());
	// Same mapping as stateChanged: slider position 5 stores 0.25.
	globals.setSampleSizeDisplayCutoff((cutoff_slider.getValue() * 5f) / 100);

	long interval_start = start_date_panel.getSelectedDate();
	long interval_end = end_date_panel.getSelectedDate();

	// make sure the start occurs before the end
	if(interval_start > interval_end){
	    long swap = interval_end;
	    interval_end = interval_start;
	    interval_start = swap;
	}	    

	// get earliest and latest available dates
	long earliest = globals.getEarliestDataDate();
	long latest = globals.getLatestDataDate();

	// make sure start and end are inside data date range
	interval_start = Math.max(interval_start, earliest);
	interval_end = Math.min(interval_end, latest);

	// For example, with data dates from 100 to 900, choosing start 950 and end 50 is first swapped
	// to 50 and 950 and then clamped to 100 and 900.
	globals.setCurrentStartDate(interval_start);
	globals.setCurrentEndDate(interval_end);

	// copy current settings into global arrays
	globals.setSubgroupColors(current_colors);
        // Without profiles, those controls are disabled, and a reset of these arrays is not saved.
        if(profile_indices.length > 0){
	    globals.setSubgroupLineThicknesses(current_thicknesses);
	    globals.setSubgroupLineStyles(current_styles);
	}
	globals.setShowDataPoints(show_data_points_box.isSelected());
    }

    /**
     * Moves both pickers to the full available range; the chosen dates reach globals only through
     * updateGlobalValues on OK.
     */
    public void resetDates()
    {
	start_date_panel.setDate(globals.getEarliestDataDate());
	end_date_panel.setDate(globals.getLatestDataDate());
    }

    /**
     * Read after the constructor returns, which happens once the modal dialog is hidden; it is
     * true only when OK passed validation and the settings were saved.
     */
    public boolean okButtonPressed()
    {
	return ok_button_pressed;
    }
}
