// Stand-in for the maker's licence library, which is not to be had here
module com.sytador.licensefx {
    requires transitive javafx.base;

    exports com.sytador.licensefx;
    exports com.sytador.licensefx.model;
}
