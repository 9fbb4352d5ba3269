/*
 * Starts a PDF lock and unlock tool as a JavaFX application that either opens a window or runs a
 * command-line job, chosen from the first raw argument. start first sets a PDFBox parser property
 * and a JCA provider, which both paths rely on. The GUI path loads the main window from FXML,
 * builds the activity window over the shared running-task list, and applies icons, the license
 * check and the saved position. It then shows the stage and only after that passes launch files to
 * the main controller. The CLI path hands the raw arguments to CLIApplication and never shows the
 * stage.
 */
package com.sytador.pdfkeypro.app;

import com.sytador.batch.gui.activitywindow.ActivityWindowController;
import com.sytador.batch.gui.nagscreen.NagScreenController;
import com.sytador.batch.gui.pdfstatecell.PDFStateCellFactory;
import com.sytador.licensefx.model.License;
import com.sytador.pdfkeypro.cli.CLIApplication;
import com.sytador.pdfkeypro.common.AppLicense;
import com.sytador.pdfkeypro.common.AppPreferences;
import com.sytador.pdfkeypro.core.UnlockJobController;
import com.sytador.pdfkeypro.core.UnlockService;
import com.sytador.pdfkeypro.gui.MainWindowController;
import com.sytador.pdfkeypro.gui.img.IconLoader;

import java.io.File;
import java.security.Security;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXMLLoader;
import javafx.fxml.JavaFXBuilderFactory;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PDFKeyPro extends Application {

    @Override
    public void start(Stage primaryStage) {
        System.setProperty("org.apache.pdfbox.pdfparser.nonSequentialPDFParser.eofLookupRange", "204800");
        // Registers Bouncy Castle for the whole JVM before any lock or unlock work starts.
        Security.addProvider(new BouncyCastleProvider());
        if(wantsGUI()) {
            initGUI(primaryStage);
        } else {
            processCommandLine(getParameters());
        }
    }
    
    /**
     * No arguments means GUI; otherwise only a first argument of exactly gui_lock or gui_unlock
     * keeps the GUI, so lock, unlock, help or any other word goes to the command-line parser.
     */
    private boolean wantsGUI() {
        if(getParameters().getRaw().isEmpty()) {
            return true;
        }
        String cmd = getParameters().getRaw().get(0);
        return cmd.equals("gui_lock") || cmd.equals("gui_unlock");
    }
    
    private void processCommandLine(Parameters parameters) {
        new CLIApplication(parameters.getRaw()).run();
    }
    
    private void initGUI(Stage primaryStage) {
        try {
            ResourceBundle i18nBundle = ResourceBundle.getBundle("com.sytador.pdfkeypro.gui.i18n.Bundle");
            
            MainWindowController mainWindowController = initMainWindow(primaryStage, i18nBundle);
            Stage activityStage = initActivityStage(i18nBundle);
            
            IconLoader.loadIcons(primaryStage, activityStage);
            checkUpdatesOrNag(mainWindowController, i18nBundle);
            // Runs before show so the window appears at the restored place, and replaces the close
            // handler from initMainWindow with one that also saves the position.
            handleStagePosition(primaryStage);
            
            primaryStage.show();
            
            // Example: gui_unlock a.pdf b.pdf passes [a.pdf, b.pdf] to processUnlockFiles; a lone
            // gui_lock or gui_unlock opens the window with nothing queued.
            handleGUILaunchArguments(mainWindowController);
        } catch (Exception ex) {
            // A failure while building the GUI is only logged, which prints nothing to the console
            // after main cleared the handlers, and the stage stays unshown if show was not
            // reached.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void handleGUILaunchArguments(MainWindowController controller) {
        List<String> params = getParameters().getRaw();
        int paramsCount = params.size();
        if(paramsCount < 2) {
            return;
        }
        String cmd = params.get(0);
        File[] files = new File[paramsCount - 1];
        for(int i = 1; i < paramsCount ; i++) {
            files[i - 1] = new File(params.get(i));
        }
        switch(cmd) {
            case "gui_unlock":
                controller.processUnlockFiles(files);
                break;
            case "gui_lock":
                controller.processLockFiles(files);
                break;
        }
    }
    
    private MainWindowController initMainWindow(Stage primaryStage, ResourceBundle i18nBundle) throws Exception {
        FXMLLoader loader = new FXMLLoader(MainWindowController.class.getResource("MainWindow.fxml"), i18nBundle);
        loader.setBuilderFactory(new JavaFXBuilderFactory());
        Parent page = loader.load();
        MainWindowController mainWindowController = loader.getController();

        Scene scene = new Scene(page);
        primaryStage.setScene(scene);
        primaryStage.setOnCloseRequest((WindowEvent e) -> Platform.exit());
        primaryStage.setTitle(i18nBundle.getString("application.title"));
        primaryStage.setResizable(false);
        
        return mainWindowController;
    }
    
    private Stage initActivityStage(ResourceBundle i18nBundle) {
        // The label column shows the unlock label for UnlockService entries and the lock label for
        // every other running task.
        return ActivityWindowController.startActivityWindow(UnlockJobController.instance.getRunningTasks(), (cell) -> {
            if (cell.getValue() instanceof UnlockService) {
                return new SimpleStringProperty(i18nBundle.getString("label.unlock"));
            } else {
                return new SimpleStringProperty(i18nBundle.getString("label.lock"));
            }
        }, new PDFStateCellFactory());        
    }
    
    private void checkUpdatesOrNag(MainWindowController mainWindowController, ResourceBundle i18nBundle) {
        if(AppLicense.isRegistered()) {
            AppPreferences.checkUpdatesIfRequested();
        } else {
            AppLicense.licensefx.getSuitableLicenseInfo((License license) -> {
                NagScreenController.openNagScreen(i18nBundle.getString("nagwindow.label.limitation"), "http://vendor.example/purchase", license,
                                AppLicense.licensefx);
                // runLater puts the menu toggle on the FX application thread whichever thread runs
                // this callback.
                Platform.runLater(mainWindowController::toggleMenus);
                return null;
            });
        }
    }
    
    private void handleStagePosition(Stage primaryStage) {
        primaryStage.setOnCloseRequest((WindowEvent e) -> {
            AppPreferences.prefs.putDouble("stage.x", primaryStage.getX());
            AppPreferences.prefs.putDouble("stage.y", primaryStage.getY());
            Platform.exit();
        });
        
        // -1 is the default when nothing was saved; on a primary screen whose bounds start at 0 it
        // fails the check below, leaving placement to the platform.
        double x = AppPreferences.prefs.getDouble("stage.x", -1);
        double y = AppPreferences.prefs.getDouble("stage.y", -1);
        
        // Restore the saved position only if it is still visible on the primary screen
        Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
        // Example: with 1920x1080 visual bounds, x must be below 1870 and y below 1030, so a
        // corner saved at x 1900 is ignored.
        if(x >= primaryScreenBounds.getMinX() && y >= primaryScreenBounds.getMinY() && x < primaryScreenBounds.getMaxX() - 50
                && y < primaryScreenBounds.getMaxY() - 50) {
            primaryStage.setX(x);
            primaryStage.setY(y);
        }
    }
    
    public static void main(String[] args) {
        // Removes the default JUL handlers before launch, so logged records, such as the one
        // written in initGUI, reach no console handler.
        LogManager.getLogManager().reset();
        
        launch(args);
    }
}
