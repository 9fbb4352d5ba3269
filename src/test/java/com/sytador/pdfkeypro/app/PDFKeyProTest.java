/*
 * Tests the program end to end by running each command in a separate JVM inside a temporary folder
 * and checking the files it leaves there. It covers locking and then unlocking two files, locking
 * a file in place, an unlock with a wrong password, help output and a GUI lock. The helpers pdf
 * and load make and read PDFs in the folder. start launches the program module, and run waits for
 * it and returns everything it printed.
 */
package com.sytador.pdfkeypro.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs the program as a user does, in its own JVM, in a folder of test PDFs
class PDFKeyProTest {
    /**
     * JUnit gives each test a fresh folder, and it is the child process's working directory, so
     * relative names resolve inside it.
     */
    @TempDir
    File dir;

    @Test
    void lockThenUnlockEachFile() throws Exception {
        pdf("a.pdf");
        pdf("b.pdf");
        run("lock", "-u", "user", "-o", "owner", "-a", "AES_256", "--allow-print-degraded", "--allow-form-filling",
                "-s", "_locked", "a.pdf", "b.pdf");
        // The folder is made here so the unlocked copies can be saved into it.
        new File(dir, "out").mkdir();
        run("unlock", "-p", "user", "-d", "out", "a_locked.pdf", "b_locked.pdf");

        for (String name : new String[] {"a", "b"}) {
            // An empty password is rejected, which proves a user password was set.
            assertThrows(InvalidPasswordException.class, () -> load(name + "_locked.pdf", "").close());
            try (PDDocument document = load(name + "_locked.pdf", "user")) {
                // AES_256 maps to a 256-bit key length.
                assertEquals(256, document.getEncryption().getLength());
                AccessPermission permission = document.getCurrentAccessPermission();
                assertTrue(permission.canPrint() && permission.canFillInForm());
                // Faithful printing, modifying and extraction were not granted, so they must be
                // denied even though degraded printing and form filling are allowed.
                assertFalse(permission.canPrintFaithful() || permission.canModify() || permission.canExtractContent());
            }
            // The unlocked copy keeps the locked file's name because unlock gets no suffix, and it
            // opens with no password.
            try (PDDocument document = load("out/" + name + "_locked.pdf", "")) {
                assertFalse(document.isEncrypted());
            }
        }
    }

    @Test
    void lockInPlaceRenamesOriginalAsideAndWrongPasswordWritesNothing() throws Exception {
        pdf("a.pdf");
        // With no suffix and no folder, the output path is a.pdf itself, so the original is moved
        // to a_1.pdf before the save.
        run("lock", "-a", "RC4_40", "-u", "x", "-r", "a.pdf");
        try (PDDocument document = load("a.pdf", "x")) {
            assertEquals(40, document.getEncryption().getLength());
        }
        // a_1.pdf is the original, still unencrypted.
        assertFalse(load("a_1.pdf", "").isEncrypted());

        String output = run("unlock", "-p", "wrong", "-s", "_open", "a.pdf");
        assertTrue(output.contains("a.pdf: ") && output.contains("password is incorrect"), output);
        // The load fails before any save, so no output file appears.
        assertFalse(new File(dir, "a_open.pdf").exists());
    }

    @Test
    void helpAndBadCommandLinePrintTheHelp() throws Exception {
        assertTrue(run("help").contains("Options for the lock command"));
        String output = run("lock", "--allow-print", "a.pdf");
        // A bad command line prints an error first, then the full help, which includes the unlock
        // options.
        assertTrue(output.startsWith("Error: option \"--allow-print\" requires the option(s) [-o]"), output);
        assertTrue(output.contains("Options for the unlock command"), output);
    }

    @Test
    void guiLockUsesTheWindowSettings() throws Exception {
        pdf("a.pdf");
        pdf("b.pdf");
        // gui_lock is started without waiting, because the test polls the files while the window
        // runs.
        Process process = start("gui_lock", "a.pdf", "b.pdf");
        try {
            for (String name : new String[] {"a.pdf", "b.pdf"}) {
                for (int i = 0; !isLocked(name); i++) {
                    // Allows up to 300 polls of 200 ms, about 60 seconds for each file.
                    assertTrue(i < 300, "not locked: " + name);
                    Thread.sleep(200);
                }
            }
        } finally {
            // Destroyed in finally, so the program never outlives the test, whether the wait
            // passes or fails.
            process.destroy();
        }
    }

    /**
     * Opens the file with an empty password and requires encryption at 128 bits, the window's
     * default RC4_128. A file still being written, or a non-empty password, throws IOException and
     * counts as not locked yet.
     */
    private boolean isLocked(String name) {
        try (PDDocument document = load(name, "")) {
            return document.isEncrypted() && document.getEncryption().getLength() == 128;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves a one-page, unencrypted PDF under the given name.
     */
    private void pdf(String name) throws IOException {
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(new File(dir, name));
        }
    }

    /**
     * The caller must close the returned document.
     */
    private PDDocument load(String name, String password) throws IOException {
        return PDDocument.load(new File(dir, name), password);
    }

    /**
     * Fails if the program has not exited within 60 seconds. It returns standard output and
     * standard error together.
     */
    private String run(String... args) throws Exception {
        Process process = start(args);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the program did not exit");
        return Files.readString(new File(dir, "output.log").toPath());
    }

    private Process start(String... args) throws IOException {
        // Uses the test JVM's own java executable, module path and class path to launch the
        // program's main class in its module. If the executable path is unknown, orElseThrow
        // throws NoSuchElementException.
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow(),
                "-p", System.getProperty("jdk.module.path"), "-cp", System.getProperty("java.class.path"), "-m",
                "com.sytador.pdfkeypro/com.sytador.pdfkeypro.app.PDFKeyPro"));
        command.addAll(List.of(args));
        // Standard error goes into standard output, and both are written to output.log, which each
        // start overwrites.
        return new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "output.log")).start();
    }
}
