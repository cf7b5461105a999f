// Part of the device stand-in (see Device): the run command's entry. It starts the backend's
// stand-in, then runs the app's lives one after the other, each in its own process as Android runs
// an app: a "restart" in the script ends a life (the app's stored data is kept, see Storage) and the
// next life goes on from the following line. The server outlives the lives, as a backend does.
//   java -cp <test class path> com.priberio.standin.device.DeviceLauncher <script> [shots folder]
package com.priberio.standin.device;

import com.priberio.standin.server.StandInServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class DeviceLauncher {

    private DeviceLauncher() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("--life")) {
            Result result = new JUnitCore().run(Device.class);
            for (Failure failure : result.getFailures()) {
                System.out.println("device: the app crashed or the run failed:");
                failure.getException().printStackTrace(System.out);
            }
            System.exit(result.wasSuccessful() ? 0 : 1);
        }
        if (args.length < 1) {
            System.err.println("usage: DeviceLauncher <script> [shots folder]");
            System.exit(2);
        }
        Path script = Paths.get(args[0]).toAbsolutePath();
        Path shots = Paths.get(args.length > 1 ? args[1] : "target/shots").toAbsolutePath();
        Path state = Files.createTempDirectory("device-state");
        StandInServer server = StandInServer.start(0, Paths.get(System.getProperty("device.data", StandInServer.DEFAULT_DATA.toString())));
        System.out.println("device: stand-in server on " + server.baseUrl());
        int code = 0;
        try {
            int from = 0;
            while (true) {
                List<String> command = new ArrayList<>();
                command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
                // the quick compiler alone starts Robolectric about twice as fast; Robolectric's file
                // descriptors (content Uris opened as streams) need java.io open to it, Gson's
                // adapter for Void (the mark-all-read answer) java.lang
                String options = System.getenv("DEVICE_JAVA_OPTS");
                options = "--add-opens=java.base/java.io=ALL-UNNAMED --add-opens=java.base/java.lang=ALL-UNNAMED " + (options != null ? options : "-XX:TieredStopAtLevel=1 -XX:+UseParallelGC");
                for (String option : options.trim().split("\\s+")) {
                    if (!option.isEmpty()) {
                        command.add(option);
                    }
                }
                command.add("-cp");
                command.add(System.getProperty("java.class.path"));
                command.add("-Drobolectric.usePreinstrumentedJars=false");
                command.add("-Ddevice.launcher=true");
                command.add("-Ddevice.script=" + script);
                command.add("-Ddevice.from=" + from);
                command.add("-Ddevice.state=" + state);
                command.add("-Ddevice.shots=" + shots);
                command.add("-Ddevice.server=" + server.baseUrl());
                for (String name : new String[]{"device.settle", "device.locale", "device.location", "robolectric.logging"}) {
                    if (System.getProperty(name) != null) {
                        command.add("-D" + name + "=" + System.getProperty(name));
                    }
                }
                command.add(DeviceLauncher.class.getName());
                command.add("--life");
                code = new ProcessBuilder(command).inheritIO().start().waitFor();
                Path next = state.resolve("next");
                if (code == 0 && !Files.exists(next) && !Files.exists(state.resolve("done"))) {
                    // the JVM ended (System.exit in the app); what the app stored in this life is lost
                    if (!Files.exists(state.resolve("step"))) {
                        System.out.println("device: the app's process ended before the first step");
                        break;
                    }
                    int step = Integer.parseInt(new String(Files.readAllBytes(state.resolve("step")), StandardCharsets.UTF_8).trim());
                    List<String> lines = Files.readAllLines(script, StandardCharsets.UTF_8);
                    int after = step + 1;
                    while (after < lines.size() && (lines.get(after).trim().isEmpty() || lines.get(after).trim().startsWith("#"))) {
                        after++;
                    }
                    System.out.println("device: the app's process exited during \"" + lines.get(step).trim()
                            + "\" (its data of this life is not kept)");
                    if (after < lines.size() && lines.get(after).trim().equals("restart")) {
                        System.out.println("> restart");
                        from = after + 1;
                        continue;
                    }
                    break;
                }
                if (code != 0 || !Files.exists(next)) {
                    break;
                }
                from = Integer.parseInt(new String(Files.readAllBytes(next), StandardCharsets.UTF_8).trim());
                Files.delete(next);
            }
        } finally {
            server.stop();
            for (Path folder : Storage.earlierFolders(state)) {
                if (Files.isSymbolicLink(folder)) {
                    Files.delete(folder);
                }
            }
            Storage.delete(state);
        }
        System.exit(code);
    }
}
