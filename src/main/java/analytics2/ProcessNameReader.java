/*
 * Returns the current process's command line, read from the cmdline entry under proc for this
 * process's pid, or "" when the file is absent or the read fails.
 */
package analytics2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ProcessNameReader {
    public static String getProcessName() {
        int pid = android.os.Process.myPid();

        String commandLine = "";
        File file = new File("proc" + File.separator + pid + File.separator + "cmdline");
        if (file.exists() && file.isFile()) {
            BufferedReader bufferedReader = null;
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                char[] buff = new char[1024];
                // At most 1024 chars are read. The unfilled part of the buffer is '\0', which trim
                // removes together with any other trailing characters at or below a space.
                if (bufferedReader.read(buff) > 0)
                    commandLine = new String(buff).trim();
            } catch (IOException ignore) {
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }

        return commandLine;
    }
}
