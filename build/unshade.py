"""Writes a copy of a Kotlin compiler plug-in jar built for the embeddable compiler (which relocates
IntelliJ's classes under org.jetbrains.kotlin.com.intellij) that loads in kotlin-maven-plugin's compiler,
where those classes stand under com.intellij: the names in each class's constant pool are rewritten.
Usage: unshade.py IN.jar OUT.jar"""
import struct, sys, zipfile

OLD, NEW = b'org/jetbrains/kotlin/com/intellij', b'com/intellij'
OLD_DOT, NEW_DOT = b'org.jetbrains.kotlin.com.intellij', b'com.intellij'
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rewrite(data):
    out = bytearray(data[:10])
    count, i, k = struct.unpack_from('>H', data, 8)[0], 10, 1
    while k < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack_from('>H', data, i + 1)[0]
            s = data[i + 3:i + 3 + n].replace(OLD, NEW).replace(OLD_DOT, NEW_DOT)
            out += bytes([1]) + struct.pack('>H', len(s)) + s
            i += 3 + n
        else:
            out += data[i:i + 1 + SIZES[tag]]
            i += 1 + SIZES[tag]
            if tag in (5, 6):
                k += 1
        k += 1
    return bytes(out + data[i:])


with zipfile.ZipFile(sys.argv[1]) as zin, zipfile.ZipFile(sys.argv[2], 'w', zipfile.ZIP_DEFLATED) as zout:
    for info in zin.infolist():
        data = zin.read(info.filename)
        zout.writestr(info.filename, rewrite(data) if info.filename.endswith('.class') else data)
