/*
 * Builds a modal About dialog: a one-column grid of centred labels (title, version, date, then one
 * per credit line) above an OK button. Both the button and the Enter key reach actionPerformed,
 * which disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 *  The dialog of Help > About: the name of the program, its version and date, and the credit
 *  lines, closed by its OK button.
 */
public class AboutBox extends JDialog implements ActionListener {

    public AboutBox ( String title, String version, String date, String credits[] ) {

        setTitle ( "About" );
        setModal ( true );

        JPanel panel = new JPanel ();
        // One row for each of the three fixed lines plus one per credit, so two credits give five
        // rows; a null credits array throws here.
        panel.setLayout ( new GridLayout ( credits.length + 3, 1 ) );
        panel.setBorder ( BorderFactory.createEmptyBorder ( 10, 20, 10, 20 ) );
        panel.add ( new JLabel ( title, SwingConstants.CENTER ) );
        panel.add ( new JLabel ( "Version " + version, SwingConstants.CENTER ) );
        panel.add ( new JLabel ( date, SwingConstants.CENTER ) );
        for ( int i = 0; i < credits.length; ++i ) {
            panel.add ( new JLabel ( credits[i], SwingConstants.CENTER ) );
        }

        JButton ok_button = new JButton ( "OK" );
        ok_button.addActionListener ( this );
        JPanel button_panel = new JPanel ();
        button_panel.add ( ok_button );
        // Makes Enter press OK, closing the dialog without the mouse.
        getRootPane ().setDefaultButton ( ok_button );

        getContentPane ().setLayout ( new BorderLayout () );
        getContentPane ().add ( panel, BorderLayout.CENTER );
        getContentPane ().add ( button_panel, BorderLayout.SOUTH );
        // Sizing comes before centring so that setLocationRelativeTo(null) centres the final size
        // on the screen.
        pack ();
        setResizable ( false );
        setLocationRelativeTo ( null );

    }


    /**
     *  The OK button closes the dialog.
     */
    public void actionPerformed ( ActionEvent e ) {
        dispose ();
    }


}
