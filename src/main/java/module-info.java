/**
 * Lists the JavaFX, PDFBox, Bouncy Castle, args4j and other modules the app reads, and the
 * packages it exports or opens.
 */
module com.sytador.pdfkeypro {
    requires javafx.controls;
    requires javafx.fxml;
    requires org.apache.pdfbox;
    requires com.sytador.licensefx;
    requires com.sytador.updatefx;
    requires com.sytador.batchtoolkit;
    requires java.logging;
    requires java.prefs;
    requires java.desktop;
    requires org.bouncycastle.provider;
    requires args4j;

    exports com.sytador.pdfkeypro.app;
    // Lets FXMLLoader reflectively inject fields of the GUI controllers.
    opens com.sytador.pdfkeypro.gui to javafx.fxml;
    opens com.sytador.pdfkeypro.app to
        com.sytador.licensefx,
        com.sytador.updatefx;
    opens com.sytador.pdfkeypro.cli to args4j;
}
