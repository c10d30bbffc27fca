import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Turns the AAR dependencies that Maven resolved (but puts on no class path) into what javac, kotlinc and
 * Robolectric need, the way the Android Gradle plugin would for unit tests:
 *
 * <ol>
 *   <li>unpacks each AAR (classes.jar, libs/*.jar, res/, assets/, R.txt, AndroidManifest.xml) under out/aar/, expanding
 *       {@code <macro>} resources, which Debian's (Android 10) aapt2 does not know;
 *   <li>copies the classes of main-scope AARs into target/classes and of test-only AARs into target/test-classes
 *       (Maven puts those two folders on every compile and test class path);
 *   <li>{@code aapt2 compile}s each library's res/ and the app's res/, then {@code aapt2 link}s them all (libraries as
 *       overlays, each after its own dependencies, the app last) against framework-res.apk (plus, with androidAll=, a
 *       generated supplement of newer public framework resources) into out/resources.ap_, writing R.java for the app;
 *   <li>writes R.java for every library package from the library's own R.txt, with the ids of the linked app;
 *   <li>writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
 * </ol>
 *
 * Run from the pom with exec-maven-plugin as {@code java tools/AndroidPrep.java key=value ...} (Java 11+ source
 * launch, nothing to compile first). Keys: aars, testAars (files with path-separator separated AAR paths, as written by
 * maven-dependency-plugin:build-classpath), out, gen, classes, testClasses, manifest, res, assets, aapt2, framework;
 * optional: androidAll (org.robolectric:android-all jar, for the framework supplement), package (for a manifest
 * without a package attribute, as AGP 7+ allows), minSdk and targetSdk (added as uses-sdk when the manifest has none),
 * verbose=true (prints the aapt2 commands), keepR (a library R.java kept in the sources: its ids are pinned with
 * --stable-ids and no other R is written for its package), extraR (comma-separated packages that get a copy of the
 * app's R), overrides (a source folder: classes it defines are left out of the AARs' classes).
 */
public class AndroidPrep {

    private static final Pattern PACKAGE_ATTR = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"");

    private static boolean verbose;

    private final Map<String, String> opt;
    private final Path out;

    AndroidPrep(Map<String, String> opt) {
        this.opt = opt;
        this.out = Paths.get(need("out"));
        verbose = Boolean.parseBoolean(opt.getOrDefault("verbose", "false"));
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new LinkedHashMap<>();
        for (String a : args) {
            int eq = a.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("expected key=value, got " + a);
            opt.put(a.substring(0, eq), a.substring(eq + 1));
        }
        try {
            new AndroidPrep(opt).run();
        } catch (BuildFailure e) {
            System.err.println("AndroidPrep: " + e.getMessage());
            System.exit(1);
        }
    }

    /** One unpacked AAR. */
    static final class Lib {
        final Path aar;
        final Path dir;
        final String key;
        String pkg;

        Lib(Path aar, Path dir, String key) {
            this.aar = aar;
            this.dir = dir;
            this.key = key;
        }

        Path res() { return dir.resolve("res"); }
        Path rTxt() { return dir.resolve("R.txt"); }
        Path assets() { return dir.resolve("assets"); }
    }

    void run() throws Exception {
        long t0 = System.nanoTime();
        List<Path> mainAars = readList(opt.get("aars"));
        List<Path> testAars = readList(opt.get("testAars"));
        testAars.removeAll(mainAars);

        List<Lib> libs = new ArrayList<>();
        for (Path aar : mainAars) libs.add(unpack(aar));
        List<Lib> testLibs = new ArrayList<>();
        for (Path aar : testAars) testLibs.add(unpack(aar));

        // Classes: AAR classes.jar (and libs/*.jar) contents into the output folders Maven already puts on class paths.
        Path classes = Paths.get(need("classes"));
        Path testClasses = Paths.get(need("testClasses"));
        overridden = opt.containsKey("overrides") ? sourceClasses(Paths.get(opt.get("overrides"))) : Set.of();
        for (Lib lib : libs) copyJars(lib, classes);
        for (Lib lib : testLibs) copyJars(lib, testClasses);

        // Manifest: the app's, with package / uses-sdk filled in when missing (what the manifest merger would add).
        Path manifest = prepareManifest(Paths.get(need("manifest")));
        String appPkg = packageOf(manifest);
        if (appPkg == null) throw new BuildFailure("no package attribute in " + manifest + " and no package=... option");

        // aapt2 compile: each library's res/ into its own flat archive (cached by the unpack stamp), the app's res/.
        Path flat = Files.createDirectories(out.resolve("flat"));
        List<Path> overlays = new ArrayList<>();
        List<Object[]> compileJobs = new ArrayList<>();
        for (Lib lib : libs) {
            if (!hasFiles(lib.res())) continue;
            Path z = flat.resolve(lib.key + ".zip");
            overlays.add(z);
            if (!Files.exists(z) || older(z, lib.dir.resolve(".unpacked"))) compileJobs.add(new Object[] {lib.res(), z});
        }
        Path appRes = Paths.get(need("res"));
        Path appFlat = flat.resolve("app.zip");
        if (hasFiles(appRes)) {
            if (!Files.exists(appFlat) || newestMtime(appRes) >= Files.getLastModifiedTime(appFlat).toMillis()) {
                compileJobs.add(new Object[] {appRes, appFlat});
            }
        } else {
            Files.deleteIfExists(appFlat);
        }
        compileAll(compileJobs);

        // Assets: libraries' then the app's (later wins), packed into the resource apk.
        Path assets = out.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        for (Lib lib : libs) copyTree(lib.assets(), assets);
        if (opt.containsKey("assets")) copyTree(Paths.get(opt.get("assets")), assets);

        // aapt2 link: libraries as overlays, each after the libraries it depends on (so it can override them, as with
        // AGP), the app last: with -R the last definition of a resource wins.
        Path gen = Paths.get(need("gen"));
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = out.resolve("resources.ap_");
        Path rTxt = out.resolve("R.txt");
        Path supplement = opt.containsKey("androidAll") ? frameworkSupplement(Paths.get(opt.get("androidAll"))) : null;
        List<String> link = new ArrayList<>(List.of(
                aapt2(), "link",
                "-o", apk.toString(),
                "-I", need("framework"),
                "--manifest", manifest.toString(),
                "--java", gen.toString(),
                "--output-text-symbols", rTxt.toString(),
                "--auto-add-overlay",
                "--no-version-vectors"));
        if (supplement != null) Collections.addAll(link, "-I", supplement.toString());
        Path keptR = opt.containsKey("keepR") ? Paths.get(opt.get("keepR")) : null;
        Map<String, Integer> keptIds = keptR != null ? keptIds(keptR) : Map.of();
        if (keptR != null) Collections.addAll(link, "--stable-ids", writeStableIds(appPkg, keptIds).toString());
        if (opt.containsKey("extraR")) Collections.addAll(link, "--extra-packages", opt.get("extraR").replace(',', ':'));
        if (hasFiles(assets)) Collections.addAll(link, "-A", assets.toString());
        List<Path> ordered = new ArrayList<>();
        for (Lib lib : dependenciesFirst(libs)) {
            Path z = flat.resolve(lib.key + ".zip");
            if (overlays.contains(z)) ordered.add(z);
        }
        if (Files.exists(appFlat)) ordered.add(appFlat);
        for (Path p : ordered) Collections.addAll(link, "-R", p.toString());
        exec(link, "aapt2 link");

        // R classes for the library packages, from each library's R.txt, with the ids the app link assigned.
        Map<String, String> appSymbols = readSymbols(rTxt);
        for (Map.Entry<String, Integer> e : keptIds.entrySet()) {
            String line = appSymbols.get(e.getKey().replace('/', ' '));
            if (line == null || Integer.decode(line.split(" ", 4)[3].trim()) != e.getValue().intValue()) {
                throw new BuildFailure(keptR + ": " + e.getKey() + " is not 0x" + Integer.toHexString(e.getValue()) + " in the link: " + line);
            }
        }
        String keptPkg = keptR != null ? packageOfJava(keptR) : null;
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Lib lib : libs) {
            if (lib.pkg == null || lib.pkg.equals(appPkg) || lib.pkg.equals(keptPkg) || !Files.exists(lib.rTxt())) continue;
            Set<String> keys = byPackage.computeIfAbsent(lib.pkg, k -> new LinkedHashSet<>());
            keys.addAll(readSymbols(lib.rTxt()).keySet());
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) writeR(gen, e.getKey(), e.getValue(), appSymbols);

        // Robolectric's build-system API (binary resources): com/android/tools/test_config.properties.
        Properties cfg = new Properties();
        cfg.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
        cfg.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        cfg.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
        cfg.setProperty("android_custom_package", appPkg);
        Path cfgFile = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfgFile.getParent());
        StringBuilder sb = new StringBuilder("# written by tools/AndroidPrep.java\n");
        for (String k : new TreeMap<>(cfg).keySet().stream().map(Object::toString).toList()) {
            sb.append(k).append('=').append(cfg.getProperty(k).replace("\\", "\\\\")).append('\n');
        }
        Files.writeString(cfgFile, sb.toString());

        if (verbose) System.out.printf("AndroidPrep: %d AARs (%d test-only), %d resource overlays, %d library R packages, %d ms%n",
                libs.size(), testLibs.size(), overlays.size(), byPackage.size(), (System.nanoTime() - t0) / 1_000_000);
    }

    // ---------------------------------------------------------------------------------------------------- unpacking

    Lib unpack(Path aar) throws IOException {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        // groupId's last segment keeps androidx.core:core and androidx.test:core apart
        Path groupDir = aar.getParent() != null && aar.getParent().getParent() != null
                ? aar.getParent().getParent().getParent() : null;
        String key = (groupDir != null ? groupDir.getFileName() + "." : "") + name;
        Path dir = out.resolve("aar").resolve(key);
        Path stamp = dir.resolve(".unpacked");
        Lib lib = new Lib(aar, dir, key);
        if (!Files.exists(stamp) || older(stamp, aar)) {
            deleteTree(dir);
            Files.createDirectories(dir);
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    boolean want = n.equals("classes.jar") || n.equals("R.txt") || n.equals("AndroidManifest.xml")
                            || n.startsWith("res/") || n.startsWith("assets/")
                            || (n.startsWith("libs/") && n.endsWith(".jar"));
                    if (!want) continue;
                    Path target = safeResolve(dir, n);
                    Files.createDirectories(target.getParent());
                    Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            expandMacros(dir.resolve("res"));
            Files.writeString(stamp, aar.toString());
        }
        Path m = dir.resolve("AndroidManifest.xml");
        if (Files.exists(m)) lib.pkg = packageOf(m);
        return lib;
    }

    /** Classes a stand-in source replaces ("com/x/Y"); the library's own copies are not extracted. */
    private Set<String> overridden = Set.of();

    static Set<String> sourceClasses(Path dir) throws IOException {
        Set<String> names = new java.util.HashSet<>();
        if (!Files.isDirectory(dir)) return names;
        try (Stream<Path> s = Files.walk(dir)) {
            s.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt"))
                    .forEach(f -> names.add(dir.relativize(f).toString().replace('\\', '/').replaceFirst("\\.(java|kt)$", "")));
        }
        return names;
    }

    void copyJars(Lib lib, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(lib.dir.resolve("classes.jar"))) jars.add(lib.dir.resolve("classes.jar"));
        Path libsDir = lib.dir.resolve("libs");
        if (Files.isDirectory(libsDir)) {
            try (Stream<Path> s = Files.list(libsDir)) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")
                            || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) {
                        continue;
                    }
                    if (n.endsWith(".class") && overridden.contains(n.replaceFirst("(\\$.*)?\\.class$", ""))) continue;
                    Path target = safeResolve(dest, n);
                    Files.createDirectories(target.getParent());
                    Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Orders libraries so that each comes after the libraries its POM (next to the AAR in the local repository) depends
     * on; ties keep Maven's order reversed (Maven lists a library before its dependencies, but not topologically).
     */
    static List<Lib> dependenciesFirst(List<Lib> libs) throws IOException {
        Pattern dep = Pattern.compile("<dependency>.*?<groupId>\\s*([^<\\s]+)\\s*</groupId>.*?<artifactId>\\s*([^<\\s]+)\\s*</artifactId>.*?</dependency>", Pattern.DOTALL);
        Map<Lib, List<Lib>> edges = new LinkedHashMap<>();
        for (Lib lib : libs) {
            List<Lib> deps = new ArrayList<>();
            Path pom = lib.aar.resolveSibling(lib.aar.getFileName().toString().replaceFirst("\\.aar$", ".pom"));
            if (Files.exists(pom)) {
                Matcher m = dep.matcher(Files.readString(pom));
                while (m.find()) {
                    String needle = "/" + m.group(1).replace('.', '/') + "/" + m.group(2) + "/";
                    for (Lib other : libs) {
                        if (other != lib && other.aar.toString().replace('\\', '/').contains(needle)) deps.add(other);
                    }
                }
            }
            edges.put(lib, deps);
        }
        List<Lib> start = new ArrayList<>(libs);
        Collections.reverse(start);
        List<Lib> order = new ArrayList<>();
        Set<Lib> seen = new java.util.HashSet<>();
        for (Lib lib : start) visit(lib, edges, seen, order);
        return order;
    }

    private static void visit(Lib lib, Map<Lib, List<Lib>> edges, Set<Lib> seen, List<Lib> order) {
        if (!seen.add(lib)) return;
        for (Lib d : edges.get(lib)) visit(d, edges, seen, order);
        order.add(lib);
    }

    // ------------------------------------------------------------------------------------------------------ aapt2

    String aapt2() {
        return opt.getOrDefault("aapt2", "aapt2");
    }

    void compileAll(List<Object[]> jobs) throws Exception {
        if (jobs.isEmpty()) return;
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, Runtime.getRuntime().availableProcessors()));
        try {
            List<Future<?>> fs = new ArrayList<>();
            for (Object[] j : jobs) {
                Path resDir = (Path) j[0];
                Path z = (Path) j[1];
                fs.add(pool.submit(() -> {
                    Files.deleteIfExists(z);
                    exec(List.of(aapt2(), "compile", "--dir", resDir.toString(), "-o", z.toString()),
                            "aapt2 compile " + resDir);
                    return null;
                }));
            }
            for (Future<?> f : fs) {
                try {
                    f.get();
                } catch (java.util.concurrent.ExecutionException e) {
                    if (e.getCause() instanceof BuildFailure bf) throw bf;
                    throw e;
                }
            }
        } finally {
            pool.shutdownNow();
        }
    }

    /** Runs a command; its output is shown only when it fails. */
    static void exec(List<String> cmd, String what) throws IOException, InterruptedException {
        if (verbose) System.out.println("AndroidPrep: " + String.join(" ", cmd));
        Process p;
        try {
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new BuildFailure(what + ": cannot run " + cmd.get(0) + " (" + e.getMessage()
                    + "); on Debian: apt-get install aapt android-framework-res");
        }
        String output;
        try (InputStream in = p.getInputStream()) {
            output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int rc = p.waitFor();
        if (rc != 0) throw new BuildFailure(what + " failed (exit " + rc + "):\n" + output);
    }

    // ------------------------------------------------------------------------------------- newer framework resources

    private static final List<String> SUPPLEMENT_TYPES =
            List.of("attr", "bool", "color", "dimen", "drawable", "fraction", "id", "integer", "string");

    /**
     * framework-res.apk is API 29. Newer AndroidX resources name newer public framework resources (android:attr/lStar,
     * android:color/system_neutral1_500, ...). This builds a small extra "android" package (package id 0x01) holding
     * every public resource of android-all's android.R that framework-res.apk lacks, at its real id, so aapt2 can link
     * (-I framework-res.apk -I framework-supplement.apk). Values are placeholders: at test time Robolectric uses the real
     * framework of its SDK. Attributes get a permissive format (no enum/flag values).
     */
    Path frameworkSupplement(Path androidAll) throws Exception {
        Path dir = out.resolve("framework-supplement");
        Path apk = out.resolve("framework-supplement.apk");
        if (Files.exists(apk) && !older(apk, androidAll)) return apk;
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));

        Set<String> present = new java.util.HashSet<>();
        Process p = new ProcessBuilder(aapt2(), "dump", "resources", need("framework")).redirectErrorStream(true).start();
        Matcher rm = Pattern.compile("resource 0x[0-9a-f]{8} ([a-z]+)/(\\S+)").matcher(
                new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (rm.find()) present.add(rm.group(1) + "/" + rm.group(2));
        if (p.waitFor() != 0 || present.isEmpty()) throw new BuildFailure("aapt2 dump resources " + need("framework") + " failed");

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        int added = 0;
        try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[] {androidAll.toUri().toURL()}, null)) {
            for (String type : SUPPLEMENT_TYPES) {
                Class<?> r;
                try {
                    r = Class.forName("android.R$" + type, false, cl);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                Map<String, Integer> ids = new TreeMap<>();
                Map<Integer, Integer> typeIdCount = new java.util.HashMap<>();
                for (java.lang.reflect.Field f : r.getFields()) {
                    if (f.getType() != int.class || !java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                    int id = f.getInt(null);
                    if ((id >>> 24) != 0x01) continue;
                    ids.put(f.getName(), id);
                    typeIdCount.merge((id >>> 16) & 0xff, 1, Integer::sum);
                }
                // staged/flagged APIs sit in a different type id (e.g. attr 0x01b7....): aapt2 wants one id per type
                int typeId = typeIdCount.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(-1);
                for (Map.Entry<String, Integer> e : ids.entrySet()) {
                    String name = e.getKey();
                    int id = e.getValue();
                    if (((id >>> 16) & 0xff) != typeId || present.contains(type + "/" + name)) continue;
                    switch (type) {
                        case "attr" -> xml.append("  <attr name=\"").append(name)
                                .append("\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\" />\n");
                        case "bool" -> xml.append("  <bool name=\"").append(name).append("\">false</bool>\n");
                        case "color" -> xml.append("  <color name=\"").append(name).append("\">#00000000</color>\n");
                        case "dimen" -> xml.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n");
                        case "drawable" -> xml.append("  <drawable name=\"").append(name).append("\">#00000000</drawable>\n");
                        case "fraction" -> xml.append("  <fraction name=\"").append(name).append("\">0%</fraction>\n");
                        case "id" -> xml.append("  <item type=\"id\" name=\"").append(name).append("\" />\n");
                        case "integer" -> xml.append("  <integer name=\"").append(name).append("\">0</integer>\n");
                        case "string" -> xml.append("  <string name=\"").append(name).append("\"></string>\n");
                        default -> { continue; }
                    }
                    xml.append("  <public type=\"").append(type).append("\" name=\"").append(name)
                            .append("\" id=\"0x").append(String.format("%08x", id)).append("\" />\n");
                    added++;
                }
            }
        }
        xml.append("</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), xml.toString());
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\" />\n");
        Path flatZip = dir.resolve("supplement.zip");
        exec(List.of(aapt2(), "compile", "--dir", dir.resolve("res").toString(), "-o", flatZip.toString()),
                "aapt2 compile framework supplement");
        exec(List.of(aapt2(), "link", "-o", apk.toString(), "--manifest", dir.resolve("AndroidManifest.xml").toString(),
                flatZip.toString()), "aapt2 link framework supplement");
        if (verbose) System.out.println("AndroidPrep: framework supplement with " + added + " resources newer than " + need("framework"));
        return apk;
    }

    /**
     * Android 10's aapt2 predates {@code <macro>} (material 1.7+ uses it): replace each {@code @macro/name} with the
     * macro's text and drop the definitions, which is what a newer aapt2 does at compile time.
     */
    static void expandMacros(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> xmlFiles;
        try (Stream<Path> s = Files.walk(res)) {
            xmlFiles = s.filter(f -> f.toString().endsWith(".xml")).toList();
        }
        Pattern def = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
        Map<String, String> macros = new LinkedHashMap<>();
        for (Path f : xmlFiles) {
            String x = Files.readString(f);
            if (!x.contains("<macro")) continue;
            Matcher m = def.matcher(x);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            Files.writeString(f, def.matcher(x).replaceAll(""));
        }
        if (macros.isEmpty()) return;
        Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path f : xmlFiles) {
            String x = Files.readString(f);
            if (!x.contains("@macro/")) continue;
            for (int round = 0; round < 10 && x.contains("@macro/"); round++) {
                Matcher m = ref.matcher(x);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    String v = macros.get(m.group(1));
                    if (v == null) throw new BuildFailure("unknown macro " + m.group() + " in " + f);
                    m.appendReplacement(sb, Matcher.quoteReplacement(v));
                }
                m.appendTail(sb);
                x = sb.toString();
            }
            Files.writeString(f, x);
        }
    }

    // ------------------------------------------------------------------------------------------------ manifest & R

    Path prepareManifest(Path src) throws IOException {
        String xml = Files.readString(src);
        String pkg = opt.get("package");
        if (pkg != null && !PACKAGE_ATTR.matcher(xml).find()) {
            xml = xml.replaceFirst("<manifest\\b", "<manifest package=\"" + pkg + "\"");
        }
        if (!xml.contains("<uses-sdk") && (opt.containsKey("minSdk") || opt.containsKey("targetSdk"))) {
            StringBuilder usesSdk = new StringBuilder("<uses-sdk");
            if (opt.containsKey("minSdk")) usesSdk.append(" android:minSdkVersion=\"").append(opt.get("minSdk")).append('"');
            if (opt.containsKey("targetSdk")) usesSdk.append(" android:targetSdkVersion=\"").append(opt.get("targetSdk")).append('"');
            usesSdk.append(" />");
            Matcher m = Pattern.compile("<manifest\\b[^>]*>").matcher(xml);
            if (m.find()) xml = xml.substring(0, m.end()) + "\n    " + usesSdk + xml.substring(m.end());
        }
        Path dest = out.resolve("AndroidManifest.xml");
        Files.createDirectories(out);
        if (!Files.exists(dest) || !Files.readString(dest).equals(xml)) Files.writeString(dest, xml);
        return dest;
    }

    /** The int ids ("attr/name" -> value) a kept library R.java holds (its styleable entries are indices, not ids). */
    static Map<String, Integer> keptIds(Path rJava) throws IOException {
        Map<String, Integer> ids = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = Pattern.compile("class (\\w+)").matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = Pattern.compile("static final int (\\w+) = (\\w+);").matcher(line);
            if (f.find() && type != null && !type.equals("styleable")) ids.put(type + "/" + f.group(1), Integer.decode(f.group(2)));
        }
        return ids;
    }

    Path writeStableIds(String appPkg, Map<String, Integer> ids) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : ids.entrySet()) {
            sb.append(appPkg).append(':').append(e.getKey()).append(" = 0x").append(String.format("%08x", e.getValue())).append('\n');
        }
        Path file = out.resolve("stable-ids.txt");
        Files.writeString(file, sb.toString());
        return file;
    }

    static String packageOfJava(Path java) throws IOException {
        Matcher m = Pattern.compile("^package\\s+([\\w.]+);", Pattern.MULTILINE).matcher(Files.readString(java));
        return m.find() ? m.group(1) : null;
    }

    static String packageOf(Path manifest) throws IOException {
        Matcher m = PACKAGE_ATTR.matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** R.txt lines ("int attr foo 0x7f040001", "int[] styleable Bar { ... }") keyed by "type name". */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            map.put(parts[1] + " " + parts[2], line);
        }
        return map;
    }

    static void writeR(Path gen, String pkg, Set<String> keys, Map<String, String> appSymbols) throws IOException {
        Map<String, List<String>> byType = new TreeMap<>();
        for (String key : keys) {
            String line = appSymbols.get(key);
            if (line == null) continue; // symbol the final link does not have (should not happen)
            String[] parts = line.split(" ", 4);
            String javaType = parts[0].equals("int[]") ? "int[]" : "int";
            String value = parts[3].trim(); // "0x7f040001", "3" or "{ 0x7f040001, 0x7f040002 }"
            byType.computeIfAbsent(parts[1], k -> new ArrayList<>())
                    .add("    public static " + javaType + " " + parts[2] + " = " + value + ";");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("/* Written by tools/AndroidPrep.java from the library's R.txt and the app's linked ids. */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ")
                    .append(e.getKey()).append("() {}\n");
            for (String f : e.getValue()) sb.append(f).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.toString());
    }

    // ---------------------------------------------------------------------------------------------------- helpers

    String need(String key) {
        String v = opt.get(key);
        if (v == null || v.isEmpty()) throw new BuildFailure("missing option " + key + "=...");
        return v;
    }

    static List<Path> readList(String file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (file == null || !Files.exists(Paths.get(file))) return list;
        for (String s : Files.readString(Paths.get(file)).trim().split(java.io.File.pathSeparator)) {
            if (!s.isBlank()) list.add(Paths.get(s.trim()));
        }
        return list;
    }

    static boolean older(Path a, Path b) throws IOException {
        return Files.getLastModifiedTime(a).compareTo(Files.getLastModifiedTime(b)) < 0;
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static long newestMtime(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.map(p -> {
                try {
                    return Files.getLastModifiedTime(p).toMillis();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).max(Long::compare).orElse(0L);
        }
    }

    static Path safeResolve(Path root, String entry) {
        Path p = root.resolve(entry).normalize();
        if (!p.startsWith(root.normalize())) throw new BuildFailure("bad zip entry " + entry);
        return p;
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        Files.walkFileTree(from, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult preVisitDirectory(Path d, BasicFileAttributes a) throws IOException {
                Files.createDirectories(to.resolve(from.relativize(d).toString()));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException {
                Files.copy(f, to.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Collections.reverseOrder()).toList()) Files.delete(p);
        }
    }

    static final class BuildFailure extends RuntimeException {
        BuildFailure(String msg) {
            super(msg);
        }
    }
}
