import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin (java src/build/AarPrep.java key=value ...), before compile.
 *
 * 1. unpacks every .aar listed by dependency:build-classpath (res/, R.txt, AndroidManifest.xml, assets/),
 *    and extracts classes.jar + libs/*.jar into target/classes (or target/test-classes for test-only aars)
 *    so javac/kotlinc/surefire see them;
 * 2. runs Debian's aapt v1 to compile app res + library res into a resource apk (ids pinned by the app's
 *    res/values/public.xml), writing the full symbol table R.txt;
 * 3. generates, from R.txt, one R.java per library package (only the symbols in that library's own R.txt,
 *    like Gradle), skipping packages that already have a hand-written R.java in the source roots;
 * 4. checks every id of every hand-written R.java against the compiled table (fails on mismatch);
 * 5. writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
 */
public class AarPrep {
    static final Map<String, String> OPT = new LinkedHashMap<>();

    static String opt(String k, String def) {
        String v = OPT.get(k);
        return v == null || v.isEmpty() ? def : v;
    }

    static void log(String s) {
        System.out.println("[aar-prep] " + s);
    }

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int i = a.indexOf('=');
            OPT.put(a.substring(0, i), a.substring(i + 1));
        }
        long t0 = System.currentTimeMillis();
        Path base = Paths.get(opt("basedir", ".")).toAbsolutePath().normalize();
        Path target = base.resolve(opt("target", "target"));
        Path unpack = target.resolve("aars");
        Path out = target.resolve("robo");
        Path classes = base.resolve(opt("classesDir", "target/classes"));
        Path testClasses = base.resolve(opt("testClassesDir", "target/test-classes"));
        Path genDir = base.resolve(opt("genDir", "target/generated-sources/aar-r"));
        Path manifest = base.resolve(opt("manifest", "src/main/AndroidManifest.xml"));
        List<Path> appRes = paths(base, opt("resDirs", "src/main/res"));
        List<Path> appAssets = paths(base, opt("assetsDirs", "src/main/assets"));
        List<Path> javaRoots = paths(base, opt("javaSrcDirs", "src/main/java"));
        String frameworkRes = opt("frameworkRes", "/usr/share/android-framework-res/framework-res.apk");
        String aapt = opt("aapt", "aapt");
        List<String> aaptExtra = opt("aaptExtra", "").isBlank() ? List.of()
                : Arrays.asList(opt("aaptExtra", "").trim().split("\\s+"));
        boolean strictIds = Boolean.parseBoolean(opt("strictIds", "true"));

        List<Path> mainAars = readList(base.resolve(opt("mainAars", "target/aars-main.txt")));
        List<Path> allAars = readList(base.resolve(opt("testAars", "target/aars-test.txt")));
        Set<Path> mainSet = new HashSet<>(mainAars);
        List<Path> testOnly = allAars.stream().filter(p -> !mainSet.contains(p)).collect(Collectors.toList());

        Files.createDirectories(unpack);
        Files.createDirectories(out);
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        // ---- 1. unpack -----------------------------------------------------------------------------
        List<Lib> libs = new ArrayList<>();
        for (Path aar : mainAars) libs.add(unpackAar(aar, unpack, classes));
        for (Path aar : testOnly) unpackAar(aar, unpack, testClasses);
        log("unpacked " + mainAars.size() + " main aars, " + testOnly.size() + " test-only aars");

        // merged manifest: the app's (library manifests are not merged; see REPORT.md)
        Path mergedManifest = out.resolve("AndroidManifest.xml");
        Files.copy(manifest, mergedManifest, StandardCopyOption.REPLACE_EXISTING);
        String appPackage = attr(Files.readString(manifest), "package");

        // merged assets: app first, then libraries (first wins)
        Path assets = out.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        List<Path> assetSrc = new ArrayList<>(appAssets);
        for (Lib l : libs) assetSrc.add(l.dir.resolve("assets"));
        for (Path src : assetSrc) copyTreeNoOverwrite(src, assets);

        // ---- 2. aapt ---------------------------------------------------------------------------------
        // hand-written R.java files (the ids the code was compiled against) -> public.xml in "aapt space"
        Map<String, Path> handWrittenFiles = new TreeMap<>();
        for (Path root : javaRoots) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                for (Path f : (Iterable<Path>) s.filter(x -> x.getFileName().toString().equals("R.java"))::iterator) {
                    handWrittenFiles.put(root.relativize(f.getParent()).toString().replace(File.separatorChar, '.'), f);
                }
            }
        }
        Map<String, Integer> wanted = new TreeMap<>();            // "type/javaName" -> id
        Map<String, Integer> typeIds = new TreeMap<>();           // type -> wanted type byte
        List<String> problems = new ArrayList<>();
        for (Map.Entry<String, Path> e : handWrittenFiles.entrySet()) {
            for (String[] f : parseHandWrittenR(e.getValue())) {
                int v = Long.decode(f[2]).intValue();
                Integer prev = wanted.put(f[0] + "/" + f[1], v);
                if (prev != null && prev != v) problems.add("R." + f[0] + "." + f[1] + " has two values: 0x"
                        + Integer.toHexString(prev) + " and 0x" + Integer.toHexString(v) + " (" + e.getKey() + ")");
                Integer tprev = typeIds.put(f[0], (v >>> 16) & 0xff);
                if (tprev != null && tprev != ((v >>> 16) & 0xff)) problems.add("type " + f[0] + " has two type ids");
            }
        }
        if (!problems.isEmpty()) throw new RuntimeException(String.join("\n", problems));
        int[] typeMap = new int[256];
        for (int i = 0; i < 256; i++) typeMap[i] = i;
        Integer attrId = typeIds.get("attr");
        if (attrId != null && attrId != 1) {      // aapt v1: "First type is not attr!" -> swap attr with 0x01
            typeMap[1] = attrId;
            typeMap[attrId] = 1;
        } else if (attrId == null && typeIds.containsValue(1)) {
            throw new RuntimeException("a type other than attr is pinned at 0x01 and attr is not pinned");
        }
        boolean remap = typeMap[1] != 1;
        Path pinnedRes = out.resolve("pinned-res");
        deleteTree(pinnedRes);
        if (Boolean.parseBoolean(opt("generatePublicXml", "true")) && !wanted.isEmpty()) {
            List<Path> allRes = new ArrayList<>(appRes);
            for (Lib l : libs) if (l.hasRes) allRes.add(l.dir.resolve("res"));
            Map<String, String> realNames = valueNames(allRes);
            // pin only what the res trees define: a hand-written id whose resource is not written yet is
            // listed as missing (below), not declared, since aapt v1 rejects a <public> with no resource
            Set<String> defined = definedResources(allRes, realNames);
            StringBuilder px = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<!-- generated by src/build/AarPrep.java from the hand-written R.java files;"
                    + (remap ? " type ids are in aapt-v1 space (attr<->0x" + Integer.toHexString(attrId) + " swapped, swapped back after aapt)" : "")
                    + " -->\n<resources>\n");
            for (Map.Entry<String, Integer> e : wanted.entrySet()) {
                String type = e.getKey().substring(0, e.getKey().indexOf('/'));
                String jname = e.getKey().substring(e.getKey().indexOf('/') + 1);
                String name = realNames.getOrDefault(type + "/" + jname, jname);
                if (!type.equals("id") && !defined.contains(type + "/" + jname)) continue;
                px.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n", type, name,
                        remapId(e.getValue(), typeMap)));
            }
            px.append("</resources>\n");
            // aapt v1 only sees ids declared in values/ when it applies <public>; @+id in layouts comes later
            // ("Public symbol id/x declared here is not defined"), so declare every pinned id here too

            Files.createDirectories(pinnedRes.resolve("values"));
            Files.writeString(pinnedRes.resolve("values/public.xml"), px);
            log("generated " + base.relativize(pinnedRes.resolve("values/public.xml")) + " with " + wanted.size()
                    + " pinned ids" + (remap ? "; attr type 0x" + Integer.toHexString(attrId) + " <-> 0x01 swap" : ""));
        }

        // Every id: pinned ones (aapt v1 applies <public> before it sees @+id in layouts: "Public symbol id/x
        // declared here is not defined") and every @+id of every res XML (aapt v1 does not resolve forward
        // references such as material's @id/material_timepicker_ok_button before its @+id).
        {
            List<Path> allRes = new ArrayList<>(appRes);
            for (Lib l : libs) if (l.hasRes) allRes.add(l.dir.resolve("res"));
            Set<String> idNames = new TreeSet<>(plusIds(allRes));
            for (String k : wanted.keySet()) if (k.startsWith("id/")) idNames.add(k.substring(3));
            StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String n : idNames) ids.append("    <item type=\"id\" name=\"").append(n).append("\" />\n");
            ids.append("</resources>\n");
            Files.createDirectories(pinnedRes.resolve("values"));
            Files.writeString(pinnedRes.resolve("values/generated_ids.xml"), ids);
        }

        List<Path> resDirs = new ArrayList<>();
        if (Files.isDirectory(pinnedRes)) resDirs.add(pinnedRes);
        for (Path r : appRes) if (Files.isDirectory(r)) resDirs.add(r);
        for (Lib l : libs) if (l.hasRes) resDirs.add(l.dir.resolve("res"));

        Path apk = out.resolve("resources.ap_");
        Path aaptJ = out.resolve("aapt-r");   // aapt's own R.java for the app package: NOT compiled
        Path stamp = out.resolve("aapt.stamp");
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", mergedManifest.toString(),
                "-I", frameworkRes));
        for (Path r : resDirs) {   // first -S has the highest priority (app before libraries)
            cmd.add("-S");
            cmd.add(r.toString());
        }
        cmd.addAll(List.of("-A", assets.toString(), "-F", apk.toString(), "-J", aaptJ.toString(),
                "--output-text-symbols", out.toString()));
        cmd.addAll(aaptExtra);
        String key = digest(cmd, resDirs, assets, mergedManifest);
        if (Files.isRegularFile(apk) && Files.isRegularFile(stamp) && Files.readString(stamp).equals(key)) {
            log("aapt: up to date");
        } else {
            Files.deleteIfExists(apk);
            deleteTree(aaptJ);
            Files.createDirectories(aaptJ);
            Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
            long ta = System.currentTimeMillis();
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            int rc = p.waitFor();
            if (rc != 0) {
                System.out.println(text);
                throw new RuntimeException("aapt failed (exit " + rc + "); command in " + out.resolve("aapt-command.txt"));
            }
            if (!text.isBlank() && Boolean.parseBoolean(opt("aaptVerbose", "false"))) System.out.println(text);
            if (remap) {
                remapApk(apk, typeMap);
                remapRTxt(out.resolve("R.txt"), typeMap);
                log("remapped type ids in resources.arsc, binary XML and R.txt (0x01 <-> 0x" + Integer.toHexString(attrId) + ")");
            }
            Files.writeString(stamp, key);
            log("aapt: " + resDirs.size() + " res dirs -> " + base.relativize(apk) + " in "
                    + (System.currentTimeMillis() - ta) + " ms");
        }

        // ---- 3. library R classes ------------------------------------------------------------------
        Map<String, String> table = readSymbols(out.resolve("R.txt"));
        Set<String> handWritten = handWrittenFiles.keySet();
        deleteTree(genDir);
        Files.createDirectories(genDir);
        Map<String, Set<String>> byPkg = new TreeMap<>();
        for (Lib l : libs) {
            if (l.pkg == null || l.rTxt == null) continue;
            byPkg.computeIfAbsent(l.pkg, k -> new TreeSet<>()).addAll(readSymbols(l.rTxt).keySet());
        }
        int generated = 0;
        List<String> skipped = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : byPkg.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            if (handWritten.contains(e.getKey())) {
                skipped.add(e.getKey());
                continue;
            }
            writeR(genDir, e.getKey(), e.getValue(), table);
            generated++;
        }
        log("generated " + generated + " library R classes in " + base.relativize(genDir)
                + (skipped.isEmpty() ? "" : "; hand-written, not generated: " + skipped));

        // ---- 4. check hand-written ids against the compiled table ---------------------------------
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, Path> e : handWrittenFiles.entrySet()) {
            for (String[] f : parseHandWrittenR(e.getValue())) {   // {type, name, value}
                String v = table.get(f[0] + "/" + f[1]);
                if (v == null) {
                    missing.add(e.getKey() + ".R." + f[0] + "." + f[1] + " = " + f[2]);
                } else if (Long.decode(v).intValue() != Long.decode(f[2]).intValue()) {
                    problems.add(e.getKey() + ".R." + f[0] + "." + f[1] + " = " + f[2] + " but aapt gave " + v
                            + " (pin it in res/values/public.xml)");
                }
            }
        }
        if (!problems.isEmpty()) {
            Files.write(out.resolve("id-mismatches.txt"), problems);
            String msg = problems.size() + " hand-written R ids do not match the compiled resources, e.g.\n  "
                    + String.join("\n  ", problems.subList(0, Math.min(20, problems.size())));
            if (strictIds) throw new RuntimeException(msg);
            log("WARNING " + msg);
        } else {
            log("hand-written R ids match the compiled table (" + handWrittenFiles.keySet() + ")");
        }

        Files.write(out.resolve("missing-resources.txt"), missing);
        log(missing.size() + " hand-written R ids have no resource yet (listed in "
                + base.relativize(out.resolve("missing-resources.txt")) + ")");

        // ---- 5. test_config.properties ----------------------------------------------------------------
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", mergedManifest.toString());
        p.setProperty("android_resource_apk", apk.toString());
        p.setProperty("android_merged_assets", assets.toString());
        p.setProperty("android_custom_package", opt("customPackage", appPackage));
        try (Writer w = Files.newBufferedWriter(cfg)) {
            p.store(w, "written by src/build/AarPrep.java");
        }
        log("wrote " + base.relativize(cfg) + " (" + (System.currentTimeMillis() - t0) + " ms total)");
    }

    // ------------------------------------------------------------------------------------------------
    static final String UNPACK_VERSION = "2"; // bump when the unpack/fixup logic changes

    static final class Lib {
        Path dir;
        String pkg;
        Path rTxt;
        boolean hasRes;
    }

    static Lib unpackAar(Path aar, Path unpackRoot, Path classesOut) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        // ~/.m2/.../<group path>/<artifact>/<version>/<artifact>-<version>.aar: keep group for uniqueness
        Path groupDir = aar.getParent() == null ? null : aar.getParent().getParent();
        String group = groupDir != null && groupDir.getParent() != null ? groupDir.getParent().getFileName().toString() : "";
        Lib lib = new Lib();
        lib.dir = unpackRoot.resolve(group + "_" + name);
        Path done = lib.dir.resolve(".unpacked");
        String sig = UNPACK_VERSION + " " + aar.toString() + " " + Files.getLastModifiedTime(aar).toMillis() + " " + classesOut;
        if (!(Files.isRegularFile(done) && Files.readString(done).equals(sig))) {
            deleteTree(lib.dir);
            Files.createDirectories(lib.dir);
            try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
                ZipEntry e;
                while ((e = zin.getNextEntry()) != null) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        extractJar(new NonClosing(zin), classesOut);
                    } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("R.txt")
                            || n.equals("AndroidManifest.xml") || n.equals("public.txt")) {
                        Path dst = lib.dir.resolve(n).normalize();
                        if (!dst.startsWith(lib.dir)) throw new IOException("bad entry " + n);
                        Files.createDirectories(dst.getParent());
                        Files.copy(zin, dst, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            fixResForAaptV1(lib.dir.resolve("res"));
            Files.writeString(done, sig);
        }
        Path m = lib.dir.resolve("AndroidManifest.xml");
        if (Files.isRegularFile(m)) lib.pkg = attr(Files.readString(m), "package");
        Path r = lib.dir.resolve("R.txt");
        if (Files.isRegularFile(r) && Files.size(r) > 0) lib.rTxt = r;
        Path res = lib.dir.resolve("res");
        if (Files.isDirectory(res)) {
            try (Stream<Path> s = Files.walk(res)) {
                lib.hasRes = s.anyMatch(Files::isRegularFile);
            }
        }
        return lib;
    }

    // aapt2-only syntax that aapt v1 rejects, rewritten in the unpacked library values XML
    static final Pattern BARE_ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    static final Pattern FW_ATTR_FORMAT = Pattern.compile("(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*?\\bname=\"android:[^\"]+\")"
            + "|(<attr\\b[^>]*?\\bname=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"");

    static void fixResForAaptV1(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.list(res)) {
            for (Path dir : (Iterable<Path>) s.filter(d -> d.getFileName().toString().startsWith("values"))::iterator) {
                try (Stream<Path> fs = Files.list(dir)) {
                    for (Path f : (Iterable<Path>) fs.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                        String x = Files.readString(f);
                        // <id name="a"/> (aapt2) -> <item type="id" name="a"/> (aapt v1: "Found tag id where item is expected")
                        String y = BARE_ID.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
                        // <attr format="float" name="android:alpha"/> inside declare-styleable
                        // (aapt v1: 'Attribute "android:alpha" has already been defined') -> drop the format
                        Matcher m = FW_ATTR_FORMAT.matcher(y);
                        StringBuilder sb = new StringBuilder();
                        while (m.find()) {
                            String rep = m.group(1) != null ? m.group(1) + m.group(2) : m.group(3);
                            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
                        }
                        m.appendTail(sb);
                        y = sb.toString();
                        if (!y.equals(x)) {
                            Files.writeString(f, y);
                            log("fixed for aapt v1: " + res.getParent().getFileName() + "/" + res.relativize(f));
                        }
                    }
                }
            }
        }
    }

    static void extractJar(InputStream jar, Path outDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        ZipEntry e;
        while ((e = zin.getNextEntry()) != null) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
            Path dst = outDir.resolve(n).normalize();
            if (!dst.startsWith(outDir)) throw new IOException("bad entry " + n);
            Files.createDirectories(dst.getParent());
            Files.copy(zin, dst, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Lets a nested ZipInputStream read one entry without closing the outer stream. */
    static final class NonClosing extends FilterInputStream {
        NonClosing(InputStream in) {
            super(in);
        }

        @Override
        public void close() {
        }
    }

    /** R.txt lines: "int type name 0x7f..." and "int[] styleable Name { 0x.., 0x.. }" -> "type/name" -> value. */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (!Files.isRegularFile(rTxt)) return m;
        for (String line : Files.readAllLines(rTxt)) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] parts = line.split("\\s+", 4);
            if (parts.length < 4) continue;
            m.put(parts[1] + "/" + parts[2], parts[0] + " " + parts[3]);
        }
        // values are "int 0x7f..." or "int[] { ... }"; strip the kind for int values
        Map<String, String> r = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : m.entrySet()) {
            String v = e.getValue();
            r.put(e.getKey(), v.startsWith("int ") ? v.substring(4) : v);
        }
        return r;
    }

    static void writeR(Path genDir, String pkg, Set<String> symbols, Map<String, String> table) throws IOException {
        Map<String, List<String>> byType = new TreeMap<>();
        int missing = 0;
        for (String s : symbols) {
            String type = s.substring(0, s.indexOf('/'));
            String name = s.substring(s.indexOf('/') + 1);
            String v = table.get(s);
            if (v == null) {
                missing++;
                continue;
            }
            String decl;
            if (v.startsWith("int[]")) {
                decl = "public static final int[] " + name + " = " + v.substring(5).trim() + ";";
            } else {
                decl = "public static final int " + name + " = " + v + ";";
            }
            byType.computeIfAbsent(type, k -> new ArrayList<>()).add(decl);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("/* Generated by src/build/AarPrep.java from aapt's R.txt. Do not edit. */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n    private R() {}\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("    public static final class ").append(e.getKey()).append(" {\n        private ")
                    .append(e.getKey()).append("() {}\n");
            for (String d : e.getValue()) sb.append("        ").append(d).append('\n');
            sb.append("    }\n");
        }
        sb.append("}\n");
        Path f = genDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb);
        if (missing > 0) log(pkg + ".R: skipped " + missing + " symbols of its R.txt that are not in the table (from older dependency versions)");
    }

    static final Pattern CLASS = Pattern.compile("\\bclass\\s+(\\w+)");
    static final Pattern INT_FIELD = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(0[xX][0-9a-fA-F]+|-?\\d+)\\s*;");

    /** {type, name, value} of every scalar int field of a hand-written R.java (styleable skipped). */
    static List<String[]> parseHandWrittenR(Path f) throws IOException {
        List<String[]> r = new ArrayList<>();
        String type = null;
        for (String line : Files.readAllLines(f)) {
            Matcher c = CLASS.matcher(line);
            if (c.find() && !c.group(1).equals("R")) type = c.group(1);
            Matcher m = INT_FIELD.matcher(line);
            while (m.find() && type != null && !type.equals("styleable")) r.add(new String[] {type, m.group(1), m.group(2)});
        }
        return r;
    }

    // ================================================================================================
    // Type-id remapping. aapt v1 aborts with "First type is not attr!" unless the attr type is 0x01,
    // but aapt2-era ids (the hand-written R.java files) have anim=0x01, attr=0x04. So aapt runs in a
    // permuted "aapt space" (attr<->whatever the app wants at 0x01), and the compiled apk (resources.arsc,
    // every binary XML, the manifest) and R.txt are rewritten back to the wanted type ids afterwards.
    // ================================================================================================
    static int remapId(int id, int[] typeMap) {
        if ((id >>> 24) != 0x7f) return id;
        int t = (id >>> 16) & 0xff;
        return typeMap[t] == t ? id : (id & 0xff00ffff) | (typeMap[t] << 16);
    }

    static int u16(byte[] b, int o) {
        return (b[o] & 0xff) | ((b[o + 1] & 0xff) << 8);
    }

    static int u32(byte[] b, int o) {
        return (b[o] & 0xff) | ((b[o + 1] & 0xff) << 8) | ((b[o + 2] & 0xff) << 16) | ((b[o + 3] & 0xff) << 24);
    }

    static void put32(byte[] b, int o, int v) {
        b[o] = (byte) v;
        b[o + 1] = (byte) (v >>> 8);
        b[o + 2] = (byte) (v >>> 16);
        b[o + 3] = (byte) (v >>> 24);
    }

    /** Res_value at o: size(2) res0(1) dataType(1) data(4). */
    static void remapValue(byte[] b, int o, int[] m) {
        int dt = b[o + 3] & 0xff;
        if (dt == 0x01 || dt == 0x02 || dt == 0x07 || dt == 0x08) put32(b, o + 4, remapId(u32(b, o + 4), m));
    }

    static void remapArsc(byte[] b, int[] m) {
        if (u16(b, 0) != 0x0002) throw new IllegalStateException("not a resource table");
        int pos = u16(b, 2);
        while (pos < b.length) {
            int type = u16(b, pos), size = u32(b, pos + 4);
            if (type == 0x0200) remapPackage(b, pos, size, m);
            pos += size;
        }
    }

    static void remapPackage(byte[] b, int pkg, int pkgSize, int[] m) {
        int hdr = u16(b, pkg + 2);
        int pkgId = u32(b, pkg + 8);
        if (pkgId != 0x7f) return;
        // type string pool: string i names type id i+1 -> permute the offsets array
        int typeStrings = pkg + u32(b, pkg + 8 + 4 + 256);
        int count = u32(b, typeStrings + 8);
        int flags = u32(b, typeStrings + 16);
        put32(b, typeStrings + 16, flags & ~0x1);   // no longer sorted
        int offs = typeStrings + u16(b, typeStrings + 2);
        int[] old = new int[count];
        for (int i = 0; i < count; i++) old[i] = u32(b, offs + 4 * i);
        for (int i = 0; i < count; i++) {
            int newId = m[i + 1];
            if (newId - 1 >= count) throw new IllegalStateException("type id 0x" + Integer.toHexString(newId) + " beyond " + count + " types");
            put32(b, offs + 4 * (newId - 1), old[i]);
        }
        int pos = pkg + hdr;
        int end = pkg + pkgSize;
        while (pos < end) {
            int type = u16(b, pos), chdr = u16(b, pos + 2), size = u32(b, pos + 4);
            if (type == 0x0202) {            // RES_TABLE_TYPE_SPEC_TYPE
                b[pos + 8] = (byte) m[b[pos + 8] & 0xff];
            } else if (type == 0x0201) {     // RES_TABLE_TYPE_TYPE
                b[pos + 8] = (byte) m[b[pos + 8] & 0xff];
                boolean sparse = (b[pos + 9] & 0x01) != 0;
                int n = u32(b, pos + 12);
                int entriesStart = pos + u32(b, pos + 16);
                for (int i = 0; i < n; i++) {
                    int off;
                    if (sparse) {
                        off = u16(b, pos + chdr + 4 * i + 2) * 4;
                    } else {
                        off = u32(b, pos + chdr + 4 * i);
                        if (off == -1) continue;
                    }
                    int e = entriesStart + off;
                    int esize = u16(b, e), eflags = u16(b, e + 2);
                    if ((eflags & 0x0001) != 0) {           // FLAG_COMPLEX: ResTable_map_entry
                        put32(b, e + 8, remapId(u32(b, e + 8), m));   // parent
                        int cnt = u32(b, e + 12);
                        int mp = e + esize;
                        for (int k = 0; k < cnt; k++, mp += 12) {
                            put32(b, mp, remapId(u32(b, mp), m));     // name (attr id)
                            remapValue(b, mp + 4, m);
                        }
                    } else {
                        remapValue(b, e + esize, m);
                    }
                }
            }
            if (size <= 0) break;
            pos += size;
        }
    }

    static boolean isBinaryXml(byte[] b) {
        return b.length >= 8 && u16(b, 0) == 0x0003 && u16(b, 2) == 8;
    }

    static void remapXml(byte[] b, int[] m) {
        int pos = 8;
        while (pos + 8 <= b.length) {
            int type = u16(b, pos), hdr = u16(b, pos + 2), size = u32(b, pos + 4);
            if (type == 0x0180) {                        // resource map
                for (int o = pos + hdr; o < pos + size; o += 4) put32(b, o, remapId(u32(b, o), m));
            } else if (type == 0x0102) {                 // start element
                int ext = pos + hdr;
                int attrStart = u16(b, ext + 8), attrSize = u16(b, ext + 10), attrCount = u16(b, ext + 12);
                for (int i = 0; i < attrCount; i++) remapValue(b, ext + attrStart + i * attrSize + 12, m);
            } else if (type == 0x0104) {                 // cdata
                remapValue(b, pos + hdr + 4, m);
            }
            if (size <= 0) break;
            pos += size;
        }
    }

    static void remapApk(Path apk, int[] m) throws IOException {
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile zf = new ZipFile(apk.toFile());
             ZipOutputStream zout = new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                byte[] data;
                try (InputStream in = zf.getInputStream(e)) {
                    data = in.readAllBytes();
                }
                if (e.getName().equals("resources.arsc")) remapArsc(data, m);
                else if (e.getName().endsWith(".xml") && isBinaryXml(data)) remapXml(data, m);
                ZipEntry ne = new ZipEntry(e.getName());
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    ne.setMethod(ZipEntry.STORED);
                    ne.setSize(data.length);
                    ne.setCompressedSize(data.length);
                    ne.setCrc(crc.getValue());
                }
                zout.putNextEntry(ne);
                zout.write(data);
                zout.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static final Pattern HEX = Pattern.compile("0x[0-9a-fA-F]{8}");

    static void remapRTxt(Path rTxt, int[] m) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(rTxt)) {
            Matcher x = HEX.matcher(line);
            StringBuilder sb = new StringBuilder();
            while (x.find()) {
                int v = (int) Long.parseLong(x.group().substring(2), 16);
                x.appendReplacement(sb, String.format("0x%08x", remapId(v, m)));
            }
            x.appendTail(sb);
            out.add(sb.toString());
        }
        Files.write(rTxt, out);
    }

    // ---- small helpers -------------------------------------------------------------------------------
    /** "type/java_name" -> real resource name (for names with dots, e.g. style Theme.Toy -> Theme_Toy). */
    static Map<String, String> valueNames(List<Path> resDirs) throws IOException {
        Map<String, String> r = new HashMap<>();
        Pattern tag = Pattern.compile("<(style|string-array|integer-array|string|color|dimen|attr|item|declare-styleable|array|plurals|bool|integer|drawable)\\b[^>]*?\\bname=\"([^\"]+)\"");
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.list(res)) {
                for (Path dir : (Iterable<Path>) s.filter(d -> d.getFileName().toString().startsWith("values"))::iterator) {
                    try (Stream<Path> fs = Files.list(dir)) {
                        for (Path f : (Iterable<Path>) fs.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                            Matcher m = tag.matcher(Files.readString(f));
                            while (m.find()) {
                                String name = m.group(2);
                                if (!name.contains(".") || name.startsWith("android:")) continue;
                                String t = m.group(1).replace("string-array", "array").replace("integer-array", "array");
                                r.putIfAbsent(t + "/" + name.replace('.', '_'), name);
                            }
                        }
                    }
                }
            }
        }
        return r;
    }

    /** "type/javaName" of every resource the res trees define: values entries and files. */
    static Set<String> definedResources(List<Path> resDirs, Map<String, String> realNames) throws IOException {
        Set<String> r = new HashSet<>(realNames.keySet());
        Pattern tag = Pattern.compile("<(style|string-array|integer-array|string|color|dimen|attr|item|declare-styleable|array|plurals|bool|integer|drawable)\\b([^>]*?)\\bname=\"([^\"]+)\"");
        Pattern itemType = Pattern.compile("\\btype=\"([^\"]+)\"");
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res, 2)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    String dir = f.getParent().getFileName().toString().split("-")[0];
                    String file = f.getFileName().toString();
                    if (!dir.equals("values")) {
                        r.add(dir + "/" + file.substring(0, file.indexOf('.') < 0 ? file.length() : file.indexOf('.')));
                        continue;
                    }
                    if (!file.endsWith(".xml")) continue;
                    Matcher m = tag.matcher(Files.readString(f));
                    while (m.find()) {
                        String t = m.group(1).replace("string-array", "array").replace("integer-array", "array");
                        if (t.equals("item")) {
                            Matcher it = itemType.matcher(m.group(2));
                            if (!it.find()) continue;
                            t = it.group(1);
                        }
                        if (t.equals("declare-styleable")) continue;
                        r.add(t + "/" + m.group(3).replace('.', '_'));
                    }
                }
            }
        }
        return r;
    }

    static Set<String> plusIds(List<Path> resDirs) throws IOException {
        Set<String> r = new TreeSet<>();
        Pattern p = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                    Matcher m = p.matcher(Files.readString(f));
                    while (m.find()) r.add(m.group(1));
                }
            }
        }
        return r;
    }

    static List<Path> paths(Path base, String csv) {
        List<Path> r = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.isBlank()) r.add(base.resolve(s.trim()));
        return r;
    }

    static List<Path> readList(Path f) throws IOException {
        List<Path> r = new ArrayList<>();
        if (!Files.isRegularFile(f)) return r;
        for (String s : Files.readString(f).trim().split(File.pathSeparator)) {
            if (!s.isBlank()) r.add(Paths.get(s.trim()));
        }
        return r;
    }

    static String attr(String xml, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    static void copyTreeNoOverwrite(Path src, Path dst) throws IOException {
        if (!Files.isDirectory(src)) return;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path d = dst.resolve(src.relativize(f).toString());
                if (Files.exists(d)) continue;
                Files.createDirectories(d.getParent());
                Files.copy(f, d);
            }
        }
    }

    static String digest(List<String> cmd, List<Path> resDirs, Path assets, Path manifest) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(String.join("\0", cmd).getBytes(StandardCharsets.UTF_8));
        List<Path> roots = new ArrayList<>(resDirs);
        roots.add(assets);
        for (Path root : roots) {
            try (Stream<Path> s = Files.walk(root)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile).sorted()::iterator) {
                    md.update((f + ":" + Files.size(f) + ":" + Files.getLastModifiedTime(f).toMillis() + "\n")
                            .getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        md.update(Files.readAllBytes(manifest));
        return HexFormat.of().formatHex(md.digest());
    }
}
