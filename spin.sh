#!/bin/bash
# Starts the Spin workbench on Equinox (builds it first when target/runtime is missing).
# SPIN_RUNTIME, SPIN_APPLICATION and SPIN_WORKSPACE choose another layout, application or workspace.
cd "$(dirname "$0")"
RUNTIME=${SPIN_RUNTIME:-target/runtime}
APPLICATION=${SPIN_APPLICATION:-org.um.feri.spin.rcp.application}
WORKSPACE=${SPIN_WORKSPACE:-$HOME/spin-workspace}
if [ ! -f "$RUNTIME/plugins/org.um.feri.spin.rcp.jar" ]; then
	mvn -B -q -DskipTests package || exit 1
fi
bundles="reference\:file\:org.apache.felix.scr.jar@2\:start,reference\:file\:org.eclipse.equinox.common.jar@2\:start,reference\:file\:org.eclipse.equinox.event.jar@2\:start,reference\:file\:org.eclipse.core.runtime.jar@4\:start"
for jar in "$RUNTIME"/plugins/*.jar; do
	case "$(basename "$jar")" in
	org.eclipse.osgi.jar | org.eclipse.equinox.launcher.jar | org.apache.felix.scr.jar | org.eclipse.equinox.common.jar | org.eclipse.equinox.event.jar | org.eclipse.core.runtime.jar) ;;
	*) bundles="$bundles,reference\:file\:$(basename "$jar")" ;;
	esac
done
mkdir -p "$RUNTIME/configuration"
cat > "$RUNTIME/configuration/config.ini" <<INI
osgi.framework=file\:plugins/org.eclipse.osgi.jar
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.checkConfiguration=true
eclipse.application=$APPLICATION
INI
exec java $JAVA_OPTS -jar "$RUNTIME/plugins/org.eclipse.equinox.launcher.jar" -application "$APPLICATION" -data "$WORKSPACE" -consoleLog "$@"
