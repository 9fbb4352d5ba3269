// Stand-in for the maker's state cells: each shows its task's state as text.
package com.sytador.batch.gui.pdfstatecell;

import javafx.concurrent.Worker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class PDFStateCellFactory<T> implements Callback<TableColumn<T, Worker.State>, TableCell<T, Worker.State>> {

    @Override
    public TableCell<T, Worker.State> call(TableColumn<T, Worker.State> column) {
        return new TableCell<>() {
            @Override
            protected void updateItem(Worker.State state, boolean empty) {
                super.updateItem(state, empty);
                setText(empty || state == null ? null : state.toString());
            }
        };
    }
}
