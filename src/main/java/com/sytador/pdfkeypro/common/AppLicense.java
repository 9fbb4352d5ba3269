/*
 * Holds one shared LicenseFX instance and asks it whether this copy is registered.
 */
package com.sytador.pdfkeypro.common;

import com.sytador.licensefx.LicenseFX;

public class AppLicense {
    public static final LicenseFX licensefx = new LicenseFX();

    public static boolean isRegistered() {
        return licensefx.isRegistered();
    }
}
