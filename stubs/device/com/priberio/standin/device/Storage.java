// Part of the device stand-in (see Device): the device's storage across a restart. Each life of the
// app runs in its own process, in a fresh Robolectric folder; what the app stored there (shared
// preferences, files, databases, external files) is copied out when the app closes and back in
// before it starts again. The earlier folders are linked to the new one, so paths the app saved
// still lead to its files.
package com.priberio.standin.device;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

final class Storage {

    private Storage() {
    }

    /** Puts the stored data of the last life into this life's folder. */
    static void restore(Path state, Path base) throws IOException {
        Path saved = state.resolve("storage");
        if (!Files.isDirectory(saved)) {
            return;
        }
        copy(saved, base);
        for (Path earlier : earlierFolders(state)) {
            // what Robolectric left of an earlier life's folder goes; the link takes its place
            delete(earlier);
            Files.createSymbolicLink(earlier, base);
        }
    }

    /** Keeps what the app stored in this life's folder for the next life. */
    static void save(Path state, Path base) throws IOException {
        Path saved = state.resolve("storage");
        delete(saved);
        copy(base, saved);
        Files.write(state.resolve("folders"), (base.toString() + "\n").getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    /** The folders of the earlier lives (now links). */
    static List<Path> earlierFolders(Path state) throws IOException {
        List<Path> folders = new ArrayList<>();
        Path list = state.resolve("folders");
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    folders.add(Paths.get(line.trim()));
                }
            }
        }
        return folders;
    }

    static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void delete(Path path) throws IOException {
        if (!Files.exists(path, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            return;
        }
        if (Files.isSymbolicLink(path)) {
            Files.delete(path);
            return;
        }
        try (Stream<Path> files = Files.walk(path)) {
            List<Path> all = new ArrayList<>();
            files.forEach(all::add);
            all.sort(Comparator.reverseOrder());
            for (Path file : all) {
                Files.delete(file);
            }
        }
    }
}
