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
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SampleSizeOptionsDialog
					extends JDialog
                    implements ActionListener, ChangeListener {
                                            
	// JButtons
	private JButton ok_button, cancel_button;
    
    // JRadioButtons for sample size - min/max options
    private JRadioButton sample_size_auto_button,
    						sample_size_default_button,
    						sample_size_manual_button;
    
    // JTextFields for sample size minimum and maximum values
    private JTextField sample_size_min_field, sample_size_max_field;

	// JCheckBox for ignoring extreme values
    private JCheckBox sample_size_ignore_box;
    
    // DateChooserPanels for choosing beginning and ending dates
    private DateChooserPanel start_date_panel, end_date_panel;
    
    // JButton to reset dates back to default values
    private JButton reset_dates_button;
    
    // Color choosing components
    private JComboBox group_list;
    private JTextField line_color_field;
    private JButton line_color_button;
    private Color current_colors[];
    
    // Components for line thickness and style
    private JComboBox profile_list;
    private JSlider line_thickness_slider;
    private JComboBox line_style_list;
    private JCheckBox show_data_points_box;
    private JButton reset_lines_button;
    private int current_thicknesses[][];
    private int current_styles[][];
    
    // Reference the plot's profiles
    private int profile_indices[];
    
    private boolean ok_button_pressed;
    private Color text_background_color;
    
    // Object to retrieve and change values stored in NarcsGlobals
    private NarcsGlobals globals;
    
    // Constants
    private final int SAMPLE_SIZE = 0;
    private final int STAT_TEMP = 1;
    private final int STAT_WVAP = 2;
    
    public SampleSizeOptionsDialog(JFrame parent, String[] group_names,
    					String[] profile_names, int[] profile_indices) {
        
        super(parent, "Change Graph Settings", true);
        this.profile_indices = profile_indices;
		
		// Retrieve a NarcsGlobals object to retrieve parameter values
        globals = new NarcsGlobals();

        // Set the layout manager for the entire content pane
        getContentPane().setLayout(new BorderLayout());
        
        // Create the bottom panel containing the OK and Cancel buttons
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        ok_button = new JButton("OK");
        cancel_button = new JButton("Cancel");
        panel.add(ok_button);
        panel.add(cancel_button);
        
        getRootPane().setDefaultButton(ok_button);
        getContentPane().add(panel, BorderLayout.SOUTH);
        
        // Register this class as an ActionListener
        ok_button.addActionListener(this);
        cancel_button.addActionListener(this);
        
        // Create a Panel with a StackLayout for the entire content
		JPanel main = new JPanel();
		main.setLayout(new StackLayout());
		
		// Create a sub-panel for the first line for the GUI components
		JPanel main_members = new JPanel();
		main_members.setLayout(new GridLayout(1, 3, 5, 5));
		
		// Create a panel for the sample size radio buttons and fields
		JPanel sample_size_panel = new JPanel();
		TitledBorder sample_size_panel_border =
						BorderFactory.createTitledBorder("Sample Size");
		sample_size_panel.setBorder(sample_size_panel_border);
		sample_size_panel.setLayout(new StackLayout());
		
		// Create the radio buttons for the sample size min/max options
		sample_size_auto_button =
					new JRadioButton("Automatic:  (min to max)");
		sample_size_default_button =
					new JRadioButton("Default:  (0 to max)");
		sample_size_manual_button = new JRadioButton("Manual: ");
		
		// Create the manual sample size text fields
		sample_size_min_field = new JTextField(
			"" + globals.getSampleSizeManualMin(), 5);
		sample_size_max_field = new JTextField(
			"" + globals.getSampleSizeManualMax(), 5);
		text_background_color = sample_size_min_field.getBackground();
		
		// Add the buttons to a ButtonGroup to ensure that only
		// one can be selected at a time
		ButtonGroup sample_size_button_group = new ButtonGroup();
		sample_size_button_group.add(sample_size_auto_button);
		sample_size_button_group.add(sample_size_default_button);
		sample_size_button_group.add(sample_size_manual_button);
		
		// Create the ignore sample size extremes check box
		sample_size_ignore_box =
			new JCheckBox("Ignore values outside of min/max");
		
		// Arrange all of the buttons and boxes using the sub-panels
		sample_size_panel.add(new JLabel("Min/Max Data Range:"));
		JPanel sample_size_panel1 = new JPanel();
		sample_size_panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
		sample_size_panel1.add(new JLabel("    "));
		sample_size_panel1.add(sample_size_auto_button);
		sample_size_panel.add(sample_size_panel1);
		JPanel sample_size_panel2 = new JPanel();
		sample_size_panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
		sample_size_panel2.add(new JLabel("    "));
		sample_size_panel2.add(sample_size_default_button);
		sample_size_panel.add(sample_size_panel2);
		JPanel sample_size_panel3 = new JPanel();
		sample_size_panel3.setLayout(new FlowLayout(FlowLayout.LEFT));
		sample_size_panel3.add(new JLabel("    "));
		sample_size_panel3.add(sample_size_manual_button);
		sample_size_panel3.add(sample_size_min_field);
		sample_size_panel3.add(sample_size_max_field);
		sample_size_panel.add(sample_size_panel3);
		sample_size_panel.add(sample_size_ignore_box);
		
		// Set the selected state of the buttons based on the values in
		// the globals object (0 = automatic, 1 = default, else manual)
		if(globals.getSampleSizeMinMaxOption() == 0) {
			sample_size_auto_button.setSelected(true);
			sample_size_ignore_box.setEnabled(false);
		} else if(globals.getSampleSizeMinMaxOption() == 1) {
			sample_size_default_button.setSelected(true);
			sample_size_ignore_box.setEnabled(true);
		} else {
			sample_size_manual_button.setSelected(true);
			sample_size_ignore_box.setEnabled(true);
		}
		sample_size_ignore_box.setSelected(globals.getSampleSizeIgnoreExtremes());
		
		// Register this class for events from the buttons
		sample_size_auto_button.addActionListener(this);
		sample_size_default_button.addActionListener(this);
		sample_size_manual_button.addActionListener(this);
		
		// Add this panel to the GUI
		main_members.add(sample_size_panel);
		
		// Add some empty panels to fill out the extra 2 columns
		main_members.add(new JPanel());
		main_members.add(new JPanel());
		
		// Add this panel to the GUI
		main.add(main_members);

		// Create a panel for the line colors components
		JPanel line_components = new JPanel();
		TitledBorder line_components_border = BorderFactory.createTitledBorder(
							"Graph Lines");
		line_components.setBorder(line_components_border);
		line_components.setLayout(new ParagraphLayout());
		
		// Create components for choosing line color
		group_list = new JComboBox(group_names);
		group_list.addActionListener(this);
		line_components.add(new JLabel("Raob/Sat Data:"),
							ParagraphLayout.NEW_PARAGRAPH);
		line_components.add(group_list);
		
		// Create the color text field and button
		line_color_field = new JTextField(3);
		line_color_field.setEditable(false);
		line_color_button = new JButton("Pick Color");
		JPanel line_color_panel = new JPanel();
		line_color_panel.add(line_color_field);
		line_color_panel.add(line_color_button);
		line_components.add(line_color_panel, ParagraphLayout.NEW_LINE);
		
		// Register this class as an ActionListener
		line_color_button.addActionListener(this);
		
		// Copy the current set of group colors from the current
		// globals object
		Color tmp_colors[] = globals.getGroupColors();
		current_colors = new Color[tmp_colors.length];
		for(int i = 0; i < tmp_colors.length; i++) {
			current_colors[i] = tmp_colors[i];
		}
		line_color_field.setBackground(current_colors[0]);
		
		// Add the profile list
		if(profile_names.length > 0) {
			profile_list = new JComboBox(profile_names);
		} else {
			String no_profiles[] = {"No profiles selected"};
			profile_list = new JComboBox(no_profiles);
		}
		profile_list.addActionListener(this);
		line_components.add(new JLabel("Stat Profile:"),
							ParagraphLayout.NEW_PARAGRAPH);
		line_components.add(profile_list);
		
		JPanel tmp_line_panel = new JPanel();
		tmp_line_panel.setLayout(new ParagraphLayout());
		
		// Create the line thickness slider
		line_thickness_slider =				
			new JSlider(JSlider.HORIZONTAL, 0, 10, 0);
		line_thickness_slider.setMajorTickSpacing(1);
		line_thickness_slider.setPaintTicks(true);
		line_thickness_slider.setPaintLabels(true);
		line_thickness_slider.setSnapToTicks(true);
		
		// Set the labels so that 0 = 'A' for automatic
		Hashtable label_table = new Hashtable();
		label_table.put(0, new JLabel("A"));
		label_table.put(1, new JLabel("1"));
		label_table.put(5, new JLabel("5"));
		label_table.put(10, new JLabel("10"));
		line_thickness_slider.setLabelTable(label_table);
		
		// Copy the thicknesses from the current globals
		int current_thicknesses_tmp[][] = globals.getGroupLineThicknesses();
		current_thicknesses = new int[tmp_colors.length][27];
		for(int i = 0; i < tmp_colors.length; i++) {
			for(int j = 0; j < 27; j++) {
				current_thicknesses[i][j] = current_thicknesses_tmp[i][j];
			}
		}
		
		// If the profile indices are zero-length, don't select any for
		// the line thickness component
		if(profile_indices.length > 0) {
			int tmp_i = profile_indices[profile_list.getSelectedIndex()];
			int tmp_j = tmp_i / 100;
			tmp_i = tmp_i % 100;
			line_thickness_slider.setValue(current_thicknesses[tmp_j][tmp_i]);
		} // end of if-block

		// Register this class as a ChangeListener
		line_thickness_slider.addChangeListener(this);
			
		tmp_line_panel.add(new JLabel("Line Thickness:"),
							ParagraphLayout.NEW_PARAGRAPH);
		tmp_line_panel.add(line_thickness_slider);
		
		// Create a JComboBox for the six line styles
		String line_styles[] = {"Solid", "Short Dash", "Long Dash",
								"Dots", "Short Long", "Diamonds"};
		line_style_list = new JComboBox(line_styles);
		
		// Copy the styles from the current globals
		int current_styles_tmp[][] = globals.getGroupLineStyles();
		current_styles = new int[tmp_colors.length][27];
		for(int i = 0; i < tmp_colors.length; i++) {
			for(int j = 0; j < 27; j++) {
				current_styles[i][j] = current_styles_tmp[i][j];
			}
		}
		
		// If the profile indices are zero-length, don't select any for
		// the line style component
		if(profile_indices.length > 0) {
			int tmp_i = profile_indices[profile_list.getSelectedIndex()];
			int tmp_j = tmp_i / 100;
			tmp_i = tmp_i % 100;
			line_style_list.setSelectedIndex(current_styles[tmp_j][tmp_i]);
		} // end of if-block
		
		line_style_list.addActionListener(this);
		tmp_line_panel.add(new JLabel("Line Style:"), ParagraphLayout.NEW_PARAGRAPH);
		tmp_line_panel.add(line_style_list);
		
		// Add the panel that contains the line thickness and style components
		line_components.add(tmp_line_panel, ParagraphLayout.NEW_LINE);
		
		// Disable the line thickness and style components when there
		// are no profiles listed
		if(profile_indices.length == 0) {
			profile_list.setEnabled(false);
			line_thickness_slider.setEnabled(false);
			line_style_list.setEnabled(false);
		} // end of if-block

		// Add the 'Show Data Points' check box
		show_data_points_box = new JCheckBox("Show Data Points");
		show_data_points_box.setSelected(globals.getShowDataPoints());
		line_components.add(show_data_points_box,
							ParagraphLayout.NEW_PARAGRAPH);
		
		// Add the 'Reset Lines' button
		reset_lines_button = new JButton("Reset Lines");
		reset_lines_button.addActionListener(this);
		line_components.add(reset_lines_button, ParagraphLayout.NEW_PARAGRAPH);
		
		// Create a panel for the choosing the starting and ending date
		JPanel date_panel = new JPanel();
		date_panel.setLayout(new StackLayout());
		TitledBorder date_panel_border =
			BorderFactory.createTitledBorder("Starting / Ending Dates");
		date_panel.setBorder(date_panel_border);
		
		JPanel date_panel1 = new JPanel();
		date_panel1.setLayout(new GridLayout(1, 2));
		start_date_panel = new DateChooserPanel(globals.getEarliestDataDate(),
							globals.getLatestDataDate(),
							globals.getCurrentStartDate());
		start_date_panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		end_date_panel = new DateChooserPanel(globals.getEarliestDataDate(),
							globals.getLatestDataDate(),
							globals.getCurrentEndDate());
		end_date_panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		date_panel1.add(start_date_panel);
		date_panel1.add(end_date_panel);
		
		reset_dates_button = new JButton("Reset Dates");
		reset_dates_button.addActionListener(this);
		JPanel reset_dates_panel = new JPanel();
		reset_dates_panel.add(reset_dates_button);
		date_panel.add(date_panel1);
		date_panel.add(reset_dates_panel);
		
		JPanel right = new JPanel();
		right.setLayout(new GridLayout(1, 2, 5, 5));
		right.add(line_components);
		right.add(date_panel);
		main.add(right);
			
		// Add the panel to the GUI
		getContentPane().add(main, BorderLayout.CENTER);
		
		// Pack and display the GUI
		pack();
		setResizable(false);
		setVisible(true);
        
    } // end of SampleSizeOptionsDialog constructor
    
    //
    // actionPerformed
    //
    // Required method from the ActionListener interface
    //
    public void actionPerformed(ActionEvent ae) {
    	
    	// Check to see if a JRadioButton was clicked
    	if(ae.getSource() instanceof JRadioButton) {
    		JRadioButton tmp_button = (JRadioButton)ae.getSource();
    		if(tmp_button == sample_size_auto_button) {
    			sample_size_ignore_box.setEnabled(false);
    		} else if(tmp_button == sample_size_default_button) {
    			sample_size_ignore_box.setEnabled(true);
    		} else if(tmp_button == sample_size_manual_button) {
    			sample_size_ignore_box.setEnabled(true);
    		}
			
		// Check to see if a JButton was clicked
    	} else if(ae.getSource() instanceof JButton) {
    		
    		// Check to see which button was clicked, and act accordingly
    		if(ae.getSource() == ok_button) {
				if(checkTextValues()) {
					updateGlobalValues();
					ok_button_pressed = true;
					setVisible(false);
				}
        	} else if(ae.getSource() == cancel_button) {
				ok_button_pressed = false;
				setVisible(false);
			} else if(ae.getSource() == reset_dates_button) {
				resetDates();
			} else if(ae.getSource() == line_color_button) {
				pickColor();
			} else if(ae.getSource() == reset_lines_button) {
				resetLines();
			}
			
		// Check to see if one of the JComboBoxes was selected
		} else if(ae.getSource() instanceof JComboBox) {
			if(ae.getSource() == group_list) {
				line_color_field.setBackground(
					current_colors[group_list.getSelectedIndex()]);
			} else if(ae.getSource() == profile_list) {
				int tmp_i = profile_indices[profile_list.getSelectedIndex()];
				int tmp_j = tmp_i / 100;
				tmp_i = tmp_i % 100;
				line_thickness_slider.setValue(current_thicknesses[tmp_j][tmp_i]);
				line_style_list.setSelectedIndex(current_styles[tmp_j][tmp_i]);
			} else if(ae.getSource() == line_style_list) {
				int tmp_i = profile_indices[profile_list.getSelectedIndex()];
				int tmp_j = tmp_i / 100;
				tmp_i = tmp_i % 100;
				current_styles[tmp_j][tmp_i] =
								line_style_list.getSelectedIndex();
			}
		} // end of if-else-if block for checking the Event source
    
    } // end of actionPerformed
    
    //
    // stateChanged
    //
    // Required method for the ChangeListener interface
    //
    public void stateChanged(ChangeEvent ce) {
    	
    	int tmp_i = profile_indices[profile_list.getSelectedIndex()];
		int tmp_j = tmp_i / 100;
		tmp_i = tmp_i % 100;
		current_thicknesses[tmp_j][tmp_i] = line_thickness_slider.getValue();
    
    } // end of stateChanged
    
    //
    // pickColor
    //
    // Method to pick a new color by displaying a JColorChooser dialog
    //
    private void pickColor() {
    	
    	Color default_color = line_color_field.getBackground();
    	Color new_color = JColorChooser.showDialog(this,
    						"Choose Line Color", default_color);
		
		// Make sure that a non-null color was returned
		if(new_color != null) {
			line_color_field.setBackground(new_color);
	    	current_colors[group_list.getSelectedIndex()] = new_color;
		}
    }
	
	//
	// resetLines
	//
	private void resetLines() {
		
		Color tmp_colors[] = globals.getDefaultGroupColors();
		for(int i = 0; i < current_colors.length; i++) {
			current_colors[i] = tmp_colors[i];
		}
		line_color_field.setBackground(
					current_colors[group_list.getSelectedIndex()]);
		
		// Reset the line thicknesses and styles only if there are
		// significant profiles on the plot
		if(profile_indices.length > 0) {
			current_thicknesses =
					globals.getDefaultGroupLineThicknesses();
			current_styles =
					globals.getDefaultGroupLineStyles();
			int tmp_i = profile_indices[profile_list.getSelectedIndex()];
			int tmp_j = tmp_i / 100;
			tmp_i = tmp_i % 100;
			line_thickness_slider.setValue(current_thicknesses[tmp_j][tmp_i]);
			line_style_list.setSelectedIndex(current_styles[tmp_j][tmp_i]);
		} // end of if-block
		
		show_data_points_box.setSelected(false);
	}
    
    //
    // checkTextValues
    //
    // Method to check to make sure that the text field values
    // are reasonable.
    //
    private boolean checkTextValues() {
    	
    	boolean is_valid = true;
    	
    	// Check to see if the manual min/max button is selected
    	if(sample_size_manual_button.isSelected()) {
    		
    		float min_value = -32768.0F, max_value = -32768.0F;
			
            // Get the floats from the appropriate text fields
    		try {
	    		min_value = Float.parseFloat(sample_size_min_field.getText());
    			sample_size_min_field.setBackground(text_background_color);
    		} catch(NumberFormatException nfe) {
    			sample_size_min_field.setBackground(Color.red);
    			is_valid = false;
    		}
    		
    		try {
	    		max_value = Float.parseFloat(sample_size_max_field.getText());
    			sample_size_max_field.setBackground(text_background_color);
    		} catch(NumberFormatException nfe) {
    			sample_size_max_field.setBackground(Color.red);
    			is_valid = false;
    		}
    		
    		// Make sure that if there wasn't a NumberFormatException
    		// error, the minimum value is less than the maximum value
    		if(is_valid == true && min_value >= max_value) {
    			
    			// Set the backgrounds to red to indicate an error
    			sample_size_min_field.setBackground(Color.red);
    			sample_size_max_field.setBackground(Color.red);
				is_valid = false;
    		}
    	}
    	
    	return is_valid;
    }
    
    //
    // updateGlobalValues
    //
    // Method to call methods in the globals object to update
    // its stored values.
    //
    private void updateGlobalValues() {
    	
    	// Update the min/max sample size selection
    	// (0 = automatic, 1 = default, 2 = manual)
    	if(sample_size_auto_button.isSelected()) {
    		globals.setSampleSizeMinMaxOption(0);
    	} else if(sample_size_default_button.isSelected()) {
    		globals.setSampleSizeMinMaxOption(1);
    	} else {
    		globals.setSampleSizeMinMaxOption(2);
    	}
    	
    	// Update the manual min/max values if the text fields represent
    	// valid float values
    	try {
    		globals.setSampleSizeManualMin(Float.parseFloat(sample_size_min_field.getText()));
    	} catch(NumberFormatException nfe) { }
    	
    	try {
    		globals.setSampleSizeManualMax(Float.parseFloat(sample_size_max_field.getText()));
    	} catch(NumberFormatException nfe) { }
    	
    	// Update the 'ignore extreme values' option
    	globals.setSampleSizeIgnoreExtremes(sample_size_ignore_box.isSelected());

		// Make sure that dates requested are within allowable ranges
		long tmp_long_1 = start_date_panel.getSelectedDate();
		long tmp_long_2 = end_date_panel.getSelectedDate();
		
		if(tmp_long_1 > tmp_long_2) {
			long tmp_long = tmp_long_1;
			tmp_long_1 = tmp_long_2;
			tmp_long_2 = tmp_long;
		} // end of if-block
		
		long earliest_date = globals.getEarliestDataDate();
		long latest_date = globals.getLatestDataDate();
		
		tmp_long_1 = Math.max(tmp_long_1, earliest_date);
		tmp_long_2 = Math.min(tmp_long_2, latest_date);
		
		// Update the start and end dates
		globals.setCurrentStartDate(tmp_long_1);
		globals.setCurrentEndDate(tmp_long_2);
		
		// Update the color, line thickness and line style information
		globals.setGroupColors(current_colors);
		if(profile_indices.length > 0) {
			globals.setGroupLineThicknesses(current_thicknesses);
			globals.setGroupLineStyles(current_styles);
		}
		
		// Update the show data points parameter
		globals.setShowDataPoints(show_data_points_box.isSelected());
    }
    
    //        
    // resetDates
    //
    // Reset the start and end dates to the earliest and latest data dates
    public void resetDates() {
    	start_date_panel.setDate(globals.getEarliestDataDate());
    	end_date_panel.setDate(globals.getLatestDataDate());
    }
    
    //
    // okButtonPressed
    //
    // Method to return true if the OK button was pressed and false if the
    // Cancel button was pressed
    //
    public boolean okButtonPressed() {
        return ok_button_pressed;
    }
    
} // end of SampleSizeOptionsDialog class
// End of SampleSizeOptionsDialog.java
