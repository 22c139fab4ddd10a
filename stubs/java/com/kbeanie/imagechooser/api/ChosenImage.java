// Stand-in for the image chooser library com.kbeanie.imagechooser (not served here): a small working
// replacement. The picked image, copied into a file of the chooser's folder.
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String filePathOriginal;
    private final String extension;

    ChosenImage(String filePathOriginal, String extension) {
        this.filePathOriginal = filePathOriginal;
        this.extension = extension;
    }

    /** The absolute path of the copied file. */
    public String getFilePathOriginal() {
        return filePathOriginal;
    }

    /** The file's extension in lower case, without the dot ("" when none is known). */
    public String getExtension() {
        return extension;
    }
}
