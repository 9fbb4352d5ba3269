/*
 * Turns raw arguments into one help, unlock or lock job using args4j. The first argument picks a
 * subcommand object, whose annotated fields are filled from the remaining arguments and otherwise
 * keep the defaults set in each constructor. run then gives that command the hidden base directory
 * and the parser before calling execute, since relative paths are resolved against that directory
 * when execute runs. Unlock and lock hand their work to the shared UnlockJobController, and the
 * JavaFX platform exits once its running-task list becomes empty. Help and parse errors print
 * usage and exit right away.
 */
package com.sytador.pdfkeypro.cli;

import com.sytador.pdfkeypro.core.PDFSecuritySettings;
import com.sytador.pdfkeypro.core.UnlockJobController;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;
import org.kohsuke.args4j.spi.SubCommand;
import org.kohsuke.args4j.spi.SubCommandHandler;
import org.kohsuke.args4j.spi.SubCommands;

public class CLIApplication implements Runnable {

    /**
     * Base type of each subcommand; run sets baseDir and parser before calling execute, and help
     * prints usage through the parser.
     */
    public static abstract class Command {
        protected File baseDir;
        protected CmdLineParser parser;
        
        public abstract void execute();
        
        public void setParser(CmdLineParser parser) {
            this.parser = parser;
        }
        
        public void setBaseDir(File baseDir) {
            this.baseDir = baseDir;
        }
    }
    
    /**
     * Options shared by unlock and lock, with these defaults: an empty suffix, an output directory
     * of "." that is resolved against the base directory, and no renaming. args4j requires at
     * least one file.
     */
    public static abstract class FileCommand extends Command {
        @Option(name = "-s", usage = "the suffix to add to the processed files", aliases = "--suffix",
                metaVar = "<suffix>")
        String suffix = "";
        @Option(name = "-d", usage = "the output directory of the processed files", aliases = "--output-directory",
                metaVar = "<path>")
        File outDir;
        @Option(name = "-r", usage = "rename original file on conflict", aliases = "--rename-originals")
        boolean renameOnConflict;
        @Argument(index = 0, required = true, metaVar = "<files>")
        List<File> files;
        
        public FileCommand() {
            this.outDir = new File(".");
            this.renameOnConflict = false;
            this.files = new ArrayList<>();
        }
        
        /**
         * Resolves each file in list order into an array of the same length.
         */
        protected File[] resolvePaths(List<File> files) {
            File[] resolvedPaths = new File[files.size()];
            
            int fileCount = files.size();
            for(int i = 0; i < fileCount; i++) {
                resolvedPaths[i] = resolvePath(files.get(i));
            }
            
            return resolvedPaths;
        }
        
        /**
         * Absolute paths are kept and relative ones are joined to baseDir, e.g. base /home/u with
         * docs/a.pdf gives /home/u/docs/a.pdf; it relies on the baseDir that run sets before
         * execute.
         */
        protected File resolvePath(File file) {
            return file.isAbsolute() ? file : new File(baseDir, file.getPath());
        }
    }
    
    public static class UnlockCommand extends FileCommand {
        /**
         * Empty by default; this one value is passed for every file of the job.
         */
        @Option(name = "-p", usage = "the password to open the given files", aliases = "--password",
                metaVar = "<password>")
        private String password;

        public UnlockCommand() {
            this.password = "";
        }
        
        @Override
        public void execute() {
            UnlockJobController.instance.processUnlockFiles(resolvePaths(files), resolvePath(outDir), suffix,
                    renameOnConflict, password);
        }
    }
    
    public static class LockCommand extends FileCommand {
        @Option(name = "-u", usage = "the user password to set to the given files", aliases = "--user-password",
                metaVar = "<user password>")
        private String userPassword;
        @Option(name = "-o", usage = "the owner password to set to the given files", aliases = "--owner-password",
                metaVar = "<owner password>")
        private String ownerPassword;
        /**
         * args4j maps the given value to a PDFProtectionScheme constant by name; RC4_128 is used
         * when the option is omitted.
         */
        @Option(name = "-a", usage = "the algorithm to user to lock the files", aliases = "--algorithm",
                metaVar = "<algorithm>")
        private PDFSecuritySettings.PDFProtectionScheme algorithm;
        /**
         * Each --allow-* flag depends on -o, so args4j rejects it when no owner password is given;
         * every permission stays off unless its flag is passed.
         */
        @Option(name = "--allow-assembly", depends = "-o", usage = "allow assembly of the locked files")
        private boolean allowAssembly;
        @Option(name = "--allow-extraction", depends = "-o", usage = "allow content extraction of the locked files")
        private boolean allowExtraction;
        @Option(name = "--allow-accessibility", depends = "-o", usage = "allow accessibility extraction of "
                + "the locked files")
        private boolean allowAccessibilityExtraction;
        @Option(name = "--allow-form-filling", depends = "-o", usage = "allow form filling for the locked files")
        private boolean allowFormFilling;
        @Option(name = "--allow-modify", depends = "-o", usage = "allow editing of the locked files")
        private boolean allowModify;
        @Option(name = "--allow-modify-annotations", depends = "-o",
                usage = "allow modifying annotations of the locked files")
        private boolean allowModifyAnnotations;
        @Option(name = "--allow-print", depends = "-o", usage = "allow printing of the locked files")
        private boolean allowPrinting;
        @Option(name = "--allow-print-degraded", depends = "-o", usage = "allow printing of drafts of the locked files")
        private boolean allowPrintDegraded;
        
        public LockCommand() {
            this.userPassword = "";
            this.ownerPassword = "";
            this.algorithm = PDFSecuritySettings.PDFProtectionScheme.RC4_128;
            this.allowAssembly = false;
            this.allowExtraction = false;
            this.allowAccessibilityExtraction = false;
            this.allowFormFilling = false;
            this.allowModify = false;
            this.allowModifyAnnotations = false;
            this.allowPrinting = false;
            this.allowPrintDegraded = false;
        }
        
        @Override
        public void execute() {
            // Copies the parsed options into a single settings object that is passed once for all
            // files of the job.
            PDFSecuritySettings settings = new PDFSecuritySettings();
            settings.setProtectionScheme(algorithm);
            settings.setUserPassword(userPassword);
            settings.setOwnerPassword(ownerPassword);
            
            settings.setAllowAccessibilityExtraction(allowAccessibilityExtraction);
            settings.setAllowAssembly(allowAssembly);
            settings.setAllowExtraction(allowExtraction);
            settings.setAllowFormFilling(allowFormFilling);
            settings.setAllowModify(allowModify);
            settings.setAllowModifyAnnotations(allowModifyAnnotations);
            settings.setAllowPrintDegraded(allowPrintDegraded);
            settings.setAllowPrinting(allowPrinting);
            
            UnlockJobController.instance.processLockFiles(resolvePaths(files), resolvePath(outDir), suffix,
                    renameOnConflict, settings);
        }
    }
    
    public static class HelpCommand extends Command {
        /**
         * Prints the global usage, then the options of fresh unlock and lock command instances,
         * then exits the JavaFX platform, so every call ends the application, including the one
         * after a parse error.
         */
        public static void printHelp(CmdLineParser parser, PrintStream ps) {
            ps.println("pdfkey command [options...] files...");
            parser.printUsage(ps);
            ps.println();
            ps.println("Options for the unlock command");
            CmdLineParser subcommandParser = new CmdLineParser(new UnlockCommand());
            subcommandParser.printUsage(ps);
            ps.println();
            ps.println();
            ps.println("Options for the lock command");
            subcommandParser = new CmdLineParser(new LockCommand());
            subcommandParser.printUsage(ps);
            ps.println();
            ps.println();
            
            Platform.exit();
        }
        
        @Override
        public void execute() {
            printHelp(parser, System.out);
        }
    }
    
    private List<String> rawArgs;
    
    /**
     * SubCommandHandler creates the impl class named by the first argument and parses the
     * remaining arguments into it; an unknown name or a missing command is a parse error.
     */
    @Argument(index = 0, required = true,
            usage = "the command, can be either help, lock or unlock",
            metaVar = "command", handler = SubCommandHandler.class)
    @SubCommands({
        @SubCommand(name = "help", impl = HelpCommand.class),
        @SubCommand(name = "unlock", impl = UnlockCommand.class),
        @SubCommand(name = "lock", impl = LockCommand.class)
    })
    private Command cmd;

    /**
     * Hidden from the usage text; when omitted, the user.dir value set in the constructor stays.
     */
    @Option(name = "--base-dir", usage = "the base directory for all relative paths", metaVar = "<path>", hidden = true)
    File baseDir;
    
    public CLIApplication(List<String> rawArgs) {
        this.baseDir = new File(System.getProperty("user.dir"));
        this.rawArgs = rawArgs;
    }
    
    @Override
    public void run() {
        CmdLineParser parser = new CmdLineParser(this);
        try {
            parser.parseArgument(rawArgs);
        } catch(CmdLineException e) {
            System.err.print("Error: ");
            System.err.println(e.getMessage());
            System.err.println();
            HelpCommand.printHelp(parser, System.err);
            return;
        }
        
        cmd.setBaseDir(this.baseDir);
        cmd.setParser(parser);
        cmd.execute();
        
        // Exit once all running tasks have finished
        UnlockJobController.instance.getRunningTasks().addListener((ListChangeListener.Change<?> change) -> {
            if(change.getList().isEmpty()) {
                Platform.exit();
            }
        });
    }
}
