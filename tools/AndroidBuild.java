/*
 * Builds resources only when resources.ap_ is older than some file under src/main outside java;
 * otherwise run() returns at once. A rebuild first fills frameworkAttrs from framework-res.apk,
 * because every XML fix-up consults it. It then unpacks each main AAR (classes, fixed resources, R
 * package) and each test-only AAR (classes only), runs aapt package with the app's res followed by
 * each AAR's copied res, and finally patches the generated R.java files. The macros map is per-AAR
 * state that unpack fills and copyResource reads.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * The build step that Android's Gradle plugin would do: puts the classes of the libraries' AARs on
 * the class paths (main ones into target/classes, test-only ones into target/test-classes), and
 * compiles the app's resources with the libraries' ones through Debian's aapt into the R classes
 * and the resource apk that Robolectric reads. aapt (API 29 framework) rejects some newer forms in
 * the libraries' resources; the copies are changed so that it takes them.
 *
 * Arguments: target folder, src/main folder, framework-res.apk.
 */
public class AndroidBuild {
    /** Packages whose R classes the first commit holds itself: aapt must not make them again. */
    private static final Set<String> OWN_R = Set.of("com.obvavo.ksnack_lib", "com.solnedex.apprating");
    /**
     * A trailing API-level qualifier on a res folder: "values-v31" gives 31, and copyResource
     * skips folders above 29.
     */
    private static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");
    /**
     * One android: attribute with its leading whitespace, group 1 its name; dropping the whole
     * match leaves no stray space.
     */
    private static final Pattern ANDROID_ATTR = Pattern.compile("\\s+android:([A-Za-z]+)=\"[^\"]*\"");
    /**
     * A style item for an android: attribute, self-closed or holding text only, with its leading
     * whitespace.
     */
    private static final Pattern ANDROID_ITEM = Pattern.compile("\\s*<item name=\"android:([A-Za-z]+)\"[^>]*?(/>|>[^<]*</item>)");

    private final Path target;
    private final Path main;
    private final Path frameworkRes;
    /**
     * Names from framework-res.apk's android:attr entries; an empty set would strip every android:
     * attribute from the copied resources.
     */
    private final Set<String> frameworkAttrs = new HashSet<>();
    /** The current AAR's macros (material 1.9): aapt knows none, so each use gets its value. */
    private final Map<String, String> macros = new HashMap<>();

    AndroidBuild(Path target, Path main, Path frameworkRes) {
        this.target = target;
        this.main = main;
        this.frameworkRes = frameworkRes;
    }

    public static void main(String[] args) throws Exception {
        new AndroidBuild(Path.of(args[0]), Path.of(args[1]), Path.of(args[2])).run();
    }

    void run() throws Exception {
        Path apk = target.resolve("resources.ap_");
        // Only files under src/main count here, so a changed AAR under target does not by itself
        // trigger a rebuild.
        if (Files.exists(apk) && Files.getLastModifiedTime(apk).toMillis() > newest(main)) {
            return;
        }
        readFrameworkAttrs();
        Path mainAars = target.resolve("aars/main");
        Set<String> mainNames = new HashSet<>();
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        try (Stream<Path> aars = Files.list(mainAars)) {
            // Sorted so resDirs, and with it the order of aapt's -S arguments, is the same on
            // every run.
            for (Path aar : aars.sorted().toList()) {
                mainNames.add(aar.getFileName().toString());
                unpack(aar, target.resolve("classes"), resDirs, packages);
            }
        }
        try (Stream<Path> aars = Files.list(target.resolve("aars/test"))) {
            for (Path aar : aars.sorted().toList()) {
                // An AAR that is also among the main ones, matched by file name, is already on the
                // main class path. The others give only classes: the null arguments leave out
                // resources and packages.
                if (!mainNames.contains(aar.getFileName().toString())) {
                    unpack(aar, target.resolve("test-classes"), null, null);
                }
            }
        }
        // packages is a TreeSet, so the --extra-packages list is sorted and holds no duplicates.
        packages.removeAll(OWN_R);
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m writes each R.java into package folders under -J. --auto-add-overlay lets the AARs'
        // -S folders add resources that the app's res lacks.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
            "-M", main.resolve("AndroidManifest.xml").toString(), "-I", frameworkRes.toString(),
            "-J", gen.toString(), "-F", apk.toString(), "-S", main.resolve("res").toString()));
        for (Path res : resDirs) {
            command.add("-S");
            command.add(res.toString());
        }
        // aapt writes an R class for each of these packages, joined with colons, as in "a.b:c.d".
        command.add("--extra-packages");
        command.add(String.join(":", packages));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // Deleting the apk after a failure keeps the up-to-date check from skipping the next run.
        if (aapt.waitFor() != 0) {
            Files.deleteIfExists(apk);
            throw new IllegalStateException("aapt failed");
        }
        // This step must come after aapt, because it edits the R.java files that aapt has just
        // generated.
        addLStar(gen);
    }

    /**
     * The largest modification time of any path under dir, directories included, leaving out the
     * java subtree, which aapt does not read.
     */
    private long newest(Path dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(p -> !p.startsWith(dir.resolve("java")))
                .mapToLong(p -> p.toFile().lastModified()).max().orElse(0);
        }
    }

    /**
     * Reads all of the dump's output, with stderr merged in, before waitFor, so a full pipe cannot
     * stall the process.
     */
    private void readFrameworkAttrs() throws Exception {
        Process dump = new ProcessBuilder("aapt", "dump", "resources", frameworkRes.toString())
            .redirectErrorStream(true).start();
        Matcher m = Pattern.compile("android:attr/([A-Za-z]+)").matcher(
            new String(dump.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) {
            frameworkAttrs.add(m.group(1));
        }
        dump.waitFor();
    }

    /** Class files of classes.jar and libs/*.jar into classes; res/ (fixed) into target/aar-res. */
    private void unpack(Path aar, Path classes, List<Path> resDirs, Set<String> packages) throws IOException {
        // Each AAR's fixed resources go to target/aar-res/<name without .aar>/res.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path res = target.resolve("aar-res").resolve(name).resolve("res");
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            // All macros of this AAR are gathered from its res/values* entries before any XML is
            // copied, because a file earlier in zip order may use a macro defined later.
            macros.clear();
            for (ZipEntry entry : zip.stream().filter(e -> e.getName().startsWith("res/values")).toList()) {
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(read(zip.getInputStream(entry)));
                while (m.find()) {
                    macros.put(m.group(1), m.group(2));
                }
            }
            for (ZipEntry entry : zip.stream().toList()) {
                String path = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                // Later AARs overwrite class files of the same name, since extractJar copies with
                // REPLACE_EXISTING.
                if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                    extractJar(zip.getInputStream(entry), classes);
                } else if (resDirs != null && path.startsWith("res/")) {
                    // hasRes stays false when every resource was skipped for its version, as for
                    // an AAR whose only res is values-v31, so that AAR adds no -S folder.
                    hasRes |= copyResource(path.substring(4), zip.getInputStream(entry), res);
                } else if (packages != null && path.equals("AndroidManifest.xml")) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip.getInputStream(entry)));
                    // A package is added only when its R.txt is not blank, so an AAR without
                    // symbols gets no R class.
                    if (m.find() && hasSymbols(zip)) {
                        packages.add(m.group(1));
                    }
                }
            }
        }
        if (hasRes) {
            resDirs.add(res);
        }
    }

    private static boolean hasSymbols(ZipFile zip) throws IOException {
        ZipEntry rTxt = zip.getEntry("R.txt");
        return rTxt != null && !read(zip.getInputStream(rTxt)).isBlank();
    }

    private static void extractJar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
                String path = entry.getName();
                // Skipping entries that contain ".." keeps writes inside the classes folder.
                if (entry.isDirectory() || path.equals("META-INF/MANIFEST.MF") || path.contains("..")) {
                    continue;
                }
                Path out = classes.resolve(path);
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry.
                Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private boolean copyResource(String path, InputStream in, Path res) throws IOException {
        // path is relative to res/: "values-v31/values.xml" gives the folder "values-v31".
        String folder = path.substring(0, path.indexOf('/'));
        Matcher version = VERSION_QUALIFIER.matcher(folder);
        if (version.find() && Integer.parseInt(version.group(1)) > 29) {
            return false;
        }
        Path out = res.resolve(path);
        Files.createDirectories(out.getParent());
        // Files that are not XML, such as images, are copied unchanged.
        if (!path.endsWith(".xml")) {
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            return true;
        }
        String xml = read(in);
        // A reference is replaced only where it ends an element's text or an attribute value. With
        // the macro m = "?attr/colorPrimary", ">@macro/m<" becomes ">?attr/colorPrimary<".
        for (Map.Entry<String, String> macro : macros.entrySet()) {
            xml = xml.replace("@macro/" + macro.getKey() + "<", macro.getValue() + "<")
                .replace("@macro/" + macro.getKey() + "\"", macro.getValue() + "\"");
        }
        // values folders get the value fix-ups; layout, drawable, color and other folders get
        // fixXml.
        xml = folder.startsWith("values") ? fixValues(xml) : fixXml(xml);
        Files.writeString(out, xml);
        return true;
    }

    private String fixValues(String xml) {
        // The macro definitions are removed because aapt knows none, and their uses were already
        // replaced in copyResource.
        xml = xml.replaceAll("\\s*<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // <id name="x"/> becomes an id item, and a percentage dimen such as "50%" becomes a
        // fraction-format dimen item.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">(-?[0-9.]+%)</dimen>",
            "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        // Styleables are fixed first, and then style items naming framework attributes that API 29
        // lacks are dropped.
        return keepFrameworkAttrs(ANDROID_ITEM, fixStyleables(xml));
    }

    /** In declare-styleable, android: attributes lose their format, once each; unknown ones go. */
    private String fixStyleables(String xml) {
        // Each declare-styleable block is matched lazily, across lines, on its own, so seen
        // restarts for every block.
        Matcher block = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(xml);
        StringBuilder out = new StringBuilder();
        while (block.find()) {
            Set<String> seen = new LinkedHashSet<>();
            Matcher attr = Pattern.compile("(?s)\\s*<attr\\b[^>]*?name=\"android:([A-Za-z]+)\"[^>]*?(/>|>.*?</attr>)").matcher(block.group());
            StringBuilder fixed = new StringBuilder();
            while (attr.find()) {
                String name = attr.group(1);
                // A known framework attribute is kept once per block and without its format. Two
                // entries of <attr name="android:textColor" format="color"/> leave one bare
                // reference, and an attribute that API 29 lacks leaves nothing.
                String replacement = frameworkAttrs.contains(name) && seen.add(name)
                    ? "\n        <attr name=\"android:" + name + "\"/>" : "";
                // quoteReplacement keeps "$" or "\" in the text from being read as group
                // references.
                attr.appendReplacement(fixed, Matcher.quoteReplacement(replacement));
            }
            attr.appendTail(fixed);
            block.appendReplacement(out, Matcher.quoteReplacement(fixed.toString()));
        }
        block.appendTail(out);
        return out.toString();
    }

    private String fixXml(String xml) {
        // Turning "@id/" into "@+id/" makes aapt create an id that no file defines, rather than
        // fail on the reference.
        return keepFrameworkAttrs(ANDROID_ATTR, xml.replace("\"@id/", "\"@+id/"));
    }

    /** Drops each match of android (group 1: the attribute's name) that API 29 does not know. */
    private String keepFrameworkAttrs(Pattern android, String xml) {
        // A match whose name is unknown is replaced by nothing, along with its leading whitespace;
        // a known one is written back as it was.
        Matcher attr = android.matcher(xml);
        StringBuilder out = new StringBuilder();
        while (attr.find()) {
            attr.appendReplacement(out, frameworkAttrs.contains(attr.group(1)) ? Matcher.quoteReplacement(attr.group()) : "");
        }
        attr.appendTail(out);
        return out.toString();
    }

    /** core's ColorStateListInflaterCompat reads android:lStar, which API 29 lacks: it reads lStar. */
    private static void addLStar(Path gen) throws IOException {
        // In each R.java that declares ColorStateListItem_lStar, ColorStateListItem_android_lStar
        // is inserted above it with the same index and the same final modifier. "public static
        // final int ColorStateListItem_lStar = 3;" gains the matching android_lStar line with the
        // value 3. A file that already has the android_lStar field is left alone, so reruns add no
        // duplicate.
        try (Stream<Path> files = Files.walk(gen)) {
            for (Path r : files.filter(p -> p.getFileName().toString().equals("R.java")).toList()) {
                String java = Files.readString(r);
                Matcher m = Pattern.compile("public static (final )?int ColorStateListItem_lStar\\s*=\\s*(\\d+);").matcher(java);
                if (m.find() && !java.contains("ColorStateListItem_android_lStar")) {
                    Files.writeString(r, java.substring(0, m.start()) + "public static " + (m.group(1) == null ? "" : m.group(1))
                        + "int ColorStateListItem_android_lStar = " + m.group(2) + ";\n    " + java.substring(m.start()));
                }
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 and leaves it open; the zip entries' streams close with
     * their ZipFile.
     */
    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
