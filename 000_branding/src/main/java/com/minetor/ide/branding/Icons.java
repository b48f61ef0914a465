package com.minetor.ide.branding;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Images shared by the plugins. Each one is a file named after its constant, in the icons folder
 * beside this class.
 */
public class Icons {

    /** The images */
    public enum Image {
        DEBUGGER,
        FLASH,
        PROGRAM,
        RESET,
        STOP,
        TERMINAL,
        WIZARD
    }

    /**
     * Construct a new Icons
     */
    private Icons() {
        // nothing to do
    }

    /**
     * Get the descriptor of an image
     *
     * @param image image to get
     * @return image descriptor
     */
    public static ImageDescriptor get(Image image) {
        return ImageDescriptor.createFromFile(Icons.class, "icons/" + image.name().toLowerCase(Locale.ROOT) + ".png");
    }
}
