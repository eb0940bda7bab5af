/*
 * Writes a throwable's stack trace, preceded by three info lines from constants on G, to a new
 * file in the log directory; write errors are printed and never rethrown.
 */
package com.telradex.cuotiben.utils.util.error;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

/**
 * 
 * @描述: 本地异常捕捉
 *
 */
public class LocalExceptionHandler {

    public static final void saveCrashLog(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        try {
            Random rng = new Random();
            // nextInt(99999) gives 0 to 99998, so a name like prefix-4711.stacktrace results; a
            // repeated number truncates and overwrites the older file.
            String n = Integer.toString(rng.nextInt(99999));
            String fn = G.FILE_PREFIX + "-" + n;

            BufferedWriter bos = new BufferedWriter(new FileWriter(G.LOG_DIR + "/" + fn
                    + ".stacktrace"));

            bos.write(G.APP_INFO + "\n");
            bos.write(G.DEVICE_INFO + "\n");
            bos.write(G.SYSTEM_INFO + "\n");
            bos.write(writer.toString());
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
