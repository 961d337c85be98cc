// Android steps of a Gradle-less Maven build (Maven cannot unpack .aar files, and has no aapt step).
//  java AndroidBuild.java unpack aarList=FILE out=DIR classes=DIR
//     every AAR named in FILE: res/, assets/, AndroidManifest.xml, R.txt -> out/<aar name>/;
//     classes.jar and libs/*.jar contents -> classes (one class directory for javac/kotlinc/Robolectric)
//  java AndroidBuild.java res key=value...   (keys: see main)
//  1. copies each unpacked AAR's res/ into OUT/libres/<name>/, fixing what aapt v1 cannot parse
//     (AGP 8 / aapt2 syntax: <id name>, <macro>, format= on android: attrs in declare-styleable),
//  2. runs aapt package -m once: R.java for the app package and for every library package
//     (--extra-packages), plus the binary resource APK (resources.ap_) for Robolectric,
//  3. writes com/android/tools/test_config.properties for Robolectric.
// Run with the JDK's source launcher (JDK 11+), no compile step.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Prepares Android inputs for a Maven build from one command line: filter copies a tree minus
 * listed paths, unpack spreads AARs into per-library folders plus one merged class directory, and
 * res rewrites library resources, runs aapt once, then optionally patches, checks and describes
 * its output. All steps share the static opt map of key=value arguments. Within res, the order
 * matters: frameworkAttrs must fill knownAttrs before prepare and fixStyleables consult it. Those
 * two record dropped styleable attrs that patchStyleables writes back only after aapt has produced
 * R.java. verifyR then scans library bytecode against that generated R.
 */
public class AndroidBuild {
  /**
   * Filled once by main from the key=value arguments; read everywhere through req (required keys)
   * or getOrDefault (optional keys).
   */
  static Map<String, String> opt = new HashMap<>();
  /**
   * Stays null unless dropUnknownAndroidAttrs=true; every filtering branch tests for null first,
   * so a null value turns all dropping off.
   */
  static Set<String> knownAttrs; // framework android:attr names, when filtering is on
  /**
   * Counts resource files skipped for a -vNN qualifier above maxApi plus every android: attribute
   * use removed; printed only when knownAttrs is set.
   */
  static int dropped;
  /**
   * Filled by fixStyleables while prepare runs and consumed by patchStyleables after aapt; the
   * TreeSet removes duplicates across files and keeps the report sorted.
   */
  static Set<String> droppedStyleableAttrs = new TreeSet<>(); // "Styleable\tattr" (android: attrs unknown to -I)

  public static void main(String[] a) throws Exception {
    // Splits at the first '=', so a value may itself hold '=': "exclude=a=b" gives key exclude,
    // value "a=b". A repeated key keeps its last value.
    for (String s : Arrays.copyOfRange(a, 1, a.length)) { int i = s.indexOf('='); opt.put(s.substring(0, i), s.substring(i + 1)); }
    if (a[0].equals("unpack")) unpack(); else if (a[0].equals("res")) res(); else if (a[0].equals("filter")) filter();
    else throw new IllegalArgumentException(a[0]);
  }

  // src= copied to out= less the paths (relative to src) that exclude= lists, one a line: "path  # reason"
  static void filter() throws IOException {
    // All three keys are required, but the exclude file itself may be absent, in which case
    // everything is copied.
    Path src = Paths.get(req("src")), out = Paths.get(req("out")), ex = Paths.get(req("exclude"));
    Set<String> skip = new HashSet<>();
    if (Files.exists(ex)) for (String l : Files.readAllLines(ex)) {
      // Strips the trailing comment: "res/x.xml  # reason" becomes "res/x.xml", which must equal
      // the relative path exactly.
      String s = l.replaceFirst("#.*", "").trim();
      if (!s.isEmpty()) skip.add(s);
    }
    // out is emptied first, so files excluded in this run cannot survive from an earlier one. It
    // also means each copy below meets no existing target.
    deleteTree(out);
    int n = 0;
    try (Stream<Path> files = Files.walk(src)) {
      for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
        // Separators become '/' so entries written with forward slashes match on Windows too.
        String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
        if (skip.contains(rel)) continue;
        Path t = out.resolve(rel);
        Files.createDirectories(t.getParent());
        Files.copy(f, t);
        n++;
      }
    }
    System.out.println("[android-filter] " + n + " files -> " + out + " (" + skip.size() + " listed out)");
  }

  static void unpack() throws IOException {
    // aarList: written by maven-dependency-plugin build-classpath with includeTypes=aar (exactly the current AARs)
    Path out = Paths.get(req("out")), classes = Paths.get(req("classes"));
    List<Path> list = new ArrayList<>();
    // The list file is one line of paths joined by the platform path separator (':' or ';'); empty
    // pieces are skipped.
    for (String f : Files.readString(Paths.get(req("aarList"))).trim().split(File.pathSeparator)) if (!f.isBlank()) list.add(Paths.get(f.trim()));
    // Both outputs start empty, so an AAR dropped from the list leaves neither resources nor
    // classes behind.
    deleteTree(out);
    deleteTree(classes);
    int n = 0;
    for (Path aar : list) {
      // Folder name is the file name less ".aar", e.g. "core-1.9.0.aar" becomes "core-1.9.0"; res
      // matches order-file lines against these names.
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = out.resolve(name);
      deleteTree(dir);
      Files.createDirectories(dir);
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String en = e.getName();
          if (e.isDirectory()) continue;
          // Jars are not kept as files. Their entries go straight into the shared classes
          // directory, where a later jar's entry replaces a same-named earlier one.
          if (en.equals("classes.jar") || (en.startsWith("libs/") && en.endsWith(".jar"))) {
            try (InputStream in = z.getInputStream(e)) { n += extractJar(new ZipInputStream(in), classes); }
          } else if (en.startsWith("res/") || en.startsWith("assets/") || en.equals("AndroidManifest.xml") || en.equals("R.txt")) {
            // Any entry whose normalized path leaves the library folder, e.g. "res/../../x", is
            // skipped.
            Path t = dir.resolve(en).normalize();
            if (!t.startsWith(dir)) continue;
            Files.createDirectories(t.getParent());
            try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
          }
        }
      }
    }
    // n counts only .class entries, not resources that came out of the jars.
    System.out.println("[android-unpack] " + list.size() + " AARs, " + n + " class files -> " + classes);
  }

  /**
   * Reads a nested jar as a stream and returns how many .class entries it wrote. Manifests, module
   * descriptors, multi-release version trees and signature files are per-jar metadata, so they are
   * left out when many jars share one directory.
   */
  static int extractJar(ZipInputStream zin, Path classes) throws IOException {
    int n = 0;
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String en = e.getName();
      if (e.isDirectory() || en.equals("META-INF/MANIFEST.MF") || en.endsWith("module-info.class") || en.startsWith("META-INF/versions/")
          || en.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
      // The same containment check as in unpack: a path normalizing outside classes is skipped.
      Path t = classes.resolve(en).normalize();
      if (!t.startsWith(classes)) continue;
      Files.createDirectories(t.getParent());
      // Copies only the current entry's bytes; the stream stays open for getNextEntry.
      Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
      if (en.endsWith(".class")) n++;
    }
    return n;
  }

  static void res() throws Exception {
    Path out = Paths.get(req("out")), libs = Paths.get(req("libs"));
    Files.createDirectories(out);
    String fw = req("framework");
    // An .apk is passed to aapt as is; a .jar or an unpacked directory is first reduced to
    // framework-res.apk by frameworkApk.
    if (fw.endsWith(".jar") || Files.isDirectory(Paths.get(fw))) fw = frameworkApk(Paths.get(fw), out).toString();
    // This must run before prepare below, because prepare and fixStyleables filter against
    // knownAttrs.
    if (Boolean.parseBoolean(opt.getOrDefault("dropUnknownAndroidAttrs", "false"))) knownAttrs = frameworkAttrs(fw);
    // library order: an order file (artifactId-version per line, dependents first) or alphabetical
    List<Path> libDirs = new ArrayList<>();
    Path order = libs.resolve("order.txt");
    if (opt.containsKey("order")) order = Paths.get(opt.get("order"));
    // Only libraries named in the order file are used, in its order, and lines naming no folder
    // are ignored. Without the file every subfolder is used, sorted by name.
    if (Files.exists(order)) { for (String l : Files.readAllLines(order)) if (!l.isBlank() && Files.isDirectory(libs.resolve(l.trim()))) libDirs.add(libs.resolve(l.trim())); }
    else try (var s = Files.list(libs)) { s.filter(Files::isDirectory).sorted().forEach(libDirs::add); }
    deleteTree(out.resolve("libres"));
    // -m makes aapt write R.java into package directories under -J; --auto-add-overlay lets
    // library resources that the app lacks be added instead of rejected.
    List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors"));
    cmd.addAll(List.of("-M", req("manifest"), "-I", fw));
    // The app's res/ is the first -S; library folders follow in libDirs order.
    cmd.addAll(List.of("-S", req("res")));
    TreeSet<String> pkgs = new TreeSet<>(), allPkgs = new TreeSet<>();
    for (Path lib : libDirs) {
      Path res = lib.resolve("res");
      String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
      // allPkgs holds every library package and decides which R owners verifyR checks. pkgs holds
      // only those that get an R class.
      if (pkg != null) allPkgs.add(pkg);
      if (Files.isDirectory(res) && hasFiles(res)) {
        Path dst = out.resolve("libres").resolve(lib.getFileName());
        prepare(res, dst);
        cmd.addAll(List.of("-S", dst.toString()));
      }
      // a library's code uses its own R class when its R.txt is non-empty
      Path rtxt = lib.resolve("R.txt");
      // With no R.txt the package is kept; a zero-byte R.txt excludes it from --extra-packages.
      if (pkg != null && (!Files.exists(rtxt) || Files.size(rtxt) > 0)) pkgs.add(pkg);
    }
    String appPkg = manifestPackage(Paths.get(req("manifest")));
    // aapt already writes R for the app's own package, so it is not listed again.
    pkgs.remove(appPkg);
    if (opt.containsKey("customPackage")) cmd.addAll(List.of("--custom-package", opt.get("customPackage")));
    // Sorted and colon-joined, e.g. "androidx.core:com.google.material".
    if (!pkgs.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", pkgs)));
    // assets: the app's, then every library's (first copy wins), merged into one -A directory
    Path assets = out.resolve("assets");
    deleteTree(assets);
    List<Path> assetDirs = new ArrayList<>();
    if (opt.containsKey("assets")) assetDirs.add(Paths.get(opt.get("assets")));
    for (Path lib : libDirs) assetDirs.add(lib.resolve("assets"));
    for (Path ad : assetDirs) if (Files.isDirectory(ad)) try (var st = Files.walk(ad)) {
      for (Path f : st.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path t = assets.resolve(ad.relativize(f).toString());
        // First copy wins: when the app and a library both hold fonts/a.ttf, the app's is kept
        // because its directory is walked first.
        if (Files.exists(t)) continue;
        Files.createDirectories(t.getParent());
        Files.copy(f, t);
      }
    }
    // The merged directory exists only if at least one file was copied, so -A is passed only when
    // there are assets.
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    Path gen = Paths.get(req("gen")), apk = out.resolve("resources.ap_");
    // gen is cleared so R.java files of packages no longer present disappear.
    deleteTree(gen);
    Files.createDirectories(gen);
    cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString()));
    // Saved before running so the failure message can point to the exact command.
    Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // All output is read before waitFor, so aapt cannot stall on a full pipe; stderr is merged
    // into it.
    String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    Files.writeString(out.resolve("aapt.log"), log);
    if (p.waitFor() != 0) { System.err.println(log); throw new RuntimeException("aapt failed (" + out.resolve("aapt-command.txt") + ")"); }
    // Runs only when fixStyleables removed an android: attr from some declare-styleable.
    if (!droppedStyleableAttrs.isEmpty()) patchStyleables(gen);
    // Field names are looked up in the R of the custom package if given, else the app package.
    if (opt.containsKey("verifyClasses")) verifyR(Paths.get(opt.get("verifyClasses")), gen, opt.getOrDefault("customPackage", appPkg), allPkgs);
    if (opt.containsKey("testConfig")) {
      Path tc = Paths.get(opt.get("testConfig"));
      Files.createDirectories(tc.getParent());
      Properties pr = new Properties();
      pr.setProperty("android_merged_manifest", Paths.get(req("manifest")).toAbsolutePath().toString());
      pr.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
      pr.setProperty("android_custom_package", opt.getOrDefault("customPackage", appPkg));
      pr.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
      try (var w = Files.newBufferedWriter(tc)) { pr.store(w, "generated by tools/AndroidBuild.java"); }
    }
    // The +1 counts the app's own R beside the extra packages.
    System.out.println("[android-res] " + libDirs.size() + " AARs, R for " + (pkgs.size() + 1) + " packages"
        + (knownAttrs != null ? ", dropped " + dropped + " uses of android attrs unknown to " + Paths.get(fw).getFileName() : "") + " -> " + apk);
  }

  // org.robolectric:android-all:14-* carries the API-34 framework resources.arsc, which aapt v1 reads (15's it cannot):
  // its AndroidManifest.xml + resources.arsc (from the jar, or a directory they were unpacked to) become an -I apk
  static Path frameworkApk(Path src, Path out) throws IOException {
    // Builds a minimal apk with just the two entries aapt's -I needs.
    Path apk = out.resolve("framework-res.apk");
    // z is null for a directory source; try-with-resources skips closing a null resource.
    try (ZipFile z = Files.isDirectory(src) ? null : new ZipFile(src.toFile());
         ZipOutputStream zo = new ZipOutputStream(Files.newOutputStream(apk))) {
      for (String en : List.of("AndroidManifest.xml", "resources.arsc")) {
        byte[] b = z == null ? Files.readAllBytes(src.resolve(en)) : z.getInputStream(z.getEntry(en)).readAllBytes();
        ZipEntry e = new ZipEntry(en);
        // STORED entries must have size, compressed size and CRC set before putNextEntry, or
        // ZipOutputStream rejects them.
        e.setMethod(ZipEntry.STORED); e.setSize(b.length); e.setCompressedSize(b.length);
        CRC32 c = new CRC32(); c.update(b); e.setCrc(c.getValue());
        zo.putNextEntry(e); zo.write(b); zo.closeEntry();
      }
    }
    return apk;
  }

  /**
   * Fails fast with the missing key's name, e.g. "missing out=".
   */
  static String req(String k) { String v = opt.get(k); if (v == null) throw new IllegalArgumentException("missing " + k + "="); return v; }

  static String manifestPackage(Path m) throws IOException {
    if (!Files.exists(m)) return null;
    // Finds package="..." inside the opening manifest tag; [^>]*? keeps the search within that
    // tag, and DOTALL lets the tag span lines. A missing file or attribute gives null.
    Matcher mt = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(Files.readString(m));
    return mt.find() ? mt.group(1) : null;
  }

  /**
   * True as soon as one regular file exists anywhere below d; empty subfolders alone give false.
   */
  static boolean hasFiles(Path d) throws IOException { try (var s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); } }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    // Reverse order puts every child before its parent directory, so each directory is already
    // empty when deleted.
    try (var s = Files.walk(d)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
  }

  // ---------- put dropped android: attrs back into R.styleable (ids from android-all's android.R$attr) ----------
  // Library code reads e.g. R.styleable.ColorStateListItem_android_lStar; Robolectric's framework (API 35) knows the attr.
  static void patchStyleables(Path gen) throws Exception {
    // Without the jar, ids cannot be looked up, so R.styleable stays as aapt wrote it and only a
    // note is printed.
    if (!opt.containsKey("androidJar")) { System.out.println("[android-res] androidJar= not given: R.styleable left without " + droppedStyleableAttrs); return; }
    Class<?> attr;
    // A null parent loader makes android.R$attr come only from the given jar, not from this tool's
    // own class path.
    try (var cl = new java.net.URLClassLoader(new java.net.URL[] {Paths.get(opt.get("androidJar")).toUri().toURL()}, null)) {
      attr = cl.loadClass("android.R$attr");
      Map<String, Integer> ids = new HashMap<>();
      // Each attr's id is read through reflection on the static int field; an attr absent from the
      // jar throws NoSuchFieldException.
      for (String sa : droppedStyleableAttrs) { String a = sa.split("\t")[1]; ids.put(a, attr.getField(a).getInt(null)); }
      List<Path> rs;
      // Every generated R.java is patched, the app's and each extra package's.
      try (var st = Files.walk(gen)) { rs = st.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList()); }
      for (Path r : rs) {
        String x = Files.readString(r);
        // Applied one attr at a time; a file lacking the styleable array is returned unchanged by
        // addStyleableAttr.
        for (String sa : droppedStyleableAttrs) x = addStyleableAttr(x, sa.split("\t")[0], sa.split("\t")[1], ids.get(sa.split("\t")[1]));
        Files.writeString(r, x);
      }
      System.out.println("[android-res] R.styleable patched with " + droppedStyleableAttrs.size() + " android attrs: " + droppedStyleableAttrs.stream().map(v -> v.replace('\t', '_')).collect(Collectors.joining(", ")));
    }
  }

  static String addStyleableAttr(String x, String styleable, String attrName, int id) {
    // Group 2 is the array body between "{" and "};".
    Matcher arr = Pattern.compile("(public static final int\\[\\] " + styleable + " = \\{)([^}]*)(\\};)").matcher(x);
    if (!arr.find()) return x;
    List<Integer> old = new ArrayList<>();
    // Integer.decode accepts the "0x" form aapt writes.
    for (String v : arr.group(2).split(",")) if (!v.isBlank()) old.add(Integer.decode(v.trim()));
    List<Integer> now = new ArrayList<>(old);
    now.add(id);
    // Compared as unsigned, so an id with the high bit set sorts last. Example: old {0x7f010001,
    // 0x7f010002} plus 0x01010001 gives {0x01010001, 0x7f010001, 0x7f010002}.
    now.sort(Comparator.comparingLong(v -> v & 0xffffffffL));
    String body = now.stream().map(v -> String.format("0x%08x", v)).collect(Collectors.joining(", "));
    x = x.substring(0, arr.start(2)) + "\n            " + body + "\n        " + x.substring(arr.end(2));
    // Index fields keep pointing at the same id. Continuing the example, a field that was 1
    // (0x7f010002) becomes 2.
    Matcher f = Pattern.compile("(public static (?:final )?int " + styleable + "_\\w+ = )(\\d+);").matcher(x);
    StringBuilder sb = new StringBuilder();
    while (f.find()) f.appendReplacement(sb, Matcher.quoteReplacement(f.group(1) + now.indexOf(old.get(Integer.parseInt(f.group(2)))) + ";"));
    f.appendTail(sb);
    x = sb.toString();
    // The new index field goes right after the array's closing "};", e.g.
    // ColorStateListItem_android_lStar = 0.
    int end = x.indexOf("};", x.indexOf("public static final int[] " + styleable + " = {")) + 2;
    return x.substring(0, end) + "\n        public static final int " + styleable + "_android_" + attrName + " = " + now.indexOf(id) + ";" + x.substring(end);
  }

  // ---------- check: every R field that library bytecode reads exists in the generated R ----------
  static void verifyR(Path classes, Path gen, String appPkg, Set<String> pkgs) throws IOException {
    Map<String, Set<String>> have = new HashMap<>();
    String cur = null;
    // Tracks the current inner class (attr, id, styleable...) line by line and files each static
    // int or int[] field under it.
    Pattern cls = Pattern.compile("public static (?:final )?class (\\w+)"), fld = Pattern.compile("public static (?:final )?int(?:\\[\\])? (\\w+)");
    // Only the app (or custom) package's R.java is parsed; its field sets are used for every
    // checked package.
    for (String line : Files.readAllLines(gen.resolve(appPkg.replace('.', '/')).resolve("R.java"))) {
      Matcher m = cls.matcher(line);
      if (m.find()) { cur = m.group(1); continue; }
      m = fld.matcher(line);
      if (m.find() && cur != null) have.computeIfAbsent(cur, k -> new HashSet<>()).add(m.group(1));
    }
    // Owner prefixes in internal form, e.g. "androidx/core/R$".
    Set<String> rClasses = pkgs.stream().map(p -> p.replace('.', '/') + "/R$").collect(Collectors.toSet());
    TreeSet<String> missing = new TreeSet<>();
    int refs = 0;
    List<Path> files;
    try (var st = Files.walk(classes)) { files = st.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList()); }
    for (Path f : files) for (String[] r : fieldRefs(Files.readAllBytes(f))) {
      // For "androidx/core/R$string", d points at "/R$", the prefix is "androidx/core/R$" and type
      // is "string".
      int d = r[0].lastIndexOf("/R$");
      if (d < 0 || !rClasses.contains(r[0].substring(0, d + 3))) continue;
      String type = r[0].substring(d + 3);
      refs++;
      // A package without its own R.java, e.g. one whose R.txt was empty, is reported as a missing
      // class, not per field.
      if (!Files.exists(gen.resolve(r[0].substring(0, d)).resolve("R.java"))) missing.add("no R class " + r[0].substring(0, d).replace('/', '.'));
      else if (!have.getOrDefault(type, Set.of()).contains(r[1])) missing.add(type + "." + r[1] + " (" + r[0].substring(0, d).replace('/', '.') + ")");
    }
    if (missing.isEmpty()) { System.out.println("[android-res] verified: all " + refs + " R field reads in " + files.size() + " library classes resolve"); return; }
    // At most 40 entries are listed, though the count covers all of them.
    String msg = "[android-res] WARNING: " + missing.size() + " R fields read by library code are missing (NoSuchFieldError if reached): "
        + missing.stream().limit(40).collect(Collectors.joining(", "));
    System.out.println(msg);
    // Only a warning unless failOnMissingR=true.
    if (Boolean.parseBoolean(opt.getOrDefault("failOnMissingR", "false"))) throw new RuntimeException(msg);
  }

  // Fieldref entries of a class file's constant pool: {owner internal name, field name}
  static List<String[]> fieldRefs(byte[] b) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    // Skips magic, minor and major version.
    in.readInt(); in.readUnsignedShort(); in.readUnsignedShort();
    // n is constant_pool_count; valid indices run 1 to n-1.
    int n = in.readUnsignedShort();
    String[] utf = new String[n]; int[] a1 = new int[n], a2 = new int[n], tag = new int[n];
    for (int i = 1; i < n; i++) {
      int t = tag[i] = in.readUnsignedByte();
      switch (t) {
        // readUTF reads a u2 length and modified UTF-8, the same encoding as a class file's Utf8
        // entry.
        case 1: utf[i] = in.readUTF(); break;
        case 3: case 4: in.readInt(); break;
        // Long and double take two pool slots, hence the extra i++.
        case 5: case 6: in.readLong(); i++; break;
        case 7: case 8: case 16: case 19: case 20: a1[i] = in.readUnsignedShort(); break;
        case 9: case 10: case 11: case 12: case 17: case 18: a1[i] = in.readUnsignedShort(); a2[i] = in.readUnsignedShort(); break;
        case 15: in.readUnsignedByte(); in.readUnsignedShort(); break;
        default: throw new IOException("bad constant pool tag " + t);
      }
    }
    List<String[]> out = new ArrayList<>();
    // Fieldref's first index names a Class whose own index is the owner's Utf8; its second names a
    // NameAndType whose first index is the field name's Utf8.
    for (int i = 1; i < n; i++) if (tag[i] == 9) out.add(new String[] {utf[a1[a1[i]]], utf[a1[a2[i]]]});
    return out;
  }

  // ---------- resource fixes ----------
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
  /**
   * The open-and-close form of the same empty id tag.
   */
  static final Pattern ID_TAG2 = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>");
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
  static final Pattern ATTR_IN_STYLEABLE = Pattern.compile("<attr\\b([^>]*?)(/>|>.*?</attr>)", Pattern.DOTALL);
  /**
   * Matches only numeric bodies with optional % or %p, e.g. <dimen name="w">50%</dimen> becomes
   * <item name="w" type="dimen">50%</item>.
   */
  static final Pattern DIMEN_FRACTION = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");
  static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");

  static void prepare(Path res, Path dst) throws IOException {
    List<Path> files;
    // Sorted so the run is repeatable; when two files define one macro name, the later path in
    // this order wins.
    try (var s = Files.walk(res)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    // macros (aapt2 only) are inlined where they are used
    Map<String, String> macros = new HashMap<>();
    for (Path f : files) if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
      // Macros from every values* folder are gathered first, so any file can use one defined
      // elsewhere.
      Matcher m = MACRO.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    // The 1000 default keeps every -vNN folder.
    int maxApi = Integer.parseInt(opt.getOrDefault("maxApi", "1000"));
    for (Path f : files) {
      // Only a trailing qualifier counts: values-night-v31 gives 31, and with maxApi=29 the file
      // is skipped.
      Matcher vq = Pattern.compile("-v(\\d+)$").matcher(f.getParent().getFileName().toString());
      if (vq.find() && Integer.parseInt(vq.group(1)) > maxApi) { dropped++; continue; } // e.g. values-v31 vs API-29 framework
      Path t = dst.resolve(res.relativize(f).toString());
      Files.createDirectories(t.getParent());
      String dir = f.getParent().getFileName().toString();
      // Non-XML files such as PNGs are copied byte for byte.
      if (!f.toString().endsWith(".xml")) { Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING); continue; }
      String x = Files.readString(f);
      // Up to 10 passes resolve macros that refer to macros; unknown names stay as written.
      for (int i = 0; i < 10 && x.contains("@macro/"); i++) {
        Matcher m = MACRO_REF.matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        m.appendTail(sb);
        x = sb.toString();
      }
      if (dir.startsWith("values")) {
        // Definitions are removed once their uses are inlined.
        x = MACRO.matcher(x).replaceAll("");
        x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
        x = ID_TAG2.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
        x = DIMEN_FRACTION.matcher(x).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
        x = fixStyleables(x);
      }
      else x = x.replace("\"@id/", "\"@+id/"); // aapt2 allows forward references to ids, aapt v1 does not
      // Filtering runs last, on already rewritten text; values files also lose style items.
      if (knownAttrs != null) x = dropUnknownAttrs(x, dir.startsWith("values"));
      Files.writeString(t, x);
    }
  }

  // inside <declare-styleable>: android: attrs must not carry a format (aapt v1 calls that a redefinition),
  // and an attr may appear only once
  static String fixStyleables(String x) {
    // Each declare-styleable body is rebuilt from its attrs; text between attrs is kept by
    // appendReplacement.
    Matcher m = STYLEABLE.matcher(x);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      Matcher a = ATTR_IN_STYLEABLE.matcher(m.group(2));
      StringBuilder body = new StringBuilder();
      Set<String> seen = new HashSet<>();
      while (a.find()) {
        Matcher n = NAME.matcher(a.group(1));
        // A nameless attr counts under "", so a second nameless one is dropped as a duplicate.
        String name = n.find() ? n.group(1) : "";
        String rep = a.group();
        // A repeated name is removed and the first occurrence kept.
        if (!seen.add(name)) rep = "";
        else if (name.startsWith("android:")) rep = "<attr name=\"" + name + "\"/>";
        if (knownAttrs != null && name.startsWith("android:") && !knownAttrs.contains(name.substring(8))) {
          rep = ""; dropped++;
          Matcher sn = NAME.matcher(m.group(1));
          // Recorded as styleable name, tab, attr, with '.' turned to '_' as in R field names:
          // "Foo.Bar" gives "Foo_Bar\tlStar".
          if (sn.find()) droppedStyleableAttrs.add(sn.group(1).replace('.', '_') + "\t" + name.substring(8));
        }
        a.appendReplacement(body, Matcher.quoteReplacement(rep));
      }
      a.appendTail(body);
      m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  // ---------- optional: drop android:X uses that the -I framework does not define ----------
  static final Pattern STYLE_ITEM = Pattern.compile("<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
  /**
   * Also takes the leading whitespace, so removal leaves no gap inside the tag.
   */
  static final Pattern XML_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)\\s*=\\s*\"[^\"]*\"");

  static String dropUnknownAttrs(String x, boolean values) {
    if (values) {
      Matcher m = STYLE_ITEM.matcher(x);
      StringBuilder sb = new StringBuilder();
      // dropped counts each removed item.
      while (m.find()) { boolean bad = !knownAttrs.contains(m.group(1)); if (bad) dropped++; m.appendReplacement(sb, Matcher.quoteReplacement(bad ? "" : m.group())); }
      m.appendTail(sb);
      x = sb.toString();
    }
    Matcher m = XML_ATTR.matcher(x);
    StringBuilder sb = new StringBuilder();
    // Applies to every file, layouts as well as values.
    while (m.find()) { boolean bad = !knownAttrs.contains(m.group(1)); if (bad) dropped++; m.appendReplacement(sb, Matcher.quoteReplacement(bad ? "" : m.group())); }
    m.appendTail(sb);
    return sb.toString();
  }

  static Set<String> frameworkAttrs(String fw) throws Exception {
    // aapt's exit code is not checked; only its output is used.
    Process p = new ProcessBuilder(opt.getOrDefault("aapt", "aapt"), "dump", "resources", fw).redirectErrorStream(true).start();
    Set<String> s = new HashSet<>();
    // If the dump prints no spec lines, the set is empty and every android: attribute counts as
    // unknown.
    Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)").matcher(new String(p.getInputStream().readAllBytes()));
    while (m.find()) s.add(m.group(1));
    p.waitFor();
    return s;
  }
}
