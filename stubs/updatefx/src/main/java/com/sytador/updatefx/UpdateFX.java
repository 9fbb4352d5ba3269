package com.sytador.updatefx;

// Stand-in for the maker's update library: there is no update server here.
public class UpdateFX {

    public static void checkForUpdates(Class<?> application) {
        System.err.println(application.getName() + ": no update server is reachable");
    }
}
