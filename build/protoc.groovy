// Protocol classes for Maven, run in-process by gmavenplus-plugin (pom.xml, phase generate-sources).
// Bound by gmavenplus: project, session, log. protoc, served as
// com.google.protobuf:protoc:<protoc.version>:exe:<os>-<arch>, compiles src/main/proto/*.proto with
// --java_out=lite into target/generated-sources/protobuf (added as a source root; kotlin-maven-plugin
// lists it in its sourceDirs too).
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactRequest

String os = System.getProperty('os.name').toLowerCase().contains('mac') ? 'osx' : 'linux'
String arch = System.getProperty('os.arch') in ['aarch64', 'arm64'] ? 'aarch_64' : 'x86_64'
def request = new ArtifactRequest(new DefaultArtifact('com.google.protobuf', 'protoc', "$os-$arch", 'exe',
        project.properties.getProperty('protoc.version')), project.remoteProjectRepositories, null)
File exe = session.container.lookup(RepositorySystem).resolveArtifact(session.repositorySession, request).artifact.file
exe.setExecutable(true)

File src = new File(project.basedir, 'src/main/proto')
File gen = new File(project.build.directory, 'generated-sources/protobuf')
gen.deleteDir()
gen.mkdirs()
def protos = src.listFiles().findAll { it.name.endsWith('.proto') }*.path.sort()
def proc = ([exe.path, "-I${src.path}", "--java_out=lite:${gen.path}"] + protos).execute()
proc.waitForProcessOutput(System.out, System.err)
if (proc.exitValue() != 0) throw new IllegalStateException("protoc failed (exit ${proc.exitValue()})")
log.info("protoc: ${protos.size()} files -> $gen")
project.addCompileSourceRoot(gen.path)
