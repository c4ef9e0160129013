#!/bin/bash
# Runs the tests inside the started program: the runtime layout plus JUnit and the test fragment,
# started on the test application. Starts Xvfb when there is no display. Run by `mvn verify`.
cd "$(dirname "$0")/../.."
RUNTIME=target/test-runtime
rm -rf "$RUNTIME" target/test-workspace
mkdir -p "$RUNTIME/plugins"
cp target/runtime/plugins/*.jar target/junit/*.jar "$RUNTIME/plugins/"
cp build/plugin/target/org.um.feri.spin.rcp-1.0.0-tests.jar "$RUNTIME/plugins/org.um.feri.spin.rcp.tests.jar"
if [ -z "$DISPLAY" ]; then
	rm -f target/xvfb.display
	Xvfb -displayfd 3 -screen 0 1280x900x24 -nolisten tcp 3>target/xvfb.display &
	XVFB=$!
	trap 'kill $XVFB' EXIT
	while [ ! -s target/xvfb.display ]; do sleep 0.2; done
	export DISPLAY=:$(cat target/xvfb.display)
fi
SPIN_RUNTIME=$RUNTIME SPIN_APPLICATION=org.um.feri.spin.rcp.testapplication SPIN_WORKSPACE=target/test-workspace \
	./spin.sh 2>&1 | tee target/test-output.txt
result=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' target/test-output.txt | tail -1)
[ -n "$result" ] && echo "$result" | grep -q ' 0 failed$'
