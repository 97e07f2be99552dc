#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

usage: resources.py BASEDIR TARGET

1. Unpacks each AAR that Maven copied to TARGET/aars: its classes.jar and libs/*.jar into
   TARGET/classes (Maven puts no AAR on a class path), its res/ into TARGET/aar-res/<name>,
   with the fixes that Debian's aapt (API 29) needs.
2. Runs aapt on src/main/AndroidManifest.xml, src/main/res and the libraries' res: the R classes
   of mobi.skred.app and of every library with resources, and TARGET/resources.apk, which
   Robolectric reads through com/android/tools/test_config.properties.
3. Links into TARGET/src-in, the compiler's only source root, src/main/java less the files named
   in build/out-of-build.txt, stubs/java and the generated R classes.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
LSTAR = '0x0101064b'  # android.R.attr.lStar in android-all; API 29's framework lacks it
# AARs whose classes stay out of target/classes: SQLCipher's natives don't load on the JVM, and its
# net.sqlcipher classes would clash with the stand-in in stubs/java/net/sqlcipher (plain SQLite).
NO_CLASSES = ('android-database-sqlcipher',)


def unpack(target):
    libs = []
    for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(target, 'aar', name)
        stamp = os.path.join(out, '.stamp')
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
            shutil.rmtree(out, ignore_errors=True)
            zipfile.ZipFile(aar).extractall(out)
            open(stamp, 'w').close()
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar) and not name.startswith(NO_CLASSES):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if n.endswith('.class') and not n.startswith('META-INF/'):
                            z.extract(n, os.path.join(target, 'classes'))
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            pkg = re.search(r'package="([\w.]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read())
            libs.append((name, pkg.group(1), res))
    return libs


def fix_res(target, libs):
    """Copies each library's res and rewrites what aapt 1 can't read."""
    macros = {}
    for _, _, res in libs:
        for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
                macros[m.group(1)] = m.group(2).strip()
    fixed = []
    for name, pkg, res in libs:
        out = os.path.join(target, 'aar-res', name)
        shutil.rmtree(out, ignore_errors=True)
        for folder in sorted(os.listdir(res)):
            v = re.search(r'-v(\d+)(-|$)', folder)
            if v and int(v.group(1)) >= 31:
                continue
            os.makedirs(os.path.join(out, folder))
            for f in os.listdir(os.path.join(res, folder)):
                src, dst = os.path.join(res, folder, f), os.path.join(out, folder, f)
                if not f.endswith('.xml'):
                    shutil.copy(src, dst)
                    continue
                text = open(src, encoding='utf-8').read()
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
                if folder.startswith('values'):
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
                    text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, text, flags=re.S)
                else:
                    text = re.sub(r'"@id/', '"@+id/', text)
                open(dst, 'w', encoding='utf-8').write(text)
        fixed.append((pkg, out))
    return fixed


def styleable(m):
    seen, lines = set(), []
    for line in m.group(0).split('\n'):
        a = re.search(r'<attr\b[^>]*\bname="([^"]+)"', line)
        if a:
            if a.group(1) in seen or a.group(1) == 'android:lStar':
                continue
            seen.add(a.group(1))
            if a.group(1).startswith('android:'):
                line = re.sub(r'\s*format="[^"]*"', '', line)
        lines.append(line)
    return '\n'.join(lines)


def aapt(base, target, fixed):
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '-J', gen, '--auto-add-overlay',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-F', os.path.join(target, 'resources.apk'),
           '-S', os.path.join(base, 'src', 'main', 'res')]
    pkgs = sorted({p for p, _ in fixed if p != 'mobi.skred.app'})
    for _, res in fixed:
        cmd += ['-S', res]
    cmd += ['--extra-packages', ':'.join(pkgs)]
    subprocess.run(cmd, check=True)
    for r in glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True):
        add_lstar(r)
    return gen


def add_lstar(path):
    """androidx.core reads R.styleable.ColorStateListItem_android_lStar: put lStar back in id order."""
    text = open(path).read()
    m = re.search(r'public static final int\[\] ColorStateListItem = \{([^}]*)\};', text)
    if not m or 'ColorStateListItem_android_lStar' in text:
        return
    ids = [s.strip() for s in m.group(1).split(',') if s.strip()]
    pos = sum(1 for i in ids if int(i, 16) < int(LSTAR, 16))
    text = text.replace(m.group(0), 'public static final int[] ColorStateListItem = {\n            '
                        + ', '.join(ids[:pos] + [LSTAR] + ids[pos:]) + '\n        };')
    for full, idx in re.findall(r'public static final int (ColorStateListItem_\w+) = (\d+);', text):
        if int(idx) >= pos:
            text = text.replace('int %s = %s;' % (full, idx), 'int %s = %d;' % (full, int(idx) + 1))
    text = text.replace('public static final int[] ColorStateListItem = {',
                        'public static final int ColorStateListItem_android_lStar = %d;\n'
                        '        public static final int[] ColorStateListItem = {' % pos, 1)
    open(path, 'w').write(text)


def link_sources(base, target, gen):
    out = os.path.join(target, 'src-in')
    shutil.rmtree(out, ignore_errors=True)
    listed = os.path.join(base, 'build', 'out-of-build.txt')
    skip = {l.split('#')[0].strip() for l in open(listed)} if os.path.exists(listed) else set()
    roots = [(os.path.join(base, 'src', 'main', 'java'), 'src/main/java/'), (os.path.join(base, 'stubs', 'java'), None),
             (gen, None)]
    for root, rel in roots:
        for d, _, fs in os.walk(root):
            for f in fs:
                if not f.endswith('.java'):
                    continue
                src = os.path.join(d, f)
                if rel and rel + os.path.relpath(src, root) in skip:
                    continue
                dst = os.path.join(out, os.path.relpath(src, root))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.symlink(src, dst)


def main():
    base, target = sys.argv[1], sys.argv[2]
    libs = unpack(target)
    fixed = fix_res(target, libs)
    gen = aapt(base, target, fixed)
    props = os.path.join(target, 'classes', 'com', 'android', 'tools')
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.apk'))
        f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_custom_package=mobi.skred.app\n')
    link_sources(base, target, gen)


if __name__ == '__main__':
    main()
