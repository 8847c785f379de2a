#!/usr/bin/env python3
"""Writes the game's placeholder assets: images, texture atlases, fonts, particle effects, level
files, a tutorial and silent sounds. Run from anywhere: python3 tools/make_assets.py

Python standard library only. Two inputs come from outside: the font (libGDX's bundled lsans-15,
read from the gdx jar in the local Maven repository) and the sounds (made with Debian's sox, with
libsox-fmt-mp3 for the .mp3). When either is missing, the files already in the tree are kept.

Every picture is one solid shape on a transparent background, in a colour that tells it apart:
gems by their colour index, cells and blockers in their own tints, buttons green, locked or
closed states grey, panels dark so that white text stays readable. A button whose face carries no
label of the game's own has one short word on its shape, written in libGDX's lsans-15.
"""
import glob
import os
import shutil
import struct
import subprocess
import zipfile
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
RAW = os.path.join(ROOT, 'src', 'main', 'res', 'raw')


def out(*parts):
    path = os.path.join(ASSETS, *parts)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    return path


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data if isinstance(data, bytes) else data.encode('utf-8'))


# ---------------------------------------------------------------- images

def png_bytes(w, h, rgba):
    rows = b''.join(b'\x00' + bytes(rgba[y * w * 4:(y + 1) * w * 4]) for y in range(h))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))

    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


class Canvas:
    def __init__(self, w, h):
        self.w, self.h = w, h
        self.px = bytearray(w * h * 4)

    def span(self, x0, x1, y, color):
        if x1 > x0:
            i = (y * self.w + x0) * 4
            self.px[i:i + (x1 - x0) * 4] = bytes(color) * (x1 - x0)

    def shape(self, x, y, w, h, shape, color):
        """One solid shape filling the box: rect, circle (ellipse), diamond, hbar or vbar."""
        for row in range(h):
            if shape == 'rect':
                a, b = 0, w
            elif shape == 'hbar':
                if not h // 4 <= row < h - h // 4:
                    continue
                a, b = 0, w
            elif shape == 'vbar':
                a, b = w // 4, w - w // 4
            else:
                t = abs((row + 0.5) - h / 2.0) / (h / 2.0)
                half = (1 - t * t) ** 0.5 if shape == 'circle' else 1 - t
                a, b = int(round(w / 2.0 - half * w / 2.0)), int(round(w / 2.0 + half * w / 2.0))
            self.span(x + a, x + b, y + row, color)

    def text(self, x, y, w, h, shape, color, word, font):
        """The word centred on the shape, as large as fits its middle, dark on light, white on dark."""
        table, alpha = font
        pen, ink = 0, []
        for ch in word:
            gx, gy, gw, gh, xo, yo, xa = table[ord(ch)]
            ink.append((pen + xo, yo, gx, gy, gw, gh))
            pen += xa
        left = min(i[0] for i in ink)
        width = max(i[0] + i[4] for i in ink) - left
        top = min(i[1] for i in ink if i[5])
        tall = max(i[1] + i[5] for i in ink) - top
        room = {'rect': 0.86, 'hbar': 0.86, 'vbar': 0.5, 'circle': 0.72, 'diamond': 0.6}[shape]
        k = min(w * room / width, h * (0.3 if shape == 'hbar' else 0.5) / tall)
        bitmap = [[0] * width for _ in range(tall)]
        for px, py, gx, gy, gw, gh in ink:
            for r in range(gh):
                for c in range(gw):
                    row, col = py + r - top, px + c - left
                    bitmap[row][col] = max(bitmap[row][col], alpha[gy + r][gx + c])
        light = 0.299 * color[0] + 0.587 * color[1] + 0.114 * color[2] > 140
        pen_color = (40, 24, 8) if light else (255, 255, 255)
        x0, y0 = x + (w - width * k) / 2.0, y + (h - tall * k) / 2.0
        for dy in range(int(y0), int(y0 + tall * k) + 1):
            for dx in range(int(x0), int(x0 + width * k) + 1):
                sx, sy = int((dx + 0.5 - x0) / k), int((dy + 0.5 - y0) / k)
                if not (0 <= sx < width and 0 <= sy < tall and x <= dx < x + w and y <= dy < y + h):
                    continue
                a = bitmap[sy][sx] / 255.0
                i = (dy * self.w + dx) * 4
                for n in range(3):
                    self.px[i + n] = int(pen_color[n] * a + self.px[i + n] * (1 - a))
                self.px[i + 3] = int(255 * a + self.px[i + 3] * (1 - a))

    def png(self):
        return png_bytes(self.w, self.h, self.px)


def png_alpha(data):
    """The alpha rows of an 8-bit grey and alpha PNG, such as libGDX's bundled font page."""
    w, h = struct.unpack('>II', data[16:24])
    idat, pos = b'', 8
    while pos < len(data):
        n, kind = struct.unpack('>I4s', data[pos:pos + 8])
        if kind == b'IDAT':
            idat += data[pos + 8:pos + 8 + n]
        pos += 12 + n
    raw, stride, rows, prev = zlib.decompress(idat), w * 2, [], bytearray(w * 2)
    for y in range(h):
        f, line = raw[y * (stride + 1)], bytearray(raw[y * (stride + 1) + 1:(y + 1) * (stride + 1)])
        for i in range(stride):
            a, b, c = line[i - 2] if i >= 2 else 0, prev[i], prev[i - 2] if i >= 2 else 0
            if f == 4:
                p = a + b - c
                a = a if abs(p - a) <= abs(p - b) and abs(p - a) <= abs(p - c) else b if abs(p - b) <= abs(p - c) else c
            line[i] = (line[i] + (0, a, b, (a + b) // 2, a)[f]) & 255
        rows.append(line[1::2])
        prev = line
    return rows


def image(w, h, shape, color):
    c = Canvas(w, h)
    c.shape(0, 0, w, h, shape, color)
    return c.png()


def jpeg_solid(w, h, rgb):
    """A baseline JPEG of one flat colour (quantisation 1, DC-only blocks)."""
    r, g, b = rgb
    ycc = [0.299 * r + 0.587 * g + 0.114 * b,
           128 - 0.168736 * r - 0.331264 * g + 0.5 * b,
           128 + 0.5 * r - 0.418688 * g - 0.081312 * b]
    dcs = [int(round(8 * (v - 128))) for v in ycc]
    cats = [abs(d).bit_length() for d in dcs]
    symbols = sorted(set(c for c in cats if c))
    # DC table: category 0 -> "0", the others 3 bits ("100", "101", "110"). AC table: EOB -> "0".
    dc_codes = {0: (0, 1)}
    for n, s in enumerate(symbols):
        dc_codes[s] = (4 + n, 3)
    bits = []

    def put(code, length):
        for k in range(length - 1, -1, -1):
            bits.append((code >> k) & 1)

    blocks = ((w + 7) // 8) * ((h + 7) // 8)
    for n in range(blocks):
        for comp in range(3):
            cat = cats[comp] if n == 0 else 0
            put(*dc_codes[cat])
            if cat:
                d = dcs[comp]
                put(d if d > 0 else d + (1 << cat) - 1, cat)
            put(0, 1)  # EOB
    while len(bits) % 8:
        bits.append(1)
    scan = bytearray()
    for k in range(0, len(bits), 8):
        byte = int(''.join(map(str, bits[k:k + 8])), 2)
        scan.append(byte)
        if byte == 0xFF:
            scan.append(0)

    def seg(marker, data):
        return struct.pack('>BBH', 0xFF, marker, len(data) + 2) + data

    dc_table = bytes([0x00, 1, 0, len(symbols)] + [0] * 13 + [0] + symbols)
    ac_table = bytes([0x10, 1] + [0] * 15 + [0])
    return (b'\xff\xd8' + seg(0xE0, b'JFIF\x00\x01\x01\x00\x00\x01\x00\x01\x00\x00')
            + seg(0xDB, bytes([0]) + bytes([1] * 64))
            + seg(0xC0, struct.pack('>BHHB', 8, h, w, 3) + bytes([1, 0x11, 0, 2, 0x11, 0, 3, 0x11, 0]))
            + seg(0xC4, dc_table + ac_table)
            + seg(0xDA, bytes([3, 1, 0, 2, 0, 3, 0, 0, 63, 0])) + bytes(scan) + b'\xff\xd9')


# ---------------------------------------------------------------- colours

def rgba(hexstr, alpha=255):
    return (int(hexstr[0:2], 16), int(hexstr[2:4], 16), int(hexstr[4:6], 16), alpha)


# Gem colour index -> colour (TileType: 0 pink, 1 yellow, 2 blue, 3 green, 4 red, 5 purple, 6 violet).
GEM = [rgba('ff5fb0'), rgba('ffd60a'), rgba('1e6eff'), rgba('28be3c'), rgba('e62828'),
       rgba('8c3cc8'), rgba('d296ff'), rgba('f0f0f0'), rgba('965a28')]
WOOD, DARK_WOOD, PANEL = rgba('7a4a24'), rgba('4a2a12'), rgba('5a3418')
GREEN, GREY, GOLD, RED, BLUE = rgba('2e9e44'), rgba('8a8a8a'), rgba('ffc61a'), rgba('e8362f'), rgba('2e8fd8')
WHITE, TINTABLE = rgba('ffffff'), rgba('7a7a7a')  # TINTABLE: mid grey, recoloured by the game's shader
BOOSTER = {'rocket': ('circle', rgba('e74c3c')), 'arrow': ('diamond', rgba('3498db')),
           'dynamite': ('rect', rgba('c0392b')), 'hammer': ('rect', rgba('95a5a6')),
           'shuffle': ('circle', rgba('2ecc71')), 'lightening': ('diamond', rgba('f1c40f')),
           'diamond': ('diamond', rgba('1abc9c')), '5_moves': ('circle', rgba('e67e22'))}


# ---------------------------------------------------------------- region lists

def reg(name, w, h, shape='rect', color=WHITE, index=-1, split=None, word=None):
    return dict(name=name, w=w, h=h, shape=shape, color=color, index=index, split=split, word=word)


def indexed(name, w, h, shape, colors, first=0):
    return [reg(name, w, h, shape, c, first + i) for i, c in enumerate(colors)]


def frames(name, n, w, h, shape, color):
    return [reg(name, w, h, shape, color, i) for i in range(n)]


def dens(name, w, h, shape='rect', color=WHITE, colors=None, first=0):
    """The three density variants of a name: _x10, _x15 (1.5 times the size), _x20 (twice)."""
    regions = []
    for suffix, k in (('_x10', 1.0), ('_x15', 1.5), ('_x20', 2.0)):
        W, H = int(w * k), int(h * k)
        if colors:
            regions += indexed(name + suffix, W, H, shape, colors, first)
        else:
            regions.append(reg(name + suffix, W, H, shape, color))
    return regions


def boosters(size, names=BOOSTER, words={}):
    return [reg(n, size, size, BOOSTER[n][0], BOOSTER[n][1], word=words.get(n)) for n in names]


S = 48  # one board item at the _x10 density
CELLS = [rgba('78b4ff', 110), rgba('78b4ff', 110), rgba('508cf0', 150), rgba('285ade', 190)]
DARKER = [tuple(int(v * 0.7) for v in c[:3]) + (255,) for c in GEM]

IN_GAME = (
    dens('gem', S, S, 'circle', colors=GEM) + dens('gem_cross', S, S, 'diamond', colors=GEM)
    + dens('gem_horizontal', S, S, 'hbar', colors=GEM) + dens('gem_vertical', S, S, 'vbar', colors=GEM)
    + dens('affected_colorful', S, S, 'rect', colors=[c[:3] + (150,) for c in GEM])
    + dens('prop_colored_box', S, S, 'rect', colors=DARKER)
    + dens('collect_colored_box', S, S, 'rect', colors=DARKER)
    + dens('cell', S, S, 'rect', colors=CELLS)
    + dens('braclet_candy', S, S, 'circle', colors=GEM[:5])
    + dens('affected', S, S, 'circle', rgba('ffffff', 160)) + dens('affected_x2_v1', S, S, 'circle', rgba('ffe08a', 170))
    + dens('affected_x2_v2', S, S, 'circle', rgba('ffb84d', 170)) + dens('affected_all_colors', S, S, 'diamond', rgba('ffffff', 200))
    + dens('shield', S, S, 'rect', rgba('b0bec5')) + dens('hyper', S, S, 'diamond', WHITE)
    + dens('time', S, S, 'circle', rgba('81d4fa')) + dens('object1', S, S, 'rect', rgba('8d6e63'))
    + dens('object2', S, S, 'circle', GOLD) + dens('cracker_wrap', S, S, 'diamond', rgba('ff9800'))
    + dens('prop_box', S, S, 'rect', rgba('d2a86e')) + dens('prop_box2', S, S, 'rect', rgba('a87c46'))
    + dens('prop_box3', S, S, 'rect', rgba('7a5428')) + dens('prop_chest', S, S, 'rect', rgba('6d3f1a'))
    + dens('prop_chain', S, S, 'diamond', rgba('9e9e9e', 200)) + dens('prop_metal_bars', S, S, 'rect', rgba('546e7a', 200))
    + dens('prop_ice', S, S, 'rect', rgba('b3ecff', 150))
    + dens('under_object1', S, S, 'rect', rgba('f8bbd0', 180)) + dens('under_object2', S, S, 'rect', rgba('f48fb1', 180))
    + dens('under_object3', S, S, 'rect', rgba('ec407a', 180)) + dens('under_object_collect', S, S, 'rect', rgba('f48fb1'))
    + dens('collector_front', S, S // 2, 'rect', rgba('607d8b')) + dens('collector_back', S, S // 2, 'rect', rgba('37474f'))
    + dens('collected', S, S, 'circle', rgba('fff59d', 180)) + dens('goal_collected', S, S, 'circle', rgba('fff59d'))
    + dens('barrels_cont', S, S, 'rect', rgba('8d5524')) + dens('barrel', S, S, 'circle', rgba('a0522d'))
    + dens('barrel_collect', S, S, 'circle', rgba('a0522d')) + dens('shell_open', S, S, 'circle', rgba('ffccbc'))
    + dens('bracelet_candy', S, S, 'circle', rgba('ff80ab'))
    + [reg('cell_rectangle', S, S, 'rect', rgba('1c2833', 140)), reg('white', 8, 8),
       reg('fx1', S, S, 'circle', rgba('ffffff', 120)), reg('fx2', S, S, 'circle', rgba('fff9c4', 120)),
       reg('fall_position', S, 16, 'diamond', rgba('ffffff', 160)), reg('hinter', S, S, 'circle', rgba('ffffff', 110)),
       reg('selector', S + 8, S + 8, 'rect', rgba('ffeb3b', 110)), reg('wall_v', 8, S, 'rect', rgba('5d4037')),
       reg('wall_h', S, 8, 'rect', rgba('5d4037')), reg('outer_circle', 64, 64, 'circle', rgba('ffffff', 120)),
       reg('goal_item_count_cont', 32, 32, 'circle', rgba('263238'))]
    + frames('flip_0', 2, S, S, 'rect', CELLS[1]) + frames('flip_1', 2, S, S, 'rect', CELLS[2])
    + frames('flip_2', 2, S, S, 'rect', CELLS[3]) + frames('object1_fx', 2, S, S, 'circle', rgba('bcaaa4', 160))
    + frames('object2_fx', 2, S, S, 'circle', rgba('ffe082', 160)) + frames('shell_transform', 3, S, S, 'circle', rgba('ffccbc'))
    + frames('cracker_wrap_exp', 3, S, S, 'diamond', rgba('ffb74d', 180))
)

IN_GAME_EFFECTS = (
    [r for i in range(9) for r in frames('fragment_%d' % i, 2, 12, 12, 'diamond', GEM[i])]
    + [r for i in range(9) for r in frames('affected_colorful_frag_%d' % i, 2, 12, 12, 'rect', GEM[i])]
    + [r for i in range(9) for r in frames('prop_colored_box_frag_%d' % i, 2, 12, 12, 'rect', DARKER[i])]
    + [r for i in range(5) for r in frames('bracelet_candy_frag_%d' % i, 2, 12, 12, 'circle', GEM[i])]
    + frames('hyper_fragment', 2, 12, 12, 'diamond', WHITE) + frames('affected_fragment', 2, 12, 12, 'circle', WHITE)
    + frames('shield_fragment', 2, 12, 12, 'rect', rgba('b0bec5')) + frames('affected_x2_v1', 2, 12, 12, 'circle', rgba('ffe08a'))
    + frames('affected_x2', 2, 12, 12, 'circle', rgba('ffb84d')) + frames('affected_double_frag', 2, 12, 12, 'circle', rgba('ffb84d'))
    + frames('barrels_cont_frag', 2, 12, 12, 'rect', rgba('8d5524')) + frames('prop_box_fragment', 2, 12, 12, 'rect', rgba('d2a86e'))
    + frames('prop_box2_fragment', 2, 12, 12, 'rect', rgba('a87c46')) + frames('prop_box3_fragment', 2, 12, 12, 'rect', rgba('7a5428'))
    + frames('prop_chest_fragment', 2, 12, 12, 'rect', rgba('6d3f1a')) + frames('prop_chest_fragment_candies', 2, 12, 12, 'circle', GEM[0])
    + frames('prop_chain_fragment', 2, 12, 12, 'diamond', rgba('9e9e9e')) + frames('prop_metal_bars_fragment', 2, 12, 12, 'rect', rgba('546e7a'))
    + frames('prop_ice_fragment', 2, 12, 12, 'diamond', rgba('b3ecff'))
    + frames('effect_match_3', 3, S, S, 'circle', rgba('ffffff', 120)) + frames('effect_match_4', 3, S, S, 'circle', rgba('fff59d', 140))
    + frames('effect_match_5', 3, S, S, 'circle', rgba('ffe082', 160)) + frames('effect_flame', 3, S, S, 'diamond', rgba('ff7043', 180))
    + frames('effect_lightning', 3, 16, 64, 'vbar', rgba('e1f5fe', 200))
    + [reg('explosion_circleA', 64, 64, 'circle', rgba('fff176', 150)), reg('explosion_circleB', 64, 64, 'circle', rgba('ffb74d', 150)),
       reg('explosion_spark_circle', 64, 64, 'circle', rgba('ffffff', 150)), reg('explosion_trail3', 64, 16, 'hbar', rgba('ffffff', 150)),
       reg('hyper_beam_tex', 32, 16, 'rect', rgba('e1f5fe', 200)), reg('hyper_beam_head', 32, 32, 'circle', rgba('e1f5fe')),
       reg('linear_bg_fade', 64, 16, 'rect', rgba('ffffff', 90)), reg('linear_side_white', 64, 8, 'rect', rgba('ffffff', 160)),
       reg('linear_main_white', 64, 16, 'rect', rgba('ffffff', 220)), reg('shadow', S, S, 'circle', rgba('000000', 90)),
       reg('barrel_x10', S, S, 'circle', rgba('a0522d')), reg('barrel_shadow', S, 16, 'circle', rgba('000000', 90)),
       reg('bracelet_frag', 12, 12, 'circle', rgba('ff80ab')), reg('spark', 12, 12, 'diamond', rgba('fff9c4')),
       reg('barrel_spark', 12, 12, 'diamond', rgba('ffcc80')), reg('small_blur_ball', 16, 16, 'circle', rgba('ffffff', 200)),
       reg('glowing_circle', 64, 64, 'circle', rgba('fff9c4', 150)), reg('particle', 16, 16, 'circle', rgba('ffffff', 220))]
)

COMMON = [reg('white-quad', 8, 8)]

B = 18  # border thickness: (inset 5 + corner 4) * zoom 2; one cell is 60 * 2
BORDER = ([reg('horizontal', 120, B, 'rect', rgba('d7ccc8')), reg('vertical', B, 120, 'rect', rgba('d7ccc8'))]
          + [reg(n, B, B, 'rect' if n.endswith('out') else 'circle', rgba('d7ccc8'))
             for n in ('lb_in', 'lb_out', 'lt_in', 'lt_out', 'rb_in', 'rb_out', 'rt_in', 'rt_out')])

META = (
    [reg('lvl_btn_closed', 88, 88, 'circle', GREY, word='Locked'), reg('lvl_btn_current', 88, 88, 'circle', rgba('ff9a1f')),
     reg('lvl_btn_passed_1_stars', 88, 88, 'circle', rgba('7ccf5a')), reg('lvl_btn_passed_2_stars', 88, 88, 'circle', rgba('4fb83a')),
     reg('lvl_btn_passed_3_stars', 88, 88, 'circle', rgba('2e8f2a')), reg('locked_world', 40, 44, 'rect', rgba('444444'), word='Locked'),
     reg('world_lbl_cont', 470, 64, 'rect', WOOD), reg('level_info_cont', 84, 52, 'rect', PANEL),
     reg('star_world_complete', 22, 22, 'circle', GOLD), reg('world_prog', 44, 42, 'circle', GREEN),
     reg('levels_direction', 48, 48, 'diamond', rgba('ffeb3b'), word='Levels'), reg('finger_click', 40, 56, 'rect', rgba('ffd7b0')),
     reg('finger_click_circle', 48, 48, 'circle', rgba('ffffff', 140)), reg('upper_panel', 480, 250, 'rect', DARK_WOOD),
     reg('bottom_panel', 480, 100, 'rect', DARK_WOOD), reg('home_btn', 72, 72, 'circle', BLUE, word='Home'),
     reg('play_btn', 180, 72, 'rect', GREEN, word='Play'), reg('settings_btn', 64, 64, 'circle', rgba('607d8b'), word='Settings'),
     reg('money_cont', 140, 44, 'rect', PANEL), reg('coin_stats', 44, 44, 'circle', GOLD),
     reg('wide_btn', 180, 60, 'rect', BLUE), reg('ads_icon', 40, 40, 'rect', RED),
     reg('ads_free_btn', 72, 72, 'circle', rgba('e83e8c'), word='No ads'), reg('gift_cont', 120, 120, 'rect', TINTABLE),
     reg('gift_stoke', 120, 120, 'circle', rgba('ffffff', 90)), reg('gift', 80, 80, 'rect', rgba('e74c3c')),
     reg('bar_cont', 160, 24, 'rect', DARK_WOOD), reg('gift_star', 40, 40, 'circle', GOLD),
     reg('full_bar', 150, 16, 'rect', GOLD), reg('btnBgGlow', 140, 140, 'circle', rgba('fff6a0', 120)),
     reg('rate_btn', 72, 72, 'circle', GOLD, word='Rate'), reg('loading_txt', 200, 40, 'rect', rgba('ffffff', 200)),
     reg('title_cont', 360, 70, 'rect', WOOD), reg('new_highscore', 60, 60, 'circle', GOLD),
     reg('star_empty', 60, 60, 'circle', rgba('555555')), reg('star_full', 60, 60, 'circle', GOLD),
     reg('stats_cont', 80, 80, 'rect', PANEL, split=(24, 24, 24, 24))]
    + frames('coins_rot', 4, 32, 32, 'circle', GOLD)
)

# off_sign is light red: the game recolours it by its red channel (OfferButton's ColorTintGroup).
POPUP_ICONS = (
    [reg('action_btn', 120, 80, 'rect', TINTABLE, split=(30, 30, 30, 30)),
     reg('action_button', 120, 80, 'rect', GREEN, split=(30, 30, 30, 30)),
     reg('rec_btn', 80, 60, 'rect', rgba('c0392b'), split=(24, 24, 20, 20)),
     reg('stars', 200, 60, 'rect', GOLD), reg('rate_star', 48, 48, 'circle', GOLD),
     reg('partition', 360, 6, 'rect', rgba('c8a070')), reg('replay_sign', 48, 48, 'circle', WHITE, word='Retry'),
     reg('play_sign', 48, 48, 'diamond', WHITE, word='Play'), reg('sound_icon', 56, 56, 'circle', rgba('26a69a'), word='Sound'),
     reg('music_icon', 56, 56, 'circle', rgba('7e57c2'), word='Music'), reg('privacy_policy_icon', 56, 56, 'circle', rgba('78909c'), word='Privacy'),
     reg('settings_icon', 56, 56, 'circle', rgba('607d8b'), word='Settings'), reg('broken_heart', 96, 96, 'circle', RED),
     reg('crown_lose', 96, 80, 'rect', GOLD), reg('popup_boost_closed_container', 90, 90, 'rect', GREY, word='Locked'),
     reg('popup_boost_container', 90, 90, 'rect', rgba('a0703c')), reg('popup_boost_number', 32, 32, 'circle', RED),
     reg('v_sign', 32, 32, 'circle', GREEN), reg('boost_continue_cont', 100, 100, 'rect', rgba('a0703c')),
     reg('off_sign', 60, 40, 'rect', rgba('ff8a80'), word='Off'), reg('exit_btn', 48, 48, 'circle', RED, word='Close'), reg('coin', 40, 40, 'circle', GOLD),
     reg('watch_ads_tag', 80, 40, 'rect', BLUE), reg('giftClosed', 120, 120, 'rect', rgba('9b59b6')),
     reg('star_empty', 60, 60, 'circle', rgba('555555')), reg('star_full', 60, 60, 'circle', GOLD)]
    + boosters(64, words={'dynamite': 'Dynamite', 'lightening': 'Lightning', 'diamond': 'Bomb'}) + [reg(n + '_full', 120, 120, BOOSTER[n][0], BOOSTER[n][1])
                      for n in ('arrow', 'rocket', 'dynamite', 'hammer', 'diamond', 'lightening', 'shuffle')]
)

POPUPS_CONT = [reg('popup_upper', 440, 90, 'rect', rgba('8b5a2b')),
               reg('popup_b', 120, 120, 'rect', rgba('6b4226'), split=(40, 40, 40, 40)),
               reg('tutorial_bg', 440, 100, 'rect', rgba('2c3e50', 230), split=(24, 24, 24, 24))]

SHOP = ([reg('money_btn', 120, 60, 'rect', GREEN, split=(24, 24, 20, 20)), reg('plus_btn', 40, 40, 'circle', GREEN),
         reg('lbl_batch', 90, 36, 'rect', RED), reg('coin_package_container', 400, 80, 'rect', PANEL),
         reg('bundle_below', 420, 180, 'rect', DARK_WOOD), reg('bundle_above', 420, 20, 'rect', DARK_WOOD),
         reg('shop_item_cont', 420, 110, 'rect', WOOD), reg('shop_cont', 460, 110, 'rect', DARK_WOOD),
         reg('shop_extend', 460, 60, 'rect', DARK_WOOD), reg('ads_remove_cont', 420, 70, 'rect', rgba('8e44ad')),
         reg('exit_btn', 48, 48, 'circle', RED, word='Close')]
        + [reg(n, 250, 150, 'rect', c) for n, c in (
            ('beginner_bundle', rgba('2e7d32')), ('candy_bundle', rgba('ad1457')), ('super_bundle', rgba('1565c0')),
            ('mega_bundle', rgba('6a1b9a')), ('giant_bundle', rgba('e65100')), ('champion_bundle', rgba('b71c1c')))])

BONUSES = ([reg('daily_bonus', 300, 80, 'rect', rgba('e67e22')), reg('bonus_title', 360, 80, 'rect', rgba('8b5a2b')),
            reg('star_gift', 300, 80, 'rect', rgba('9b59b6')), reg('icon', 100, 100, 'rect', rgba('c0392b')),
            reg('coins', 100, 100, 'circle', GOLD),
            reg('card_back', 48, 58, 'rect', rgba('8e44ad')), reg('card_front', 48, 58, 'rect', rgba('f5deb3')),
            reg('card_sign', 40, 48, 'rect', rgba('ffffff'))]
           + boosters(100, ('lightening', 'diamond', 'rocket', 'arrow', 'hammer', 'shuffle')))

GIFT_BOX = [reg('circles_ring', 32, 32, 'circle', rgba('fff6a0', 120)), reg('box_body', 48, 40, 'rect', rgba('9b59b6')),
            reg('box_lid', 48, 16, 'rect', rgba('8e44ad')), reg('box_ribbon', 8, 40, 'rect', rgba('f1c40f'))]

VICTORY = [reg('white', 8, 8), reg('well_done_upper', 360, 90, 'rect', rgba('e67e22')),
           reg('popup_b', 120, 120, 'rect', rgba('6b4226'), split=(40, 40, 40, 40)),
           reg('victory_banner', 64, 32, 'rect', rgba('f39c12')), reg('victory_star', 32, 32, 'circle', GOLD),
           reg('firework', 32, 32, 'circle', rgba('ff5fb0'))]

HAMMER_ANIM = frames('hammer_anim', 4, 64, 64, 'rect', rgba('95a5a6'))
POWERUP_ANIM = (frames('arrow', 4, 64, 64, 'diamond', rgba('3498db')) + frames('arrow_frag', 3, 16, 16, 'diamond', rgba('3498db'))
                + [reg('rocket', 64, 64, 'circle', rgba('e74c3c'))])

DENSITY_UI = ([reg('boost_guide_bg', 64, 64, 'rect', rgba('1b2631', 220)), reg('upper_panel', 480, 110, 'rect', DARK_WOOD),
               reg('bottom_panel', 620, 230, 'rect', DARK_WOOD), reg('pause_btn', 56, 56, 'circle', rgba('f39c12'), word='Pause'),
               reg('boost_cont', 80, 80, 'rect', rgba('a0703c')), reg('boost_count_cont', 32, 32, 'circle', RED),
               reg('hyper_ad_btn', 80, 80, 'circle', rgba('1abc9c'), word='Video'),
               reg('goal', 160, 80, 'rect', WOOD)]
              + [reg(n + '_boost', 64, 64, BOOSTER[n][0], BOOSTER[n][1], word=n.capitalize())
                 for n in ('arrow', 'hammer', 'rocket', 'shuffle')])

# name -> (regions, raw): raw atlases are also read as res/raw/<name> through the config loader
# (GameAssets.loadTextureAtlas); every atlas file also stands in assets/atlases/ for AssetManager2.
ATLASES = {
    'in_game': (IN_GAME, False), 'in_game_effects': (IN_GAME_EFFECTS, False), 'common': (COMMON, False),
    'border': (BORDER, False), 'popups_big': (POPUP_ICONS, False),
    'meta_atlas': (META, True), 'popups_atlas': (POPUP_ICONS, True), 'popups_cont_atlas': (POPUPS_CONT, True),
    'shop_atlas': (SHOP, True), 'bonuses_atlas': (BONUSES, True), 'gift_box_atlas': (GIFT_BOX, True),
    'victory_atlas': (VICTORY, True), 'hammer_anim_atlas': (HAMMER_ANIM, True),
    'powerup_anim_atlas': (POWERUP_ANIM, True), 'density_in_game_ui_atlas': (DENSITY_UI, True),
}


def pot(n):
    p = 64
    while p < n:
        p *= 2
    return p


def pack(regions, width):
    """Shelf packing with 2 pixels between shapes; equal drawings share one place on the page."""
    places, x, y, shelf = {}, 0, 0, 0
    for r in sorted(regions, key=lambda r: (-r['h'], -r['w'])):
        key = (r['w'], r['h'], r['shape'], r['color'], r['word'])
        if key in places:
            continue
        if x + r['w'] > width:
            x, y, shelf = 0, y + shelf + 2, 0
        places[key] = (x, y)
        x += r['w'] + 2
        shelf = max(shelf, r['h'])
    return places, y + shelf


def write_atlas(name, regions, raw, font):
    width = 1024 if sum(r['w'] * r['h'] for r in regions) > 200000 else 512
    width = max(width, max(r['w'] for r in regions))
    places, height = pack(regions, width)
    page = Canvas(width, pot(height))
    for r in regions:
        x, y = places[(r['w'], r['h'], r['shape'], r['color'], r['word'])]
        page.shape(x, y, r['w'], r['h'], r['shape'], r['color'])
        if r['word']:
            page.text(x, y, r['w'], r['h'], r['shape'], r['color'], r['word'], font)
    page_name = name + '.png'
    lines = [page_name, 'size: %d, %d' % (page.w, page.h), 'format: RGBA8888', 'filter: Linear, Linear', 'repeat: none']
    for r in regions:
        x, y = places[(r['w'], r['h'], r['shape'], r['color'], r['word'])]
        lines += [r['name'], '  bounds: %d, %d, %d, %d' % (x, y, r['w'], r['h'])]
        if r['split']:
            lines.append('  split: %d, %d, %d, %d' % r['split'])
        if r['index'] >= 0:
            lines.append('  index: %d' % r['index'])
    text = '\n'.join(lines) + '\n'
    write(out('atlases', page_name), page.png())
    write(out('atlases', name + '.atlas'), text)
    if raw:
        write(os.path.join(RAW, name + '.atlas'), text)


# ---------------------------------------------------------------- fonts

# Font names: the values of i18n/fonts.properties, FontRegistry's bitmap_NN keys, and the names
# that the code passes straight to GameApp's font methods.
FONTS = ['bitmap_29', 'bitmap_32', 'bitmap_35', 'bitmap_39', 'bitmap_45',
         'upper_panel_money_count', 'world_cont_world', 'wooden_popup_paste_text', 'wooden_popup_chest_text']


def gdx_font():
    jars = glob.glob(os.path.expanduser('~/.m2/repository/com/badlogicgames/gdx/gdx/*/gdx-*[0-9].jar'))
    if not jars:
        return None
    with zipfile.ZipFile(sorted(jars)[-1]) as jar:
        return (jar.read('com/badlogic/gdx/utils/lsans-15.fnt').decode('utf-8'),
                jar.read('com/badlogic/gdx/utils/lsans-15.png'))


def glyphs(fnt, page):
    """char -> (x, y, width, height, xoffset, yoffset, xadvance) of the .fnt, and the page's alpha."""
    table = {}
    for line in fnt.splitlines():
        if line.startswith('char '):
            f = dict(kv.split('=') for kv in line.split()[1:])
            table[int(f['id'])] = tuple(int(f[k]) for k in ('x', 'y', 'width', 'height', 'xoffset', 'yoffset', 'xadvance'))
    return table, png_alpha(page)


def write_fonts(fnt, page):
    lines = ['fonts.png', 'size: 256, 128', 'format: RGBA8888', 'filter: Linear, Linear', 'repeat: none']
    for name in FONTS:
        write(out('fonts', name + '.fnt'), fnt.replace('file="lsans-15.png"', 'file="%s.png"' % name))
        write(out('fonts', name + '.png'), page)
        lines += [name, '  bounds: 0, 0, 256, 128']
    write(out('atlases', 'fonts.png'), page)
    write(out('atlases', 'fonts.atlas'), '\n'.join(lines) + '\n')


# ---------------------------------------------------------------- plain textures

TEXTURES = {'logo': (256, 256, 'circle', rgba('ff5fb0')), 'glowing_circle': (64, 64, 'circle', rgba('fff9c4', 150)),
            'trail': (64, 16, 'rect', rgba('ffffff', 200)), 'star_particle': (16, 16, 'circle', rgba('fff59d')),
            'target': (32, 32, 'circle', rgba('ffffff', 200)), 'candy_deluxe': (300, 120, 'rect', rgba('e91e63')),
            'character': (160, 200, 'rect', rgba('ffb74d')), 'jumping_character-2': (120, 150, 'rect', rgba('ffb74d')),
            'progress_star': (40, 40, 'circle', GOLD), 'level_progress': (300, 20, 'rect', GREEN),
            'check_mark': (32, 32, 'circle', GREEN)}
BACKGROUNDS = {'colorized_bg.jpg': (122, 122, 122), 'main_bg.jpg': (40, 70, 140), 'loading_screen.jpg': (90, 40, 120)}


def write_textures():
    for name, (w, h, shape, color) in TEXTURES.items():
        write(out('textures', name + '.png'), image(w, h, shape, color))
    for name, rgb in BACKGROUNDS.items():
        write(out('textures', name), jpeg_solid(240, 400, rgb))


# ---------------------------------------------------------------- particle effects

EMITTER = """burst
- Delay -
active: false
- Duration - 
lowMin: 300.0
lowMax: 300.0
- Count - 
min: 0
max: 20
- Emission - 
lowMin: 0.0
lowMax: 0.0
highMin: 40.0
highMax: 40.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
- Life - 
lowMin: 0.0
lowMax: 0.0
highMin: 400.0
highMax: 400.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
independent: false
- Life Offset - 
active: false
independent: false
- X Offset - 
active: false
- Y Offset - 
active: false
- Spawn Shape - 
shape: point
- Spawn Width - 
lowMin: 0.0
lowMax: 0.0
highMin: 0.0
highMax: 0.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
- Spawn Height - 
lowMin: 0.0
lowMax: 0.0
highMin: 0.0
highMax: 0.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
- X Scale - 
lowMin: 0.0
lowMax: 0.0
highMin: 12.0
highMax: 12.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
- Y Scale - 
active: false
- Velocity - 
active: true
lowMin: 0.0
lowMax: 0.0
highMin: 40.0
highMax: 120.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
- Angle - 
active: true
lowMin: 0.0
lowMax: 0.0
highMin: 0.0
highMax: 360.0
relative: false
scalingCount: 1
scaling0: 1.0
timelineCount: 1
timeline0: 0.0
- Rotation - 
active: false
- Wind - 
active: false
- Gravity - 
active: false
- Tint - 
colorsCount: 3
colors0: 1.0
colors1: 1.0
colors2: 1.0
timelineCount: 1
timeline0: 0.0
- Transparency - 
lowMin: 0.0
lowMax: 0.0
highMin: 1.0
highMax: 1.0
relative: false
scalingCount: 2
scaling0: 1.0
scaling1: 0.0
timelineCount: 2
timeline0: 0.0
timeline1: 1.0
- Options - 
attached: false
continuous: false
aligned: false
additive: true
behind: false
premultipliedAlpha: false
spriteMode: single
- Image Paths -
particle.png

"""
PARTICLES = ['rocket', 'sparkle', 'stars_explosion', 'chest_open', 'card_pop_stars', 'barrel', 'barrels_cont',
             'hyper_glow', 'gem_match']


def write_particles():
    for name in PARTICLES:
        write(out('particles', name + '.p'), EMITTER)
    # the glow around a colour bomb about to go off lasts until the game frees it (MatchClearAction)
    write(out('particles', 'hyper_glow.p'), EMITTER.replace('continuous: false', 'continuous: true'))


# ---------------------------------------------------------------- levels

# Cell kinds (TileType ordinals): '.' random gem, '#' no cell, fixed gems by colour letter,
# 'X'/'2'/'3' boxes of one, two and three layers.
KIND = {'.': 15, '#': 8, 'Y': 1, 'P': 2, 'U': 3, 'B': 4, 'G': 5, 'R': 6, 'V': 7, 'X': 12, '2': 13, '3': 14}
# Cell overlays (ObstacleType ordinals, one bit each): ice, chains, jelly of one, two, three layers.
OVERLAY = {'.': 0, 'i': 1, 'c': 2, 'j': 5, 'J': 4, 'K': 8}
FLIP, SCORE, COLLECT = 1, 0, 3
COLOR = {'pink': 0, 'yellow': 1, 'blue': 2, 'green': 3, 'red': 4, 'purple': 5, 'violet': 6}


def gem_goal(colour, count):
    return (COLOR[colour] << 18, count)


def type_goal(prop_type, count):  # 1 chains, 2 ice, 3/4/5 boxes
    return (prop_type << 8, count)


FULL = ['........'] * 8


def level(kind, moves, colors, stars, cells=FULL, overlay=FULL, target=0, goals=()):
    data = bytearray(302 + 8 * len(goals))
    for j in range(8):  # file rows run from the top of the board (y = 7) down
        for i in range(8):
            data[j * 8 + i] = KIND[cells[j][i]]
            bit = OVERLAY[overlay[j][i]]
            struct.pack_into('<H', data, 128 + (j * 8 + i) * 2, (1 << bit) if bit else 0)
    data[271] = kind
    data[282] = any(c in 'YPUBGRV' for row in cells for c in row)  # preset layout: the fixed gems are placed
    struct.pack_into('<H', data, 274, moves)
    struct.pack_into('>i', data, 276, target)
    data[283] = colors
    struct.pack_into('>iii', data, 284, *stars)
    data[301] = len(goals)
    for n, (key, count) in enumerate(goals):
        struct.pack_into('>ii', data, 302 + 8 * n, key, count)
    return bytes(data)


# World 1, level 1: fixed gems, no line at the start; goal: 6 violet. Purple and violet never drop in
# (5 colours), so the moves below, played in this order, meet only fixed gems (x, y; y = 0 is the
# bottom row): (4,3)<->(4,4) lines up 3 red in row 3 (the tutorial move) and the green falling in
# after them lines up 3 more; (2,1)<->(2,2) 5 purple in row 1: a colour bomb at (2,1);
# (6,0)<->(6,1) 4 yellow in row 0: a line gem at (6,0); the bomb swapped with (2,0) clears the
# 6 violets: the level is won with 2 moves left.
FIRST = ['PYBPYBGR',
         'BGYBGYRP',
         'YRPYRPBG',
         'PBGGRGYB',
         'YGRRBPVY',
         'GVUVVRYB',
         'UUPUUBYV',
         'RBVBYYGY']
# World 1, level 2: one move; goal: 3 purple, made by (2,6)<->(3,6). Any other move, such as
# (7,0)<->(7,1) (3 red in row 0), leaves the level out of moves.
SECOND = ['PYBPYBGR',
          'BGUBGYRP',
          'YRPURPBG',
          'PBGURGYB',
          'YGRPBPGY',
          'GBYRGRYB',
          'RYBYPBGR',
          'BPGYBRRY']
HOLES = ['##....##', '#......#', '........', '........', '........', '........', '#......#', '##....##']
JELLY_CENTRE = ['........', '........', '..jjjj..', '..jjjj..', '..jjjj..', '........', '........', '........']
ICE = ['........', '........', '........', '..iiii..', '..iiii..', '........', '........', '........']
BOXES = ['........'] * 7 + ['.XXXXXX.']
DOUBLE_JELLY = ['........', '........', '........', '.JJ..JJ.', '.JJ..JJ.', '........', '........', '........']
CHAINS = ['........', '........', '........', '.c....c.', '..c..c..', '...cc...', '........', '........']
JELLY_BOTTOM = ['........'] * 6 + ['jjjjjjjj', 'jjjjjjjj']
ICE_AND_BOXES = ['........', '........', '.iiiiii.', '........', '..i..i..', '..i..i..', '........', '........']
BOXES_2 = ['........'] * 7 + ['.2X..X2.']

LEVELS = {
    'World 1': [level(COLLECT, 6, 5, (300, 600, 900), cells=FIRST, goals=[gem_goal('violet', 6)]),
                level(COLLECT, 1, 5, (300, 600, 900), cells=SECOND, goals=[gem_goal('purple', 3)]),
                level(FLIP, 20, 5, (800, 1200, 1600), overlay=JELLY_CENTRE),
                level(SCORE, 18, 5, (800, 1200, 1600), cells=HOLES, target=800)],
    'World 2': [level(COLLECT, 20, 5, (700, 1100, 1500), overlay=ICE, goals=[type_goal(2, 8)]),
                level(COLLECT, 22, 5, (700, 1100, 1500), cells=BOXES, goals=[type_goal(3, 6)]),
                level(COLLECT, 22, 5, (900, 1300, 1700), goals=[gem_goal('green', 10), gem_goal('yellow', 10),
                                                               gem_goal('pink', 10)]),
                level(FLIP, 22, 5, (900, 1300, 1700), overlay=DOUBLE_JELLY)],
    'World 3': [level(SCORE, 20, 6, (1200, 1600, 2000), target=1200),
                level(COLLECT, 22, 6, (1000, 1400, 1800), overlay=CHAINS, goals=[type_goal(1, 6), gem_goal('red', 10)]),
                level(FLIP, 25, 6, (1200, 1600, 2000), overlay=JELLY_BOTTOM),
                level(COLLECT, 25, 6, (1200, 1600, 2000), cells=BOXES_2, overlay=ICE_AND_BOXES,
                      goals=[type_goal(2, 10), type_goal(3, 2), type_goal(4, 2)])],
}

TUTORIAL = """{
  "1": {
    "visibleCells": [[3, 2], [3, 3], [3, 4], [4, 4]],
    "expectedMove": [[3, 4], [4, 4]],
    "tutorials": [
      {"isContinue": false, "text": "Swap the two candies to line up three!", "position": [240, 640], "textTopOff": 50, "scale": 1}
    ]
  }
}
"""


def check_first_level():
    colour = {c: n for n, c in enumerate('PYBGRUV')}

    def grid_of(rows):
        return {(x, 7 - j): colour[rows[j][x]] for j in range(8) for x in range(8)}

    def longest(g):
        best = 0
        for (x, y) in g:
            for dx, dy in ((1, 0), (0, 1)):
                n = 1
                while g.get((x + dx * n, y + dy * n)) == g[(x, y)]:
                    n += 1
                best = max(best, n)
        return best

    for rows, moves in ((FIRST, (((4, 3), (4, 4), 3), ((2, 1), (2, 2), 5), ((6, 0), (6, 1), 4))),
                        (SECOND, (((2, 6), (3, 6), 3), ((7, 0), (7, 1), 3)))):
        grid = grid_of(rows)
        assert longest(grid) < 3, 'a hand-made level starts with a line'
        for a, b, want in moves:
            g = dict(grid)
            g[a], g[b] = g[b], g[a]
            assert longest(g) == want, (a, b, longest(g))


def write_levels():
    check_first_level()
    for world, levels in LEVELS.items():
        for n, data in enumerate(levels, 1):
            write(out('maps', world, '%d.lvl' % n), data)
    write(out('maps', 'World 1', '1.tutorial'), TUTORIAL)


# ---------------------------------------------------------------- sounds

SOUNDS = ['button', 'locked', 'level_complete', 'shuffle', 'flip', 'chocolate_bars', 'object_fell', 'match_3',
          'match_more', 'add_hyper', 'effect_linear', 'effect_hyper', 'effect_cracker', 'wrong_move', 'purchase',
          'coin', 'barrel_break', 'barrels_cont_break', 'bracelet_candy_fall', 'bow_break', 'ice_break',
          'ice_freeze', 'cake_break', 'tictak', 'bite', 'hammer_hit', 'arrow_shoot', 'rocket', 'collect_object',
          'collect_diamond', 'bonbonniere_open', 'bonbonniere_broke', 'under_candy', 'lolipop', 'fireworks',
          'bonus_chest_card', 'bonus_chest_open', 'daily_bonus', 'power_up_give_1', 'power_up_give_2',
          'power_up_give_3', 'star_achieved_1', 'star_achieved_2', 'star_achieved_3']


def write_sounds():
    files = ([out('sounds', n + '.ogg') for n in SOUNDS] + [out('sounds', 'bonus.mp3')]
             + [out('music', n + '.ogg') for n in ('main_menu', 'gameplay')])
    if shutil.which('sox') is None:
        print('sox not found: sounds kept as they are')
        return
    for path in files:
        if os.path.exists(path):
            continue  # sox stamps each Ogg file with a new serial number: keep the ones made
        # 0.1 s of silence, mono, 8 kHz
        subprocess.run(['sox', '-n', '-r', '8000', '-c', '1', path, 'trim', '0', '0.1'], check=True)


def main():
    font = gdx_font()
    if font is None:
        print('gdx jar not found in ~/.m2: atlases and fonts kept as they are')
    else:
        letters = glyphs(*font)
        for name, (regions, raw) in ATLASES.items():
            write_atlas(name, regions, raw, letters)
        write_fonts(*font)
    write_textures()
    write_particles()
    write_levels()
    write_sounds()


if __name__ == '__main__':
    main()
