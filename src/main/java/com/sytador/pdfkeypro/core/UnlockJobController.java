/*
 * Starts one PDFService per chosen file, either UnlockService or LockService, and keeps the
 * running ones in one shared observable list. Each service removes itself from the list when it
 * stops running. If it failed, it first prints the file and the exception to standard error. All
 * services of a batch start at once and run concurrently.
 */
package com.sytador.pdfkeypro.core;

import java.io.File;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class UnlockJobController {
    /**
     * Single shared instance, so every caller fills the same running list.
     */
    public static final UnlockJobController instance = new UnlockJobController();

    private final ObservableList<PDFService> runningTasks = FXCollections.observableArrayList();

    public ObservableList<PDFService> getRunningTasks() {
        return runningTasks;
    }

    /**
     * Must be called on the JavaFX thread, because Service.start throws IllegalStateException
     * elsewhere.
     */
    public void processUnlockFiles(File[] files, File outDir, String suffix, boolean renameOnConflict,
            String password) {
        for (File file : files) {
            start(new UnlockService(file, outputFile(file, outDir, suffix), renameOnConflict, password));
        }
    }

    public void processLockFiles(File[] files, File outDir, String suffix, boolean renameOnConflict,
            PDFSecuritySettings settings) {
        for (File file : files) {
            start(new LockService(file, outputFile(file, outDir, suffix), renameOnConflict, settings));
        }
    }

    private static File outputFile(File file, File outDir, String suffix) {
        // The regex drops a trailing ".pdf" in any case. For example, "Report.PDF" with suffix
        // "_open" gives "Report_open.pdf", and a name without ".pdf" just gets the suffix and
        // extension added. With an empty suffix and outDir set to the input's folder, the output
        // is the input file itself.
        return new File(outDir, file.getName().replaceFirst("(?i)\\.pdf$", "") + suffix + ".pdf");
    }

    private void start(PDFService service) {
        // The listener is added before start so the change to not-running is never missed.
        // Not-running after a run covers succeeded, failed and cancelled.
        service.runningProperty().addListener((observable, wasRunning, running) -> {
            if (!running) {
                if (service.getException() != null) {
                    // Prints lines like "a.pdf: " followed by the exception, which the
                    // wrong-password test looks for.
                    System.err.println(service.getFile() + ": " + service.getException());
                }
                runningTasks.remove(service);
            }
        });
        // The service joins the list before it starts, so it is listed for its whole run.
        runningTasks.add(service);
        service.start();
    }
}
