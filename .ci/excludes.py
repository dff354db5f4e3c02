#!/usr/bin/env python3
"""Rewrites the compiler's <excludes> list in pom.xml: compiles, puts each source file with errors
on the list with the first missing names it waits for, and repeats until the rest compiles; then
the same for the tests (<testExcludes>). Files that are on a list and compile now come off it.
Usage: python3 .ci/excludes.py [buildDir]"""
import re, subprocess, sys, os
build = sys.argv[1] if len(sys.argv) > 1 else 'target/excludes'
POM = 'pom.xml'
LISTS = {'main': ('<excludes>\n', '          </excludes>'), 'test': ('<testExcludes>\n', '          </testExcludes>')}

def write(entries, kind='main'):
    START, END = LISTS[kind]
    p = open(POM).read()
    i = p.index(START) + len(START)
    j = p.index(END, i)
    body = ''.join('            <exclude>%s</exclude><!-- waits for %s -->\n' % (f, why) for f, why in sorted(entries.items()))
    open(POM, 'w').write(p[:i] + body + p[j:])

def compile_errors(goal='compile'):
    out = subprocess.run(['mvn', '-q', '-o', goal, '-DbuildDir=' + os.path.abspath(build)],
                         capture_output=True, text=True).stdout
    errs = {}
    cur = None
    for line in out.splitlines():
        m = re.search(r'ERROR\S* (?:/\S*?/)?(?:src/main/java|src/test/java|stubs)/(\S+\.java):\[\d+', line)
        if m:
            cur = m.group(1)
            errs.setdefault(cur, [])
            continue
        m = re.match(r'\s+symbol:\s+(?:class|variable|method|interface)?\s*(\w+)', line)
        if m and cur and m.group(1) not in errs[cur]:
            errs[cur].append(m.group(1))
    if not errs and 'BUILD FAILURE' in out or 'ERROR' in out and not errs:
        print(out[-3000:])
        sys.exit(1)
    return errs

for kind, goal in (('main', 'compile'), ('test', 'test-compile')):
    entries = {}
    write(entries, kind)
    while True:
        errs = compile_errors(goal)
        if not errs:
            break
        if all(f in entries for f in errs):
            sys.exit('excluded files still compile: ' + ', '.join(errs))
        for f, syms in errs.items():
            entries[f] = ', '.join(syms[:4]) or 'the files it joins'
        write(entries, kind)
        print(len(entries), kind, 'files excluded')
    print(kind, 'compiles with', len(entries), 'files left out')
