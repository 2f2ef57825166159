#!/usr/bin/env python3
"""Build step: merges the AARs' manifests into the app's, as Android's manifest merger would for what this app
uses (permissions and the application's components with their meta-data), and writes the merged manifest.
Usage: merge-manifests.py <app manifest> <out manifest> <AAR manifest>..."""
import sys
import xml.etree.ElementTree as ET

ANDROID = "http://schemas.android.com/apk/res/android"
TOOLS = "http://schemas.android.com/tools"
ET.register_namespace("android", ANDROID)
NAME = "{%s}name" % ANDROID

app_manifest, out, libraries = sys.argv[1], sys.argv[2], sys.argv[3:]
root = ET.parse(app_manifest).getroot()
package = root.get("package")
application = root.find("application")


def strip_tools(element):
    for e in element.iter():
        for key in [k for k in e.attrib if k.startswith("{%s}" % TOOLS)]:
            del e.attrib[key]
        for key, value in e.attrib.items():
            e.set(key, value.replace("${applicationId}", package))
    return element


def find(parent, element):
    for e in parent.findall(element.tag):
        if e.get(NAME) == element.get(NAME):
            return e
    return None


for library in libraries:
    manifest = ET.parse(library).getroot()
    for element in manifest:
        if element.tag in ("uses-permission", "permission") and find(root, element) is None:
            root.insert(list(root).index(application), strip_tools(element))
    for element in manifest.findall("application/*"):
        if element.get("{%s}node" % TOOLS) == "remove":
            continue
        existing = find(application, element)
        if existing is None:
            application.append(strip_tools(element))
        else:
            for child in element:
                if child.tag != "meta-data" or find(existing, child) is None:
                    existing.append(strip_tools(child))

ET.ElementTree(root).write(out, encoding="utf-8", xml_declaration=True)
