import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

//:This is a dialog class for allowing the user to choose a new size for his/her
// image.  Buttons for several preset sizes are available, a custom size may be
// typed in, and if the user wishes, they may keep the same aspect ratio of the
// current image to be resized.
public class ImageSizeDialog extends JDialog implements ActionListener {

  //Components
  private JButton saveButton, cancelButton;
  private JButton sizeButton0, sizeButton1, sizeButton2, sizeButton3,sizeButton4,
                  sizeButton5, sizeButton6;
  private JLabel currentsizeLabel;
  private JTextField newwidthField, newheightField;
  private JCheckBox aspectratioBox;

  //Dimensions
  private int current_width, current_height, most_recent_width, most_recent_height;

  //Aspect ratio
  private double aspect_ratio;

//Constructor
  public ImageSizeDialog(JFrame frame, Dimension current_size) {
    //Set up modal dialog with title
    super(frame, "Select Image Size", true);
    getContentPane().setLayout(new BorderLayout());

    //Store the current dimensions data
    current_width = current_size.width;
    current_height = current_size.height;
    aspect_ratio = (double)current_size.height / current_size.width;
    most_recent_width = current_size.width;
    most_recent_height = current_size.height;

//"Southern" button panel
    JPanel bot_panel = new JPanel();
    //Save button
    saveButton = new JButton("Save...");
    bot_panel.add(saveButton);
    //Cancel button
    cancelButton = new JButton("Cancel");
    bot_panel.add(cancelButton);
    getContentPane().add("South", bot_panel);
    //Allow user to listen for events
    saveButton.addActionListener(this);
    cancelButton.addActionListener(this);
    //Pressing Enter saves, so after choosing a size the user can just hit enter
    getRootPane().setDefaultButton(saveButton);

//"Northern" sizing panel
    JPanel top_panel = new JPanel();
    //Arrange buttons with thin borders on all edges
    top_panel.setLayout(new GridLayout(3, 3, 2, 2));
    //Current size button
    sizeButton0 = new JButton("Current");
    //Button of size 200x400
    sizeButton1 = new JButton("200 x 400");
    //Button of size 400x600
    sizeButton2 = new JButton("400 x 600");
    //Button of size 600x800
    sizeButton3 = new JButton("600 x 800");
    //Button of size 800x1000
    sizeButton4 = new JButton("800 x 1000");
    //Button of size 1000x1200
    sizeButton5 = new JButton("1000 x 1200");
    //Button of size 1200x1400
    sizeButton6 = new JButton("1200 x 1400");

    //Display current image dimensions
    currentsizeLabel = new JLabel(current_width + " x " + current_height); 
    currentsizeLabel.setForeground(Color.black);
    currentsizeLabel.setHorizontalAlignment(SwingConstants.CENTER);

    //Add all buttons and label to panel, in specified order
    top_panel.add(sizeButton0);
    top_panel.add(currentsizeLabel);
    top_panel.add(new JLabel(""));
    top_panel.add(sizeButton1); top_panel.add(sizeButton2); top_panel.add(sizeButton3);
    top_panel.add(sizeButton4); top_panel.add(sizeButton5); top_panel.add(sizeButton6);
    getContentPane().add("North", top_panel);
    //Allow user to listen for events
    sizeButton0.addActionListener(this);
    sizeButton1.addActionListener(this);
    sizeButton2.addActionListener(this);
    sizeButton3.addActionListener(this);
    sizeButton4.addActionListener(this);
    sizeButton5.addActionListener(this);
    sizeButton6.addActionListener(this);

//"Center" custom sizing panel
    JPanel cust_panel = new JPanel();
    //Use a sub-panel to store flow laid-out data
    JPanel bit_panel = new JPanel();
    cust_panel.setLayout(new GridLayout(2, 1));
    //Label data
    JLabel blabel = new JLabel("New Size: "); blabel.setForeground(Color.black);
    bit_panel.add(blabel);
    //Text fields to store custom sizing data
    newwidthField = new JTextField(""+current_width, 6); bit_panel.add(newwidthField);
    bit_panel.add(new JLabel(" x "));
    newheightField = new JTextField(""+current_height, 6); bit_panel.add(newheightField);
    cust_panel.add(bit_panel);
    //Allow user to listen for events
    newwidthField.addActionListener(this); newheightField.addActionListener(this);
    //Checkbox for keeping aspect ratio
    aspectratioBox = new JCheckBox("Preserve Aspect Ratio", true); cust_panel.add(aspectratioBox);
    //Put it all in the center of the dialog
    getContentPane().add("Center", cust_panel);

    pack();
	}

//Respond to user events
  public void actionPerformed(ActionEvent event) {

    //Button events
    if (event.getSource() instanceof JButton) {
      //User pressed save
      if (event.getSource() == saveButton) {
        //Keep the aspect ratio of a size typed without pressing Enter
        if (aspectratioBox.isSelected() && !newwidthField.getText().equals(""+most_recent_width))
          newwidthField.postActionEvent();
        else if (aspectratioBox.isSelected() && !newheightField.getText().equals(""+most_recent_height))
          newheightField.postActionEvent();
        setVisible(false); //hide the dialog
      }
      //User pressed cancel
      else if (event.getSource() == cancelButton) {
        newwidthField.setText("-1");
        newheightField.setText("-1");
        setVisible(false);
      }
      //User hit the current size button
      else if (event.getSource() == sizeButton0) {
	setNewSize(current_width, current_height, false);
      }
      //User hit button 1
      else if (event.getSource() == sizeButton1) {
	setNewSize(200, 400, false);
      }
      //User hit button 2
      else if (event.getSource() == sizeButton2) {
	setNewSize(400, 600, false);
      }
      //User hit button 3
      else if (event.getSource() == sizeButton3) {
	setNewSize(600, 800, false);
      }
      //User hit button 4
      else if (event.getSource() == sizeButton4) {
	setNewSize(800, 1000, false);
      }
      //User hit button 5
      else if (event.getSource() == sizeButton5) {
	setNewSize(1000, 1200, false);
      }
      //User hit button 6
      else if (event.getSource() == sizeButton6) {
	setNewSize(1200, 1400, false);
      }

    }

    //Check for data in text fields
    else if (event.getSource() instanceof JTextField) {
      //User changed the width
      if (event.getSource() == newwidthField) {
	try {
	  setNewSize(Integer.parseInt(newwidthField.getText()), most_recent_height, false);
	}
	catch (NumberFormatException e) {
	  newwidthField.setText(""+most_recent_width);
	}
      }
      //User changed the height
      else if (event.getSource() == newheightField) {
	try {
	  setNewSize(most_recent_width, Integer.parseInt(newheightField.getText()), true);
	}
	catch (NumberFormatException e) {
	  newheightField.setText(""+most_recent_height);
	}
      }
    }
  }

//Set the size data to be displayed
  private void setNewSize(int new_width, int new_height, boolean height_changed) {
    //If the user wants to keep the aspect ratio, don't screw with it
    if (aspectratioBox.isSelected()) {
      //If the user changed the height, change width accordingly
      if (height_changed) {
	most_recent_height = new_height;
	most_recent_width = (int)(new_height/aspect_ratio);
      }
      //If the user changed width or chose a size button, change height accordingly
      else {
	most_recent_width = new_width;
	most_recent_height = (int)(new_width * aspect_ratio);
      }
    }
    else {
      //If the user doesn't care about aspect ratio, be lax with him
      most_recent_width = new_width;
      most_recent_height = new_height;
    }
    //Update the display
    newwidthField.setText(""+most_recent_width);
    newheightField.setText(""+most_recent_height);
  }

//When called, return the data, in dimension form, to the calling class
  public Dimension getChosenSize() {
    int num0, num1;
    int retval_x = most_recent_width, retval_y = most_recent_height;
    //Somebody might be mean and change the text in the fields themselves,
    //  so we should find out what's in there as well
    try {
      num0 = Integer.parseInt(newwidthField.getText());
      num1 = Integer.parseInt(newheightField.getText());
      retval_x = num0; retval_y = num1;
    }
    catch (NumberFormatException e) { }
    return new Dimension(retval_x, retval_y);
  }

}
