#!/usr/bin/env bash
# Starts the stand-in game (server and this client in one process) with the mod loaded and its mixins applied.
# Usage: stubs/play.sh [RUN_DIR] < lines     (RUN_DIR defaults to run/; it holds config/ and world/)
set -euo pipefail
cd "$(dirname "$0")/.."
RUN_DIR="${1:-run}"
mvn -B -q -DskipTests process-classes dependency:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime >&2
exec java -Dgame.runDir="$RUN_DIR" -javaagent:target/moveyourhouse-1.0.0-agent.jar \
    -cp "target/classes:$(cat target/classpath.txt)" net.minecraft.client.main.Main
