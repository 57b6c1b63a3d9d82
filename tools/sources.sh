#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): target/src = src/main/java less the files and
# folders named in tools/excluded-sources.txt (symbolic links, so compiler messages name the real
# files). With "true" as $1 (-Dsources.all=true) every file is taken, the list ignored.
set -euo pipefail
T=target/src
rm -rf "$T"; mkdir -p "$T"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > target/all-sources.txt
if [ "${1:-false}" = true ]; then
  cp target/all-sources.txt target/built-sources.txt
else
  sed 's/#.*//; s/[[:space:]]*$//; /^$/d' tools/excluded-sources.txt |
  awk 'NR == FNR { ex[++n] = $0; next }
       { for (i = 1; i <= n; i++) if ($0 == ex[i] || (ex[i] ~ /\/$/ && index($0, ex[i]) == 1)) next; print }' \
    - target/all-sources.txt > target/built-sources.txt
fi
while read -r f; do
  mkdir -p "$T/$(dirname "$f")"
  ln -s "$PWD/src/main/java/$f" "$T/$f"
done < target/built-sources.txt
echo "sources: $(wc -l < target/built-sources.txt) of $(wc -l < target/all-sources.txt) files in the build"
