// Stand-in for the maker's activity window: a table of the running tasks, shown while there are any.
package com.sytador.batch.gui.activitywindow;

import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.scene.Scene;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.stage.Stage;
import javafx.util.Callback;

public class ActivityWindowController {

    public static <T extends Worker<?>> Stage startActivityWindow(ObservableList<T> tasks,
            Callback<TableColumn.CellDataFeatures<T, String>, ObservableValue<String>> typeValueFactory,
            Callback<TableColumn<T, Worker.State>, TableCell<T, Worker.State>> stateCellFactory) {
        TableColumn<T, String> type = new TableColumn<>("Type");
        type.setCellValueFactory(typeValueFactory);
        TableColumn<T, String> title = new TableColumn<>("File");
        title.setCellValueFactory(cell -> cell.getValue().titleProperty());
        title.setPrefWidth(300);
        TableColumn<T, Worker.State> state = new TableColumn<>("State");
        state.setCellValueFactory(cell -> cell.getValue().stateProperty());
        state.setCellFactory(stateCellFactory);
        state.setPrefWidth(100);

        TableView<T> table = new TableView<>(tasks);
        table.getColumns().setAll(type, title, state);
        Stage stage = new Stage();
        stage.setScene(new Scene(table));
        tasks.addListener((ListChangeListener<T>) change -> {
            if (tasks.isEmpty()) {
                stage.hide();
            } else {
                stage.show();
            }
        });
        return stage;
    }
}
