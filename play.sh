#!/usr/bin/env bash
# Starts the game in MicroEmulator's window at 240x320, with the ad server stand-in from stubs/
# as the emulator's HTTP proxy, so that the game's own ad server URLs reach it.
set -e
cd "$(dirname "$0")"
PORT=${AD_SERVER_PORT:-8089}
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java stubs/AdServer.java "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
until (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null; do sleep 0.5; done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "target/classes:$(cat target/classpath.txt)" \
	org.microemu.app.Main --resizableDevice 240 320 CaldaRa.Midlet
