// Stand-in for the maker's licence library: there is no licence server here, so it always refuses.
package com.sytador.licensefx;

import com.sytador.licensefx.model.License;

import javafx.util.Callback;

public class LicenseFX {

    public boolean isRegistered() {
        return false;
    }

    public void getSuitableLicenseInfo(Callback<License, Void> callback) {
        callback.call(new License());
    }
}
