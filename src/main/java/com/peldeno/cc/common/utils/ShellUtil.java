package com.peldeno.cc.common.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs a shell command and collects its exit code and output.
 */
public class ShellUtil {

    public static CommandResult execCmd(String command, boolean isRoot) {
        int result = -1;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            try (DataOutputStream os = new DataOutputStream(process.getOutputStream())) {
                os.write(command.getBytes(StandardCharsets.UTF_8));
                os.writeBytes("\nexit\n");
                os.flush();
            }
            read(new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)), successMsg);
            read(new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)), errorMsg);
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result,
                successMsg.length() == 0 ? null : successMsg.toString(),
                errorMsg.length() == 0 ? null : errorMsg.toString());
    }

    private static void read(BufferedReader reader, StringBuilder out) throws java.io.IOException {
        try (BufferedReader r = reader) {
            String line;
            while ((line = r.readLine()) != null) {
                if (out.length() > 0) {
                    out.append('\n');
                }
                out.append(line);
            }
        }
    }

    public static class CommandResult {
        /** Exit code of the shell; 0 means success, -1 that it could not be run. */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
