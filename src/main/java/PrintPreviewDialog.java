import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

//:This class allows the user to see what his image will look like when it
// prints.  This class lays out a display that uses PrintPreviewCanvas,
// and other buttons and information to tailor a print preview display.
public class PrintPreviewDialog extends JDialog implements ActionListener {

  //Components
  private PrintPreviewCanvas canvas;
  private JButton nextButton, previousButton, closeButton;

  //Page information
  private JLabel pageLabel;

  //Constructor
  public PrintPreviewDialog(Printable job, PageFormat page, int pageNumber) {

    //Create a book to store the current page, printed as page pageNumber
    Book book = new Book();
    book.append((g, format, index) -> job.print(g, format, pageNumber), page);

    layoutUI(book);

  }

  public PrintPreviewDialog(Book publication){
    layoutUI(publication);
  }

  private void layoutUI(Book publication) {
     //Size the dialog at 60% of the screen width and 67% of its height
    Dimension desktop = Toolkit.getDefaultToolkit().getScreenSize();
    setSize((int)(desktop.width*0.6), (int)(desktop.height*0.67));

    //Add a caption on the dialogue
    setTitle("Print Preview");

    Container contentPane = getContentPane();

    //Add the canvas in the 'Center'
    canvas = new PrintPreviewCanvas(publication);
    contentPane.add(canvas, BorderLayout.CENTER);

    //Add a panel for buttons and page stats
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());

    //Add a page stats text label on the West of panel
    int pages = publication.getNumberOfPages();
    pageLabel = new JLabel("Page 1 of "+pages);
    pageLabel.setForeground(Color.black);
    panel.add(pageLabel,BorderLayout.WEST);

    //Add a panel for buttons
    JPanel buttonPanel = new JPanel();

    //Add a "Previous" button
    previousButton = new JButton("Previous");
    buttonPanel.add(previousButton);
    previousButton.addActionListener(this);
    previousButton.setEnabled(false);

    //Add a "Next" button
    nextButton = new JButton("Next");
    buttonPanel.add(nextButton);
    nextButton.addActionListener(this);

    //If only one page to print, disable this button
    if(pages == 1){
      nextButton.setEnabled(false);
    }

    //Add a "Close" button
    closeButton = new JButton("Close");
    buttonPanel.add(closeButton);
    closeButton.addActionListener(this);

    //User can hit 'Enter' to close the dialog, as a kind of default
    //         button
    getRootPane().setDefaultButton(closeButton);

    //Add the panel for buttons to the 'East'
    panel.add(buttonPanel,BorderLayout.EAST);

    //Add the stats-buttons panel to the 'South'
    contentPane.add(panel,BorderLayout.SOUTH);
  }

  //GET USER INPUT
  public void actionPerformed(ActionEvent event) {
    //Check what sort of object was interacted with
    Object sourceObject = event.getSource();

    //User wants the next page
    if(sourceObject == nextButton) {
      canvas.flipPage(1);
      String tx = "Page "+canvas.getCurrentPage()+" of "+canvas.getNumberOfPages();
      pageLabel.setText(tx);
    }
    //User wants the previous page
    else if(sourceObject == previousButton) {
      canvas.flipPage(-1);
      String tx = "Page "+canvas.getCurrentPage()+" of "+canvas.getNumberOfPages();
      pageLabel.setText(tx);
    }
    //User wants to close the dialog
    else if(sourceObject == closeButton) {
      setVisible(false);
    }
    //If we are on the last page, disable the 'Next' button
    if(canvas.getCurrentPage() == canvas.getNumberOfPages()){
      nextButton.setEnabled(false);
    }
    else {
      nextButton.setEnabled(true);
    }
    //If we are on the first page, disable the 'Previous' button
    if(canvas.getCurrentPage() == 1){
      previousButton.setEnabled(false);
    }
    else {
      previousButton.setEnabled(true);
    }
  }
}
