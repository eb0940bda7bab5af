#!/bin/sh
# Makes the backend stand-in's TLS key and certificate for the hosts in stubs/server/hosts, into
# target/stubs-server.p12 (the server's key) and target/stubs-truststore.p12 (what the JVMs trust).
set -e
cd "$(dirname "$0")/../.."
mkdir -p target
[ -f target/stubs-truststore.p12 ] && exit 0
san=$(grep -v '^#' stubs/server/hosts | tr ' ' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
rm -f target/stubs-server.p12 target/stubs-server.crt
keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=app.example \
  -ext "SAN=$san,ip:127.0.0.1" -storetype PKCS12 -keystore target/stubs-server.p12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias backend -keystore target/stubs-server.p12 -storepass changeit -file target/stubs-server.crt
keytool -importcert -noprompt -alias backend -file target/stubs-server.crt -storetype PKCS12 \
  -keystore target/stubs-truststore.p12 -storepass changeit
