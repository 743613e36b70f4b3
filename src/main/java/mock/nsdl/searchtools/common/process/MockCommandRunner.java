/*
 * Replaces CommandRunner in tests: run() only records the command, and the return code, stdout and
 * stderr are whatever the test set beforehand. A test sets the canned results, lets the code under
 * test run a command, then reads getCommand() and getWorkingDirectory() to check what was asked
 * for. The single instance is never reset, so canned values and the last recorded command carry
 * over between tests.
 */
package mock.nsdl.searchtools.common.process;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixrotia.searchtools.common.process.CommandRunner;

public final class MockCommandRunner extends CommandRunner {

    private static MockCommandRunner instance;

    public static MockCommandRunner getInstance() {
        if (instance == null) {
            instance = new MockCommandRunner();
        }
        return instance;
    }

    private String outputText = "";

    private String errorText = "";

    /**
     * Defaults to 0 until setReturnCode is called.
     */
    private int returnCode;

    private List<String> command;

    private File workingDirectory;

    private MockCommandRunner() {
    }

    public List<String> getCommand() {
        return command;
    }

    public File getWorkingDirectory() {
        return workingDirectory;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setOutputText(String outputText) {
        this.outputText = outputText;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public void run(List<String> command) {
        // Copies the list so later changes to the caller's list do not alter the record, and wraps
        // it so tests cannot change it; getCommand() is null until run is first called.
        this.command =
                Collections.unmodifiableList(new ArrayList<String>(command));
    }

    @Override
    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public String getStdErr() {
        return errorText;
    }

    @Override
    public String getStdOut() {
        return outputText;
    }

    @Override
    public void setWorkingDirectory(File workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    @Override
    public void setEnvironmentVariable(String key, String value) {
        throw new RuntimeException("MockCommandRunner.setEnvironmentVariable() not implemented.");
    }
}
