#!/usr/bin/env python3
"""Android steps of the Maven build (run by maven-antrun-plugin in generate-sources).

Maven puts no AAR on a class path and has no resource linker, so this script:
  1. unpacks each AAR listed by dependency:build-classpath (target/aars-*.txt, each before its dependencies),
     its classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes);
  2. makes three textual edits to library res/ that Debian's aapt (v1) needs;
  3. merges the libraries' manifests into src/main/AndroidManifest.xml;
  4. runs aapt against Debian's framework-res.apk: R sources into target/generated-sources/r, resources into target/msfive.ap_;
  5. tells Robolectric where the manifest and resources are (com/android/tools/test_config.properties).
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
PKG = "com.gartafen.msfive"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
A = "{http://schemas.android.com/apk/res/android}"
TOOLS = "{http://schemas.android.com/tools}"


def aar_list(name):
    path = os.path.join(T, name)
    text = open(path).read().strip() if os.path.exists(path) else ""
    return [p for p in text.split(os.pathsep) if p.endswith(".aar")]


def unpack_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith(".class") and not n.startswith("META-INF/"):
                z.extract(n, dest)


def fix_res(res):
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = text
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                         lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def unpack_aar(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(T, "aar", name)
    if not os.path.exists(os.path.join(dest, ".done")):
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        if os.path.isdir(os.path.join(dest, "res")):
            fix_res(os.path.join(dest, "res"))
        open(os.path.join(dest, ".done"), "w").close()
    for jar in [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar")):
        if os.path.exists(jar):
            unpack_classes(jar, classes_dir)
    return dest


def merge_manifests(app_manifest, lib_dirs, out):
    ET.register_namespace("android", A[1:-1])
    ET.register_namespace("tools", TOOLS[1:-1])
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    app = root.find("application")
    have = {(e.tag, e.get(A + "name")): e for e in list(root) + list(app)}
    for d in lib_dirs:
        path = os.path.join(d, "AndroidManifest.xml")
        if not os.path.exists(path):
            continue
        text = open(path, encoding="utf-8").read().replace("${applicationId}", PKG)
        lib = ET.fromstring(text)
        parts = [(root, e) for e in lib if e.tag in ("uses-permission", "permission")]
        lib_app = lib.find("application")
        if lib_app is not None:
            parts += [(app, e) for e in lib_app]
        for parent, e in parts:
            key = (e.tag, e.get(A + "name"))
            if key in have:
                # the same component in several libraries (Firebase's ComponentDiscoveryService): join their meta-data
                names = {c.get(A + "name") for c in have[key]}
                have[key].extend(c for c in e if c.get(A + "name") not in names)
                continue
            have[key] = e
            for el in e.iter():
                for k in [k for k in el.attrib if k.startswith(TOOLS)]:
                    del el.attrib[k]
            for f in e.iter("intent-filter"):
                for act in [a for a in f.findall("action") if a.get(A + "name") == "*"]:
                    f.remove(act)
            parent.append(e)
    os.makedirs(os.path.dirname(out), exist_ok=True)
    tree.write(out, encoding="utf-8", xml_declaration=True)


def main():
    classes = os.path.join(T, "classes")
    test_classes = os.path.join(T, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    main_aars = aar_list("aars-main.txt")
    lib_dirs = [unpack_aar(a, classes) for a in main_aars]
    for a in aar_list("aars-test.txt"):
        if a not in main_aars:
            unpack_aar(a, test_classes)

    manifest = os.path.join(T, "merged", "AndroidManifest.xml")
    merge_manifests(os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), lib_dirs, manifest)

    res_dirs, packages = [], []
    for d in lib_dirs:
        if os.path.isdir(os.path.join(d, "res")) and os.listdir(os.path.join(d, "res")):
            res_dirs += ["-S", os.path.join(d, "res")]
            pkg = ET.parse(os.path.join(d, "AndroidManifest.xml")).getroot().get("package")
            if pkg and pkg not in packages and pkg != PKG:
                packages.append(pkg)
    r_dir = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(T, "msfive.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
           "--min-sdk-version", "21", "--target-sdk-version", "29",
           "-M", manifest, "-S", os.path.join(ROOT, "src", "main", "res")] + res_dirs + [
           "-I", FRAMEWORK, "--custom-package", PKG, "--extra-packages", ":".join(packages),
           "-J", r_dir, "-F", apk]
    if subprocess.run(cmd).returncode != 0:
        sys.exit("aapt failed")

    cfg = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, PKG))


if __name__ == "__main__":
    main()
