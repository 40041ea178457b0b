#!/usr/bin/env python3
"""Generate resources for parts I and J from the code that reads them.
Usage, from the checkout after a build (it reads target/generated-sources/r): build/gen/ij_resources.py main|shared|<feature>
"shared": the names that I/J and other parts read and that nothing defines yet (files *_shared.xml).
Existing files are left as they are.

Main table (com.peldeto.mym R packages): names read only by I/J files (not by other parts), not
defined yet (library or app). Feature tables: the names of each feature's committed R class.
Layouts hold the views with ids the reading files look up, typed from the code.
"""
import collections, json, os, re, sys

WT = os.path.abspath(os.path.join(os.path.dirname(__file__), '..', '..'))
SRC = WT + '/pending'
J = ('assistance', 'dealer', 'lev', 'maintenance', 'mycitroen', 'onlyyou', 'remote', 'smartapps', 'tmts', 'vehicle')
MAIN_PKGS = {'com.peldeto.mym', 'com.peldeto.mym.mycitroen', 'com.peldeto.mym.o2x', 'com.peldeto.mym.lev',
             'com.peldeto.mym.vehicle'}
FEATURES = {'dealer', 'maintenance', 'onlyyou', 'remote', 'smartapps', 'tmts', 'assistance'}
TYPES = 'string|id|layout|drawable|color|dimen|style|bool|integer|array|menu|raw|anim|xml|font|plurals|attr|mipmap|styleable'
# nested id classes of the feature R classes under other names
ID_CLASSES = {'id', 'ViewIds', 'OnlyYouResourceIds', 'VariantResourceIds', 'RemoteIds', 'Ids', 'ViewId', 'id_2'}


def part(path):
    p = os.path.relpath(path, SRC)
    if p.startswith('com/peldeto/mym/'):
        return 'J' if p.split('/')[3] in J else 'I'
    return 'other'


files = {}
for dp, dn, fn in os.walk(SRC):
    for f in fn:
        if f.endswith(('.java', '.kt')):
            path = os.path.join(dp, f)
            files[path] = open(path, encoding='utf-8', errors='replace').read()

feature_r_pkgs = {'com.peldeto.mym.' + f: f for f in FEATURES}


def r_aliases(text):
    pkg = re.search(r'^package\s+([\w.]+)', text, re.M)
    pkg = pkg.group(1) if pkg else ''
    aliases = {}
    for m in re.finditer(r'^import\s+([\w.]+)\.R(?:\s+as\s+(\w+))?\s*;?\s*$', text, re.M):
        aliases[m.group(2) or 'R'] = m.group(1)
    if 'R' not in aliases:
        for p in list(MAIN_PKGS) + list(feature_r_pkgs):
            if pkg == p:
                aliases['R'] = p
        if 'R' not in aliases and pkg.startswith('com.peldeto.mym'):
            # R of the nearest package that has one: features own theirs, the rest use the app's
            top = pkg.split('.')
            if len(top) > 3 and '.'.join(top[:4]) in feature_r_pkgs:
                aliases['R'] = '.'.join(top[:4])
            elif len(top) > 3 and '.'.join(top[:4]) in MAIN_PKGS:
                aliases['R'] = '.'.join(top[:4])
            else:
                aliases['R'] = 'com.peldeto.mym'
    return aliases


REF = re.compile(r'(?<![\w])((?:[a-z]\w*\.)*)(\w+)\.(' + '|'.join(ID_CLASSES | set(TYPES.split('|'))) + r')\.(\w+)')


def refs_of(text):
    """(package, type, name) read by this text."""
    al = r_aliases(text)
    out = []
    for m in REF.finditer(text):
        prefix, rn, t, n = m.groups()
        if prefix:
            if rn != 'R':
                continue
            pk = prefix[:-1]
        elif rn in al:
            pk = al[rn]
        else:
            continue
        if t in ID_CLASSES:
            t = 'id'
        out.append((pk, t, n))
    return out


# ------------------------------------------------------------------ which names to write
main_refs = collections.defaultdict(set)      # (type, name) -> parts
file_refs = {}
for path, text in files.items():
    r = refs_of(text)
    file_refs[path] = r
    for pk, t, n in r:
        if pk in MAIN_PKGS:
            main_refs[(t, n)].add(part(path))

defined = collections.defaultdict(set)
rj = open(WT + '/target/generated-sources/r/com/peldeto/mym/R.java').read()
cls = None
for line in rj.split('\n'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        cls = m.group(1)
    m = re.search(r'static final int(?:\[\])? (\w+)', line)
    if m and cls:
        defined[cls].add(m.group(1))

# names the generated files of this script define do not count as defined before it
import subprocess
tracked = set(subprocess.run(['git', '-C', WT, 'ls-tree', '-r', '--name-only', 'main', 'src/main/res'],
                             capture_output=True, text=True).stdout.split())
for dp, dn, fn in os.walk(WT + '/src/main/res'):
    for f in fn:
        rel = os.path.relpath(os.path.join(dp, f), WT)
        if rel in tracked:
            continue
        t = os.path.basename(dp).split('-')[0]
        if t != 'values':
            defined[t].discard(f.split('.')[0])
            continue
        text = open(os.path.join(dp, f)).read()
        for m in re.finditer(r'<(string|color|dimen|bool|integer|string-array|plurals|attr|style|drawable|item)\s[^>]*name="(\w+)"', text):
            tag = m.group(1)
            t2 = {'string-array': 'array'}.get(tag, tag)
            if tag == 'item':
                tm = re.search(r'type="(\w+)"', m.group(0))
                t2 = tm.group(1) if tm else 'id'
            defined[t2].discard(m.group(2))

# settings of the start (hosts, certificate, brand, provider authority): left to the start's set-up
CONFIG = {'HOST_MYMARQUE', 'HOST_MYMARQUE_INTEGRATION', 'HOST_MYMARQUE_PREPROD', 'HOST_MYMARQUE_PROD',
          'HOST_MYMARQUE_RECETTE', 'HOST_MYMARQUE_READ_TIMEOUT', 'certificate_file_name', 'file_provider_authority',
          'MyDS_AppID', 'brand_name', 'brand_name_display', 'IMPORT_TRIPS_FILE_EXTENSION', 'mymFont'}
main_names = collections.defaultdict(dict)    # type -> name -> 'i'|'j'
shared = collections.Counter()
shared_names = collections.defaultdict(set)   # read by I/J and by other parts, defined by none
for (t, n), parts in main_refs.items():
    if 'other' in parts:
        if n not in defined[t] and parts & {'I', 'J'} and n not in CONFIG:
            shared[t] += 1
            shared_names[t].add(n)
        continue
    if n in defined[t]:
        continue
    main_names[t][n] = 'i' if 'I' in parts else 'j'

# ------------------------------------------------------------------ view types per file and id
TYPE_PATTERNS = [
    r'findViewById<\s*([\w.]+)\s*>\s*\(\s*(?:[\w.]*R\.\w+\.)(\w+)\s*\)',
    r'\(\s*([\w.]+)\s*\)\s*[\w.()]*?findViewById\(\s*(?:[\w.]*R\.\w+\.)(\w+)\s*\)',
    r'findViewById\(\s*(?:[\w.]*R\.\w+\.)(\w+)\s*\)\s*as\??\s*([\w.]+)',
    r'\b([A-Z][\w.]*)\s+\w+\s*=\s*[\w.()]*?findViewById\(\s*(?:[\w.]*R\.\w+\.)(\w+)\s*\)',
    r'val\s+\w+\s*:\s*([\w.]+)\??\s*=\s*[\w.()]*?findViewById\(\s*(?:[\w.]*R\.\w+\.)(\w+)\s*\)',
]
BINDING = re.compile(r'id\s*=\s*(?:[\w.]*R\.\w+\.)(\w+);\s*\n\s*([\w.]+)\s+\w+\s*=\s*(?:\([\w.]+\)\s*)?(?:rootView|\w+)\.findViewById\(id\)')

PLATFORM = {}
for n in ('TextView', 'ImageView', 'Button', 'EditText', 'CheckBox', 'RadioButton', 'RadioGroup', 'Switch',
          'LinearLayout', 'FrameLayout', 'RelativeLayout', 'ScrollView', 'HorizontalScrollView', 'ProgressBar',
          'SeekBar', 'Spinner', 'ListView', 'GridView', 'ImageButton', 'ToggleButton', 'RatingBar', 'TableLayout',
          'TableRow', 'ViewFlipper', 'CompoundButton', 'ExpandableListView', 'AutoCompleteTextView', 'Space',
          'DatePicker', 'TimePicker', 'NumberPicker', 'ViewSwitcher', 'ImageSwitcher', 'TextSwitcher', 'CheckedTextView'):
    PLATFORM[n] = n
PLATFORM.update({'View': 'View', 'ViewGroup': 'FrameLayout', 'ViewStub': 'ViewStub', 'WebView': 'WebView',
                 'SurfaceView': 'SurfaceView', 'TextureView': 'TextureView', 'AbsListView': 'ListView',
                 'AdapterView': 'ListView'})


def resolve(simple, text):
    simple = simple.strip()
    if simple in ('T', 'V', 'Any', 'Object'):
        return 'View'
    if '.' in simple and simple[0].islower():
        return simple
    base = simple.split('.')[0]
    m = re.search(r'^import\s+([\w.]+\.' + re.escape(base) + r')\s*;?\s*$', text, re.M)
    if m:
        fq = m.group(1) + simple[len(base):]
        if fq.startswith(('android.widget.', 'android.view.', 'android.webkit.')):
            return PLATFORM.get(fq.split('.')[-1], fq.split('.')[-1])
        return fq
    if simple in PLATFORM:
        return PLATFORM[simple]
    pkg = re.search(r'^package\s+([\w.]+)', text, re.M)
    if pkg:
        d = os.path.join(SRC, pkg.group(1).replace('.', '/'))
        if os.path.exists(os.path.join(d, simple + '.java')) or os.path.exists(os.path.join(d, simple + '.kt')):
            return pkg.group(1) + '.' + simple
    return 'View'


def id_types(text):
    types = {}
    for p in TYPE_PATTERNS:
        for m in re.finditer(p, text):
            a, b = m.groups()
            typ, name = (b, a) if p.startswith(r'findViewById\(') else (a, b)
            types.setdefault(name, resolve(typ, text))
    for m in BINDING.finditer(text):
        types[m.group(1)] = resolve(m.group(2), text)
    # a field or variable assigned from findViewById, declared with its type elsewhere in the file
    for m in re.finditer(r'\b(\w+)\s*=\s*(?:\([\w.]+\)\s*)?[\w.()]*?findViewById(?:<\w+>)?\(\s*(?:[\w.]*R\.\w+\.)(\w+)\s*\)', text):
        var, name = m.groups()
        if name in types:
            continue
        d = re.search(r'\b([A-Z][\w.]*)(?:<[^>]*>)?\s+' + re.escape(var) + r'\s*[;=,)]', text) or \
            re.search(r'(?:var|val)\s+' + re.escape(var) + r'\s*:\s*([A-Z][\w.]*)', text)
        if d:
            types[name] = resolve(d.group(1), text)
    # containers that fragments are put in
    for m in re.finditer(r'\.(?:replace|add)\(\s*(?:[\w.]*R\.\w+\.)(\w+)', text):
        types[m.group(1)] = 'FrameLayout'
    for name in list(types):
        if types[name] == 'View' and 'container' in name.lower():
            types[name] = 'FrameLayout'
    return types


# ------------------------------------------------------------------ writers
def esc(s):
    return s.replace('&', '&amp;').replace('<', '&lt;').replace("'", "\\'").replace('"', '\\"')


def values_file(path, body):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.exists(path):
        return
    with open(path, 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- %s -->\n<resources>\n%s</resources>\n' % (
            'Parts I/J: names the code reads, generated from the reads (placeholder values).', body))


def color_of(n):
    l = n.lower()
    if 'transparent' in l:
        return '#00000000'
    if 'white' in l or l.endswith('_bg') or 'background' in l:
        return '#FFFFFFFF'
    if 'black' in l:
        return '#FF000000'
    if 'red' in l or 'error' in l:
        return '#FFD32F2F'
    if 'grey' in l or 'gray' in l or 'disabled' in l:
        return '#FF9E9E9E'
    return '#FF2D3C4A'


VG_TYPES = ('Layout', 'ViewGroup', 'RecyclerView', 'ScrollView', 'ViewPager', 'WebView', 'FrameLayout', 'ListView', 'CardView')


def binding_root(name, known_ids):
    """Root type and root id of a layout that a committed ViewBinding class binds."""
    cls = ''.join(w[:1].upper() + w[1:] for w in name.split('_')) + 'Binding.java'
    for path, text in files.items():
        if path.endswith('/databinding/' + cls):
            m = re.search(r'private final ([\w.]+) rootView;', text)
            root = resolve(m.group(1), text) if m else 'LinearLayout'
            rid = None
            m = re.search(r'\b[\w.]+ (\w+) = \([\w.]+\) rootView;', text)
            if m:
                field = m.group(1)
                snake = re.sub(r'([A-Z])', lambda x: '_' + x.group(1).lower(), field)
                rid = next((c for c in (field, snake) if c in known_ids), field)
            return root, rid
    return 'LinearLayout', None


def layout_xml(views, root='LinearLayout', root_id=None):
    if root in ('View', 'FrameLayout') and views:
        root = 'FrameLayout'
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             '<%s xmlns:android="http://schemas.android.com/apk/res/android"' % root]
    if root_id:
        lines.append('    android:id="@+id/%s"' % root_id)
    lines += ['    android:layout_width="match_parent"',
              '    android:layout_height="match_parent"']
    if root == 'LinearLayout':
        lines.append('    android:orientation="vertical"')
    lines[-1] += '>'
    for name, typ in views:
        if name == root_id:
            continue
        big = any(typ.endswith(s) for s in VG_TYPES)
        lines.append('    <%s' % typ)
        lines.append('        android:id="@+id/%s"' % name)
        lines.append('        android:layout_width="%s"' % ('match_parent' if big else 'wrap_content'))
        lines.append('        android:layout_height="%s" />' % ('match_parent' if big and 'Recycler' not in typ else 'wrap_content'))
    lines.append('</%s>' % root)
    return '\n'.join(lines) + '\n'


def files_reading(pk_set, t, n):
    return [p for p, r in file_refs.items() if any(pk in pk_set and tt == t and nn == n for pk, tt, nn in r)]


def views_for_layout(pk_set, name):
    """Ids looked up by the files that inflate this layout, typed."""
    out = {}
    for path in files_reading(pk_set, 'layout', name):
        text = files[path]
        types = id_types(text)
        for pk, t, n in file_refs[path]:
            if t == 'id' and pk in pk_set and n not in out:
                out[n] = types.get(n, 'FrameLayout' if 'container' in n.lower() else 'View')
    return sorted(out.items())


def menu_items(pk_set, name):
    ids = []
    for path in files_reading(pk_set, 'menu', name):
        for pk, t, n in file_refs[path]:
            if t == 'id' and pk in pk_set and n not in ids and re.search(
                    r'(findItem|itemId|getItemId|case)\W[^\n]*R\.id\.' + n + r'\b', files[path]):
                ids.append(n)
    return ids


def write_tree(res, names, suffix, pk_set, feature_ids=()):
    """names: type -> iterable of names."""
    by_type = {t: sorted(v) for t, v in names.items() if v}
    vals = []
    if by_type.get('string'):
        values_file('%s/values/strings_%s.xml' % (res, suffix), ''.join(
            '    <string name="%s">%s</string>\n' % (n, esc(n)) for n in by_type['string']))
    if by_type.get('color'):
        values_file('%s/values/colors_%s.xml' % (res, suffix), ''.join(
            '    <color name="%s">%s</color>\n' % (n, color_of(n)) for n in by_type['color']))
    if by_type.get('dimen'):
        values_file('%s/values/dimens_%s.xml' % (res, suffix), ''.join(
            '    <dimen name="%s">%s</dimen>\n' % (n, '14sp' if 'text' in n.lower() or 'font' in n.lower() else '8dp')
            for n in by_type['dimen']))
    small = ''
    for n in by_type.get('bool', ()):
        small += '    <bool name="%s">false</bool>\n' % n
    for n in by_type.get('integer', ()):
        small += '    <integer name="%s">0</integer>\n' % n
    for n in by_type.get('array', ()):
        small += '    <string-array name="%s">\n        <item>%s</item>\n    </string-array>\n' % (n, n)
    for n in by_type.get('plurals', ()):
        small += '    <plurals name="%s">\n        <item quantity="one">%s</item>\n        <item quantity="other">%s</item>\n    </plurals>\n' % (n, n, n)
    for n in by_type.get('attr', ()):
        small += '    <attr name="%s" format="reference|color|dimension|string|boolean|integer" />\n' % n
    if small:
        values_file('%s/values/values_%s.xml' % (res, suffix), small)
    if by_type.get('style'):
        values_file('%s/values/styles_%s.xml' % (res, suffix), ''.join(
            '    <style name="%s"%s />\n' % (n, ' parent="Theme.AppCompat.Light.NoActionBar"' if 'theme' in n.lower() else '')
            for n in by_type['style']))
    ids = set(by_type.get('id', ())) | set(feature_ids)
    if ids:
        values_file('%s/values/ids_%s.xml' % (res, suffix), ''.join(
            '    <item type="id" name="%s" />\n' % n for n in sorted(ids)))
    upper = [n for n in by_type.get('drawable', ()) if n != n.lower()]
    if upper:
        # file names must be lower case: these are colour drawables declared as values
        values_file('%s/values/drawables_%s.xml' % (res, suffix), ''.join(
            '    <drawable name="%s">%s</drawable>\n' % (n, color_of(n)) for n in upper))
    for t in ('drawable', 'mipmap'):
        for n in by_type.get(t, ()):
            if n != n.lower():
                continue
            os.makedirs('%s/%s' % (res, t), exist_ok=True)
            with open('%s/%s/%s.xml' % (res, t, n), 'w') as f:
                f.write('<?xml version="1.0" encoding="utf-8"?>\n<shape xmlns:android="http://schemas.android.com/apk/res/android">\n'
                        '    <solid android:color="%s" />\n    <size android:width="24dp" android:height="24dp" />\n</shape>\n' % color_of(n))
    for n in by_type.get('anim', ()):
        os.makedirs(res + '/anim', exist_ok=True)
        with open('%s/anim/%s.xml' % (res, n), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="http://schemas.android.com/apk/res/android"\n'
                    '    android:duration="@android:integer/config_shortAnimTime"\n    android:fromAlpha="1.0"\n    android:toAlpha="1.0" />\n')
    for n in by_type.get('menu', ()):
        os.makedirs(res + '/menu', exist_ok=True)
        items = ''.join('    <item\n        android:id="@+id/%s"\n        android:title="%s" />\n' % (i, i) for i in menu_items(pk_set, n))
        with open('%s/menu/%s.xml' % (res, n), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<menu xmlns:android="http://schemas.android.com/apk/res/android">\n%s</menu>\n' % items)
    for n in by_type.get('layout', ()):
        os.makedirs(res + '/layout', exist_ok=True)
        path = '%s/layout/%s.xml' % (res, n)
        if os.path.exists(path):
            continue
        views = views_for_layout(pk_set, n)
        root, rid = binding_root(n, set(v for v, _ in views) | set(feature_ids) | set(by_type.get('id', ())))
        with open(path, 'w') as f:
            f.write(layout_xml(views, root, rid))


if __name__ == '__main__':
    what = sys.argv[1]
    if what == 'shared':
        write_tree(WT + '/src/main/res', shared_names, 'shared', MAIN_PKGS)
        print({t: len(v) for t, v in shared_names.items()})
    elif what == 'main':
        for suffix in ('i', 'j'):
            names = collections.defaultdict(set)
            for t, d in main_names.items():
                for n, s in d.items():
                    if s == suffix:
                        names[t].add(n)
            write_tree(WT + '/src/main/res', names, suffix, MAIN_PKGS)
        print('shared (read by other parts too, not written):', dict(shared))
        print({t: len(d) for t, d in main_names.items()})
    else:
        f = what
        rtext = open('%s/com/peldeto/mym/%s/R.java' % (SRC, f)).read()
        names = collections.defaultdict(set)
        fids = set()
        cls = None
        for line in rtext.split('\n'):
            m = re.search(r'static final class (\w+)', line)
            if m:
                cls = m.group(1)
            m = re.search(r'static final int (\w+)\s*=', line)
            if m and cls:
                if cls in ID_CLASSES:
                    fids.add(m.group(1))
                elif cls != 'styleable':
                    names[cls].add(m.group(1))
        write_tree('%s/src/features/%s/res' % (WT, f), names, f, {'com.peldeto.mym.' + f}, fids)
        print(f, {t: len(v) for t, v in names.items()}, 'ids', len(fids))
