#!/bin/bash
# The start: builds, starts the stand-in server and runs an activity under Robolectric (default
# com.lorlevia.MainActivity, or the class named by the first argument), taking commands from standard input.
set -e
cd "$(dirname "$0")"
T="${START_BUILD_DIR:-$PWD/target}"
mvn -q -B -Dbuild.dir="$T" process-test-classes dependency:build-classpath -Dmdep.includeScope=test \
	-Dmdep.outputFile="$T/start.classpath" >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 --add-opens java.base/java.io=ALL-UNNAMED \
	-cp "$T/classes:$T/test-classes:$T/monitor/classes.jar:$(cat "$T/start.classpath")" Start "$@"
