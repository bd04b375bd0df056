#!/usr/bin/env python3
"""Writes a plain placeholder PNG: one solid rounded shape in one colour.
   placeholder-png.py OUT.png WIDTH HEIGHT RRGGBB [circle]"""
import struct, sys, zlib

def png(path, w, h, rgb, circle=False):
    r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
    rows = []
    for y in range(h):
        row = bytearray([0])
        for x in range(w):
            if circle:
                dx, dy = x - (w - 1) / 2, y - (h - 1) / 2
                inside = dx * dx / (w / 2) ** 2 + dy * dy / (h / 2) ** 2 <= 1
            else:
                inside = True
            row += bytes([r, g, b, 255 if inside else 0])
        rows.append(bytes(row))
    raw = zlib.compress(b''.join(rows), 9)
    def chunk(t, d):
        c = t + d
        return struct.pack('>I', len(d)) + c + struct.pack('>I', zlib.crc32(c) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', raw) + chunk(b'IEND', b''))

if __name__ == '__main__':
    png(sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), sys.argv[4], len(sys.argv) > 5 and sys.argv[5] == 'circle')
