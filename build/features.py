"""Feature tables of the build: each folder src/features/<feature> (AndroidManifest.xml, res/,
r-packages.txt) becomes target/features/<feature>.apk, a resource table with the package id of that
feature's R classes, as an installed split of the app holds it.

Debian's aapt (aapt1) has no option for a package id, and numbers the types in its own order, so:
1. the feature's res/ is copied to target/features/<feature>/res with every reference to a resource that
   the feature does not define qualified with the main package (aapt links against target/app-res.apk);
2. aapt builds it as a shared library (package id 0: its own references are told apart from the main
   table's 0x7f ones);
3. each resource gets the id that the first commit's R classes of the feature give to its name (type and
   entry), the others the next free ones; the package id, the table's types and entries and every
   reference in the table and in the compiled XML files are rewritten to those ids;
4. R.java is written for the manifest's package and for each package of r-packages.txt that has no R
   class in the sources, with the same ids.
"""
import glob, io, os, re, shutil, struct, subprocess, sys, zipfile

FEATURE_IDS = {'lantera': 0x76, 'onlyyou': 0x77, 'tmts': 0x78, 'dealer': 0x79, 'maintenance': 0x7a,
               'smartapps': 0x7b, 'remote': 0x7c, 'assistance': 0x7d}
BASE = 'com.peldeto.mym'
FW = '/usr/share/android-framework-res/framework-res.apk'
T = 'target'
SOURCES = ['src/main/java', 'pending']
STD_TYPES = {'anim', 'animator', 'array', 'attr', 'bool', 'color', 'dimen', 'drawable', 'font', 'fraction',
             'id', 'integer', 'interpolator', 'layout', 'menu', 'mipmap', 'plurals', 'raw', 'string', 'style',
             'transition', 'xml', 'navigation'}


# ---------------------------------------------------------------- the ids of the given R classes
def given_r(pkgid):
    """(type, name) -> id of every field of the sources' R classes whose package byte is pkgid, and the
    packages of those R classes."""
    fields, packages, odd = {}, set(), []
    for root in SOURCES:
        for f in glob.glob(root + '/**/R.java', recursive=True):
            text = open(f, encoding='utf-8').read()
            pkg = re.search(r'^package\s+([\w.]+)', text, re.M).group(1)
            cls, mine = None, False
            for line in text.split('\n'):
                m = re.search(r'static final class (\w+)', line)
                if m:
                    cls = m.group(1)
                m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
                if m and cls and cls != 'styleable':
                    v = int(m.group(2), 0)
                    if v >> 24 == pkgid:
                        mine = True
                        if cls in STD_TYPES:
                            fields.setdefault((cls, m.group(1)), v)
                        else:
                            odd.append((m.group(1), v))
            if mine:
                packages.add(pkg)
    # nested classes under other names (R.ViewIds, R.OnlyYouResourceIds, ...) hold the type whose
    # type byte they share, or ids
    bytes_of = {}
    for (t, _), v in fields.items():
        bytes_of.setdefault((v >> 16) & 0xff, t)
    for name, v in odd:
        fields.setdefault((bytes_of.get((v >> 16) & 0xff, 'id'), name), v)
    return fields, packages


# ---------------------------------------------------------------- resources the feature defines
def own_resources(res):
    own = set()
    for d in os.listdir(res):
        t = d.split('-')[0]
        for f in os.listdir(os.path.join(res, d)):
            path = os.path.join(res, d, f)
            text = open(path, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
            own.update(('id', i) for i in re.findall(r'@\+id/([\w.]+)', text))
            if t != 'values':
                own.add((t, f.split('.')[0]))
                continue
            for m in re.finditer(r'<(\w[\w-]*)\s[^>]*?name="([^"]+)"[^>]*?(/?)>', text):
                tag, name = m.group(1), m.group(2)
                if tag == 'item':
                    tm = re.search(r'type="(\w+)"', m.group(0))
                    if tm:
                        own.add((tm.group(1), name))
                elif tag == 'attr':
                    if 'format=' in m.group(0) or not m.group(3):
                        own.add(('attr', name))
                elif tag in ('string-array', 'integer-array'):
                    own.add(('array', name))
                elif tag == 'declare-styleable':
                    own.add(('styleable', name))
                elif tag not in ('public', 'eat-comment', 'enum', 'flag', 'skip'):
                    own.add((tag, name))
    return own


def rewrite(text, own, values):
    """Qualifies with the main package each reference to a resource the feature does not define."""
    def ref(m):
        at, t, name = m.group(1), m.group(2), m.group(3)
        if (t, name) in own:
            return m.group(0)
        return '%s%s:%s/%s' % (at, BASE, t, name)
    text = re.sub(r'(?<![\w:])([@?])(?!\+|android:|\*)(\w+)/([\w.]+)', ref, text)
    text = re.sub(r'(?<=")\?(?!android:|\*)([\w.]+)(?=")',
                  lambda m: m.group(0) if ('attr', m.group(1)) in own else '?%s:attr/%s' % (BASE, m.group(1)), text)
    if values:
        text = re.sub(r'parent="(?![@?])([\w.]+)"',
                      lambda m: m.group(0) if ('style', m.group(1)) in own
                      else 'parent="@%s:style/%s"' % (BASE, m.group(1)), text)
        text = re.sub(r'<item name="(?!android:)([\w.]+)"',
                      lambda m: m.group(0) if ('attr', m.group(1)) in own
                      else '<item name="%s:%s"' % (BASE, m.group(1)), text)
        text = re.sub(r'<attr name="(?!android:)([\w.]+)"\s*/>',
                      lambda m: m.group(0) if ('attr', m.group(1)) in own
                      else '<attr name="%s:%s"/>' % (BASE, m.group(1)), text)
    else:
        m = re.search(r'xmlns:(\w+)="http://schemas.android.com/apk/res-auto"', text)
        if m:
            p = m.group(1)
            text = re.sub(r'(?<=\s)%s:([\w.]+)=' % p,
                          lambda a: a.group(0) if ('attr', a.group(1)) in own else 'app__base:%s=' % a.group(1), text)
            text = text.replace(m.group(0), m.group(0) + ' xmlns:app__base="http://schemas.android.com/apk/res/%s"' % BASE, 1)
    return text


# ---------------------------------------------------------------- binary rewriting
def u16(b, o): return struct.unpack_from('<H', b, o)[0]
def u32(b, o): return struct.unpack_from('<I', b, o)[0]


class Remap:
    """Maps the ids of one table (those whose package byte is own: 0 for a table built as a shared
    library, 0x7f for the main table) to their final ids."""
    def __init__(self, ids, pkgid, own=0):
        self.ids, self.pkgid, self.own = ids, pkgid, own

    def id(self, v):
        if v and v >> 24 == self.own:
            return self.ids.get(v, (self.pkgid << 24) | (v & 0xffffff))
        return v

    def value(self, b, o):
        """Res_value at o: size u16, res0 u8, dataType u8, data u32."""
        dt, data = b[o + 3], u32(b, o + 4)
        if dt in (1, 2, 7, 8) and data and data >> 24 == self.own:
            b[o + 3] = {7: 1, 8: 2}.get(dt, dt)
            struct.pack_into('<I', b, o + 4, self.id(data))
        elif dt in (7, 8):
            b[o + 3] = {7: 1, 8: 2}[dt]


def string_pool(names):
    """A UTF-16 ResStringPool chunk holding names."""
    data, offs = b'', []
    for n in names:
        offs.append(len(data))
        data += struct.pack('<H', len(n)) + n.encode('utf-16-le') + b'\0\0'
    while len(data) % 4:
        data += b'\0'
    start = 28 + 4 * len(names)
    head = struct.pack('<HHIIIIII', 1, 28, start + len(data), len(names), 0, 0, start, 0)
    return head + b''.join(struct.pack('<I', o) for o in offs) + data


def read_pool(b, o):
    count, flags, strings = u32(b, o + 8), u32(b, o + 16), u32(b, o + 20)
    out = []
    for i in range(count):
        p = o + strings + u32(b, o + 28 + 4 * i)
        if flags & 0x100:  # UTF-8
            n = b[p]; p += 2 if n & 0x80 else 1
            n = b[p]; ln = ((n & 0x7f) << 8 | b[p + 1]) if n & 0x80 else n; p += 2 if n & 0x80 else 1
            out.append(bytes(b[p:p + ln]).decode('utf-8'))
        else:
            n = u16(b, p); p += 2
            out.append(bytes(b[p:p + 2 * n]).decode('utf-16-le'))
    return out


def rewrite_table(data, remap, new_types):
    """new_types: old type id -> (new type id, {old entry -> new entry}); types names by new id."""
    b = bytearray(data)
    out_chunks, o = [], u16(b, 2)
    while o < len(b):
        ctype, csize = u16(b, o), u32(b, o + 4)
        if ctype != 0x0200:
            out_chunks.append(bytes(b[o:o + csize]))
            o += csize
            continue
        hs = u16(b, o + 2)
        type_names = read_pool(b, o + u32(b, o + 268))
        key_pool = bytes(b[o + u32(b, o + 276):o + u32(b, o + 276) + u32(b, o + u32(b, o + 276) + 4)])
        for old in range(1, len(type_names) + 1):
            if old not in new_types:  # a type with no symbol (aapt1 writes attr first, even empty)
                free = next(i for i in range(1, 256) if i not in {n for n, _ in new_types.values()})
                new_types[old] = (free, None)
        names = {}
        for old, (new, _) in new_types.items():
            names[new] = type_names[old - 1]
        top = max(names)
        tpool = string_pool([names.get(i, 'unused%d' % i) for i in range(1, top + 1)])
        body = []
        p = o + hs
        while p < o + csize:
            t, s = u16(b, p), u32(b, p + 4)
            if p - o in (u32(b, o + 268), u32(b, o + 276)) or t in (0x0001, 0x0203):
                p += s
                continue
            ch = bytearray(b[p:p + s])
            new_t, entries = new_types[ch[8]]
            if entries is None:
                entries = {e: e for e in range(u32(ch, 12))}
            count = max(entries.values()) + 1 if entries else 0
            if t == 0x0202:  # typeSpec
                flags = [0] * count
                for e_old, e_new in entries.items():
                    flags[e_new] = u32(ch, 16 + 4 * e_old)
                out = bytearray(ch[:16]) + b''.join(struct.pack('<I', f) for f in flags)
            else:  # type
                chs, start, n_old = u16(ch, 2), u32(ch, 16), u32(ch, 12)
                offs = [0xFFFFFFFF] * count
                blob = bytearray(ch[start:])
                for e_old in range(n_old):
                    off = u32(ch, chs + 4 * e_old)
                    if off == 0xFFFFFFFF:
                        continue
                    offs[entries[e_old]] = off
                    size, flags = u16(blob, off), u16(blob, off + 2)
                    if flags & 1:
                        struct.pack_into('<I', blob, off + 8, remap.id(u32(blob, off + 8)))
                        for k in range(u32(blob, off + 12)):
                            m = off + size + 12 * k
                            struct.pack_into('<I', blob, m, remap.id(u32(blob, m)))
                            remap.value(blob, m + 4)
                    else:
                        remap.value(blob, off + size)
                head = bytearray(ch[:chs])
                struct.pack_into('<I', head, 16, chs + 4 * count)
                out = head + b''.join(struct.pack('<I', x) for x in offs) + blob
            out[8] = new_t
            struct.pack_into('<I', out, 12, count)
            struct.pack_into('<I', out, 4, len(out))
            body.append((new_t, t, bytes(out)))
            p += s
        body.sort(key=lambda x: (x[0], x[1] != 0x0202))
        head = bytearray(b[o:o + hs])
        struct.pack_into('<I', head, 8, remap.pkgid)
        struct.pack_into('<I', head, 268, hs)
        struct.pack_into('<I', head, 272, top)
        struct.pack_into('<I', head, 276, hs + len(tpool))
        if hs >= 288:
            struct.pack_into('<I', head, 284, 0)
        pkg = head + tpool + key_pool + b''.join(x[2] for x in body)
        struct.pack_into('<I', pkg, 4, len(pkg))
        out_chunks.append(bytes(pkg))
        o += csize
    head = bytearray(b[:u16(b, 2)])
    res = head + b''.join(out_chunks)
    struct.pack_into('<I', res, 4, len(res))
    return bytes(res)


def rewrite_xml(data, remap):
    b = bytearray(data)
    o = u16(b, 2)
    while o < len(b):
        t, hs, s = u16(b, o), u16(b, o + 2), u32(b, o + 4)
        if t == 0x0180:
            for k in range((s - hs) // 4):
                struct.pack_into('<I', b, o + hs + 4 * k, remap.id(u32(b, o + hs + 4 * k)))
        elif t == 0x0102:
            ext = o + hs
            start, size, count = u16(b, ext + 8), u16(b, ext + 10), u16(b, ext + 12)
            for k in range(count):
                remap.value(b, ext + start + size * k + 12)
        elif t == 0x0104:
            remap.value(b, o + hs + 4)
        o += s
    return bytes(b)


# ---------------------------------------------------------------- R classes
def read_symbols(path):
    ints, styleables, indexes = [], {}, []
    for l in open(path):
        f = l.split(None, 3)
        if f[0] == 'int[]':
            styleables[f[2]] = [int(x, 0) for x in re.findall(r'0x[0-9a-fA-F]+', f[3])]
        elif f[1] == 'styleable':
            indexes.append((f[2], int(f[3], 0)))
        else:
            ints.append((f[1], f[2], int(f[3], 0)))
    return ints, styleables, indexes


def write_r(gen, pkg, ints, styleables, indexes, remap):
    by_type = {}
    for t, n, v in ints:
        by_type.setdefault(t, []).append('        public static final int %s = 0x%08x;' % (n, remap.id(v)))
    lines, ordered = [], {}
    for name, arr in styleables.items():
        ordered[name] = sorted(remap.id(v) for v in arr)
        lines.append('        public static final int[] %s = { %s };' % (name, ', '.join('0x%08x' % v for v in ordered[name])))
    # indexes: aapt writes Name_attr with the index in Name's array
    owners = sorted(styleables, key=len, reverse=True)
    for iname, idx in indexes:
        owner = next(o for o in owners if iname.startswith(o + '_'))
        arr = styleables[owner]
        lines.append('        public static final int %s = %d;' % (iname, ordered[owner].index(remap.id(arr[idx]))))
    if lines:
        by_type['styleable'] = lines
    d = os.path.join(gen, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write('/* Written by build/features.py from the feature table. */\npackage %s;\n\npublic final class R {\n' % pkg)
        for t in sorted(by_type):
            f.write('    public static final class %s {\n%s\n    }\n' % (t, '\n'.join(by_type[t])))
        f.write('}\n')


# ---------------------------------------------------------------- ids
def assign(ints, given, pkgid, keep=False):
    """Final ids of the symbols aapt gave (ints): a name of `given` takes its id there (type and entry),
    the others the next free ones (with keep, the ones aapt gave where they are free). Returns
    ({aapt id -> final id}, {aapt type -> (final type, {aapt entry -> final entry})})."""
    tbyte = {}
    for (t, _), v in sorted(given.items(), key=lambda x: x[1]):
        tbyte.setdefault(t, (v >> 16) & 0xff)
    used = set(tbyte.values())
    first = {}
    for t, _, v in ints:
        first[t] = min(first.get(t, v), v)
    for t in sorted(first, key=first.get):
        if t not in tbyte:
            b = (first[t] >> 16) & 0xff
            tbyte[t] = b if keep and b not in used else next(i for i in range(1, 256) if i not in used)
            used.add(tbyte[t])
    ids, new_types = {}, {}
    for t in first:
        mine = sorted((x for x in ints if x[0] == t), key=lambda x: x[2])
        taken = {v & 0xffff for (gt, n), v in given.items() if gt == t and (v >> 16) & 0xff == tbyte[t]}
        if keep:
            taken |= {v & 0xffff for _, n, v in mine if (t, n) not in given}
        free = (i for i in range(0, 0x10000) if i not in taken)
        entries = {}
        for _, n, v in mine:
            g = given.get((t, n))
            if g is not None and (g >> 16) & 0xff == tbyte[t]:
                e = g & 0xffff
            elif keep and (v & 0xffff) not in {g2 & 0xffff for (gt, n2), g2 in given.items() if gt == t}:
                e = v & 0xffff
            else:
                e = next(free)
            entries[v & 0xffff] = e
            ids[v] = (pkgid << 24) | (tbyte[t] << 16) | e
        new_types[(first[t] >> 16) & 0xff] = (tbyte[t], entries)
    return ids, new_types


def rewrite_apk(src, dst, remap, new_types):
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst + '.tmp', 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == 'resources.arsc':
                zout.writestr(info.filename, rewrite_table(data, remap, new_types), zipfile.ZIP_STORED)
                continue
            if info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = rewrite_xml(data, remap)
            zout.writestr(info, data)
    os.replace(dst + '.tmp', dst)


def main_table():
    """The main table keeps the ids that src/main/res/values*/public*.xml pin (build/aapt.sh keeps those
    files out of the aapt run: aapt1 would refuse type ids out of its own order)."""
    pins = {}
    for f in glob.glob('src/main/res/values*/public*.xml'):
        for m in re.finditer(r'<public\s+type="(\w+)"\s+name="([^"]+)"\s+id="(0x[0-9a-fA-F]+)"', open(f).read()):
            pins[(m.group(1), m.group(2).replace('.', '_'))] = int(m.group(3), 0)
    ints, styleables, indexes = read_symbols(os.path.join(T, 'R.txt'))
    missing = sorted(k for k in pins if k not in {(t, n) for t, n, _ in ints})
    for t, n in missing:
        print('features.py: pinned %s/%s is not defined' % (t, n), file=sys.stderr)
    ids, new_types = assign(ints, pins, 0x7f, keep=True)
    remap = Remap(ids, 0x7f, own=0x7f)
    rewrite_apk(os.path.join(T, 'app-res.apk'), os.path.join(T, 'app-res.apk'), remap, new_types)
    # a library's R class holds the symbols of its R.txt only, as the Android build writes it; the framework
    # attributes newer than the API 29 table aapt links against (android:lStar, ...) keep the ids its R.txt gives
    lib_symbols, lib_framework = {}, {}
    for d in glob.glob(os.path.join(T, 'aar', '*')):
        m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read())
        if m and os.path.exists(os.path.join(d, 'R.txt')):
            syms = lib_symbols.setdefault(m.group(1), set())
            fw = lib_framework.setdefault(m.group(1), {})
            l_ints, l_styleables, l_indexes = read_symbols(os.path.join(d, 'R.txt'))
            syms.update((t, n) for t, n, _ in l_ints)
            syms.update(('styleable', n) for n in l_styleables)
            syms.update(('styleable', n) for n, _ in l_indexes)
            l_owners = sorted(l_styleables, key=len, reverse=True)
            for n, idx in l_indexes:
                owner = next((o for o in l_owners if n.startswith(o + '_')), None)
                if owner and idx < len(l_styleables[owner]) and l_styleables[owner][idx] >> 24 == 0x01:
                    fw[n] = (owner, l_styleables[owner][idx])
    gen = os.path.join(T, 'generated-sources/r')
    have = {n for n, _ in indexes}
    for f in glob.glob(gen + '/**/R.java', recursive=True):
        pkg = re.search(r'^package\s+([\w.]+)', open(f).read(), re.M).group(1)
        syms = lib_symbols.get(pkg)
        if syms is None:
            write_r(gen, pkg, ints, styleables, indexes, remap)
            continue
        names = {n for t, n in syms if t == 'styleable'}
        lib_styleables = {n: list(v) for n, v in styleables.items() if n in names}
        lib_indexes = [x for x in indexes if ('styleable', x[0]) in syms]
        for n, (owner, attr) in sorted(lib_framework[pkg].items()):
            if n not in have and owner in lib_styleables:
                lib_styleables[owner].append(attr)
                lib_indexes.append((n, len(lib_styleables[owner]) - 1))
        write_r(gen, pkg, [x for x in ints if (x[0], x[1]) in syms], lib_styleables, lib_indexes, remap)

# ---------------------------------------------------------------- one feature
def build(feature):
    src = os.path.join('src/features', feature)
    pkgid = FEATURE_IDS[feature]
    work = os.path.join(T, 'features', feature)
    shutil.rmtree(work, ignore_errors=True)
    res = os.path.join(work, 'res')
    given, given_pkgs = given_r(pkgid)
    own = own_resources(os.path.join(src, 'res'))
    for root, _, files in os.walk(os.path.join(src, 'res')):
        rel = os.path.relpath(root, os.path.join(src, 'res'))
        os.makedirs(os.path.join(res, rel), exist_ok=True)
        for f in files:
            s, d = os.path.join(root, f), os.path.join(res, rel, f)
            if f.endswith('.xml'):
                open(d, 'w', encoding='utf-8').write(
                    rewrite(open(s, encoding='utf-8').read(), own, rel.startswith('values')))
            else:
                shutil.copyfile(s, d)
    os.makedirs(os.path.join(res, 'values'), exist_ok=True)
    with open(os.path.join(res, 'values', 'zz_given_ids.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join(
            '  <item type="id" name="%s"/>\n' % n for (t, n) in sorted(given) if t == 'id' and ('id', n) not in own))
    raw = os.path.join(work, 'raw.apk')
    os.makedirs(os.path.join(work, 'gen'), exist_ok=True)
    subprocess.run(['aapt', 'package', '-f', '-m', '-J', os.path.join(work, 'gen'), '--shared-lib', '--auto-add-overlay', '--no-version-vectors',
                    '-M', os.path.join(src, 'AndroidManifest.xml'), '-S', res, '-I', FW, '-I', T + '/app-res.apk',
                    '--output-text-symbols', work, '-F', raw], check=True)
    ints, styleables, indexes = read_symbols(os.path.join(work, 'R.txt'))
    ids, new_types = assign(ints, given, pkgid)
    remap = Remap(ids, pkgid)
    rewrite_apk(raw, os.path.join(T, 'features', feature + '.apk'), remap, new_types)
    manifest_pkg = re.search(r'package="([^"]+)"', open(os.path.join(src, 'AndroidManifest.xml')).read()).group(1)
    pkgs = [manifest_pkg]
    lst = os.path.join(src, 'r-packages.txt')
    if os.path.exists(lst):
        pkgs += [l.strip() for l in open(lst) if l.strip() and not l.startswith('#')]
    for p in pkgs:
        if p not in given_pkgs:
            write_r(os.path.join(T, 'generated-sources/r'), p, ints, styleables, indexes, remap)


if __name__ == '__main__':
    if sys.argv[1:] == ['main']:
        main_table()
        sys.exit(0)
    for d in sorted(glob.glob('src/features/*/AndroidManifest.xml')):
        build(d.split('/')[2])
