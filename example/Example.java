/*
 * A short command-line program that shows the library in use: it lists a changes folder, shows
 * the oldest change directory not yet indexed with its change files and lines, and the most
 * recent change date; with -scan it records that directory in the history file.
 */
import java.io.File;

import org.ixrotia.searchtools.common.DateUtil;
import org.ixrotia.searchtools.common.changes.ChangeDirectoryWrapper;
import org.ixrotia.searchtools.common.changes.ChangeFile;
import org.ixrotia.searchtools.common.changes.ChangesWrapper;
import org.ixrotia.searchtools.common.parameters.AbstractParameterParser;

public class Example {

    /** Reads -changes DIR -history FILE and the optional -scan flag. */
    static class Parameters extends AbstractParameterParser {
        final File changes;
        final File history;
        final boolean scan;

        Parameters(String[] args) {
            buildParameterMap(args);
            rejectUnrecognizedParms(new String[] {"-changes", "-history", "-scan"});
            changes = new File(getRequiredParameterValue("-changes"));
            history = new File(getRequiredParameterValue("-history"));
            scan = checkEmptyParameter("-scan");
        }

        @Override
        protected void usage() {
            System.err.println("usage: java Example.java -changes DIR -history FILE [-scan]");
        }
    }

    public static void main(String[] args) {
        Parameters parameters;
        try {
            parameters = new Parameters(args);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(2);
            return;
        }

        ChangesWrapper changes = ChangesWrapper.getInstance(parameters.changes, parameters.history);
        for (File directory : changes.getChangeDirectories()) {
            System.out.println("change directory: " + directory.getName());
        }

        ChangeDirectoryWrapper oldest = changes.getOldestUnindexedDirectory();
        if (oldest == null) {
            System.out.println("every change directory is indexed");
        } else {
            System.out.println("oldest unindexed: " + oldest.getPath());
            for (File file : oldest.getChangeFiles()) {
                System.out.println("  " + file.getName());
                for (ChangeFile.Line line : ChangeFile.getInstance(file).getLines()) {
                    System.out.println("    " + line);
                }
            }
            if (parameters.scan) {
                oldest.setScanned();
                System.out.println("marked as scanned in " + parameters.history);
            }
        }

        System.out.println("most recent change: " + DateUtil.getInstance()
                .formatDate(changes.getMostRecentChangeDate(), DateUtil.ISO8601_DATE_TIME_Z));
    }
}
