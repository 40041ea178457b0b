#!/usr/bin/env python3
"""Generate resources for parts G and H from the code that reads them (the same rules as ij_resources.py).
Usage, from the checkout after a build: build/gen/gh_resources.py
Main table names read only by com/base files and defined nowhere yet (files *_gh.xml); the settings of
the start (ij_resources.CONFIG) are left out. Existing files are left as they are.
"""
import collections, os, sys
sys.path.insert(0, os.path.dirname(__file__))
import ij_resources as g

refs = collections.defaultdict(set)           # (type, name) -> reading files
for path, r in g.file_refs.items():
    for pk, t, n in r:
        if pk in g.MAIN_PKGS:
            refs[(t, n)].add(os.path.relpath(path, g.SRC))
names = collections.defaultdict(set)
for (t, n), paths in refs.items():
    if all(p.startswith('com/base/') for p in paths) and n not in g.defined[t] and n not in g.CONFIG:
        names[t].add(n)
g.values_file.__globals__['values_file']  # same module functions
_vf = g.values_file
def values_file(path, body):
    _vf(path, body.replace('', ''))
    if os.path.exists(path):
        text = open(path).read().replace('Parts I/J:', 'Parts G/H:')
        open(path, 'w').write(text)
g.values_file = values_file
g.write_tree(g.WT + '/src/main/res', names, 'gh', g.MAIN_PKGS)
print({t: len(v) for t, v in names.items()})
