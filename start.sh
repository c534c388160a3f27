#!/usr/bin/env bash
# Starts the Eclipse IDE with this plug-in on the workspace folder given, on $DISPLAY:
#   ./start.sh WORKSPACE [MORE_BUNDLE.jar...]
# It builds the plug-in when needed and lays a fresh configuration folder each time; the runtime
# is the one ../shared/eclipse-runtime.md describes.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
ws=$(realpath -m "${1:?usage: start.sh WORKSPACE [MORE_BUNDLE.jar...]}")
shift
jar=$here/target/com.bea.workshop.cmdline.ant.ui-1.0.0.jar
if [ ! -f "$jar" ] || [ -n "$(find "$here/src" "$here/pom.xml" -newer "$jar" -print -quit)" ]; then
  (cd "$here" && mvn -q package)
fi
P=/usr/lib/eclipse/plugins
J=/usr/share/java
bundles=
for b in $P/*.jar $J/{atinject-jsr330-api-1.0,geronimo-annotation-1.3-spec,xml-apis-ext-1.4.01,xmlgraphics-commons,commons-io,commons-jxpath,commons-logging-1.2,icu4j-60.2,xz-1.9,jna-5.13.0,jna-platform-5.13.0}.jar \
    $J/batik-{awt-util,bridge,css,dom,gui-util,i18n,parser,svg-dom,svggen,transcoder,util,xml}.jar \
    "$here"/target/runtime/*.jar "$jar" "$@"; do
  start=
  case $b in
    */org.eclipse.osgi_*) continue ;;
    */org.apache.felix.scr-*|*/org.eclipse.equinox.common_*|*/org.eclipse.core.runtime_*|*/org.eclipse.equinox.event-*) start=@2:start ;;
  esac
  bundles+=${bundles:+,}reference:file:$(realpath "$b")$start
done
cfg=$here/target/configuration
rm -rf "$cfg"
mkdir -p "$cfg"
printf 'osgi.bundles=%s\nosgi.bundles.defaultStartLevel=4\n' "$bundles" > "$cfg/config.ini"
# EclipseStarter.main keeps the JVM running once the IDE has closed (it sets osgi.noShutdown); this
# starts it through EclipseStarter.run, which shuts the framework down, and exits with its result.
cat > "$cfg/Start.java" <<'JAVA'
public class Start {
    public static void main(String[] args) throws Exception {
        Object result = org.eclipse.core.runtime.adaptor.EclipseStarter.run(args, null);
        System.exit(result instanceof Integer ? (Integer) result : 0);
    }
}
JAVA
exec java -Dosgi.compatibility.bootdelegation=false -cp $P/org.eclipse.osgi_3.18.200.jar "$cfg/Start.java" \
  -configuration "file:$cfg/" -data "$ws" -application org.eclipse.ui.ide.workbench -consoleLog
