// Android build step for Maven, run in-process by gmavenplus-plugin (pom.xml, phase generate-sources).
// Bound by gmavenplus: project, pluginArtifacts, log. Reads the pom properties android.package,
// android.framework.res, and optionally android.extra.packages, android.aapt, android.manifest,
// android.res, android.assets.
//
//  1. Every AAR that Maven resolved (any scope, transitive ones too) is unpacked to
//     target/android/aar/<groupId>/<artifactId>-<version>/, and the Maven artifact is re-pointed at
//     its classes.jar and marked "on the class path". From then on kotlinc, javac and surefire all
//     see the AAR classes with the AAR's own scope. (This has to happen inside Maven: no external
//     script can change the class path that later plugins get.)
//  2. aapt (v1, Debian) compiles the app's res and every AAR's res/ in one go (sanitized copies), with
//     the AAR packages as --extra-packages: one consistent id set, R.java for the app package and
//     each library package -> target/generated-sources/r (added as a source root), plus the
//     resource APK that Robolectric loads -> target/android/resources.ap_.
//     Framework resources newer than Debian's framework-res.apk (API 29), e.g. android:attr/lStar,
//     are declared with android-all's ids in target/android/framework-ext.apk, a second -I.
//  3. com/android/tools/test_config.properties for Robolectric -> target/test-classes.
//  4. kotlin-android-extensions (synthetic views) is published for kotlin-compiler-embeddable
//     (com.intellij relocated to org.jetbrains.kotlin.com.intellij) while kotlin-maven-plugin runs the
//     plain kotlin-compiler: the relocation is undone with jarjar -> target/android/kotlin-android-extensions.jar
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def prop = { String key -> project.properties.getProperty(key) }
File base = project.basedir
File out = new File(project.build.directory)
File work = new File(out, 'android')
String appPackage = prop('android.package')
File frameworkRes = new File(prop('android.framework.res'))
String aaptExe = prop('android.aapt') ?: 'aapt'
// optional properties, defaults as in an Android Gradle module
File manifest = new File(prop('android.manifest') ?: new File(base, 'src/main/AndroidManifest.xml').path)
File appRes = new File(prop('android.res') ?: new File(base, 'src/main/res').path)
File appAssets = new File(prop('android.assets') ?: new File(base, 'src/main/assets').path)

def unzip = { File zip, File dest ->
    String root = dest.canonicalPath + File.separator
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            File f = new File(dest, e.name)
            if (!f.canonicalPath.startsWith(root)) throw new IllegalStateException("bad zip entry ${e.name} in $zip")
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            z.getInputStream(e).withCloseable { Files.copy(it, f.toPath(), StandardCopyOption.REPLACE_EXISTING) }
        }
    }
}
def copyDir = { File from, File to ->
    Files.walk(from.toPath()).withCloseable { s ->
        s.each { p ->
            def target = to.toPath().resolve(from.toPath().relativize(p).toString())
            if (Files.isDirectory(p)) Files.createDirectories(target)
            else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING)
        }
    }
}
// aapt v1 rejects a few forms that aapt2-era res/ uses; rewrite them (same meaning):
//  values:     <id name="x"/>                      -> <item type="id" name="x"/>
//              <attr name="android:x" format=".."/> -> <attr name="android:x"/> (re-declaring a framework attr's format)
//              <dimen name="x">30%</dimen>             -> <item type="dimen" format="fraction" name="x">30%</item>
//              <macro name="m">v</macro> (material >= 1.6) -> removed, and every @macro/m replaced by v
//  other XML:  "@id/x" -> "@+id/x" (aapt v1 assigns ids in file order, so forward references fail)
def sanitize = { File resDir ->
    def files = []
    resDir.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name.endsWith('.xml')) files << it }
    def texts = files.collectEntries { [(it): it.getText('UTF-8')] }
    def macros = [:]
    texts.each { f, t ->
        if (!f.parentFile.name.startsWith('values') || !t.contains('<macro')) return
        (t =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { all, name, value -> macros[name] = value.trim() }
        texts[f] = t.replaceAll(/(?s)\s*<macro\s+name="[^"]+"\s*>.*?<\/macro>/, '')
    }
    def expand = { String t ->
        for (int i = 0; i < 10 && t.contains('@macro/'); i++) {
            t = t.replaceAll(/@macro\/([\w.]+)/) { all, name -> macros.containsKey(name) ? macros[name] : all }
        }
        t
    }
    texts.each { f, t ->
        String fixed = macros ? expand(t) : t
        if (f.parentFile.name.startsWith('values')) {
            fixed = fixed.replaceAll(/<id(\s[^>]*?)\s*\/>/, '<item type="id"$1/>')
                         .replaceAll(/<dimen(\s[^>]*)>([^<]*%)<\/dimen>/, '<item type="dimen" format="fraction"$1>$2</item>')
                         .replaceAll(/<attr\s[^>]*>/) { String tag -> tag.contains('name="android:') ? tag.replaceAll(/\s+format="[^"]*"/, '') : tag }
        } else {
            fixed = fixed.replace('="@id/', '="@+id/')
        }
        if (fixed != f.getText('UTF-8')) f.setText(fixed, 'UTF-8')
    }
}

// ---- 1. AARs onto the class path ---------------------------------------------------------------
def onClasspath = new DefaultArtifactHandler('aar')
onClasspath.extension = 'aar'
onClasspath.language = 'java'
onClasspath.addedToClasspath = true

File aarRoot = new File(work, 'aar')
aarRoot.deleteDir()
def libs = []   // [dir, pkg, hasR] in Maven's class-path order, main scopes first
def aars = project.artifacts.findAll { it.type == 'aar' }
aars.sort { it.scope == 'test' ? 1 : 0 }   // stable: keeps Maven's order within each group
aars.each { a ->
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.baseVersion}")
    unzip(a.file, dir)
    File classesJar = new File(dir, 'classes.jar')
    if (!classesJar.isFile()) {   // resource-only AAR: give Maven an empty jar
        new java.util.jar.JarOutputStream(new FileOutputStream(classesJar)).close()
    }
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each {
        log.warn("AAR ${a.id} bundles libs/${it.name}: not on the class path")
    }
    a.file = classesJar
    a.artifactHandler = onClasspath
    String pkg = (new File(dir, 'AndroidManifest.xml').getText('UTF-8') =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
    libs << [dir: dir, pkg: pkg, hasR: new File(dir, 'R.txt').length() > 0]
}
log.info("android: ${aars.size()} AARs put on the class path")
// the whole compile class path, AARs as their classes.jar, for tools outside Maven
new File(work, 'classpath.txt').text = project.artifacts.findAll { it.scope != 'test' }*.file*.path.join(File.pathSeparator)

// ---- 2. aapt: R.java + resource APK --------------------------------------------------------------
if (!frameworkRes.isFile()) throw new IllegalStateException("$frameworkRes missing: apt-get install aapt android-framework-res")
File gen = new File(out, 'generated-sources/r')
gen.deleteDir(); gen.mkdirs()
File resCopy = new File(work, 'res')
resCopy.deleteDir()
def resDirs = []
if (appRes.isDirectory()) {
    File d = new File(resCopy, 'app')
    copyDir(appRes, d); sanitize(d); resDirs << d
}
libs.each { lib ->
    File r = new File(lib.dir, 'res')
    if (r.isDirectory() && r.list().length > 0) { sanitize(r); resDirs << r }
}
// aapt v1 only knows the framework resources of Debian's framework-res.apk (API 29). Newer libraries
// name newer ones (androidx.core >= 1.7: android:attr/lStar; material: @android:color/system_*, ...).
// Those are declared, with their real ids taken from android-all, in a small extra package "android"
// (aapt -x) that is passed as a second -I: aapt merges it into the framework package. At run time
// Robolectric uses android-all's own framework resources, which have the same ids.
def frameworkExt = { List<File> roots ->
    def known = [] as Set
    def dump = new ProcessBuilder(aaptExe, 'dump', 'resources', frameworkRes.path).redirectErrorStream(true).start()
    dump.inputStream.eachLine('UTF-8') { line ->
        def m = line =~ /spec resource 0x[0-9a-f]+ android:(\w+)\/(\S+):/
        if (m.find()) known << "${m.group(1)}/${m.group(2)}".toString()
    }
    dump.waitFor()
    def wanted = [] as Set
    def xmlFiles = []
    roots.each { r -> r.isFile() ? xmlFiles << r : r.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name.endsWith('.xml')) xmlFiles << it } }
    xmlFiles.each { File f ->
        String t = f.getText('UTF-8')
        (t =~ /@android:(\w+)\/([\w.]+)/).each { all, type, name -> wanted << "$type/$name".toString() }
        (t =~ /\?android:(?:attr\/)?([\w.]+)/).each { all, name -> wanted << "attr/$name".toString() }
        (t =~ /<(?:attr|item) name="android:(\w+)"/).each { all, name -> wanted << "attr/$name".toString() }
        (t =~ /\sandroid:(\w+)\s*=/).each { all, name -> wanted << "attr/$name".toString() }
    }
    def missing = (wanted - known).sort()
    if (!missing) return null
    def androidAll = project.artifacts.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }
    if (!androidAll) throw new IllegalStateException("framework resources $missing are not in $frameworkRes and org.robolectric:android-all is no dependency")
    def loader = new URLClassLoader([androidAll.file.toURI().toURL()] as URL[], (ClassLoader) null)
    def values = [], publics = [], unknown = []
    missing.each { String key ->
        def (type, name) = key.split('/', 2)
        Integer id = null
        try { id = Class.forName("android.R\$${type}", false, loader).getField(name.replace('.', '_')).getInt(null) } catch (ReflectiveOperationException ignored) {}
        if (id == null) { unknown << key; return }
        switch (type) {
            case 'attr':     values << "<attr name=\"$name\"/>"; break
            case 'color':    values << "<color name=\"$name\">#00000000</color>"; break
            case 'dimen':    values << "<dimen name=\"$name\">0dp</dimen>"; break
            case 'style':    values << "<style name=\"$name\"/>"; break
            case 'string':   values << "<string name=\"$name\"></string>"; break
            case 'integer':  values << "<integer name=\"$name\">0</integer>"; break
            case 'bool':     values << "<bool name=\"$name\">false</bool>"; break
            case 'drawable': values << "<drawable name=\"$name\">#00000000</drawable>"; break
            case 'id':       values << "<item type=\"id\" name=\"$name\"/>"; break
            default:         unknown << key; return
        }
        publics << "<public type=\"$type\" name=\"$name\" id=\"${String.format('0x%08x', id)}\"/>"
    }
    loader.close()
    if (unknown) log.warn("android: not in $frameworkRes nor android-all (aapt will fail if they matter): $unknown")
    if (!publics) return null
    File dir = new File(work, 'framework-ext')
    dir.deleteDir()
    new File(dir, 'res/values').mkdirs()
    new File(dir, 'AndroidManifest.xml').text = '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n'
    new File(dir, 'res/values/values.xml').setText("<resources>\n  ${(values + publics).join('\n  ')}\n</resources>\n", 'UTF-8')
    File ext = new File(work, 'framework-ext.apk')
    def p = new ProcessBuilder(aaptExe, 'package', '-x', '-f', '-M', new File(dir, 'AndroidManifest.xml').path,
            '-S', new File(dir, 'res').path, '-F', ext.path).redirectErrorStream(true).start()
    String o = p.inputStream.getText('UTF-8')
    if (p.waitFor() != 0) throw new IllegalStateException("aapt (framework-ext) failed:\n$o")
    log.info("android: ${publics.size()} framework resources newer than $frameworkRes.name declared in ${ext.name}: ${missing - unknown}")
    return ext
}
File fwExt = frameworkExt(resDirs + [manifest])

// the app's own other packages that read R (android.extra.packages, ':'-separated), then the AARs'
def extraPackages = ((prop('android.extra.packages') ?: '').tokenize(':') +
        libs.findAll { it.hasR && it.pkg && it.pkg != appPackage }*.pkg).unique()
File apk = new File(work, 'resources.ap_')
def cmd = [aaptExe, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkRes.path]
if (fwExt) cmd += ['-I', fwExt.path]
resDirs.each { cmd += ['-S', it.path] }   // first -S wins: app, then libraries in class-path order
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
cmd += ['-J', gen.path, '-F', apk.path]
if (extraPackages) cmd += ['--extra-packages', extraPackages.join(':')]
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
String aaptOut = proc.inputStream.getText('UTF-8')
if (proc.waitFor() != 0) {
    throw new IllegalStateException("aapt failed:\n${aaptOut}\ncommand: ${cmd.join(' ')}")
}
// (the extra "android" package makes aapt warn "ResTable_typeSpec entry count inconsistent" etc.: harmless)
aaptOut.readLines().findAll { it.trim() && !it.contains('ResourceType W ') }.each { log.info(it) }
// aapt writes a Javadoc block for every field, and the R class is repeated per package: drop the
// comments (the sources shrink ~4x; javac and kotlinc read them faster and with less heap)
gen.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (f.name == 'R.java') f.setText(f.getText('UTF-8').replaceAll(/(?s)\/\*.*?\*\/\s*/, ''), 'UTF-8')
}
project.addCompileSourceRoot(gen.path)
log.info("android: aapt made R for ${appPackage} + ${extraPackages.size()} library packages, ${apk.name}")

// ---- 3. Robolectric's test_config.properties -----------------------------------------------------
File testConfig = new File(out, 'test-classes/com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = manifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_custom_package'] = appPackage
if (appAssets.isDirectory()) props['android_merged_assets'] = appAssets.absolutePath
testConfig.withWriter('UTF-8') { props.store(it, 'written by build/android.groovy') }

// ---- 4. kotlin-android-extensions for the unshaded compiler --------------------------------------
def kae = pluginArtifacts.find { it.groupId == 'org.jetbrains.kotlin' && it.artifactId == 'kotlin-android-extensions' }
if (kae) {
    File rules = new File(work, 'kae-jarjar.rules')
    rules.text = 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1\n'
    new org.pantsbuild.jarjar.Main().process(rules, kae.file, new File(work, 'kotlin-android-extensions.jar'))
}
