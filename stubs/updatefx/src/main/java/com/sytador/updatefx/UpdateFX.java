// Stand-in for the maker's update library: there is no update server here.
package com.sytador.updatefx;

public class UpdateFX {

    public static void checkForUpdates(Class<?> application) {
        System.err.println(application.getName() + ": no update server is reachable");
    }
}
