"""Copies the libraries' res/ folders to target/libres/<library>/res in a form Debian's aapt (aapt1) reads.
aapt1 knows neither the <id> nor the <macro> tag of aapt2; the old support library and AndroidX define some
attributes twice with other formats, and a few styleables list one attribute twice. Usage: libres.py AAR_DIR OUT_DIR"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

aar, out = sys.argv[1], sys.argv[2]
libs = sorted(d for d in os.listdir(aar) if os.path.isdir(os.path.join(aar, d, 'res')))
# AndroidX and the other libraries first: where the old support library defines an attribute again, theirs wins
libs.sort(key=lambda d: d.startswith('com.android.support-'))
ET.register_namespace('tools', 'http://schemas.android.com/tools')
ET.register_namespace('xliff', 'urn:oasis:names:tc:xliff:document:1.2')

# the framework attributes that the API 29 table aapt links against holds
fw = subprocess.run(['aapt', 'dump', 'resources', '/usr/share/android-framework-res/framework-res.apk'],
                    capture_output=True, text=True).stdout
fwattrs = set(re.findall(r'android:attr/([A-Za-z0-9_]+)', fw))

macros = {}
for d in libs:
    for f in os.listdir(os.path.join(aar, d, 'res', 'values')) if os.path.isdir(os.path.join(aar, d, 'res', 'values')) else []:
        txt = open(os.path.join(aar, d, 'res', 'values', f), encoding='utf-8').read()
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', txt):
            macros[m.group(1)] = m.group(2).strip()

def demacro(txt):
    for _ in range(5):
        n = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), txt)
        if n == txt:
            break
        txt = n
    return txt

defined = {}  # attr name -> library that defines it with a format
shutil.rmtree(out, ignore_errors=True)
for d in libs:
    src = os.path.join(aar, d, 'res')
    dst = os.path.join(out, d, 'res')
    ids = set()
    for root, _, files in os.walk(src):
        rel = os.path.relpath(root, src)
        api = re.search(r'-v(\d+)$', rel)
        if api and int(api.group(1)) > 29:
            continue  # the framework table aapt links against is API 29's
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        for f in files:
            s, t = os.path.join(root, f), os.path.join(dst, rel, f)
            if not f.endswith('.xml'):
                shutil.copyfile(s, t)
                continue
            txt = demacro(open(s, encoding='utf-8').read())
            ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', txt))
            if not os.path.basename(root).startswith('values'):
                open(t, 'w', encoding='utf-8').write(txt)
                continue
            txt = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', txt)
            tree = ET.ElementTree(ET.fromstring(txt))
            res = tree.getroot()
            for e in list(res):
                if e.tag == 'dimen' and (e.text or '').endswith('%'):
                    e.tag = 'item'  # aapt1 takes a fraction only as an item
                    e.set('type', 'dimen')
                    e.set('format', 'fraction')
                if e.tag == 'id':
                    e.tag = 'item'
                    e.set('type', 'id')
                    e.text = e.text or ''
            def attrs_of(parent):
                return [e for e in list(parent) if e.tag == 'attr']
            for e in attrs_of(res):
                name = e.get('name')
                if name in defined and defined[name] != d:
                    res.remove(e)
                elif e.get('format') or len(e):
                    defined[name] = d
            for st in res.findall('style'):
                for e in list(st):
                    n = e.get('name', '')
                    if n.startswith('android:') and n[8:] not in fwattrs:
                        st.remove(e)
            for st in res.findall('declare-styleable'):
                seen = set()
                for e in attrs_of(st):
                    name = e.get('name')
                    if name in seen:
                        st.remove(e)
                        continue
                    seen.add(name)
                    if name.startswith('android:') and name[8:] not in fwattrs:
                        st.remove(e)
                        continue
                    if name.startswith('android:'):
                        e.attrib.pop('format', None)  # a framework attribute takes no format of its own
                        continue
                    if name in defined and defined[name] != d:
                        for c in list(e):
                            e.remove(c)
                        e.attrib.pop('format', None)
                    elif e.get('format') or len(e):
                        defined[name] = d
            tree.write(t, encoding='utf-8', xml_declaration=True)
    # aapt1 wants each id that a file names with @id/ declared somewhere
    os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
    with open(os.path.join(dst, 'values', 'zz_ids.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')
print('\n'.join(os.path.join(out, d, 'res') for d in libs))
