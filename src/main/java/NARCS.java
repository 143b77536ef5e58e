import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  The main class for the NPROVS Archive Statistics (NARCS) program. It reads a summary
 *  data file and passes its contents to the sample size, temperature and moisture panels,
 *  each shown in its own tab. The image of the selected panel can be saved or printed.
 *
 *  @see NarcsGlobals
 *  @see SampleSizePanel
 *  @see StatPanel
 */
public class NARCS extends JFrame implements ActionListener, ChangeListener, ComponentListener,
                                             Printable {

    /** The menu bar of the main window */
    static final JMenuBar mainMenuBar = new JMenuBar ();

    /** A menu related to "File" options */
    protected JMenu file_menu;

    /** A menu item for creating a new file to display */
    protected JMenuItem miNew;

    /** A menu item for opening a file to display */
    protected JMenuItem miOpen;

    /** A menu item for closing the open file */
    protected JMenuItem miClose;

    /** A menu item for saving the image to a file */
    protected JMenuItem miSave;

    /** A menu item for specifying page setup options */
    protected JMenuItem miPageSetup;

    /** A menu item for setting up the PrintPreview display */
    protected JMenuItem miPrintPreview;

    /** A menu item for printing the image */
    protected JMenuItem miPrint;

    /** A menu item for quitting the program */
    protected JMenuItem miQuit;

    /** A menu related to "Help" options */
    protected JMenu help_menu;

    /** A menu item specific to the "Help" menu */
    protected JMenuItem miAbout;

    /** Holds the three primary tabs of the program display */
    private JTabbedPane tabbed_pane;

    /** Responsible for displaying info about the number of profiles in each sample */
    private SampleSizePanel sample_size_panel;

    /** Responsible for displaying temperature statistics */
    private StatPanel temperature_panel;

    /** Responsible for displaying moisture statistics */
    private StatPanel moisture_panel;

    /** The index of the currently selected tab (sample size, temperature, moisture) */
    private int current_panel;

    /** The name of the file being displayed, including the path (if known) */
    private String file_name;

    /** An array to store the type of data in each section */
    private int data_block_type[];

    /** An object that stores the page format for printing and print preview */
    private PageFormat page_format;

    /** The object that stores internal values that need to be kept from one run to the next */
    private NarcsGlobals globals;

    /** The index of the sample size tab */
    private final int SAMPLE_SIZE = 0;

    /** The index of the temperature tab */
    private final int TEMPERATURE = 1;

    /** The index of the moisture tab */
    private final int MOISTURE = 2;

    /** The version of the program shown by the help section */
    private final String version = "1.5.3";

    /** The date of this version as shown by the help section */
    private final String date = "June 9, 2011";


    /**
     *  Starts the program by creating the main window.
     */
    public static void main ( String args[] ) {
        new NARCS ();
    }


    /**
     *  The primary constructor for the class. This launches the GUI for this main class and
     *  is the primary data integration class. It needs to provide the data-specific information
     *  to the other data-presentation classes so they can present the info to the user.
     */
    public NARCS () {

        setTitle ( "NPROVS Archive Statistics (NARCS) -- version " + version );
        restoreSettings ();
        addMenus ();

        // set the size and location of the frame
        Point point = globals.getWindowPosition ();
        Dimension dim = globals.getWindowDimension ();
        setBounds ( point.x, point.y, dim.width, dim.height );

        // the panels that fill up the tabs
        sample_size_panel = new SampleSizePanel ();
        temperature_panel = new StatPanel ( 1 );
        moisture_panel = new StatPanel ( 2 );

        getContentPane ().setLayout ( new BorderLayout () );
        tabbed_pane = new JTabbedPane ();
        tabbed_pane.add ( "Sample Size", sample_size_panel );
        tabbed_pane.add ( "Temperature", temperature_panel );
        tabbed_pane.add ( "Moisture", moisture_panel );
        tabbed_pane.addChangeListener ( this );
        getContentPane ().add ( tabbed_pane );

        // make the GUI visible
        setVisible ( true );

        // closing the window should quit the program
        addWindowListener ( new WindowAdapter () {
            public void windowClosing ( WindowEvent e ) {
                setVisible ( false );
                handleQuit ();
            }
        } );

        // moving or resizing the window needs to be handled as well
        addComponentListener ( this );

        // open a file and then restore the tab that was last selected
        pickAFileToOpen ();
        tabbed_pane.setSelectedIndex ( globals.getLastSelectedTab () );

    }


    /**
     *  This method does not look at the visibility of the component. It does nothing.
     */
    public void componentHidden ( ComponentEvent e ) { }


    /**
     *  This method does not look at the visibility of the component. It does nothing.
     */
    public void componentShown ( ComponentEvent e ) { }


    /**
     *  This method updates the saved position of the frame.
     */
    public void componentMoved ( ComponentEvent e ) {
        globals.setWindowPosition ( new Point ( getX (), getY () ) );
    }


    /**
     *  This method updates the saved size of the frame when it is resized by the user.
     */
    public void componentResized ( ComponentEvent e ) {
        globals.setWindowDimension ( new Dimension ( getWidth (), getHeight () ) );
    }


    /**
     *  A method with a command for each of the menu items or buttons. This calls the handle
     *  methods to do the work.
     */
    public void actionPerformed ( ActionEvent e ) {

        if ( e.getActionCommand ().equals ( miOpen.getActionCommand () ) ) {
            openFile ();
        } else if ( e.getActionCommand ().equals ( miClose.getActionCommand () ) ) {
            closeFile ();
        } else if ( e.getActionCommand ().equals ( miSave.getActionCommand () ) ) {
            saveImage ();
        } else if ( e.getActionCommand ().equals ( miPageSetup.getActionCommand () ) ) {
            pageSetup ();
        } else if ( e.getActionCommand ().equals ( miPrintPreview.getActionCommand () ) ) {
            printPreview ();
        } else if ( e.getActionCommand ().equals ( miPrint.getActionCommand () ) ) {
            printImage ();
        } else if ( e.getActionCommand ().equals ( miQuit.getActionCommand () ) ) {
            handleQuit ();
        } else if ( e.getActionCommand ().equals ( miAbout.getActionCommand () ) ) {
            showAboutDialog ();
        }

    }


    /**
     *  A method that responds when a new tab is selected. It needs to let the
     *  previously selected panel know that it has been deselected and let the
     *  newly selected panel know that it has been selected.
     *
     *  @see StatPanel#panelSelected
     *  @see SampleSizePanel#panelSelected
     */
    public void stateChanged ( ChangeEvent e ) {

        if ( e.getSource () == tabbed_pane ) {
            int index = tabbed_pane.getSelectedIndex ();
            globals.setLastSelectedTab ( index );

            // only react when the selection actually changes
            if ( index != current_panel ) {

                // notify the previously selected panel
                if ( current_panel == SAMPLE_SIZE ) sample_size_panel.panelUnselected ();
                else if ( current_panel == TEMPERATURE ) temperature_panel.panelUnselected ();
                else if ( current_panel == MOISTURE ) moisture_panel.panelUnselected ();

                current_panel = index;

                // notify the newly selected panel
                if ( index == SAMPLE_SIZE ) sample_size_panel.panelSelected ();
                else if ( index == TEMPERATURE ) temperature_panel.panelSelected ();
                else if ( index == MOISTURE ) moisture_panel.panelSelected ();

            }

        }

    }


    /**
     *  A method that opens a data file and displays it. It asks the user to choose the
     *  file, remembers its directory, and then reads and displays the file.
     */
    private void openFile () {

        // choose the file name
        file_name = "summary_file.dat";
        String path = globals.getLastFileDirectory ();
        JFileChooser jfc = new JFileChooser ();
        jfc.setCurrentDirectory ( new File ( path ) );
        Dimension dim = new Dimension ( 700, 400 );
        jfc.setMinimumSize ( dim );
        jfc.setPreferredSize ( dim );
        jfc.setMultiSelectionEnabled ( false );
        int retval = jfc.showOpenDialog ( this );

        if ( retval == jfc.APPROVE_OPTION ) {

            file_name = jfc.getSelectedFile ().getName ();
            path = jfc.getCurrentDirectory ().getPath ();
            String separator = System.getProperty ( "file.separator" );
            if ( ! path.endsWith ( separator ) ) path = path + separator;
            globals.setLastFileDirectory ( path );

            try {
                file_name = path + file_name;
                readFileHeader ();
            } catch ( Exception e ) {
                String message = "An error occurred while trying to open the file: " + file_name;
                System.out.println ( message + "\n" );
                e.printStackTrace ();
            }

        }

    }


    /**
     *  A method that closes the currently opened file. This disables the close menu
     *  item and replaces the panels with empty ones.
     */
    private void closeFile () {

        file_name = null;
        globals.setCurrentFileName ( file_name );
        miClose.setEnabled ( false );

        // replace the panels with new empty ones
        tabbed_pane.removeChangeListener ( this );
        tabbed_pane.removeAll ();

        sample_size_panel = new SampleSizePanel ();
        temperature_panel = new StatPanel ( 1 );
        moisture_panel = new StatPanel ( 2 );

        tabbed_pane.add ( "Sample Size", sample_size_panel );
        tabbed_pane.add ( "Temperature", temperature_panel );
        tabbed_pane.add ( "Moisture", moisture_panel );
        tabbed_pane.addChangeListener ( this );

    }


    /**
     *  This is the next step of the program that reads in the file that the user has chosen.
     *  It also needs to handle the gzipped version (if available). This version needs to
     *  read in some basic header information that is shared by all of the sections. Such
     *  information includes the number of sections and the size of each section.
     *
     *  <p> Different sections (such as temperature and moisture) need to be split up and
     *  presented to user in different menus and options. Some of this work is done here and
     *  the rest is done within the StatPanel class.
     *
     *  @see StatPanel
     *  @see SampleSizePanel
     */
    private void readFileHeader () {

        Cursor original_cursor = getCursor ();
        setCursor ( Cursor.getPredefinedCursor ( Cursor.WAIT_CURSOR ) );

        // the variables needed by this portion of the method
        int i, j, k;
        int int_value;
        int n_dates, n_sections, n_data_groups, n_sub_groups;
        int earliest_date, latest_date;
        float version;
        float scale;

        String section_name = "";

        int data_start;
        int size;
        int group_date[];
        int sub_group_color[];
        int sub_group_shade[];
        int sub_group_status[];
        int section_offset[];
        int temperature_offset[];
        int dates[];

        String section_names[];
        String group_name[];
        String sub_group_name[];
        String temperature_names[];


        // the tasks that need to be done in this method are:
        //  1) open the file
        //  2) read in as much info as possible
        //  3) initialize lots of stuff for the different sections
        //  4) enable various menu items that need to be accessed
        try {

            // the file is plain, gzipped or the internal default resource; the graphs open
            // their sections the same way
            DataInputStream file = SampleSizeGraph.openSection ( file_name, 0 );


            // the magic number at the start of the file (not checked here)
            file.readInt ();

            // read basic information about the file, these are not all used at this point
            version = file.readInt () / 10.0f;
            data_start = file.readInt ();
            // header values that are not used here
            file.readInt ();
            file.readInt ();
            file.readInt ();
            file.readInt ();
            file.readInt ();
            file.readInt ();
            file.readInt ();
            file.readInt ();
            n_dates = file.readInt ();
            n_sections = file.readInt ();
            n_data_groups = file.readInt ();
            n_sub_groups = file.readInt ();
            // more header values that are not used here
            file.readInt ();
            file.readInt ();
            file.readInt ();
            file.readInt ();
            file.readInt ();
            file.readInt ();
            file.readInt ();


            // the next 8 values are the date range (not used here); in all of the
            // character fields a value of -32768 marks an unused character position
            String date_range = "";
            for ( i = 0; i < 8; ++i ) {
                int_value = file.readInt ();
                if ( int_value != -32768 ) date_range += ( char ) int_value;
            }
            date_range.trim ();


            // the next 50 values are the title (not used here)
            String desc = "";
            for ( i = 0; i < 50; ++i ) {
                int_value = file.readInt ();
                if ( int_value != -32768 ) desc += ( char ) int_value;
            }
            desc.trim ();


            earliest_date = 99999999;
            latest_date = -99999999;
            dates = new int[n_dates];
            for ( i = 0; i < n_dates; ++i ) {
                dates[i] = file.readInt ();
                earliest_date = Math.min ( earliest_date, dates[i] );
                latest_date = Math.max ( latest_date, dates[i] );
            }
            globals.setDates ( dates );
            globals.setEarliestDataDate ( earliest_date );
            globals.setLatestDataDate ( latest_date );
            globals.setCurrentStartDate ( earliest_date );
            globals.setCurrentEndDate ( latest_date );


            // initialize the arrays
            data_block_type = new int[n_sections];
            scale = 0.0f;
            section_name = "";
            section_offset = new int[n_sections];
            section_names = new String[n_sections];

            // read in info used for all of the sections being shown to the user
            for ( i = 0; i < n_sections; ++i ) {

                data_block_type[i] = file.readInt ();
                scale = file.readInt () / 100.0f;
                size = file.readInt ();
                section_offset[i] = data_start;
                data_start += size;

                section_name = "";
                for ( j = 0; j < 50; ++j ) {
                    int_value = file.readInt ();
                    if ( int_value != -32768 ) section_name += ( char ) int_value;
                }
                section_name = section_name.trim ();
                section_names[i] = section_name;

            }


            // read info on the data groups
            group_date = new int[n_data_groups];
            group_name = new String[n_data_groups];
            for ( i = 0; i < n_data_groups; ++i ) {
                group_date[i] = file.readInt ();
                group_name[i] = "";
                for ( j = 0; j < 50; ++j ) {
                    int_value = file.readInt ();
                    if ( int_value != -32768 ) group_name[i] += ( char ) int_value;
                }
                group_name[i] = group_name[i].trim ();
            }


            // read info on the subgroups
            sub_group_color = new int[n_sub_groups];
            sub_group_shade = new int[n_sub_groups];
            sub_group_status = new int[n_sub_groups];
            sub_group_name = new String[n_sub_groups];
            Color color[] = new Color[n_sub_groups];

            // the default line thicknesses and line styles of the subgroups
            int line_thickness[][][] = new int[n_sub_groups][27][4];
            int line_style[][][] = new int[n_sub_groups][27][4];

            for ( i = 0; i < n_sub_groups; ++i ) {

                sub_group_color[i] = file.readInt ();
                sub_group_shade[i] = file.readInt ();
                sub_group_status[i] = file.readInt ();
                sub_group_name[i] = "";
                for ( j = 0; j < 50; ++j ) {
                    int_value = file.readInt ();
                    if ( int_value != -32768 ) sub_group_name[i] += ( char ) int_value;
                }
                sub_group_name[i] = sub_group_name[i].trim ();

                // calculate the color
                Color c = globals.getGroupColor ( sub_group_color[i] + 5 );
                for ( j = 0; j < sub_group_shade[i]; ++j ) {
                    if ( j % 2 == 0 ) c = c.brighter ();
                    else c = c.darker ();
                }
                color[i] = c;

                // also need a default set of line styles to use when the user wants restore them
                for ( j = 0; j < 27; ++j ) {
                    for ( k = 0; k < 4; ++k ) {
                        line_thickness[i][j][k] = 0;
                        line_style[i][j][k] = k;
                    }
                }

            }
            file.close ();
            globals.setDefaultSubgroupColors ( color );
            globals.setSubgroupColors ( color );
            globals.setDefaultSubgroupLineThicknesses ( line_thickness );
            globals.setSubgroupLineThicknesses ( line_thickness );
            globals.setDefaultSubgroupLineStyles ( line_style );
            globals.setSubgroupLineStyles ( line_style );


            // initialize an array of all of the data groups, plus five more entries
            boolean show_data_group[] = new boolean[n_data_groups + 5];
            for ( i = 0; i < show_data_group.length; ++i ) show_data_group[i] = false;
            show_data_group[0] = true;
            globals.setShowDataGroups ( show_data_group );

            // initialize an array of all subgroups, these flag which ones to be shown
            boolean show_sub_group[] = new boolean[n_sub_groups];
            for ( i = 0; i < show_sub_group.length; ++i ) show_sub_group[i] = false;
            show_sub_group[0] = true;
            globals.setShowSubGroups ( show_sub_group );


            // count the number of temperature data sections vs moisture data sections
            int num_temperature_sections = 0;
            int num_moisture_sections = 0;
            for ( i = 0; i < n_sections; ++i ) {
                if ( data_block_type[i] == 1 ) ++num_temperature_sections;
                else if ( data_block_type[i] == 2 ) ++num_moisture_sections;
            }


            // split the section offsets and names into temperature and moisture sections
            // and find the offset of the sample size section
            temperature_offset = new int[num_temperature_sections];
            temperature_names = new String[num_temperature_sections];

            int moisture_offset[] = new int[num_moisture_sections];
            String moisture_names[] = new String[num_moisture_sections];

            int samp_size_offset = -32768;
            int index1 = -1;
            int index2 = -1;

            for ( i = 0; i < n_sections; ++i ) {
                if ( data_block_type[i] == 1 ) {
                    ++index1;
                    temperature_offset[index1] = section_offset[i];
                    temperature_names[index1] = section_names[i];
                } else if ( data_block_type[i] == 2 ) {
                    ++index2;
                    moisture_offset[index2] = section_offset[i];
                    moisture_names[index2] = section_names[i];
                } else if ( data_block_type[i] == 0 ) {
                    samp_size_offset = section_offset[i];
                }
            }


            // don't do any extra calculations here, just give all of the raw data to the
            // panels and they will figure out what to do with it
            sample_size_panel.addFileInfo ( this, file_name, samp_size_offset,
                                            n_dates, dates, n_data_groups, group_date,
                                            group_name );
            temperature_panel.addFileInfo ( this, file_name, temperature_offset, temperature_names,
                                            n_dates, dates, n_sub_groups,
                                            sub_group_color, sub_group_shade, sub_group_status,
                                            sub_group_name, n_data_groups, group_name );
            moisture_panel.addFileInfo ( this, file_name, moisture_offset, moisture_names,
                                         n_dates, dates, n_sub_groups,
                                         sub_group_color, sub_group_shade, sub_group_status,
                                         sub_group_name, n_data_groups, group_name );


            // let the currently selected panel know it is selected
            current_panel = tabbed_pane.getSelectedIndex ();
            if ( current_panel == SAMPLE_SIZE ) sample_size_panel.panelSelected ();
            else if ( current_panel == TEMPERATURE ) temperature_panel.panelSelected ();
            else if ( current_panel == MOISTURE ) moisture_panel.panelSelected ();


            // enable various menu items that need to be accessible
            miSave.setEnabled ( true );
            miPageSetup.setEnabled ( true );
            miPrintPreview.setEnabled ( true );
            miPrint.setEnabled ( true );


            // now remember what file is currently open
            globals.setCurrentFileName ( file_name );
            miClose.setEnabled ( true );

        // if the file could not be read then the program can't do anything
        } catch ( IOException e ) {
            e.printStackTrace ();
            System.exit ( 1 );
        }

        setCursor ( original_cursor );

    }


    /**
     *  This method does everything necessary to gracefully shutting down NARCS including
     *  saving any data that might be needed by future runs of NARCS.
     *
     *  @see #saveSettings
     */
    private void handleQuit () {
        saveSettings ();
        System.exit ( 0 );
    }


    /**
     *  This method saves any internal values that might need to be accessed in the future.
     */
    private void saveSettings () {

        try {

            String path = System.getProperty ( "user.dir" ) +
                          System.getProperty ( "file.separator" ) +
                          "narcs_saved_state_v01.dat";
            FileOutputStream ostream = new FileOutputStream ( path );
            ObjectOutputStream objectOutputStream = new ObjectOutputStream ( ostream );
            objectOutputStream.writeObject ( globals );
            objectOutputStream.flush ();

        } catch ( Exception e ) {

            String message =
                       "The state of the program could not be saved because of an\n" +
                       "error that occured while trying to write the saved state file.\n\n";
            new SystemLogUpdater ( message, "NARCS", "saveSettings", e, false );

        }

    }


    /**
     *  This method restores any internal values that might have been saved during a
     *  previous run of NARCS.
     */
    private void restoreSettings () {

        globals = new NarcsGlobals ();

        try {

            String name = System.getProperty ( "user.dir" ) +
                          System.getProperty ( "file.separator" ) +
                          "narcs_saved_state_v01.dat";
            File file = new File ( name );
            if ( file.isFile () ) {
                FileInputStream istream = new FileInputStream ( name );
                ObjectInputStream objectInputStream = new ObjectInputStream ( istream );
                globals = ( NarcsGlobals ) objectInputStream.readObject ();
                objectInputStream.close ();
            } else {
                String message =
                       "The state of the program could not be restored because\n" +
                       "the saved state file could not be found. The program\n" +
                       "will start with a default state. Name of saved state file:\n\n" + name;
                System.out.println ( message );
            }

        } catch ( Exception e ) {

            String message =
                       "The state of the program could not be restored because of an\n" +
                       "error that occured while trying to read the saved state file.\n" +
                       "As a result, the program will start in a default state.\n" +
                       "In theory this problem should not happen but something unexpected\n" +
                       "happened. If it continues, please contact the developer of this\n" +
                       "program.\n\n";
            System.out.println ( message );

        }

    }


    /**
     *  A method for saving the image of the selected panel as a JPG or PNG file, at a
     *  size chosen by the user.
     */
    private void saveImage () {

        String result = "nprovs_summary_stats.jpg";
        String message;
        String imagename = null;
        String imagedirname;
        String filename = null;
        BufferedImage bImage;
        Cursor original_cursor;
        File saveFile;
        Graphics2D sGraphics;

        String extension;
        Dimension dim = getSize ();
        int width = dim.width;
        int height = dim.height;


        // ask the user what size they want the image to be
        ImageSizeDialog isd = new ImageSizeDialog ( null, dim );
        isd.setLocationRelativeTo ( this );
        isd.setVisible ( true );
        dim = isd.getChosenSize ();
        if ( dim.width != -1 ) {
            width = dim.width;
            height = dim.height;


            // set the directory in the filechooser
            JFileChooser jfc = new JFileChooser ();
            imagedirname = globals.getImageDirectory ();
            if ( imagedirname == null ) imagedirname = System.getProperty ( "user.dir" );
            jfc.setCurrentDirectory ( new File ( imagedirname ) );
            dim = new Dimension ( 700, 400 );
            jfc.setMinimumSize ( dim );
            jfc.setPreferredSize ( dim );
            jfc.setMultiSelectionEnabled ( false );
            jfc.setAcceptAllFileFilterUsed ( false );


            // set up the filters
            ImageFileFilter aFilter;
            aFilter = new ImageFileFilter ( "jpg" );
            jfc.setFileFilter ( aFilter );
            aFilter = new ImageFileFilter ( "png" );
            jfc.setFileFilter ( aFilter );


            // let the person select the file name
            int retval = jfc.showSaveDialog ( this );
            if ( retval == jfc.APPROVE_OPTION ) {


                // need to figure out how the image should be saved
                extension = jfc.getFileFilter ().getDescription ().substring ( 2 );
                if ( ! extension.equals ( "jpg" ) && ! extension.equals ( "png" ) ) {
                    extension = "png";
                }
                filename = jfc.getSelectedFile ().getName ();
                imagedirname = jfc.getCurrentDirectory ().getPath ();
                globals.setImageDirectory ( imagedirname );
                String sep = System.getProperty ( "file.separator" );
                if ( ! imagedirname.endsWith ( sep ) ) imagedirname += sep;


                // save the image
                original_cursor = getCursor ();
                try {

                    setCursor ( Cursor.getPredefinedCursor ( Cursor.WAIT_CURSOR ) );

                    result = imagename = imagedirname + filename;

                    // make sure the image has the correct type
                    if ( ! imagename.endsWith ( "." + extension ) ) {
                        imagename += ( "." + extension );
                    }

                    bImage = new BufferedImage ( width, height, BufferedImage.TYPE_INT_RGB );
                    sGraphics = ( Graphics2D ) bImage.getGraphics ();
                    makeImage ( sGraphics, 0, 0, width, height );
                    saveFile = new File ( imagename );
                    ImageIO.write ( bImage, extension, saveFile );
                    sGraphics.dispose ();

                    setCursor ( original_cursor );
                    result = "The image has been saved.";
                    JOptionPane.showMessageDialog ( null, result, "Image Saved",
                                                    JOptionPane.INFORMATION_MESSAGE );

                } catch ( Exception e ) {
                    message = "An error occurred while trying to save the image: " + imagename;
                    System.out.println ( message + "\n" );
                    e.printStackTrace ();
                    setCursor ( original_cursor );
                    JOptionPane.showMessageDialog ( null, message, "Image Not Saved",
                                                    JOptionPane.ERROR_MESSAGE );
                }



            } // end of if filechooser says save

        } // end of if width

    }


    /**
     *  Displays a "specify page setup options" dialog window. The options are
     *  then saved so they can be used when the user decides to do something with
     *  the image.
     */
    private void pageSetup () {

        PrinterJob pj = PrinterJob.getPrinterJob ();

        // create a new PageFormat if one does not yet exist
        if ( page_format == null ) {
            page_format = pj.defaultPage ();
            page_format.setOrientation ( PageFormat.LANDSCAPE );
        }

        // display the page setup dialog
        page_format = pj.pageDialog ( page_format );

    }


    /**
     *  A method for displaying a print preview window. It needs to create the
     *  pageable object, pass it to the preview window, and display the window.
     */
    private void printPreview () {

        // the print preview needs to know what book to preview
        Book book = makeBook ();

        // display the print preview window
        PrintPreviewDialog ppd = new PrintPreviewDialog ( book );
        ppd.setVisible ( true );

    }


    /**
     *  A method for printing the image. This needs to set up the pageable object,
     *  show the print dialog, and then send the image to the printer.
     */
    private void printImage () {

        PrinterJob pj = PrinterJob.getPrinterJob ();

        // create a new PageFormat if one does not yet exist
        if ( page_format == null ) {
            page_format = pj.defaultPage ();
            page_format.setOrientation ( PageFormat.LANDSCAPE );
        }

        // the job prints the book made from this object
        pj.setPageable ( makeBook () );


        // display the standard print dialog of this OS
        if ( pj.printDialog () ) {

            // send the data to the printer (NARCS is the "book" doing the printing)
            try {
                pj.print ();
            } catch ( Exception e ) {
                e.printStackTrace ();
            }

        }

    }


    /**
     *  This method is needed to implement the Printable interface. It sets the
     *  paint color, moves the origin to the imageable area of the page and draws
     *  the image into that area.
     *
     *  @return An integer that indicates whether or not the requested page exists.
     */
    public int print ( Graphics g, PageFormat pf, int page_index ) throws PrinterException {

        // there is only one page
        if ( page_index >= 1 ) return Printable.NO_SUCH_PAGE;


        Graphics2D g2d = ( Graphics2D ) g;

        // set the painting color to pure black
        g2d.setPaint ( Color.black );

        // translate the origin of the graphics context to the upper left corner of
        // the "imageable area" in postscript points
        g2d.translate ( pf.getImageableX (), pf.getImageableY () );


        makeImage ( g2d, 0, 0, ( int ) pf.getImageableWidth (),
                               ( int ) pf.getImageableHeight () );


        return Printable.PAGE_EXISTS;
    }


    /**
     *  A method to create a "book" object out of a NARCS object. It returns the
     *  book so that it can be used in the print preview and print methods.
     *
     *  @return The book object that is being printed.
     */
    private Book makeBook () {

        // create a new PageFormat if one does not yet exist
        if ( page_format == null ) {
            page_format = PrinterJob.getPrinterJob ().defaultPage ();
            page_format.setOrientation ( PageFormat.LANDSCAPE );
        }

        // compact method to create a book with one page
        Book book = new Book ();
        book.append ( this, page_format, 1 );

        return book;

    }


    /**
     *  This is a method to do the work of actually making an image. It draws
     *  directly onto a graphics object by letting the currently selected panel
     *  draw itself. Saving the image to a file and printing both use this method
     *  so they show the same thing.
     *
     *  <p> The image is drawn so that the top left corner is located at (x, y)
     *  and the bottom right corner is located (x + width - 1, y + height - 1).
     */
    private void makeImage ( Graphics2D g2d, int ix, int iy, int width, int height ) {

        int selected_tab = tabbed_pane.getSelectedIndex ();

        if ( selected_tab == SAMPLE_SIZE ) sample_size_panel.makeImage ( g2d, ix, iy, width, height );
        else if ( selected_tab == TEMPERATURE ) temperature_panel.makeImage ( g2d, ix, iy, width, height );
        else if ( selected_tab == MOISTURE ) moisture_panel.makeImage ( g2d, ix, iy, width, height );

    }


    /**
     *  Shows a dialog window that specifies the name of the program, the current
     *  version and date of the program, and the credit lines.
     *
     *  @see AboutBox
     */
    private void showAboutDialog () {

        String[] strings = { "Developed by Alex Sample (Sample Systems)", "for Example Agency" };

        AboutBox aboutbox = new AboutBox ( "NPROVS Archive Statistical Summary (NARCS)",
                                           version, date, strings );
        aboutbox.setVisible ( true );

    }


    /**
     *  Finds either the file that was open during the last run or the default
     *  file and then tries to open that file. If no file can be found then
     *  nothing is done.
     *
     *  @see #openFile
     */
    private void pickAFileToOpen () {

        boolean check_file = false;

        // this is the user's current file
        file_name = globals.getCurrentFileName ();
        if ( file_name != null && ! file_name.equals ( "narcs_default.dat" ) ) {
            File file = new File ( file_name );
            if ( file.exists () ) check_file = true;
            else file_name = null;
        }

        // this only happens if there isn't a correct user file
        if ( ! check_file ) {

            String default_file = "narcs_default.dat";

            DataInputStream file;
            InputStream is = null;

            // this file only exists as an internal resource; it is used if it starts
            // with the expected magic number
            try {
                is = getClass().getResourceAsStream ( default_file );
                file = new DataInputStream ( is );
                int int_value = file.readInt ();
                if ( int_value == 78638165 ) {
                    check_file = true;
                    file_name = default_file;
                }
                is.close ();
                file.close ();
            } catch ( Exception e ) { }


        }

        // this reads the file and will exit the program if reading fails
        if ( check_file ) readFileHeader ();

    }


    /**
     *  Creates the "File" and "Help" menus and adds them to the menu bar.
     */
    private void addMenus () {

        file_menu = new JMenu ( "File" );

        // new menu item
        miNew = new JMenuItem ( "New" );
        miNew.setAccelerator ( KeyStroke.getKeyStroke
                             ( KeyEvent.VK_N, Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask () ) );
        file_menu.add ( miNew );
        miNew.addActionListener ( this );

        // open menu item
        miOpen = new JMenuItem ( "Open" );
        miOpen.setAccelerator ( KeyStroke.getKeyStroke
                              ( KeyEvent.VK_O, Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask () ) );
        file_menu.add ( miOpen ).setEnabled ( true );
        miOpen.addActionListener ( this );

        // close menu item
        miClose = new JMenuItem ( "Close" );
        miClose.setAccelerator ( KeyStroke.getKeyStroke
                             ( KeyEvent.VK_W, Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask () ) );
        file_menu.add ( miClose );
        miClose.addActionListener ( this );

        // save menu item
        miSave = new JMenuItem ( "Save Image" );
        miSave.setAccelerator ( KeyStroke.getKeyStroke
                              ( KeyEvent.VK_S, Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask () ) );
        file_menu.add ( miSave );
        miSave.addActionListener ( this );

        // add a separator to the file menu
        file_menu.addSeparator ();

        // page setup menu item
        miPageSetup = new JMenuItem ( "Page Setup" );
        file_menu.add ( miPageSetup );
        miPageSetup.addActionListener ( this );

        // print preview menu item
        miPrintPreview = new JMenuItem ( "Print Preview" );
        file_menu.add ( miPrintPreview );
        miPrintPreview.addActionListener ( this );

        // print menu item
        miPrint = new JMenuItem ( "Print" );
        miPrint.setAccelerator ( KeyStroke.getKeyStroke
                                ( KeyEvent.VK_P, Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask () ) );
        file_menu.add ( miPrint );
        miPrint.addActionListener ( this );

        // add a separator to the file menu
        file_menu.addSeparator ();

        // quit menu item
        miQuit = new JMenuItem ( "Quit" );
        miQuit.setAccelerator ( KeyStroke.getKeyStroke
                              ( KeyEvent.VK_Q, Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask () ) );
        file_menu.add ( miQuit ).setEnabled ( true );
        miQuit.addActionListener ( this );

        // add the file menu to the main menu bar
        mainMenuBar.add ( file_menu );

        // before the user does anything other than select a file to open
        miNew.setEnabled ( false );
        miClose.setEnabled ( false );
        miSave.setEnabled ( false );
        miPageSetup.setEnabled ( false );
        miPrintPreview.setEnabled ( false );
        miPrint.setEnabled ( false );

        help_menu = new JMenu ( "Help" );
        // about menu item
        miAbout = new JMenuItem ( "About NARCS..." );
        miAbout.addActionListener ( this );
        help_menu.add ( miAbout ).setEnabled ( true );
        mainMenuBar.add ( help_menu );

        setJMenuBar ( mainMenuBar );

    }


}
