/*
 * FXML controller of the main window. It turns the window's fields into arguments for the shared
 * UnlockJobController: an unlock password, or a PDFSecuritySettings built from the lock fields,
 * plus the output folder, suffix and rename choice. Files come either from a multi-select chooser
 * or from the public process methods, which take a ready array. It also mirrors the update-check
 * preference in a menu item and writes it back when the item is toggled.
 */
package com.sytador.pdfkeypro.gui;

import com.sytador.pdfkeypro.common.AppLicense;
import com.sytador.pdfkeypro.common.AppPreferences;
import com.sytador.pdfkeypro.core.PDFSecuritySettings;
import com.sytador.pdfkeypro.core.UnlockJobController;

import java.io.File;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;

public class MainWindowController {
    /**
     * FXMLLoader injects these fields before it calls initialize.
     */
    @FXML
    private PasswordField password;
    @FXML
    private PasswordField userPassword;
    @FXML
    private PasswordField ownerPassword;
    @FXML
    private ComboBox<PDFSecuritySettings.PDFProtectionScheme> algorithm;
    @FXML
    private CheckBox allowAssembly, allowExtraction, allowAccessibilityExtraction, allowFormFilling, allowModify,
            allowModifyAnnotations, allowPrinting, allowPrintDegraded;
    @FXML
    private TextField outDir;
    @FXML
    private TextField suffix;
    @FXML
    private CheckBox renameOnConflict;
    @FXML
    private CheckMenuItem checkUpdatesMenuItem;

    @FXML
    private void initialize() {
        // Lists all four schemes and selects RC4_128, the same default as PDFSecuritySettings.
        algorithm.getItems().setAll(PDFSecuritySettings.PDFProtectionScheme.values());
        algorithm.setValue(PDFSecuritySettings.PDFProtectionScheme.RC4_128);
        // Uses the same key and default as checkUpdatesIfRequested, so the menu shows what that
        // check will do.
        checkUpdatesMenuItem.setSelected(AppPreferences.prefs.getBoolean(AppPreferences.CHECK_UPDATES, true));
    }

    public void toggleMenus() {
        // Update checks are for registered copies only
        checkUpdatesMenuItem.setVisible(AppLicense.isRegistered());
    }

    @FXML
    private void toggleCheckUpdates() {
        // Saved at once, so the next checkUpdatesIfRequested sees the new choice.
        AppPreferences.prefs.putBoolean(AppPreferences.CHECK_UPDATES, checkUpdatesMenuItem.isSelected());
    }

    @FXML
    private void chooseUnlockFiles() {
        File[] files = chooseFiles();
        // A cancelled dialog gives null, and then nothing is started.
        if (files != null) {
            processUnlockFiles(files);
        }
    }

    @FXML
    private void chooseLockFiles() {
        File[] files = chooseFiles();
        if (files != null) {
            processLockFiles(files);
        }
    }

    private File[] chooseFiles() {
        FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("PDF", "*.pdf"));
        // Uses the outDir field's window as the owner, so the window must be showing.
        List<File> files = chooser.showOpenMultipleDialog(outDir.getScene().getWindow());
        return files == null ? null : files.toArray(new File[0]);
    }

    public void processUnlockFiles(File[] files) {
        // Field texts are read at call time, so one batch uses the values shown when it starts.
        UnlockJobController.instance.processUnlockFiles(files, new File(outDir.getText()), suffix.getText(),
                renameOnConflict.isSelected(), password.getText());
    }

    public void processLockFiles(File[] files) {
        // A new settings object for each batch is shared by all its LockServices. Later edits in
        // the window therefore cannot reach files that are already running, even though each
        // service reads the settings only inside its task.
        PDFSecuritySettings settings = new PDFSecuritySettings();
        settings.setProtectionScheme(algorithm.getValue());
        settings.setUserPassword(userPassword.getText());
        settings.setOwnerPassword(ownerPassword.getText());

        settings.setAllowAccessibilityExtraction(allowAccessibilityExtraction.isSelected());
        settings.setAllowAssembly(allowAssembly.isSelected());
        settings.setAllowExtraction(allowExtraction.isSelected());
        settings.setAllowFormFilling(allowFormFilling.isSelected());
        settings.setAllowModify(allowModify.isSelected());
        settings.setAllowModifyAnnotations(allowModifyAnnotations.isSelected());
        settings.setAllowPrintDegraded(allowPrintDegraded.isSelected());
        settings.setAllowPrinting(allowPrinting.isSelected());

        UnlockJobController.instance.processLockFiles(files, new File(outDir.getText()), suffix.getText(),
                renameOnConflict.isSelected(), settings);
    }
}
