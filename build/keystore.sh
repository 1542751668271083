#!/bin/sh
# Makes the stand-in server's TLS keystore (not committed): one self-signed key
# for every host in stubs/server/hosts. The JVM that runs the app trusts it.
set -e
KS="$1"
[ -f "$KS" ] && exit 0
mkdir -p "$(dirname "$KS")"
SAN=$(grep -v '^#' stubs/server/hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=stub.example" -ext "SAN=$SAN" -storetype PKCS12 \
  -keystore "$KS" -storepass changeit -keypass changeit >/dev/null 2>&1
