#!/bin/sh
# Makes the local stand-in server's files for one build dir; the build runs it (generate-test-resources)
# from the project dir as: sh stubs/stubserver-files.sh ${project.build.directory}/stubserver
#   hosts1, hosts2  stubs/hosts with 127.0.0.1 turned into a loopback address 127.a.b.c of this build dir and
#               test fork (the test JVM's jdk.net.hosts.file; its server listens there on ports 80 and 443)
#   server.p12  the server's key with a self-signed certificate whose SAN names every host of stubs/hosts
#   trust.p12   a trust store holding that certificate (the test JVM's javax.net.ssl.trustStore)
# They are made again only when stubs/hosts is newer than trust.p12. Store password: stubserver.
set -e
out=$1
if [ -f "$out/hosts2" ] && [ "$out/trust.p12" -nt stubs/hosts ]; then
    exit 0
fi
rm -rf "$out"
mkdir -p "$out"
for fork in 1 2; do
    sum=$(printf '%s' "$out/$fork" | cksum | cut -d' ' -f1)
    ip=127.$((sum / 62500 % 250 + 1)).$((sum / 250 % 250)).$((sum % 250 + 1))
    sed "/[[:space:]]localhost\$/! s/^127\.0\.0\.1[[:space:]]/$ip /" stubs/hosts > "$out/hosts$fork"
done
san=$(grep -v '^#' stubs/hosts | awk '$2 != "" && $2 != "localhost" { printf "%sdns:%s", sep, $2; sep = "," }')
keytool -genkeypair -keystore "$out/server.p12" -storetype PKCS12 -storepass stubserver -alias stubserver \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubserver -ext "SAN=$san"
keytool -exportcert -keystore "$out/server.p12" -storepass stubserver -alias stubserver -file "$out/stubserver.cer"
keytool -importcert -noprompt -keystore "$out/trust.p12" -storetype PKCS12 -storepass stubserver \
    -alias stubserver -file "$out/stubserver.cer"
echo "stubserver: $out"
