import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 *  A file chooser filter that shows the folders and the files with one extension. Its
 *  description is "*.extension", from which NARCS.saveImage takes the type of the image.
 */
public class ImageFileFilter extends FileFilter {

    /** The extension of the files shown, without the dot */
    private String extension;


    public ImageFileFilter ( String extension ) {
        this.extension = extension;
    }


    public boolean accept ( File file ) {
        return file.isDirectory () || file.getName ().toLowerCase ().endsWith ( "." + extension );
    }


    public String getDescription () {
        return "*." + extension;
    }


}
