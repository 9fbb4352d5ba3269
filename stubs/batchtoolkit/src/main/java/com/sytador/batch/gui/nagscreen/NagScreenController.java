// Stand-in for the maker's nag screen: the message and the purchase address, in a closable window.
package com.sytador.batch.gui.nagscreen;

import com.sytador.licensefx.LicenseFX;
import com.sytador.licensefx.model.License;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class NagScreenController {

    public static void openNagScreen(String message, String purchaseUrl, License license, LicenseFX licensefx) {
        Stage stage = new Stage();
        Button close = new Button("OK");
        close.setOnAction(e -> stage.close());
        VBox box = new VBox(10, new Label(message), new Label(purchaseUrl), close);
        box.setPadding(new Insets(20));
        stage.setScene(new Scene(box));
        stage.show();
    }
}
