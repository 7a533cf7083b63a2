#!/usr/bin/env python3
"""Links the app's resources with the androidx AARs' resources through Debian's aapt 1.

Usage: link_resources.py <target dir> <framework-res.apk>

Unpacks every AAR that maven-dependency-plugin copied to <target>/aars/{main,test}: main AAR classes
go to target/classes, test AAR classes to target/test-classes. The AARs' res/ is rewritten where
aapt 1 rejects aapt2-only forms, then linked with 001_com/src/main/res into target/resources.ap_,
with R.java for the app and each AAR package in target/generated-sources/r. Last, it writes
Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET, FRAMEWORK = sys.argv[1], sys.argv[2]
APP = os.path.join(ROOT, "001_com", "src", "main")
MANIFEST = os.path.join(APP, "AndroidManifest.xml")
ASSETS = os.path.join(APP, "assets")
RES_OUT = os.path.join(TARGET, "aar-res")
GEN = os.path.join(TARGET, "generated-sources", "r")
APK = os.path.join(TARGET, "resources.ap_")


def android_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+):", out))


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                tmp = os.path.join(TARGET, "tmp.jar")
                with open(tmp, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(tmp) as jar:
                    for entry in jar.namelist():
                        if entry.endswith(".class") or entry.endswith(".kotlin_module"):
                            jar.extract(entry, dest)
                os.remove(tmp)


def rewrite_values(text, attrs, macros):
    text = re.sub(r"<id (name=\"[^\"]+\")\s*/>", r'<item type="id" \1/>', text)
    text = re.sub(r"<id (name=\"[^\"]+\")\s*>\s*</id>", r'<item type="id" \1/>', text)
    text = re.sub(r"<macro name=\"[^\"]+\">[^<]*</macro>", "", text)
    text = re.sub(r"<dimen (name=\"[^\"]+\")>([^<]*%)</dimen>", r'<item type="dimen" format="fraction" \1>\2</item>', text)
    text = re.sub(r"<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", r"<attr \1", text)
    text = re.sub(r"<attr (name=\"android:[^\"]+\") format=\"[^\"]*\"", r"<attr \1", text)
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    # android attributes that the framework (API 29) lacks
    text = re.sub(r"\s*<attr name=\"android:(\w+)\"\s*/>",
                  lambda m: m.group(0) if m.group(1) in attrs else "", text)
    text = re.sub(r"\s*<item name=\"android:(\w+)\">[^<]*</item>",
                  lambda m: m.group(0) if m.group(1) in attrs else "", text)
    return text


def rewrite_xml(text, attrs, macros):
    text = text.replace('"@id/', '"@+id/')
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    return re.sub(r"\s+android:(\w+)=\"[^\"]*\"", lambda m: m.group(0) if m.group(1) in attrs else "", text)


def copy_res(src, dest, attrs):
    macros = {}
    for dirpath, _, files in os.walk(src):
        for f in files:
            if f.endswith(".xml"):
                text = open(os.path.join(dirpath, f), encoding="utf-8").read()
                macros.update(re.findall(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", text))
    for d in sorted(os.listdir(src)):
        level = re.search(r"-v(\d+)$", d)
        if level and int(level.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dest, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            path = os.path.join(src, d, f)
            out = os.path.join(dest, d, f)
            if not f.endswith(".xml"):
                shutil.copy(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            text = rewrite_values(text, attrs, macros) if d.startswith("values") else rewrite_xml(text, attrs, macros)
            open(out, "w", encoding="utf-8").write(text)


def main():
    attrs = android_attrs()
    shutil.rmtree(RES_OUT, ignore_errors=True)
    res_dirs, packages = [], []
    for scope, classes in (("main", "classes"), ("test", "test-classes")):
        folder = os.path.join(TARGET, "aars", scope)
        for aar in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
            path = os.path.join(folder, aar)
            if scope == "test" and os.path.exists(os.path.join(TARGET, "aars", "main", aar)):
                continue
            unpack_classes(path, os.path.join(TARGET, classes))
            if scope == "test":
                continue
            unpacked = os.path.join(TARGET, "aar", aar)
            shutil.rmtree(unpacked, ignore_errors=True)
            with zipfile.ZipFile(path) as z:
                z.extractall(unpacked)
            package = re.search(r'package="([^"]+)"', open(os.path.join(unpacked, "AndroidManifest.xml")).read()).group(1)
            res = os.path.join(unpacked, "res")
            # the old support library's resources are androidx core's under the same names; only
            # its classes are used (arouter-api starts activities through ActivityCompat)
            if package.startswith("android.support."):
                continue
            if os.path.isdir(res) and os.listdir(res):
                dest = os.path.join(RES_OUT, aar)
                copy_res(res, dest, attrs)
                res_dirs.append(dest)
                packages.append(package)
    os.makedirs(GEN, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-S", os.path.join(APP, "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-A", ASSETS, "-I", FRAMEWORK, "-J", GEN, "-F", APK, "--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)
    # aapt 1 does not know android:lStar (API 31); core reads the index of that styleable item
    for dirpath, _, files in os.walk(GEN):
        for f in files:
            if f == "R.java":
                path = os.path.join(dirpath, f)
                text = open(path, encoding="utf-8").read()
                m = re.search(r"public static (final )?int ColorStateListItem_lStar=(\d+);", text)
                if m and "ColorStateListItem_android_lStar" not in text:
                    text = text.replace(m.group(0), m.group(0) + "\n        public static %sint ColorStateListItem_android_lStar=%s;" % (m.group(1) or "", m.group(2)))
                    open(path, "w", encoding="utf-8").write(text)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    package = re.search(r'package="([^"]+)"', open(MANIFEST).read()).group(1)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (MANIFEST, ASSETS, APK, package))


main()
