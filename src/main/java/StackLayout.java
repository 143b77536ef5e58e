/*
 * Arranges a container's components in one vertical column, top to bottom in container order, with
 * vgap pixels between neighbours. Each component gets its own preferred height and the widest
 * preferred width among all components.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class StackLayout implements LayoutManager {

  int vgap;

  public StackLayout() { vgap=0; }

  /**
   * Negative gaps are clamped to 0.
   */
  public StackLayout(int v) { vgap = Math.max(v,0); }

  /**
   * No bookkeeping is needed because the layout reads components straight from the container each
   * time.
   */
  public void addLayoutComponent(String s, Component c) { }

  /**
   * For preferred heights 20 and 30 with vgap 4, the height is 20 + 4 + 30 = 54 plus the top and
   * bottom insets, and the width is the widest preferred width plus the side insets.
   */
  public Dimension preferredLayoutSize( Container c) {
    Dimension d;
    Insets ins = c.getInsets();
    int n = c.getComponentCount();
    int maxw=0,h=0;
    for (int i=0;i<n;i++) {
      d=c.getComponent(i).getPreferredSize();
      if (maxw<d.width)
	maxw=d.width;
      h+=d.height;
      if (i!=0)
	h+=vgap;
    }
    return new Dimension(ins.left+ins.right+maxw,ins.top+ins.bottom+h);
  }

  public void layoutContainer(Container c) {
    Insets ins = c.getInsets();
    int cx = ins.left, cy = ins.top;
    // Every component is stretched to the widest preferred width rather than to the container's
    // actual width.
    int maxw = preferredLayoutSize(c).width - ins.left - ins.right;
    int n= c.getComponentCount();
    for (int i=0;i<n;i++) {
      Component m = c.getComponent(i);
      Dimension d = m.getPreferredSize();
      m.setBounds(cx,cy,maxw,d.height);
      cy+=d.height+vgap;
    }
  }

  /**
   * Minimum size is the same as the preferred size, so the column is never squeezed below its
   * stacked height.
   */
  public Dimension minimumLayoutSize(Container c) { return preferredLayoutSize(c); }

  public void removeLayoutComponent(Component c) { }
}
