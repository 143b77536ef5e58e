import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 *  A panel for choosing one day between an earliest and a latest date. All of the dates are
 *  given and returned as yyyymmdd; the day can't be moved outside of the two.
 *
 *  @see SampleSizeOptionsDialog
 *  @see StatOptionsDialog
 */
public class DateChooserPanel extends JPanel {

    /** The spinner that shows the chosen day */
    private JSpinner spinner;

    /** The model of the spinner, which keeps the day between the earliest and latest dates */
    private SpinnerDateModel model;


    /**
     *  Creates the panel with the current date chosen, moved within the earliest and latest
     *  dates if it lies outside of them.
     */
    public DateChooserPanel ( long earliest, long latest, long current ) {

        current = Math.min ( Math.max ( current, earliest ), latest );
        model = new SpinnerDateModel ( toDate ( current ), toDate ( earliest ),
                                       toDate ( latest ), Calendar.DAY_OF_MONTH );
        spinner = new JSpinner ( model );
        spinner.setEditor ( new JSpinner.DateEditor ( spinner, "yyyy/MM/dd" ) );

        setLayout ( new BorderLayout () );
        add ( spinner, BorderLayout.CENTER );

    }


    /**
     *  Returns the chosen day as yyyymmdd.
     */
    public long getSelectedDate () {

        Calendar calendar = new GregorianCalendar ();
        calendar.setTime ( model.getDate () );
        return calendar.get ( Calendar.YEAR ) * 10000L + ( calendar.get ( Calendar.MONTH ) + 1 ) * 100
               + calendar.get ( Calendar.DAY_OF_MONTH );

    }


    /**
     *  Chooses the day given as yyyymmdd.
     */
    public void setDate ( long date ) {
        model.setValue ( toDate ( date ) );
    }


    /**
     *  Turns a date given as yyyymmdd into the start of that day.
     */
    private static Date toDate ( long date ) {
        int day = ( int ) date;
        return new GregorianCalendar ( day / 10000, day / 100 % 100 - 1, day % 100 ).getTime ();
    }


}
