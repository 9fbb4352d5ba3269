/*
 * Holds a password, an encryption scheme and eight permission switches for locking a PDF, and
 * turns them into a PDFBox StandardProtectionPolicy. MainWindowController fills a fresh instance
 * through the setters. LockService calls toProtectionPolicy for each file it locks. With no setter
 * called, the scheme is RC4_128, both passwords are empty and every permission is denied.
 */
package com.sytador.pdfkeypro.core;

import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

public class PDFSecuritySettings {

    /**
     * Each scheme pairs a key length in bits with whether AES is preferred. RC4_128 and AES_128
     * have the same length and differ only in the AES flag.
     */
    public enum PDFProtectionScheme {
        RC4_40(40, false), RC4_128(128, false), AES_128(128, true), AES_256(256, true);

        private final int keyLength;
        private final boolean aes;

        PDFProtectionScheme(int keyLength, boolean aes) {
            this.keyLength = keyLength;
            this.aes = aes;
        }
    }

    /**
     * A null scheme set through setProtectionScheme makes toProtectionPolicy throw
     * NullPointerException when it reads the key length.
     */
    private PDFProtectionScheme protectionScheme = PDFProtectionScheme.RC4_128;
    /**
     * Passwords start as empty strings, not null, so an unset field never passes null to the
     * policy.
     */
    private String userPassword = "";
    private String ownerPassword = "";
    /**
     * Booleans default to false, so any permission whose setter is never called is denied in the
     * locked file.
     */
    private boolean allowAccessibilityExtraction;
    private boolean allowAssembly;
    private boolean allowExtraction;
    private boolean allowFormFilling;
    private boolean allowModify;
    private boolean allowModifyAnnotations;
    private boolean allowPrintDegraded;
    private boolean allowPrinting;

    public StandardProtectionPolicy toProtectionPolicy() {
        // PDFBox's new AccessPermission() allows everything: each permission is set from these settings
        AccessPermission permission = new AccessPermission();
        permission.setCanExtractForAccessibility(allowAccessibilityExtraction);
        permission.setCanAssembleDocument(allowAssembly);
        permission.setCanExtractContent(allowExtraction);
        permission.setCanFillInForm(allowFormFilling);
        permission.setCanModify(allowModify);
        permission.setCanModifyAnnotations(allowModifyAnnotations);
        // Printing is allowed if either box is set. For example, degraded printing alone gives
        // canPrint true and canPrintFaithful false, which is what the test checks.
        permission.setCanPrint(allowPrinting || allowPrintDegraded);
        // Full-quality printing follows only allowPrinting, so the degraded box alone never grants
        // it.
        permission.setCanPrintFaithful(allowPrinting);

        // The constructor takes the owner password first, then the user password.
        StandardProtectionPolicy policy = new StandardProtectionPolicy(ownerPassword, userPassword, permission);
        // For example, AES_256 gives 256, which the test reads back from the saved file's
        // encryption length.
        policy.setEncryptionKeyLength(protectionScheme.keyLength);
        policy.setPreferAES(protectionScheme.aes);
        return policy;
    }

    public void setProtectionScheme(PDFProtectionScheme protectionScheme) {
        this.protectionScheme = protectionScheme;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setOwnerPassword(String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    public void setAllowAccessibilityExtraction(boolean allowAccessibilityExtraction) {
        this.allowAccessibilityExtraction = allowAccessibilityExtraction;
    }

    public void setAllowAssembly(boolean allowAssembly) {
        this.allowAssembly = allowAssembly;
    }

    public void setAllowExtraction(boolean allowExtraction) {
        this.allowExtraction = allowExtraction;
    }

    public void setAllowFormFilling(boolean allowFormFilling) {
        this.allowFormFilling = allowFormFilling;
    }

    public void setAllowModify(boolean allowModify) {
        this.allowModify = allowModify;
    }

    public void setAllowModifyAnnotations(boolean allowModifyAnnotations) {
        this.allowModifyAnnotations = allowModifyAnnotations;
    }

    public void setAllowPrintDegraded(boolean allowPrintDegraded) {
        this.allowPrintDegraded = allowPrintDegraded;
    }

    public void setAllowPrinting(boolean allowPrinting) {
        this.allowPrinting = allowPrinting;
    }
}
