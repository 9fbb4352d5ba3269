// Stand-in for the maker's update library, which is not to be had here
module com.sytador.updatefx {
    exports com.sytador.updatefx;
}
