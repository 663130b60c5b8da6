#!/usr/bin/env python3
"""Android side of the Maven build (run by exec-maven-plugin at generate-sources).

1. Unpacks each AAR (copied to target/aar by Maven) and puts its classes.jar and libs/*.jar onto the class path (target/classes);
   in those of JETIFY the support library's names become androidx's (classes and layouts).
2. Merges the AARs' res/ with src/main/res into one folder (later wins, ours last): Debian's aapt
   rejects the same attr defined twice across libraries and aapt2's <id> items, so values are merged
   here by hand.
3. One aapt run against framework-res.apk: R.java for the manifest's package, ours and every library
   package, and the resource apk that Robolectric's binary mode reads through
   com/android/tools/test_config.properties.
Usage: android.py FRAMEWORK_RES_APK   (from the project's root)
"""
import os, re, shutil, struct, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.getcwd()
T = os.path.join(ROOT, 'target')
AARS = os.path.join(T, 'aar')
CLASSES = os.path.join(T, 'classes')
MERGED = os.path.join(T, 'merged-res')
GEN = os.path.join(T, 'generated-sources', 'r')
APK = os.path.join(T, 'resources.ap_')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
OWN_RES = os.path.join(ROOT, 'src', 'main', 'res')
# R packages that the sources import besides the manifest's
OWN_PACKAGES = ['com.example.qrbus', 'com.example.takephoto', 'com.example.baseapplicationmodule',
                'com.rallatia.custombus']
ET.register_namespace('xliff', 'urn:oasis:names:tc:xliff:document:1.2')
ET.register_namespace('tools', 'http://schemas.android.com/tools')
ET.register_namespace('android', 'http://schemas.android.com/apk/res/android')
# AARs built against the support library: their support names become androidx's, as Jetifier does
JETIFY = ('ucrop-',)
SUPPORT = [('android/support/annotation/', 'androidx/annotation/'),
           ('android/support/v4/app/Fragment', 'androidx/fragment/app/Fragment'),
           ('android/support/v4/content/ContextCompat', 'androidx/core/content/ContextCompat'),
           ('android/support/v7/app/', 'androidx/appcompat/app/'),
           ('android/support/v7/widget/Toolbar', 'androidx/appcompat/widget/Toolbar')]
SKIP = {'eat-comment', 'public', 'java-symbol', 'macro', 'overlayable', 'staging-public-group', 'skip'}


def jetify(data):
    """A class file with the support names in its constant pool's strings turned into androidx's."""
    out, i, k = bytearray(data[:10]), 10, 1
    while k < struct.unpack('>H', data[8:10])[0]:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + n]
            for old, new in SUPPORT:
                text = text.replace(old.encode(), new.encode())
            out += b'\1' + struct.pack('>H', len(text)) + text
            i += 3 + n
        else:
            n = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[i:i + n]
            i += n
            k += tag in (5, 6)
        k += 1
    return bytes(out + data[i:])


def extract_jar(jar, support=False):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith('/') or n.startswith('META-INF/'):
                continue
            if support and n.endswith('.class'):
                os.makedirs(os.path.dirname(os.path.join(CLASSES, n)), exist_ok=True)
                with open(os.path.join(CLASSES, n), 'wb') as f:
                    f.write(jetify(z.read(n)))
            else:
                z.extract(n, CLASSES)


def libraries():
    for f in sorted(os.listdir(AARS)) if os.path.isdir(AARS) else []:
        if f.endswith('.aar'):
            d = os.path.join(AARS, f[:-4])
            if not os.path.isdir(d):
                with zipfile.ZipFile(os.path.join(AARS, f)) as z:
                    z.extractall(d)
            yield d


def package_of(manifest):
    m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
    return m.group(1) if m else None


class Values:
    """Values resources by qualifier folder, keyed by (type, name); attrs defined once overall."""

    def __init__(self):
        self.folders = {}
        self.attr_defined = set()

    @staticmethod
    def key(el):
        tag = el.tag
        if tag == 'item':
            return (el.get('type'), el.get('name'))
        if tag in ('string-array', 'integer-array'):
            tag = 'array'
        return (tag, el.get('name'))

    def strip_attr(self, attr):
        name = attr.get('name')
        if name.startswith('android:'):
            attr.attrib.pop('format', None)
            return
        if attr.get('format') or len(attr):
            if name in self.attr_defined:
                for a in list(attr.attrib):
                    if a != 'name':
                        del attr.attrib[a]
                for c in list(attr):
                    attr.remove(c)
            else:
                self.attr_defined.add(name)

    def add(self, folder, path):
        try:
            root = ET.parse(path).getroot()
        except ET.ParseError as e:
            sys.exit(f'{path}: {e}')
        items = self.folders.setdefault(folder, {})
        for el in list(root):
            if not isinstance(el.tag, str) or el.tag in SKIP:
                continue
            if el.tag == 'id':
                el.tag = 'item'
                el.set('type', 'id')
                el.text = None
            k = self.key(el)
            if el.tag == 'attr':
                if el.get('name') in self.attr_defined and not el.get('name').startswith('android:'):
                    continue
                self.strip_attr(el)
            elif el.tag == 'declare-styleable':
                old = items.get(k)
                seen = set()
                if old is not None:
                    seen = {a.get('name') for a in old}
                for a in el:
                    if a.tag == 'attr':
                        self.strip_attr(a)
                if old is not None:
                    for a in el:
                        if a.get('name') not in seen:
                            old.append(a)
                    continue
            items[k] = el

    def write(self):
        for folder, items in self.folders.items():
            d = os.path.join(MERGED, folder)
            os.makedirs(d, exist_ok=True)
            root = ET.Element('resources')
            for el in items.values():
                el.tail = '\n'
                root.append(el)
            ET.ElementTree(root).write(os.path.join(d, 'values.xml'), encoding='utf-8', xml_declaration=True)


def merge(res_dirs):
    shutil.rmtree(MERGED, ignore_errors=True)
    values = Values()
    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            src = os.path.join(res, folder)
            if not os.path.isdir(src):
                continue
            for f in sorted(os.listdir(src)):
                path = os.path.join(src, f)
                if folder.startswith('values'):
                    if f.endswith('.xml'):
                        values.add(folder, path)
                else:
                    dst = os.path.join(MERGED, folder)
                    os.makedirs(dst, exist_ok=True)
                    base = os.path.splitext(f.replace('.9.png', '.png'))[0]
                    for old in os.listdir(dst):  # same name, other ending: the later wins
                        if os.path.splitext(old.replace('.9.png', '.png'))[0] == base:
                            os.remove(os.path.join(dst, old))
                    if os.path.basename(os.path.dirname(res)).startswith(JETIFY) and f.endswith('.xml'):
                        text = open(path, encoding='utf-8').read()
                        for old, new in SUPPORT:
                            text = text.replace(old.replace('/', '.'), new.replace('/', '.'))
                        open(os.path.join(dst, f), 'w', encoding='utf-8').write(text)
                    else:
                        shutil.copy(path, os.path.join(dst, f))
    # every @+id also as a values item: aapt takes no forward reference to an id a layout defines later
    ids = values.folders.setdefault('values', {})
    for folder in os.listdir(MERGED):
        if not folder.startswith('values'):
            for f in os.listdir(os.path.join(MERGED, folder)):
                if f.endswith('.xml'):
                    for name in re.findall(r'@\+id/([A-Za-z0-9_.]+)', open(os.path.join(MERGED, folder, f), encoding='utf-8').read()):
                        if ('id', name) not in ids:
                            ids[('id', name)] = ET.Element('item', {'type': 'id', 'name': name})
    values.write()


def main():
    framework = sys.argv[1]
    os.makedirs(CLASSES, exist_ok=True)
    res_dirs, packages = [], []
    for lib in libraries():
        for jar in [os.path.join(lib, 'classes.jar')] + [os.path.join(lib, 'libs', j) for j in
                                                         (os.listdir(os.path.join(lib, 'libs')) if os.path.isdir(os.path.join(lib, 'libs')) else [])]:
            if os.path.isfile(jar):
                extract_jar(jar, os.path.basename(lib).startswith(JETIFY))
        if os.path.isdir(os.path.join(lib, 'res')):
            res_dirs.append(os.path.join(lib, 'res'))
        man = os.path.join(lib, 'AndroidManifest.xml')
        if os.path.isfile(man):
            pkg = package_of(man)
            if pkg and pkg not in packages:
                packages.append(pkg)
    if os.path.isdir(OWN_RES):
        res_dirs.append(OWN_RES)
    merge(res_dirs)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-S', MERGED, '-I', framework, '-J', GEN, '-F', APK,
           '--extra-packages', ':'.join(OWN_PACKAGES + packages)]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')
    cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\n'
                f'android_merged_assets={ASSETS}\n'
                f'android_resource_apk={APK}\n'
                f'android_custom_package=com.rallatia.ccelt\n')


if __name__ == '__main__':
    main()
