/*
 * Appends one error record to SystemError.log in the working directory each time the constructor
 * runs. The record holds the fatal or non-fatal type, a date and time stamp, the optional class,
 * method and exception, and the message, written as simple tags. A failure to write is printed to
 * standard output and never reaches the caller.
 */
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;

public  class SystemLogUpdater {

   public SystemLogUpdater(String msg, String source_class, String source_method, Exception e, boolean fatal) {
      try{
         String error_type = "Non-Fatal Error";
         if (fatal)
            error_type = "Fatal Error";

         // Only the day, minutes and seconds are zero-padded; for example hour 9, minute 5 and
         // second 3 give "9:05:03".
         Calendar time = Calendar.getInstance();
         int month = time.get(Calendar.MONTH)+1;
         int day = time.get(Calendar.DAY_OF_MONTH);
         int year = time.get(Calendar.YEAR);
         int hour = time.get(Calendar.HOUR_OF_DAY);
         int minute = time.get(Calendar.MINUTE);
         int second = time.get(Calendar.SECOND);
         String date = "" + month + "/";
         if (day < 10) date = date + "0";
         date = date + day + "/" + year;
         String ntime = "" + hour + ":";
         if (minute < 10) ntime = ntime + "0";
         ntime = ntime + minute + ":";
         if (second < 10) ntime += "0";
         ntime += second;

         String file_name = System.getProperty("user.dir") + System.getProperty("file.separator") + "SystemError.log";
         // Passing true to FileOutputStream opens the file in append mode, so earlier records are
         // kept.
         PrintWriter out = new PrintWriter(new FileOutputStream(file_name, true));
         out.println("<" + error_type + ">");
         out.println("  <date>" + date + "</date>");
         out.println("  <time>" + ntime + "</time>");
         // Null class, method or exception values leave out their tag, while the message tag is
         // always written.
         if (source_class != null)
            out.println("  <class>" + source_class + "</class>");
         if (source_method != null)
            out.println("  <method>" + source_method + "</method>");
         if (e != null)
            out.println("  <exception>" + e + "</exception>");
         out.println("  <message>" + msg + "</message>");
         out.println("</" + error_type + ">");
         out.close();
      } catch (Exception ex) {
         System.out.println("\nCould not write to the error log file.\n");
         System.out.println("\nException: " + ex);
      }
   }
}
