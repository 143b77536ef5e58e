/*
 * Wraps an inner JPanel in a JScrollPane so that added content scrolls. add, removeAll, setLayout,
 * setBackground and revalidate are overridden to act on that inner panel, while the outer panel
 * keeps its own BorderLayout holding the scroll pane.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ScrollingPanel extends JPanel {

  private JPanel     main_panel;
  private LayoutManager   current_layout;

  public ScrollingPanel() {

    initialize();
  }

  private void initialize() {

    // super.setLayout is required because the overridden setLayout would send this layout to the
    // inner panel.
    super.setLayout(new BorderLayout());

    main_panel = new JPanel();
    main_panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // setLayout may run before main_panel exists, so the remembered layout is applied here once
    // the inner panel has been created.
    if (current_layout != null)
      main_panel.setLayout(current_layout);

    super.add(new JScrollPane(main_panel), BorderLayout.CENTER);
  }

  public void setBackground(Color background_color) {

    super.setBackground(background_color);

    // May run before main_panel has been created, hence the null check.
    if (main_panel != null)
      main_panel.setBackground(background_color);
  }

  /**
   * Only the JComponent overloads are redirected; other add overloads inherited from Container
   * still add to the outer panel.
   */
  public void add(JComponent component) {
    main_panel.add(component);
  }

  public void add(JComponent component, Object constraint) {

    main_panel.add(component, constraint);
  }

  public void removeAll() {

    main_panel.removeAll();
  }

  public void revalidate() {

    if (main_panel != null) 
      main_panel.revalidate();
    
    super.revalidate();
  }

  public void setLayout(LayoutManager layout_manager) {

    current_layout = layout_manager;

    if (main_panel != null) 
      main_panel.setLayout(current_layout);
  }
}
