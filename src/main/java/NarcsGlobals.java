/*
 * Keeps every setting in one static State object, which all instances read and write through plain
 * getters and setters, so no instance holds data of its own. Custom serialization writes that
 * State in place of instance fields and, on reading, swings the shared reference to the State read
 * back. Most getters hand out the stored objects themselves, so changing a returned array or Point
 * changes the setting. The default subgroup line arrays are copied on the way in and out, and the
 * default group colours are cloned from a fixed palette.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *  The settings of the whole program. Every class makes its own NarcsGlobals object, and all
 *  of them share one static state, so a value set through one object is seen by all of the
 *  others. NARCS writes an object to the saved state file when the program quits and reads it
 *  back at the next start; the object carries the static state with it.
 *
 *  <p> Dates are stored as yyyymmdd. The line arrays of the data groups are [group][27] and
 *  those of the subgroups [subgroup][27][4], where 27 is the number of QC, terrain and cloud
 *  categories and 4 the number of statistics.
 *
 *  @see NARCS
 */
public class NarcsGlobals implements Serializable {

    /**
     * Changing this makes state files saved earlier fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /** A fixed palette of distinct colors for the five baseline groups and the data groups */
    private static final Color PALETTE[] = {
        Color.black, Color.red, Color.blue, new Color ( 0, 150, 0 ), Color.magenta,
        new Color ( 255, 140, 0 ), new Color ( 0, 170, 170 ), new Color ( 128, 0, 128 ),
        new Color ( 139, 69, 19 ), new Color ( 0, 0, 128 ), new Color ( 128, 128, 0 ),
        new Color ( 255, 20, 147 ), new Color ( 70, 130, 180 ), new Color ( 34, 139, 34 ),
        new Color ( 210, 105, 30 ), new Color ( 106, 90, 205 ), new Color ( 220, 20, 60 ),
        new Color ( 0, 128, 128 ), new Color ( 184, 134, 11 ), new Color ( 128, 0, 0 ),
        new Color ( 85, 107, 47 ), new Color ( 199, 21, 133 ), new Color ( 30, 144, 255 ),
        new Color ( 160, 82, 45 ), new Color ( 46, 139, 87 ), new Color ( 148, 0, 211 ),
        new Color ( 255, 99, 71 ), new Color ( 95, 158, 160 ), new Color ( 112, 128, 144 ),
        new Color ( 218, 112, 214 ) };

    /** The state shared by all of the NarcsGlobals objects */
    private static State state = new State ();


    /**
     *  The values themselves, with the defaults of a first run.
     */
    private static class State implements Serializable {

        /**
         * Same rule as the outer class: a new value stops older saved State objects from loading.
         */
        private static final long serialVersionUID = 1L;

        /**
         * On deserialization State's initializers don't run, so a field missing from an older file
         * comes back as 0, false or null, not as the default written here.
         */
        Point window_position = new Point ( 0, 0 );
        Dimension window_dimension = new Dimension ( 1024, 740 );
        int last_selected_tab = 0;
        /**
         * Evaluated once, when the class first initializes, so it is the working directory of that
         * run.
         */
        String last_file_directory = System.getProperty ( "user.dir" );
        /**
         * Both names stay null until set.
         */
        String current_file_name;
        String image_directory;

        /**
         * Null until setDates; dates here are int yyyymmdd, while the bounds below are long.
         */
        int dates[];
        /**
         * All four start at zero until a file's dates are set.
         */
        long earliest_data_date, latest_data_date, current_start_date, current_end_date;

        int time_window_option = 0;
        /**
         * With only the "both" flags on, SampleSizeGraph.getShownCategories allows just category
         * 0: qc index i/9, terrain i/3%3 and cloud i%3 must all be 0.
         */
        boolean show_passed_and_failed_qc = true, show_passed_qc, show_failed_qc;
        boolean show_sea_and_nonsea = true, show_sea, show_nonsea;
        boolean show_clear_and_cloudy = true, show_clear, show_cloudy;
        /**
         * Bias and standard deviation start shown; sample size and RMS start hidden.
         */
        boolean show_bias = true, show_std_dev = true, show_sample_size, show_rms;
        /**
         * Null until set; SampleSizeGraph indexes show_data_groups by group, so it needs an entry
         * for every group name.
         */
        boolean show_data_groups[], show_sub_groups[];
        boolean show_data_points;
        int last_selected_temperature_pressure, last_selected_moisture_pressure;

        /**
         * Cloned so that editing a group colour never alters PALETTE, which the default colours
         * are copied from.
         */
        Color group_colors[] = PALETTE.clone ();
        /**
         * One row per palette entry (30), 27 categories each, all zero; drawProfile draws zero as
         * width 1 via Math.max(1, thickness).
         */
        int group_line_thicknesses[][] = new int[PALETTE.length][27];
        /**
         * Zero is the solid style, whose dash pattern in SampleSizeGraph.DASHES is null.
         */
        int group_line_styles[][] = new int[PALETTE.length][27];
        /**
         * These subgroup arrays stay null until their setters are called.
         */
        Color subgroup_colors[], default_subgroup_colors[];
        int subgroup_line_thicknesses[][][], default_subgroup_line_thicknesses[][][];
        int subgroup_line_styles[][][], default_subgroup_line_styles[][][];

        /**
         * Option 0 is automatic, taking the range of the data shown.
         */
        int sample_size_min_max_option = 0;
        float sample_size_manual_min = 0.0f, sample_size_manual_max = 1000.0f;
        boolean sample_size_ignore_extremes;
        int temp_min_max_option = 0;
        /**
         * Same values as getTempDefaultMin and getTempDefaultMax, but stored, so they can be
         * edited apart from the defaults.
         */
        float temp_manual_min = -4.0f, temp_manual_max = 4.0f;
        boolean temp_ignore_extremes;
        int wvap_min_max_option = 0;
        float wvap_manual_min = -40.0f, wvap_manual_max = 40.0f;
        boolean wvap_ignore_extremes;
        boolean use_sample_size_display_cutoff;
        /**
         * A fraction meant to lie from 0 to 1; nothing here clamps it.
         */
        float sample_size_display_cutoff = 0.25f;

    }


    /**
     *  Writes the shared state along with this object.
     */
    private void writeObject ( ObjectOutputStream out ) throws IOException {
        // Static fields aren't written by default serialization, so the State is written
        // explicitly to go with this object.
        out.writeObject ( state );
    }


    /**
     *  Reads the shared state that was written along with this object and makes it the state
     *  of every NarcsGlobals object.
     */
    private void readObject ( ObjectInputStream in ) throws IOException, ClassNotFoundException {
        // Replaces the shared reference, so arrays or Points fetched before still belong to the
        // old State; a stream holding another type throws ClassCastException.
        state = ( State ) in.readObject ();
    }


    /**
     *  Returns a copy of a subgroup line array, so that the defaults can't be changed through
     *  the arrays handed out.
     */
    private static int[][][] copy ( int array[][][] ) {
        // An unset default stays null rather than becoming an empty array.
        if ( array == null ) return null;
        int result[][][] = new int[array.length][][];
        for ( int i = 0; i < array.length; ++i ) {
            // A full copy: a [2][27][4] array gives a new outer array, two middle arrays and 54
            // cloned rows of four ints; a null middle or inner array throws NullPointerException.
            result[i] = new int[array[i].length][];
            for ( int j = 0; j < array[i].length; ++j ) result[i][j] = array[i][j].clone ();
        }
        return result;
    }


    // the main window, the selected tab and the files
    public Point getWindowPosition () { return state.window_position; }
    /**
     * Point and Dimension are mutable, so changing the returned object changes the saved value
     * without a setter.
     */
    public void setWindowPosition ( Point p ) { state.window_position = p; }
    public Dimension getWindowDimension () { return state.window_dimension; }
    public void setWindowDimension ( Dimension d ) { state.window_dimension = d; }
    public int getLastSelectedTab () { return state.last_selected_tab; }
    public void setLastSelectedTab ( int i ) { state.last_selected_tab = i; }
    public String getLastFileDirectory () { return state.last_file_directory; }
    public void setLastFileDirectory ( String s ) { state.last_file_directory = s; }
    public String getCurrentFileName () { return state.current_file_name; }
    public void setCurrentFileName ( String s ) { state.current_file_name = s; }
    public String getImageDirectory () { return state.image_directory; }
    public void setImageDirectory ( String s ) { state.image_directory = s; }

    // the dates of the open file and the dates being shown (yyyymmdd)
    public void setDates ( int d[] ) { state.dates = d; }
    /**
     * Dates are long yyyymmdd and hold zero until set.
     */
    public long getEarliestDataDate () { return state.earliest_data_date; }
    public void setEarliestDataDate ( long d ) { state.earliest_data_date = d; }
    public long getLatestDataDate () { return state.latest_data_date; }
    public void setLatestDataDate ( long d ) { state.latest_data_date = d; }
    public long getCurrentStartDate () { return state.current_start_date; }
    public void setCurrentStartDate ( long d ) { state.current_start_date = d; }
    public long getCurrentEndDate () { return state.current_end_date; }
    public void setCurrentEndDate ( long d ) { state.current_end_date = d; }

    // the filters of the panels (time window: 0 = daily, 1 = weekly, 2 = monthly)
    public int getTimeWindowOption () { return state.time_window_option; }
    /**
     * SampleSizeGraph.makeBins reads this: 1 bins by 7 days counted from the current start date, 2
     * by calendar month, any other value by day.
     */
    public void setTimeWindowOption ( int i ) { state.time_window_option = i; }
    /**
     * Each "both" flag and its two single flags are independent booleans; nothing here keeps them
     * exclusive.
     */
    public boolean getShowPassedAndFailedQC () { return state.show_passed_and_failed_qc; }
    public void setShowPassedAndFailedQC ( boolean b ) { state.show_passed_and_failed_qc = b; }
    public boolean getShowPassedQC () { return state.show_passed_qc; }
    public void setShowPassedQC ( boolean b ) { state.show_passed_qc = b; }
    public boolean getShowFailedQC () { return state.show_failed_qc; }
    public void setShowFailedQC ( boolean b ) { state.show_failed_qc = b; }
    public boolean getShowSeaAndNonsea () { return state.show_sea_and_nonsea; }
    public void setShowSeaAndNonsea ( boolean b ) { state.show_sea_and_nonsea = b; }
    public boolean getShowSea () { return state.show_sea; }
    public void setShowSea ( boolean b ) { state.show_sea = b; }
    public boolean getShowNonsea () { return state.show_nonsea; }
    public void setShowNonsea ( boolean b ) { state.show_nonsea = b; }
    public boolean getShowClearAndCloudy () { return state.show_clear_and_cloudy; }
    public void setShowClearAndCloudy ( boolean b ) { state.show_clear_and_cloudy = b; }
    public boolean getShowClear () { return state.show_clear; }
    public void setShowClear ( boolean b ) { state.show_clear = b; }
    public boolean getShowCloudy () { return state.show_cloudy; }
    public void setShowCloudy ( boolean b ) { state.show_cloudy = b; }
    public boolean getShowBias () { return state.show_bias; }
    public void setShowBias ( boolean b ) { state.show_bias = b; }
    public boolean getShowStdDev () { return state.show_std_dev; }
    public void setShowStdDev ( boolean b ) { state.show_std_dev = b; }
    public boolean getShowSampleSize () { return state.show_sample_size; }
    public void setShowSampleSize ( boolean b ) { state.show_sample_size = b; }
    public boolean getShowRMS () { return state.show_rms; }
    public void setShowRMS ( boolean b ) { state.show_rms = b; }
    /**
     * The live array is returned, so changing an entry shows or hides a group at once.
     */
    public boolean[] getShowDataGroups () { return state.show_data_groups; }
    public void setShowDataGroups ( boolean b[] ) { state.show_data_groups = b; }
    public boolean[] getShowSubGroups () { return state.show_sub_groups; }
    public void setShowSubGroups ( boolean b[] ) { state.show_sub_groups = b; }
    public boolean getShowDataPoints () { return state.show_data_points; }
    public void setShowDataPoints ( boolean b ) { state.show_data_points = b; }
    public int getLastSelectedTemperaturePressure () { return state.last_selected_temperature_pressure; }
    public void setLastSelectedTemperaturePressure ( int i ) { state.last_selected_temperature_pressure = i; }
    public int getLastSelectedMoisturePressure () { return state.last_selected_moisture_pressure; }
    public void setLastSelectedMoisturePressure ( int i ) { state.last_selected_moisture_pressure = i; }

    // the colors, line thicknesses (0 = automatic) and line styles of the data groups
    public Color getGroupColor ( int i ) { return state.group_colors[i]; }
    /**
     * Live array; getGroupColor throws ArrayIndexOutOfBoundsException past its end.
     */
    public Color[] getGroupColors () { return state.group_colors; }
    public void setGroupColors ( Color c[] ) { state.group_colors = c; }
    /**
     * A fresh clone on each call, so callers can't change the palette.
     */
    public Color[] getDefaultGroupColors () { return PALETTE.clone (); }
    /**
     * Live [group][category] array; the default below is a fresh zero array each call, matching
     * the first-run values.
     */
    public int[][] getGroupLineThicknesses () { return state.group_line_thicknesses; }
    public void setGroupLineThicknesses ( int a[][] ) { state.group_line_thicknesses = a; }
    public int[][] getDefaultGroupLineThicknesses () { return new int[PALETTE.length][27]; }
    public int[][] getGroupLineStyles () { return state.group_line_styles; }
    public void setGroupLineStyles ( int a[][] ) { state.group_line_styles = a; }
    public int[][] getDefaultGroupLineStyles () { return new int[PALETTE.length][27]; }

    // the colors, line thicknesses and line styles of the subgroups
    public Color getSubgroupColor ( int i ) { return state.subgroup_colors[i]; }
    /**
     * Null until setSubgroupColors, so getSubgroupColor throws NullPointerException before that.
     */
    public Color[] getSubgroupColors () { return state.subgroup_colors; }
    public void setSubgroupColors ( Color c[] ) { state.subgroup_colors = c; }
    /**
     * Unlike the line arrays below, the default colours are stored and returned by reference.
     */
    public Color[] getDefaultSubgroupColors () { return state.default_subgroup_colors; }
    public void setDefaultSubgroupColors ( Color c[] ) { state.default_subgroup_colors = c; }
    public int[][][] getSubgroupLineThicknesses () { return state.subgroup_line_thicknesses; }
    public void setSubgroupLineThicknesses ( int a[][][] ) { state.subgroup_line_thicknesses = a; }
    /**
     * Copied both ways, so neither the caller's array nor a returned one shares rows with the
     * stored default.
     */
    public int[][][] getDefaultSubgroupLineThicknesses () { return copy ( state.default_subgroup_line_thicknesses ); }
    public void setDefaultSubgroupLineThicknesses ( int a[][][] ) { state.default_subgroup_line_thicknesses = copy ( a ); }
    public int[][][] getSubgroupLineStyles () { return state.subgroup_line_styles; }
    public void setSubgroupLineStyles ( int a[][][] ) { state.subgroup_line_styles = a; }
    public int[][][] getDefaultSubgroupLineStyles () { return copy ( state.default_subgroup_line_styles ); }
    public void setDefaultSubgroupLineStyles ( int a[][][] ) { state.default_subgroup_line_styles = copy ( a ); }

    // the y ranges (0 = automatic, 1 = default, 2 = manual) of the sample size,
    // temperature and moisture values, and the sample size display cutoff (0 to 1)
    public int getSampleSizeMinMaxOption () { return state.sample_size_min_max_option; }
    /**
     * getYRange uses this: 1 takes 0 up to the largest count shown, 2 the manual bounds; a max not
     * above the min becomes min + 1, so manual 5 and 5 give 5 to 6.
     */
    public void setSampleSizeMinMaxOption ( int i ) { state.sample_size_min_max_option = i; }
    public float getSampleSizeManualMin () { return state.sample_size_manual_min; }
    public void setSampleSizeManualMin ( float f ) { state.sample_size_manual_min = f; }
    public float getSampleSizeManualMax () { return state.sample_size_manual_max; }
    public void setSampleSizeManualMax ( float f ) { state.sample_size_manual_max = f; }
    /**
     * In SampleSizeGraph.drawGraph this counts only when the option isn't 0; drawProfile then
     * breaks a line at values outside the range instead of clipping them.
     */
    public boolean getSampleSizeIgnoreExtremes () { return state.sample_size_ignore_extremes; }
    public void setSampleSizeIgnoreExtremes ( boolean b ) { state.sample_size_ignore_extremes = b; }
    public int getTempMinMaxOption () { return state.temp_min_max_option; }
    public void setTempMinMaxOption ( int i ) { state.temp_min_max_option = i; }
    /**
     * Constants rather than stored values, so they aren't saved with the state.
     */
    public float getTempDefaultMin () { return -4.0f; }
    public float getTempDefaultMax () { return 4.0f; }
    public float getTempManualMin () { return state.temp_manual_min; }
    public void setTempManualMin ( float f ) { state.temp_manual_min = f; }
    public float getTempManualMax () { return state.temp_manual_max; }
    public void setTempManualMax ( float f ) { state.temp_manual_max = f; }
    public boolean getTempIgnoreExtremes () { return state.temp_ignore_extremes; }
    public void setTempIgnoreExtremes ( boolean b ) { state.temp_ignore_extremes = b; }
    public int getWvapMinMaxOption () { return state.wvap_min_max_option; }
    public void setWvapMinMaxOption ( int i ) { state.wvap_min_max_option = i; }
    /**
     * Fixed moisture bounds of -40 and 40, also the first-run manual values.
     */
    public float getWvapDefaultMin () { return -40.0f; }
    public float getWvapDefaultMax () { return 40.0f; }
    public float getWvapManualMin () { return state.wvap_manual_min; }
    public void setWvapManualMin ( float f ) { state.wvap_manual_min = f; }
    public float getWvapManualMax () { return state.wvap_manual_max; }
    public void setWvapManualMax ( float f ) { state.wvap_manual_max = f; }
    public boolean getWvapIgnoreExtremes () { return state.wvap_ignore_extremes; }
    public void setWvapIgnoreExtremes ( boolean b ) { state.wvap_ignore_extremes = b; }
    public boolean getUseSampleSizeDisplayCutoff () { return state.use_sample_size_display_cutoff; }
    public void setUseSampleSizeDisplayCutoff ( boolean b ) { state.use_sample_size_display_cutoff = b; }
    /**
     * Stored as given; callers must keep it within 0 to 1.
     */
    public float getSampleSizeDisplayCutoff () { return state.sample_size_display_cutoff; }
    public void setSampleSizeDisplayCutoff ( float f ) { state.sample_size_display_cutoff = f; }

}
