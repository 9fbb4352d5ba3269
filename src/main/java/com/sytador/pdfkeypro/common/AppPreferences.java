/*
 * Keeps user preferences under the Preferences node for the PDFKeyPro class's package, and runs an
 * update check unless the user has turned it off.
 */
package com.sytador.pdfkeypro.common;

import com.sytador.pdfkeypro.app.PDFKeyPro;
import com.sytador.updatefx.UpdateFX;

import java.util.prefs.Preferences;

public class AppPreferences {
    public static final String CHECK_UPDATES = "updates.check";
    public static final Preferences prefs = Preferences.userNodeForPackage(PDFKeyPro.class);

    public static void checkUpdatesIfRequested() {
        // A missing key counts as true, so checks run until the user turns them off.
        if (prefs.getBoolean(CHECK_UPDATES, true)) {
            UpdateFX.checkForUpdates(PDFKeyPro.class);
        }
    }
}
