/*
 * Base JavaFX Service that reads one PDF, lets a subclass open it with the security it should
 * have, and saves it to the output file. If asked, it first moves an existing output file aside
 * under a numbered name. Each start runs a fresh Task from createTask on a background thread. The
 * subclass's open runs inside that Task, so any failure there fails the Service.
 */
package com.sytador.pdfkeypro.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

import org.apache.pdfbox.pdmodel.PDDocument;

public abstract class PDFService extends Service<Void> {
    private final File file;
    private final File outFile;
    private final boolean renameOnConflict;

    protected PDFService(File file, File outFile, boolean renameOnConflict) {
        this.file = file;
        this.outFile = outFile;
        this.renameOnConflict = renameOnConflict;
    }

    /**
     * UnlockJobController uses this to name the file when it reports an error.
     */
    public File getFile() {
        return file;
    }

    // Opens the document from its bytes with the security it is to be saved with
    protected abstract PDDocument open(byte[] data) throws IOException;

    @Override
    protected Task<Void> createTask() {
        return new Task<>() {
            @Override
            protected Void call() throws Exception {
                // The task title carries the input file's name for anything that shows the
                // Worker's title.
                updateTitle(file.getName());
                // The input is read whole first, so the output may be the input file itself
                try (PDDocument document = open(Files.readAllBytes(file.toPath()))) {
                    if (renameOnConflict && outFile.exists()) {
                        // Strips the last four characters, assuming the path ends in ".pdf" as
                        // outputFile builds it. For example, out/a.pdf gives base out/a, then
                        // out/a_1.pdf, out/a_2.pdf and so on are tried until one is free.
                        String base = outFile.getPath().substring(0, outFile.getPath().length() - 4);
                        File renamed;
                        int i = 1;
                        do {
                            renamed = new File(base + "_" + i++ + ".pdf");
                        } while (renamed.exists());
                        // The existing file is moved before the save so it survives. When it is
                        // the input itself, its bytes are already in memory, so moving it is
                        // harmless.
                        Files.move(outFile.toPath(), renamed.toPath());
                    }
                    // Without renameOnConflict, an existing output file is overwritten.
                    document.save(outFile);
                }
                return null;
            }
        };
    }
}
