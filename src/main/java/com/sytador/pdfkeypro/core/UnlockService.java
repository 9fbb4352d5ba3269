/*
 * Unlocks one PDF for PDFService: it opens the input bytes with the given password and marks all
 * security for removal, so the save writes an unencrypted file.
 */
package com.sytador.pdfkeypro.core;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

public class UnlockService extends PDFService {
    private final String password;

    public UnlockService(File file, File outFile, boolean renameOnConflict, String password) {
        super(file, outFile, renameOnConflict);
        this.password = password;
    }

    @Override
    protected PDDocument open(byte[] data) throws IOException {
        // A wrong password throws InvalidPasswordException here, which fails the task before
        // anything is saved.
        PDDocument document = PDDocument.load(data, password);
        document.setAllSecurityToBeRemoved(true);
        return document;
    }
}
