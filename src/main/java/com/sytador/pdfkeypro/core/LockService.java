/*
 * Locks one PDF for PDFService: it loads the input bytes that PDFService passes in and applies the
 * protection policy built from the given settings.
 */
package com.sytador.pdfkeypro.core;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

public class LockService extends PDFService {
    private final PDFSecuritySettings settings;

    public LockService(File file, File outFile, boolean renameOnConflict, PDFSecuritySettings settings) {
        super(file, outFile, renameOnConflict);
        this.settings = settings;
    }

    @Override
    protected PDDocument open(byte[] data) throws IOException {
        PDDocument document = PDDocument.load(data);
        // protect only registers the policy; PDFBox encrypts the content when PDFService saves the
        // document. toProtectionPolicy reads the settings at this moment, inside the background
        // task.
        document.protect(settings.toProtectionPolicy());
        return document;
    }
}
