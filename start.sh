#!/usr/bin/env bash
# Starts the game in MicroEmulator, with the rank server stand-in (stubs/RankServer.java) on
# port 8080 of this machine and a point balance of 300. Ctrl-C ends both.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath
CP=target/classes:$(cat target/classpath)
java -cp "$CP" RankServer 8080 300 &
trap 'kill $!' EXIT
java -Djava.awt.headless=true -Drank.server=http://127.0.0.1:8080 -cp "$CP" \
    org.microemu.app.Headless --rms memory --appclassloader system GameMIDlet
