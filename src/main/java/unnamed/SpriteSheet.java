/*
 * Loads a multi-frame sprite from a chunked .spr data file plus one or more PNG files, and paints
 * a frame by handing each of its cells to g.a. loadFile and loadWithPalettes go through
 * loadImages, which picks a font, sprite or single-image path, after which loadCellImages fills
 * the image table; with palettes, each row of that table comes from the same PNG bytes after its
 * PLTE chunk is overwritten and its CRC recomputed. For .spr files, parseHeader locates the chunks
 * and buildIndex maps each frame to its first cell, after which the size, offset and paint methods
 * read cell tables straight from data.
 */
package unnamed;

import com.ea.sdk.o;

class SpriteSheet {
    /**
     * Number of tags in chunkTags; parseHeader fills one slot of sectionOffsets and entrySizes per
     * tag, so indexes used elsewhere follow this order: 0 header, 1 one byte per frame, 2 alias
     * pairs, 3 pivots, 4 cell source positions, 5 cell sizes, 6 cell offsets, and 7 only switches
     * on width caching.
     */
    private static final int CHUNK_COUNT = 10;
    
    /**
     * A tag ending in 'b' marks a table of one-byte fields; parseHeader falls back to the same
     * first letter with 's' for two-byte fields.
     */
    private static final char[][] chunkTags = {
        {'H', 'D'},
        {'F', 'R'},
        {'F', 'M'},
        {'F', 'b'},
        {'S', 'b'},
        {'D', 'b'},
        {'O', 'b'},
        {'f', 'H'},
        {'f', 'A'},
        {'f', 'U'}
    };

    /**
     * Scratch buffer shared by every load; loadImages and loadCellImages reset its length before
     * use, and each leaves its own name in it.
     */
    private static StringBuffer nameBuffer = new StringBuffer(32);

    /**
     * Indexed [row][image]: one row per palette (a single row without palettes), one column per
     * source image as chosen by the packed size bits.
     */
    private com.ea.sdk.h[][] images = null;
    private byte[] data = null;
    /**
     * First cell index of each frame in the cell tables; aliased frames share their base frame's
     * value.
     */
    private short[] frameOffsets = null;
    /**
     * Byte offset of each chunk's data within data, or -1 when missing; the optional sections 3
     * and 6 are checked for a value above 0 before use.
     */
    private int[] sectionOffsets = null;
    /**
     * Bytes per entry for each chunk: 2 for one-byte fields, 4 for two-byte little-endian fields.
     */
    private byte[] entrySizes = null;
    /**
     * Per-frame widths, filled by buildIndex only when the fH chunk exists; while null,
     * getFrameWidth computes widths from the cell tables.
     */
    private short[] cachedWidths = null;
    private int imageCount = 0;
    private int frameCount = 0;
    private int rowCount = 0;
    /**
     * Non-null only for a font sheet; while set, frame queries fall back to the image size and
     * getFrameCount returns 1.
     */
    private Object font = null;

    public SpriteSheet() {}

    /**
     * Clears every reference held by the sheet; imageCount, frameCount and rowCount keep their
     * values while the arrays they index are gone.
     */
    public void release() {
        if (images != null) {
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < imageCount; col++) {
                    if (images[row][col] != null) {
                        images[row][col] = null;
                    }
                }
                images[row] = null;
            }
        }
        images = null;
        data = null;
        frameOffsets = null;
        sectionOffsets = null;
        entrySizes = null;
        cachedWidths = null;
        font = null;
    }

    public static SpriteSheet loadFile(String name) {
        SpriteSheet sheet = new SpriteSheet();
        // A single true flag with null palettes gives one row; a failed load returns null rather
        // than a partial sheet.
        if (!loadImages(name, sheet, null, 0, 0, new boolean[] {true}, false)) {
            sheet = null;
        }
        return sheet;
    }

    public static SpriteSheet loadWithPalettes(String name, byte[] palettes, int offset, int colourCount, int paletteCount, boolean useHeaderStride) {
        SpriteSheet sheet = new SpriteSheet();
        // Every palette row is enabled, so loadCellImages builds paletteCount rows.
        boolean[] flags = new boolean[paletteCount];
        for (int f = 0; f < paletteCount; f++) {
            flags[f] = true;
        }
        if (!loadImages(name, sheet, palettes, offset, colourCount, flags, useHeaderStride)) {
            sheet = null;
        }
        return sheet;
    }

    public static SpriteSheet fromBytes(byte[] bytes, int len, String name) {
        SpriteSheet sheet = new SpriteSheet();
        try {
            // The given bytes become the only image; a name, when given, is read as an .spr
            // resource whose frames then index into that image. An exception leaves a partly set
            // sheet, which is still returned.
            sheet.imageCount = 1;
            sheet.frameCount = 1;
            sheet.rowCount = 1;
            sheet.images = new com.ea.sdk.h[1][1];
            sheet.images[0][0] = com.ea.sdk.g.a(bytes, 0, len);
            if (name != null && parseHeader(name, sheet)) {
                buildIndex(sheet);
            }
        } catch (Exception e) {}
        return sheet;
    }

    public int getFrameCount() {
        // Plain images and fonts count as one frame.
        if (data != null && font == null) {
            return frameCount;
        }
        return 1;
    }

    public int getFrameWidth(int frame) {
        int result = -1;
        // Returns -1 for an out-of-range frame or a sheet without images.
        if ((frame >= 0) && (frame < frameCount) && (imageCount > 0)) {
            if ((data != null) && (font == null)) {
                if (cachedWidths != null) {
                    result = cachedWidths[frame];
                } else {
                    // The low five bits of the frame byte give its cell count, 0 to 31.
                    int cellCount = data[sectionOffsets[1] + frame] & 31;
                    int sizePtr = sectionOffsets[5] + frameOffsets[frame] * entrySizes[5];
                    int offPtr = sectionOffsets[6] + frameOffsets[frame] * entrySizes[6];
                    int maxValue = 0;
                    int minValue = 0;
                    int x0 = 0;
                    for (int cell = 0; cell < cellCount; cell++) {
                        int cellW;
                        if (entrySizes[5] == 4) {
                            // Stored widths carry the image-select bit in bit 0, hence the shift;
                            // the offset's high byte is not masked, so x0 is a signed 16-bit
                            // value, while the one-byte form reads a signed byte.
                            cellW = ((data[sizePtr + 0] & 0xFF) | ((data[sizePtr + 1] & 0xFF) << 8)) >> 1;
                            if (sectionOffsets[6] > 0) {
                                x0 = (data[offPtr + 0] & 0xFF) | (data[offPtr + 1] << 8);
                            }
                        } else {
                            cellW = (data[sizePtr + 0] & 0xFF) >> 1;
                            if (sectionOffsets[6] > 0) {
                                x0 = data[offPtr + 0];
                            }
                        }

                        // The width is the span from the leftmost cell edge to the rightmost:
                        // cells at x0=-3 width 10 and x0=5 width 4 give min -3, max 9, width 12.
                        if ((cell == 0) || (x0 < minValue)) {
                            minValue = x0;
                        }
                        if ((cell == 0) || (x0 + cellW > maxValue)) {
                            maxValue = x0 + cellW;
                        }
                        sizePtr += entrySizes[5];
                        offPtr += entrySizes[6];
                    }
                    result = maxValue - minValue;
                }
            } else {
                // Without frame tables the width comes from b() of the first image.
                result = images[0][0].b();
            }
        }
        return result;
    }

    public int getFrameHeight(int frame) {
        int result = -1;
        if ((frame >= 0) && (frame < frameCount) && (imageCount > 0)) {
            if ((data != null) && (font == null)) {
                // Mirrors getFrameWidth on the second field of each entry: cells at y0=2 height 6
                // and y0=-4 height 3 give min -4, max 8, height 12.
                int cellCount = data[sectionOffsets[1] + frame] & 31;
                int sizePtr = sectionOffsets[5] + frameOffsets[frame] * entrySizes[5];
                int offPtr = sectionOffsets[6] + frameOffsets[frame] * entrySizes[6];
                int maxValue = 0;
                int minValue = 0;
                int y0 = 0;
                for (int cell = 0; cell < cellCount; cell++) {
                    int cellH;
                    if (entrySizes[5] == 4) {
                        cellH = (((data[sizePtr + 2] & 0xFF) | ((data[sizePtr + 3] & 0xFF) << 8))) >> 1;
                        if (sectionOffsets[6] > 0) {
                            y0 = (data[offPtr + 2] & 0xFF) | (data[offPtr + 3] << 8);
                        }
                    } else {
                        cellH = (data[sizePtr + 1] & 0xFF) >> 1;
                        if (sectionOffsets[6] > 0) {
                            y0 = data[offPtr + 1];
                        }
                    }

                    if ((cell == 0) || (y0 < minValue)) {
                        minValue = y0;
                    }
                    if ((cell == 0) || (y0 + cellH > maxValue)) {
                        maxValue = y0 + cellH;
                    }
                    sizePtr += entrySizes[5];
                    offPtr += entrySizes[6];
                }
                result = maxValue - minValue;
            } else {
                result = images[0][0].c();
            }
        }
        return result;
    }

    public int getFrameOffsetX(int frame) {
        int result = 0;
        if ((frame >= 0) && (frame < frameCount) && (imageCount > 0)) {
            if ((data != null) && (font == null)) {
                int baseX = 0;
                // The pivot X comes from section 3 and stays 0 when that section is absent.
                if (sectionOffsets[3] > 0) {
                    int ptr = sectionOffsets[3] + frame * entrySizes[3];
                    if (entrySizes[3] == 4) {
                        baseX = ((data[ptr + 0] & 0xFF) | ((data[ptr + 1] & 0xFF) << 8));
                    } else {
                        baseX = data[ptr + 0] & 0xFF;
                    }
                }

                int cellCount = data[sectionOffsets[1] + frame] & 31;
                int offPtr = sectionOffsets[6] + frameOffsets[frame] * entrySizes[6];
                int minValue = 0;
                int x0 = 0;

                // The result is the pivot minus the leftmost cell offset: pivot 8 with smallest x0
                // of -3 gives 11.
                for (int cell = 0; cell < cellCount; cell++) {
                    if (entrySizes[4] == 4) {
                        if (sectionOffsets[6] > 0) {
                            x0 = (data[offPtr + 0] & 0xFF) | (data[offPtr + 1] << 8);
                        }
                    } else if (sectionOffsets[6] > 0) {
                        x0 = data[offPtr + 0];
                    }

                    if ((cell == 0) || (x0 < minValue)) {
                        minValue = x0;
                    }
                    offPtr += entrySizes[6];
                }
                result = baseX - minValue;
            } else {
                // Image-only and font sheets, like out-of-range frames, report offset 0.
                result = 0;
            }
        }
        return result;
    }

    public int getFrameOffsetY(int frame) {
        int result = 0;
        if ((frame >= 0) && (frame < frameCount) && (imageCount > 0)) {
            if ((data != null) && (font == null)) {
                int baseY = 0;
                if (sectionOffsets[3] > 0) {
                    int ptr = sectionOffsets[3] + frame * entrySizes[3];
                    if (entrySizes[3] == 4) {
                        baseY = ((data[ptr + 2] & 0xFF) | ((data[ptr + 3] & 0xFF) << 8));
                    } else {
                        baseY = data[ptr + 1] & 0xFF;
                    }
                }

                int cellCount = data[sectionOffsets[1] + frame] & 31;
                int offPtr = sectionOffsets[6] + frameOffsets[frame] * entrySizes[6];
                int minValue = 0;
                int y0 = 0;

                // Same steps as getFrameOffsetX on the second field: pivot 10 with smallest y0 of
                // -4 gives 14.
                for (int cell = 0; cell < cellCount; cell++) {
                    if (entrySizes[4] == 4) {
                        if (sectionOffsets[6] > 0) {
                            y0 = (data[offPtr + 2] & 0xFF) | (data[offPtr + 3] << 8);
                        }
                    } else if (sectionOffsets[6] > 0) {
                        y0 = data[offPtr + 1];
                    }

                    if ((cell == 0) || (y0 < minValue)) {
                        minValue = y0;
                    }
                    offPtr += entrySizes[6];
                }
                result = baseY - minValue;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * row picks the row of images, so with palettes it chooses which palette variant is painted.
     */
    public void paintFrame(o g, int x, int y, int frame, int row, int anchor, int dummy) {
        int transform = 0;
        // Image-only and font sheets: the anchor shifts the point by the image size and the whole
        // image of the chosen row goes to g.a, falling back to row 0 for an out-of-range row.
        if ((data == null) || (font != null)) {
            if ((images != null) && (images[0] != null)) {
                // Anchor bit 1 shifts left by half the width, else bit 8 by the full width; bits 2
                // and 32 do the same vertically. Without these bits the point stays the top-left.
                if ((anchor & 1) != 0) {
                    x -= getFrameWidth(frame) >> 1;
                } else if ((anchor & 8) != 0) {
                    x -= getFrameWidth(frame);
                }

                if ((anchor & 2) != 0) {
                    y -= getFrameHeight(frame) >> 1;
                } else if ((anchor & 32) != 0) {
                    y -= getFrameHeight(frame);
                }

                if ((row >= 0) && (row < rowCount)) {
                    g.a(images[row][0], x, y, 20);
                } else {
                    g.a(images[0][0], x, y, 20);
                }
            }
        } else {
            // The sprite path paints nothing for an out-of-range frame or row.
            if ((frame < 0) || (frame >= frameCount) || (row < 0) || (row >= rowCount)) {
                return;
            }
            // Same anchor handling as above, using the frame's cell span.
            if ((anchor & 1) != 0) {
                x -= getFrameWidth(frame) >> 1;
            } else if ((anchor & 8) != 0) {
                x -= getFrameWidth(frame);
            }

            if ((anchor & 2) != 0) {
                y -= getFrameHeight(frame) >> 1;
            } else if ((anchor & 32) != 0) {
                y -= getFrameHeight(frame);
            }

            // Bit 7 of the frame byte mirrors horizontally (transform 2) and bit 6 vertically
            // (adds 1), so both together give 3.
            byte frameHeader = data[sectionOffsets[1] + frame];
            int cellCount = frameHeader & 31;
            int flipH = (frameHeader >> 7) & 1;
            boolean flipX = flipH == 1;
            int flipV = (frameHeader >> 6) & 1;
            boolean flipY = flipV == 1;

            if (flipX) {
                transform = 2;
            }
            if (flipY) {
                transform |= 1;
            }

            int pivotX = 0;
            int pivotY = 0;
            // The pivot is read from section 3 as unsigned one- or two-byte fields; a missing
            // section leaves it at 0,0.
            if (sectionOffsets[3] > 0) {
                int ptr = sectionOffsets[3] + frame * entrySizes[3];
                if (entrySizes[3] == 4) {
                    pivotX = (data[ptr + 0] & 0xFF) | ((data[ptr + 1] & 0xFF) << 8);
                    pivotY = (data[ptr + 2] & 0xFF) | ((data[ptr + 3] & 0xFF) << 8);
                } else {
                    pivotX = data[ptr + 0] & 0xFF;
                    pivotY = data[ptr + 1] & 0xFF;
                }
            }

            // All three cell tables are indexed by the same cell number, starting at the frame's
            // first cell and advancing one entry per cell.
            short firstCell = frameOffsets[frame];
            int posPtr = sectionOffsets[4] + firstCell * entrySizes[4];
            int sizePtr = sectionOffsets[5] + firstCell * entrySizes[5];
            int offPtr = sectionOffsets[6] + firstCell * entrySizes[6];
            int offsetX = 0;
            int offsetY = 0;
            int packedW;
            int packedH;
            int drawX;
            int drawY;

            // The position entry size picks the layout for the whole loop; positions and sizes are
            // read unsigned, offsets signed.
            if (entrySizes[4] == 4) {
                for (int cell = 0; cell < cellCount; cell++) {
                    int srcX = (data[posPtr + 0] & 0xFF) | ((data[posPtr + 1] & 0xFF) << 8);
                    int srcY = (data[posPtr + 2] & 0xFF) | ((data[posPtr + 3] & 0xFF) << 8);
                    packedW = (data[sizePtr + 0] & 0xFF) | ((data[sizePtr + 1] & 0xFF) << 8);
                    packedH = (data[sizePtr + 2] & 0xFF) | ((data[sizePtr + 3] & 0xFF) << 8);

                    if (sectionOffsets[6] > 0) {
                        offsetX = (data[offPtr + 0] & 0xFF) | (data[offPtr + 1] << 8);
                        offsetY = (data[offPtr + 2] & 0xFF) | (data[offPtr + 3] << 8);
                    }

                    // the low bits of the packed sizes select the source image
                    int image = (packedW & 1) << 1 | packedH & 1;
                    // Example: packedW 21 and packedH 10 select image 2 with a 10 by 5 cell.
                    int w = packedW >> 1;
                    int h = packedH >> 1;

                    // Unflipped cells sit at their offset from the pivot; flipped, the offset is
                    // mirrored and the cell's own extent subtracted: x 100, offset 4, pivot 8,
                    // width 10 give 96 unflipped and 94 flipped.
                    if (flipX) {
                        drawX = x - w - offsetX + pivotX;
                    } else {
                        drawX = x + offsetX - pivotX;
                    }

                    if (flipY) {
                        drawY = y - h - offsetY + pivotY;
                    } else {
                        drawY = y + offsetY - pivotY;
                    }

                    g.a(images[row][image], srcX, srcY, w, h, transform, drawX, drawY, 20);
                    posPtr += entrySizes[4];
                    sizePtr += entrySizes[5];
                    offPtr += entrySizes[6];
                }
            } else {
                // One-byte layout: the same steps, with offsets read as signed bytes.
                for (int cell = 0; cell < cellCount; cell++) {
                    int srcX = data[posPtr + 0] & 0xFF;
                    int srcY = data[posPtr + 1] & 0xFF;
                    packedW = data[sizePtr + 0] & 0xFF;
                    packedH = data[sizePtr + 1] & 0xFF;

                    if (sectionOffsets[6] > 0) {
                        offsetX = data[offPtr + 0];
                        offsetY = data[offPtr + 1];
                    }

                    // the low bits of the packed sizes select the source image
                    int image = (packedW & 1) << 1 | packedH & 1;
                    int w = packedW >> 1;
                    int h = packedH >> 1;

                    if (flipX) {
                        drawX = x - w - offsetX + pivotX;
                    } else {
                        drawX = x + offsetX - pivotX;
                    }

                    if (flipY) {
                        drawY = y - h - offsetY + pivotY;
                    } else {
                        drawY = y + offsetY - pivotY;
                    }

                    g.a(images[row][image], srcX, srcY, w, h, transform, drawX, drawY, 20);
                    posPtr += entrySizes[4];
                    sizePtr += entrySizes[5];
                    offPtr += entrySizes[6];
                }
            }
        }
    }

    /**
     * Only for font sheets: calls g.a with the font, then with the row's first image, in that
     * order, and returns g.a(); any other case returns null.
     */
    public Object selectFontRow(int row) {
        if ((row >= 0) && (row < rowCount) && (font != null)) {
            com.ea.sdk.g.a(font);
            com.ea.sdk.g.a(images[row][0]);
            return com.ea.sdk.g.a();
        }
        return null;
    }

    private static int findChunk(byte[] bytes, char tag0, char tag1) {
        int limit = bytes.length;
        // Chunks start at byte 4; each has a two-char tag, a little-endian 16-bit length and its
        // data, so the next chunk is at pos + length + 4, e.g. a tag at 4 with length 10 leads to
        // 18. Returns the data offset, or -1 after the last chunk.
        for (int pos = 4; pos < limit; pos += ((bytes[pos + 2] & 0xFF) | ((bytes[pos + 3] & 0xFF) << 8)) + 4) {
            if ((bytes[pos] == (byte) tag0) && (bytes[pos + 1] == (byte) tag1)) {
                return pos + 4;
            }
        }
        return -1;
    }

    private static int readShortAt(SpriteSheet sheet, int offset) {
        // Little-endian and sign-extended, so stored values above 32767 come back negative.
        return ResourceIndex.readShort(sheet.data, offset, true);
    }

    private static boolean loadImages(String name, SpriteSheet sheet, byte[] palettes, int offset, int colourCount, boolean[] flags, boolean useHeaderStride) {
        boolean result = false;
        // A name ending in font.png loads the matching .rff resource, e.g. menufont.png becomes
        // menufont.rff, and stores what g.a returns for it as font.
        if (name.endsWith("font.png")) {
            nameBuffer.setLength(0);
            nameBuffer.append(name);
            nameBuffer.setLength(name.length() - 4);
            nameBuffer.append(".rff");
            sheet.data = ResourceIndex.loadBytes(nameBuffer.toString());
            sheet.font = com.ea.sdk.g.a(null, sheet.data);
            sheet.imageCount = 1;
            sheet.frameCount = 1;
            result = true;
        } else if (name.endsWith(".spr")) {
            if (parseHeader(name, sheet)) {
                buildIndex(sheet);
                result = true;
            }
        } else {
            sheet.imageCount = 1;
            sheet.frameCount = 1;
            result = true;
        }

        // Rows follow the palette flags, so without palettes there is exactly one.
        sheet.rowCount = 1;
        if (palettes != null) {
            sheet.rowCount = flags.length;
        }
        // Cell images load only after the header, since the image count set by parseHeader decides
        // how many files are read.
        if (result) {
            result = loadCellImages(name, sheet, null, palettes, offset, colourCount, flags, useHeaderStride);
        }
        return result;
    }

    // Returns the data offset of the PNG "PLTE" chunk, or -1 if none is found.
    public static int findPaletteChunk(byte[] bytes, int length) {
        // Skips the 8-byte PNG signature; each chunk is a 4-byte big-endian length, a 4-byte type,
        // the data and a 4-byte CRC, hence a step of size + 12.
        int pos = 8;
        byte fieldSize = 4;
        while (pos < length) {
            int size = ((bytes[pos + 0] & 0xFF) << 24) | ((bytes[pos + 1] & 0xFF) << 16) |
                ((bytes[pos + 2] & 0xFF) << 8) | ((bytes[pos + 3] & 0xFF) << 0);
            if ((bytes[pos + fieldSize + 0] == 80) && (bytes[pos + fieldSize + 1] == 76) &&
                (bytes[pos + fieldSize + 2] == 84) && (bytes[pos + fieldSize + 3] == 69)) {
                break;
            }
            pos += size + fieldSize + fieldSize + fieldSize;
        }
        // The returned offset is eight bytes past the chunk start, where the palette data begins;
        // -1 when the scan passes length.
        return (pos < length) ? (pos + fieldSize + fieldSize) : -1;
    }

    // Recomputes the CRC-32 of the PNG chunk whose data starts at the given offset.
    public static void writeCrc(byte[] bytes, int dataOffset) {
        // index is the chunk type; the length field sits in the four bytes before it.
        int index = dataOffset - 4;
        int crcLength = ((bytes[index - 4] & 0xFF) << 24) | ((bytes[index - 3] & 0xFF) << 16) |
            ((bytes[index - 2] & 0xFF) << 8) | ((bytes[index - 1] & 0xFF) << 0);
        // The CRC covers the type plus the data, so four bytes more than the length.
        crcLength += 4;
        int crc = -1;

        for (int i = 0; i < crcLength; i++) {
            int v = (crc ^ (bytes[i + index] & 0xFF)) & 0xFF;
            for (int j = 0; j < 8; j++) {
                // Applies the reflected CRC-32 polynomial bit by bit instead of through a table,
                // eight shift steps per byte.
                v = (v & 1) != 0 ? (0xEDB88320 ^ (v >>> 1)) : (v >>> 1);
            }
            crc = v ^ (crc >>> 8);
        }

        // The final inversion and big-endian store follow PNG's CRC layout, written just after the
        // chunk data.
        crc = ~crc;
        bytes[index + crcLength + 0] = (byte)((crc >> 24) & 0xFF);
        bytes[index + crcLength + 1] = (byte)((crc >> 16) & 0xFF);
        bytes[index + crcLength + 2] = (byte)((crc >> 8) & 0xFF);
        bytes[index + crcLength + 3] = (byte)((crc >> 0) & 0xFF);
    }

    private static boolean loadCellImages(String name, SpriteSheet sheet, byte[] pngBytes, byte[] palettes, int offset, int colourCount, boolean[] flags, boolean useHeaderStride) {
        int digitIndex = 0;
        boolean result = true;
        if (pngBytes == null) {
            // For several images the name gets an _0 suffix before .png, and digitIndex marks that
            // digit so each pass can overwrite it: hero.spr gives hero_0.png, hero_1.png and so
            // on, one character per index.
            nameBuffer.setLength(0);
            nameBuffer.append(name);
            nameBuffer.setLength(name.length() - 4);
            if (sheet.imageCount > 1) {
                nameBuffer.append("_0");
                digitIndex = nameBuffer.length() - 1;
            }
            nameBuffer.append(".png");
        } else {
            // Given bytes, the name is kept whole and only used for the size lookup.
            nameBuffer.setLength(0);
            nameBuffer.append(name);
        }

        // The table is allocated before loading, so an exception part way leaves later slots null
        // while result turns false.
        sheet.images = new com.ea.sdk.h[sheet.rowCount][sheet.imageCount];
        int j = 0;

        try {
            for (; j < sheet.imageCount; j++) {
                if ((sheet.imageCount > 1) && (pngBytes == null)) {
                    nameBuffer.setCharAt(digitIndex, (char)(48 + j));
                }

                // Without palettes only row 0 is filled, one entry per image index.
                if ((palettes == null) && (pngBytes == null)) {
                    sheet.images[0][j] = ResourceIndex.loadImage(nameBuffer.toString());
                } else if ((pngBytes != null) && (palettes == null)) {
                    sheet.images[0][j] = com.ea.sdk.g.a(pngBytes, 0, ResourceIndex.getResourceSize(name));
                } else {
                    // The resource size is both the length passed to g.a and the scan limit for
                    // the palette search.
                    int pngLength = ResourceIndex.getResourceSize(nameBuffer.toString());
                    byte[] png = pngBytes;
                    if (pngBytes == null) {
                        png = ResourceIndex.loadBytes(nameBuffer.toString());
                    }

                    if (png != null) {
                        int plteOffset = findPaletteChunk(png, pngLength);

                        int stride = 0;
                        int paletteOffset;
                        // Palette rows are consecutive blocks: stride is colourCount * 3 bytes, or
                        // a 16-bit little-endian value from bytes 4 and 5 of palettes when
                        // useHeaderStride is set. With 16 colours and offset 6, row 2 starts at
                        // 102.
                        if (!useHeaderStride) {
                            paletteOffset = offset;
                            stride = colourCount * 3;
                        } else {
                            paletteOffset = offset;
                            stride = (palettes[4] & 0xFF) | ((palettes[5] & 0xFF) << 8);
                        }

                        // The same png buffer is overwritten for each enabled row and passed to
                        // g.a right after, so each call sees that row's palette; disabled rows are
                        // skipped but still advance paletteOffset, and without a PLTE chunk the
                        // bytes go through unchanged.
                        for (int f = 0; f < flags.length; f++) {
                            if (flags[f]) {
                                if (plteOffset > 0) {
                                    for (int p = 0; p < colourCount * 3; p++) {
                                        png[plteOffset + p] = palettes[paletteOffset + p];
                                    }
                                    writeCrc(png, plteOffset);
                                }

                                sheet.images[f][j] = com.ea.sdk.g.a(png, 0, pngLength);
                            }
                            paletteOffset += stride;
                        }
                        png = null;
                    }
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private static boolean parseHeader(String name, SpriteSheet sheet) {
        boolean found = false;
        // Reads the whole file into data, which later queries read from directly.
        sheet.data = ResourceIndex.loadBytes(name);
        if (sheet.data != null) {
            sheet.sectionOffsets = new int[CHUNK_COUNT];
            sheet.entrySizes = new byte[CHUNK_COUNT];

            for (int i = 0; i < CHUNK_COUNT; i++) {
                // Each tag is looked up first as given at two bytes per entry; a missing 'b' tag
                // is retried with 's' at four bytes per entry, so Fb falls back to Fs.
                sheet.sectionOffsets[i] = (short) findChunk(sheet.data, chunkTags[i][0], chunkTags[i][1]);
                sheet.entrySizes[i] = 2;
                if ((chunkTags[i][1] == 'b') && (sheet.sectionOffsets[i] == -1)) {
                    sheet.sectionOffsets[i] = (short) findChunk(sheet.data, chunkTags[i][0], 's');
                    sheet.entrySizes[i] = 4;
                }
            }
            // Success only needs the file to load; missing chunks stay -1.
            found = true;

            if (sheet.sectionOffsets[0] > 0) {
                // Byte 4 of the HD chunk holds the number of source images, which sets how many
                // PNG files loadCellImages reads.
                sheet.imageCount = sheet.data[sheet.sectionOffsets[0] + 4] & 0xFF;
            }
        }
        return found;
    }

    private static void buildIndex(SpriteSheet sheet) {
        // HD starts with the frame count and the alias count as 16-bit little-endian values.
        int frames = readShortAt(sheet, sheet.sectionOffsets[0] + 0);
        int aliasCount = readShortAt(sheet, sheet.sectionOffsets[0] + 2);

        sheet.frameCount = frames;
        sheet.frameOffsets = new short[frames];

        int offsetAcc = 0;
        int countPtr = sheet.sectionOffsets[1];
        int nextAliasPtr = sheet.sectionOffsets[2];

        // Walks FR one byte per frame; a non-aliased frame gets the running cell total as its
        // first cell, then adds its own count. Aliases are matched in file order, so FM must list
        // them by ascending frame index. Example: counts 2, -, 3 with frame 1 aliased give offsets
        // 0, -, 2.
        for (int i = 0; i < frames; i++) {
            if ((aliasCount > 0) && (readShortAt(sheet, nextAliasPtr + 0) == i)) {
                nextAliasPtr += 4;
            } else {
                sheet.frameOffsets[i] = (short) offsetAcc;
                offsetAcc += sheet.data[countPtr + 0] & 31;
            }
            countPtr += 1;
        }

        int j = 0;
        int aliasPtr = sheet.sectionOffsets[2];

        // Each FM entry is a pair (alias frame, base frame); the alias takes the base frame's
        // first cell, while its own FR byte still gives its cell count.
        while (j < aliasCount) {
            short aliasIndex = (short) readShortAt(sheet, aliasPtr + 0);
            short baseIndex = (short) readShortAt(sheet, aliasPtr + 2);
            sheet.frameOffsets[aliasIndex] = sheet.frameOffsets[baseIndex];
            j += 1;
            aliasPtr += 4;
        }

        // When the fH chunk exists, widths are computed once here; cachedWidths is still null
        // during the loop, so getFrameWidth takes the table path, which needs frameOffsets already
        // filled.
        if (sheet.sectionOffsets[7] > 0) {
            short[] widths = new short[frames];
            for (int w = 0; w < widths.length; w++) {
                widths[w] = (short) sheet.getFrameWidth(w);
            }
            sheet.cachedWidths = widths;
        }
    }
}
