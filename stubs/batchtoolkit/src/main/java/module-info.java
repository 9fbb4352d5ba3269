// Stand-in for the maker's batch toolkit, which is not to be had here
module com.sytador.batchtoolkit {
    requires transitive javafx.controls;
    requires transitive com.sytador.licensefx;

    exports com.sytador.batch.gui.activitywindow;
    exports com.sytador.batch.gui.nagscreen;
    exports com.sytador.batch.gui.pdfstatecell;
}
