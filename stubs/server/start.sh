#!/usr/bin/env bash
# Stand-in for the app's backend (stubs/server): writes the hosts entries, makes a fresh certificate for all the app's
# host names and the test JVM's trust store (work/truststore.jks, password changeit), compiles the server and starts it
# in the background (HTTP 80, HTTPS 443; log work/server.log, pid work/server.pid). Waits until both ports answer.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
STUB_WORK=${STUB_WORK:-} "$here/stop.sh"
names=$("$here/hosts.sh")
# STUB_IP / STUB_WORK let several servers run side by side (each test JVM then resolves the
# names through its own hosts file, work/hosts, given as -Djdk.net.hosts.file).
ip=${STUB_IP:-127.0.0.1}
w=${STUB_WORK:-$here/work}
rm -rf "$w" && mkdir -p "$w/classes"
for n in $names; do echo "$ip $n"; done > "$w/hosts"
san=$(printf 'dns:%s,' $names)dns:localhost,ip:$ip
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs-server -ext "SAN=$san" \
  -keystore "$w/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -alias server -keystore "$w/server.p12" -storepass changeit -file "$w/server.cer" 2>/dev/null
keytool -importcert -noprompt -alias server -file "$w/server.cer" -keystore "$w/truststore.jks" -storetype JKS -storepass changeit 2>/dev/null
gson=$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar
[ -f "$gson" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.9
javac -nowarn -encoding UTF-8 -cp "$gson" -d "$w/classes" "$here"/src/*.java
nohup java -Djava.awt.headless=true --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED \
  -cp "$w/classes:$gson" Server "$here" "$w" "$ip" > "$w/server.log" 2>&1 &
echo $! > "$w/server.pid"
for i in $(seq 150); do
  if (exec 3<>/dev/tcp/$ip/80) 2>/dev/null && (exec 3<>/dev/tcp/$ip/443) 2>/dev/null; then
    echo "stubs/server up (pid $(cat "$w/server.pid"))"; exit 0
  fi
  kill -0 "$(cat "$w/server.pid")" 2>/dev/null || break
  sleep 0.2
done
echo "stubs/server did not start; see $w/server.log" >&2
cat "$w/server.log" >&2
exit 1
