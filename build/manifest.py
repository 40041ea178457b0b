"""Merges the app's manifest with the manifests of its Android libraries, as the Android build does:
the libraries' permissions and components (providers, services, receivers, activities, meta-data) join
the app's, a component that several declare is declared once with all their children, `tools:node="remove"`
drops one, `${applicationId}` becomes the app's package and relative class names get their library's
package. Usage: manifest.py APP_MANIFEST AAR_DIR OUT"""
import glob, os, sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
TOOLS = '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', TOOLS[1:-1])
# the app's manifest placeholders: AppAuth's redirect scheme is the one of the PIMS login's redirect URI
# (mym<brand>://oauth2redirect/<country>, PimsAuthentManagerDataSourceImpl; brand_name DS gives mymds)
PLACEHOLDERS = {'appAuthRedirectScheme': 'mymds'}
COMPONENTS = ('activity', 'activity-alias', 'service', 'receiver', 'provider', 'meta-data')

app_path, aar_dir, out = sys.argv[1:4]
app = ET.parse(app_path).getroot()
package = app.get('package')
application = app.find('application')


def key(e):
    return e.tag, e.get(A + 'name')


def fix(e, lib_package):
    for k, v in list(e.attrib.items()):
        if k.startswith(TOOLS):
            del e.attrib[k]
            continue
        v = v.replace('${applicationId}', package)
        for name, value in PLACEHOLDERS.items():
            v = v.replace('${%s}' % name, value)
        if k == A + 'name' and v.startswith('.') and e.tag in COMPONENTS[:-1]:
            v = lib_package + v
        e.set(k, v)
    for c in e:
        fix(c, lib_package)


def merge_children(into, new):
    have = {key(c) for c in into}
    for c in new:
        if c.tag == 'intent-filter' or key(c) not in have:
            into.append(c)


removed = set()
top_have = {key(e) for e in app}
app_have = {key(e): e for e in application}
for m in sorted(glob.glob(os.path.join(aar_dir, '*', 'AndroidManifest.xml'))):
    lib = ET.parse(m).getroot()
    lib_package = lib.get('package', '')
    for e in lib:
        if e.tag in ('uses-permission', 'permission') and key(e) not in top_have:
            if e.get(TOOLS + 'node') == 'remove':
                continue
            fix(e, lib_package)
            app.insert(list(app).index(application), e)
            top_have.add(key(e))
    libapp = lib.find('application')
    if libapp is None:
        continue
    for e in libapp:
        if e.tag not in COMPONENTS:
            continue
        node = e.get(TOOLS + 'node')
        fix(e, lib_package)
        k = key(e)
        if node == 'remove':
            removed.add(k)
        elif k in app_have:
            merge_children(app_have[k], list(e))
        else:
            application.append(e)
            app_have[k] = e
for e in list(application):
    if key(e) in removed:
        application.remove(e)
ET.ElementTree(app).write(out, encoding='utf-8', xml_declaration=True)
