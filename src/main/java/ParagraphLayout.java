import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  A layout manager that puts components in rows of a label column and a field column. A
 *  component added with NEW_PARAGRAPH starts a new row in the label column, one added with
 *  NEW_LINE starts a new row in the field column, and one added without a constraint follows
 *  the component before it on its row.
 *
 *  @see SampleSizeOptionsDialog
 *  @see StatOptionsDialog
 */
public class ParagraphLayout implements LayoutManager2 {

    /** The constraint of a component that starts a new row in the label column */
    public static final Integer NEW_PARAGRAPH = Integer.valueOf ( 1 );

    /** The constraint of a component that starts a new row in the field column */
    public static final Integer NEW_LINE = Integer.valueOf ( 2 );

    /** The space between the components of a row and between the rows */
    private final int GAP = 5;

    /** The constraint of each component that was added with one */
    private Hashtable constraints = new Hashtable ();


    public void addLayoutComponent ( Component component, Object constraint ) {
        if ( constraint != null ) constraints.put ( component, constraint );
    }


    public void addLayoutComponent ( String name, Component component ) { }


    public void removeLayoutComponent ( Component component ) {
        constraints.remove ( component );
    }


    public Dimension preferredLayoutSize ( Container parent ) {
        return layout ( parent, false );
    }


    public Dimension minimumLayoutSize ( Container parent ) {
        return layout ( parent, false );
    }


    public Dimension maximumLayoutSize ( Container parent ) {
        return new Dimension ( Integer.MAX_VALUE, Integer.MAX_VALUE );
    }


    public void layoutContainer ( Container parent ) {
        layout ( parent, true );
    }


    public float getLayoutAlignmentX ( Container parent ) { return 0.5f; }


    public float getLayoutAlignmentY ( Container parent ) { return 0.5f; }


    public void invalidateLayout ( Container parent ) { }


    /**
     *  Works out the rows and, when place is true, places the components on them, each
     *  centred in the height of its row. Returns the size that all of the rows take.
     */
    private Dimension layout ( Container parent, boolean place ) {

        Insets insets = parent.getInsets ();
        int label_width = 0;

        // split the components into rows
        Vector rows = new Vector ();
        Vector row = null;
        for ( int i = 0; i < parent.getComponentCount (); ++i ) {
            Component component = parent.getComponent ( i );
            if ( ! component.isVisible () ) continue;
            Object constraint = constraints.get ( component );
            if ( NEW_PARAGRAPH.equals ( constraint ) ) {
                label_width = Math.max ( label_width, component.getPreferredSize ().width );
            }
            if ( row == null || constraint != null ) {
                row = new Vector ();
                rows.add ( row );
            }
            row.add ( component );
        }

        // place the rows one below the other
        int width = 0;
        int y = insets.top;
        for ( int i = 0; i < rows.size (); ++i ) {
            row = ( Vector ) rows.elementAt ( i );
            int height = 0;
            for ( int j = 0; j < row.size (); ++j ) {
                height = Math.max ( height, ( ( Component ) row.elementAt ( j ) ).getPreferredSize ().height );
            }
            int x = insets.left;
            for ( int j = 0; j < row.size (); ++j ) {
                Component component = ( Component ) row.elementAt ( j );
                Dimension size = component.getPreferredSize ();
                boolean label = j == 0 && NEW_PARAGRAPH.equals ( constraints.get ( component ) );
                if ( j == 0 && ! label ) x += label_width + GAP;
                if ( place ) component.setBounds ( x, y + ( height - size.height ) / 2, size.width, size.height );
                x += ( label ? label_width : size.width ) + GAP;
            }
            width = Math.max ( width, x - GAP );
            y += height + GAP;
        }

        return new Dimension ( width + insets.right, y - ( rows.size () > 0 ? GAP : 0 ) + insets.bottom );

    }


}
