#!/usr/bin/env bash
# Turns the project's AAR dependencies and src/main/res into what Kotlin/javac and Robolectric need:
#   - every AAR unpacked under target/aars/<file name>/
#   - each AAR's classes.jar (+ libs/*.jar) unpacked into target/classes (test-only AARs: target/test-classes)
#   - R.java for the app package and for every AAR package with resources (aapt -J)
#   - target/resources.ap_ : the compiled resource APK that Robolectric (binary resources mode) loads
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin wrote the AAR lists.
# Needs: aapt (Debian package 'aapt'), the API 29 framework-res.apk (Debian package 'android-framework-res',
# which aapt does not depend on), unzip, perl.
set -euo pipefail

basedir=$1            # ${project.basedir}
target=$2             # ${project.build.directory}
framework=$3          # directory or apk given to aapt -I
app_package=$4        # cn.garvovia.hms.yidao
module_packages=$5    # ":"-separated module packages that import the same R

# maven-dependency-plugin build-classpath output (":"-separated) turned into one path a line
# (the closing echo ends the last line, which `read` would otherwise skip)
{ tr ":" "\n" < "$target/aars-main.txt"; echo; } > "$target/aars-main.lst"   # runtime-scope AARs, Maven order
{ tr ":" "\n" < "$target/aars-all.txt"; echo; } > "$target/aars-all.lst"     # all AARs incl. test scope
main_list=$target/aars-main.lst
all_list=$target/aars-all.lst
aars=$target/aars
gen=$target/generated-sources/r
classes=$target/classes
test_classes=$target/test-classes

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
[ -e "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$aars" "$gen" "$classes" "$test_classes"

unpack_dir() { local f; f=$(basename "$1"); echo "$aars/${f%.aar}"; }

# 1. unpack every AAR once (a stamp file records that it was done completely)
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  d=$(unpack_dir "$aar")
  if [ ! -f "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    touch "$d/.unpacked"
  fi
done < "$all_list"

# 2. classes.jar (+ libs/*.jar) of each AAR onto the class path
is_main() { grep -qxF "$1" "$main_list"; }
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  d=$(unpack_dir "$aar")
  if is_main "$aar"; then dest=$classes; else dest=$test_classes; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
  done
done < "$all_list"

# 3. AAR resources are written for aapt2; rewrite (in the unpacked copy, once) what aapt v1 rejects:
#    - <macro name="m">v</macro> definitions (Material >= 1.9): dropped, every @macro/m replaced by v
#    - <id name="x"/> (lifecycle, activity, savedstate ...): becomes <item type="id" name="x"/>
#    - <attr format="..." name="android:foo"/> inside declare-styleable (constraintlayout): format dropped,
#      aapt v1 reads it as a redefinition of the framework attribute
#    - <dimen name="x">30%</dimen> (Material 1.11): aapt v1 wants <item type="dimen" format="fraction">
aapt1_fixups() {
  local res=$1
  [ -f "$res.aapt1-fixed" ] && return 0
  perl -e '
    use strict; use File::Find;
    my $res = shift; my (%m, @files);
    find(sub { push @files, $File::Find::name if -f $_ && /\.xml$/ }, $res);
    my %text;
    for my $f (@files) {
      open my $in, "<", $f or die "$f: $!"; local $/; $text{$f} = <$in>; close $in;
      while ($text{$f} =~ m{<macro\s+name="([^"]+)"\s*>([^<]*)</macro>}g) { $m{$1} = $2; }
    }
    for my $f (@files) {
      my $t = $text{$f}; my $o = $t;
      if ($f =~ m{/values[^/]*/[^/]+\.xml$}) {
        $t =~ s{^[ \t]*<macro\s+name="[^"]+"\s*>[^<]*</macro>[ \t]*\r?\n}{}mg;
        $t =~ s{<macro\s+name="[^"]+"\s*>[^<]*</macro>}{}g;
        $t =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        $t =~ s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
        $t =~ s{<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
        $t =~ s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
        $t =~ s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
      }
      for (1..5) { last unless $t =~ s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : die "unknown macro $1 in $f\n"}ge; }
      if ($t ne $o) { open my $out, ">", $f or die; print $out $t; close $out; }
    }' "$res"
  touch "$res.aapt1-fixed"
}

# 4. aapt arguments: app res first, then AAR res in Maven order (first -S wins on duplicates)
res_args=(-S "$basedir/src/main/res")
packages=()
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  d=$(unpack_dir "$aar")
  if [ -d "$d/res" ]; then
    aapt1_fixups "$d/res"
    res_args+=(-S "$d/res")
  fi
  # an R class is needed for every library whose code uses its R (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    pkg=$(perl -ne 'if (/<manifest\b/ .. />/) { if (/package="([^"]+)"/) { print $1; exit } }' "$d/AndroidManifest.xml")
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done < "$main_list"

# aapt v1 wants an id declared before an @id/x reference to it; aapt2 does not: a layout may refer to an
# id that a later file creates with @+id/x. Declare every @+id of the app and of the AARs up front.
ids_res=$target/generated-res/aapt1-ids
mkdir -p "$ids_res/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[$i]}" --include='*.xml' || true
  done | sed 's|@+id/||' | sort -u | sed 's|.*|  <item type="id" name="&"/>|'
  echo '</resources>'
} > "$ids_res/values/ids.xml"
res_args+=(-S "$ids_res")

extra=$(printf '%s\n' "${packages[@]}" $(echo "$module_packages" | tr ":" " ") | sort -u | grep -vxF "$app_package" | paste -sd: -)

assets_args=()
[ -d "$basedir/src/main/assets" ] && assets_args=(-A "$basedir/src/main/assets")

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets_args[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$target/resources.ap_"
echo "android-res: R for $app_package + $(echo "$extra" | tr ':' '\n' | wc -l) library packages, resources.ap_ written"
