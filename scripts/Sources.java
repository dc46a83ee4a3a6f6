// Source step of the Maven build, run by exec-maven-plugin in generate-sources as
//   java scripts/Sources.java
// Mirrors src/main/java into target/src-main (the build's source directory), leaving out the files that the
// pom's <build.excludes> property lists (paths relative to src/main/java, separated by white space): those are
// first-commit files that don't compile yet. Files are copied only when changed, so kotlinc and javac see
// stable time stamps; files gone from the source tree or newly excluded are removed from the mirror.
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class Sources {
    public static void main(String[] args) throws Exception {
        Path src = Paths.get(System.getProperty("src")).toAbsolutePath().normalize();
        Path out = Paths.get(System.getProperty("out")).toAbsolutePath().normalize();
        Set<String> excludes = new HashSet<>();
        for (String e : System.getProperty("excludes", "").split("\\s+")) if (!e.isBlank()) excludes.add(e.trim());

        int left = excludes.size();
        Set<Path> wanted = new HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String rel = src.relativize(f).toString().replace('\\', '/');
                if (excludes.remove(rel)) continue;
                Path copy = out.resolve(rel);
                wanted.add(copy);
                if (Files.exists(copy) && Arrays.equals(Files.readAllBytes(copy), Files.readAllBytes(f))) continue;
                Files.createDirectories(copy.getParent());
                Files.copy(f, copy, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        if (Files.isDirectory(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!wanted.contains(f)) Files.delete(f);
            }
        }
        if (!excludes.isEmpty()) {
            System.err.println("[sources] ERROR: excluded files not found under " + src + ": " + excludes);
            System.exit(1);
        }
        System.out.println("[sources] " + wanted.size() + " files in the build; "
                + left + " left out (build.excludes)");
    }
}
