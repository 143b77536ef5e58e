import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

//:This class shows one page of a book at a time, as a sheet of white paper
// scaled to fit the canvas, for PrintPreviewDialog.
public class PrintPreviewCanvas extends JPanel {

  //The book being previewed and the page shown (from 1)
  private Book book;
  private int currentPage = 1;

  //Constructor
  public PrintPreviewCanvas(Book book) {
    this.book = book;
    setBackground(Color.gray);
  }

  //Draw the current page in the middle of the canvas
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    PageFormat format = book.getPageFormat(currentPage - 1);
    double scale = Math.min((getWidth() - 20) / format.getWidth(),
                            (getHeight() - 20) / format.getHeight());
    int width = (int)(format.getWidth() * scale);
    int height = (int)(format.getHeight() * scale);
    int x = (getWidth() - width) / 2;
    int y = (getHeight() - height) / 2;

    //The paper
    g.setColor(Color.white);
    g.fillRect(x, y, width, height);
    g.setColor(Color.black);
    g.drawRect(x, y, width, height);

    //The page itself, printed onto the paper at its scale
    Graphics2D page = (Graphics2D)g.create(x, y, width, height);
    page.scale(scale, scale);
    try {
      book.getPrintable(currentPage - 1).print(page, format, currentPage - 1);
    }
    catch (PrinterException e) {
      e.printStackTrace();
    }
    page.dispose();
  }

  //Move forward or back by the given number of pages, staying within the book
  public void flipPage(int step) {
    int page = currentPage + step;
    if (page >= 1 && page <= getNumberOfPages()) {
      currentPage = page;
      repaint();
    }
  }

  public int getCurrentPage() {
    return currentPage;
  }

  public int getNumberOfPages() {
    return book.getNumberOfPages();
  }
}
