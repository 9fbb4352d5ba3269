/*
 * Loads the app icon in eight fixed sizes from PNG resources beside this class and adds every size
 * to each given stage's icon list.
 */
package com.sytador.pdfkeypro.gui.img;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javafx.scene.image.Image;
import javafx.stage.Stage;

public class IconLoader {
    private static final int[] ICON_SIZES = {16, 24, 32, 48, 64, 128, 256, 512};

    public static void loadIcons(Stage... stages) {
        for (int size : ICON_SIZES) {
            // Each size is read once, and the same Image goes to every stage.
            Image icon = getIconForSize(size);

            for (Stage stage : stages) {
                stage.getIcons().add(icon);
            }
        }
    }

    public static Image getIconForSize(int size) {
        // The name resolves relative to this class's package, so size 32 reads pdfkeypro_32.png.
        try (InputStream stream = IconLoader.class.getResourceAsStream(String.format("pdfkeypro_%d.png", size))) {
            return new Image(stream);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
