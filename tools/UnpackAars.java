/*
 * Opens each .aar file in the first argument's folder, finds its classes.jar entry and streams
 * that nested jar entry by entry into the second argument's folder, skipping META-INF and
 * directories.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper: copies the content of classes.jar of every AAR in a folder into a class folder,
 * since Maven puts no AAR on a class path. Usage: java UnpackAars.java AAR_DIR CLASSES_DIR
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path into = Paths.get(args[1]);
        // A missing AAR folder ends the run quietly, without creating the class folder.
        if (!Files.isDirectory(Paths.get(args[0]))) {
            return;
        }
        try (Stream<Path> aars = Files.list(Paths.get(args[0]))) {
            // The cast lets the stream feed a for-each loop; the ".aar" match is case-sensitive.
            for (Path aar : (Iterable<Path>) aars.filter(p -> p.toString().endsWith(".aar"))::iterator) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    ZipEntry classes = zip.getEntry("classes.jar");
                    // AARs without classes.jar contribute nothing.
                    if (classes != null) {
                        unpack(zip.getInputStream(classes), into);
                    }
                }
            }
        }
    }

    private static void unpack(InputStream jar, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                Path target = into.resolve(entry.getName());
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Files.createDirectories(target.getParent());
                // Copying from the ZipInputStream reads only the current entry, and
                // REPLACE_EXISTING makes a later AAR overwrite same-named files, in the
                // unspecified order of Files.list.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
