package unnamed;

import com.ea.sdk.o;

class SpriteSheet {
    private static final int CHUNK_COUNT = 10;
    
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

    private static StringBuffer nameBuffer = new StringBuffer(32);

    private com.ea.sdk.h[][] cells = (com.ea.sdk.h[][]) null;
    private byte[] data = null;
    private short[] frameOffsets = null;
    private int[] sectionOffsets = null;
    private byte[] entrySizes = null;
    private short[] cachedWidths = null;
    private int sequenceCount = 0;
    private int frameCount = 0;
    private int rowCount = 0;
    private Object pixelData = null;

    public SpriteSheet() {}

    public void release() {
        if (cells != null) {
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < sequenceCount; col++) {
                    if (cells[row][col] != null) {
                        cells[row][col] = null;
                    }
                }
                cells[row] = null;
            }
        }
        cells = (com.ea.sdk.h[][]) null;
        data = null;
        frameOffsets = null;
        sectionOffsets = null;
        entrySizes = null;
        cachedWidths = null;
        pixelData = null;
        pixelData = null;
    }

    public static SpriteSheet loadFile(String name) {
        SpriteSheet sheet = new SpriteSheet();
        if (!loadImages(name, sheet, null, 0, 0, new boolean[] {true}, false)) {
            sheet = null;
        }
        return sheet;
    }

    public static SpriteSheet loadFrames(String name, byte[] bytes, int offset, int pixelCount, int frames, boolean useHeaderStride) {
        SpriteSheet sheet = new SpriteSheet();
        boolean[] flags = new boolean[frames];
        for (int f = 0; f < frames; f++) {
            flags[f] = true;
        }
        if (!loadImages(name, sheet, bytes, offset, pixelCount, flags, useHeaderStride)) {
            sheet = null;
        }
        return sheet;
    }

    public static SpriteSheet fromBytes(byte[] bytes, int len, String name) {
        SpriteSheet sheet = new SpriteSheet();
        try {
            sheet.sequenceCount = 1;
            sheet.frameCount = 1;
            sheet.rowCount = 1;
            sheet.cells = new com.ea.sdk.h[1][1];
            sheet.cells[0][0] = com.ea.sdk.g.a(bytes, 0, len);
            if (name != null && parseHeader(name, sheet)) {
                buildIndex(sheet);
            }
        } catch (Exception e) {}
        return sheet;
    }

    public int getFrameCount() {
        if (data != null && pixelData == null) {
            return frameCount;
        }
        return 1;
    }

    public int getFrameWidth(int frame) {
        int result = -1;
        if ((frame >= 0) && (frame < frameCount) && (sequenceCount > 0)) {
            if ((data != null) && (pixelData == null)) {
                if (cachedWidths != null) {
                    result = cachedWidths[frame];
                } else {
                    int cellCount = data[sectionOffsets[1] + frame * 1 + 0] & 31;
                    int posPtr = sectionOffsets[5] + frameOffsets[frame] * entrySizes[5];
                    int offPtr = sectionOffsets[6] + frameOffsets[frame] * entrySizes[6];
                    int maxValue = 0;
                    int minValue = 0;
                    int x0 = 0;
                    for (int cell = 0; cell < cellCount; cell++) {
                        int cellW;
                        if (entrySizes[5] == 4) {
                            cellW = ((data[posPtr + 0] & 0xFF) | ((data[posPtr + 1] & 0xFF) << 8)) >> 1;
                            if (sectionOffsets[6] > 0) {
                                x0 = (data[offPtr + 0] & 0xFF) | (data[offPtr + 1] << 8);
                            }
                        } else {
                            cellW = (data[posPtr + 0] & 0xFF) >> 1;
                            if (sectionOffsets[6] > 0) {
                                x0 = data[offPtr + 0];
                            }
                        }

                        if ((cell == 0) || (x0 < minValue)) {
                            minValue = x0;
                        }
                        if ((cell == 0) || (x0 + cellW > maxValue)) {
                            maxValue = x0 + cellW;
                        }
                        posPtr += entrySizes[5];
                        offPtr += entrySizes[6];
                    }
                    result = maxValue - minValue;
                }
            } else {
                result = cells[0][0].b();
            }
        }
        return result;
    }

    public int getFrameHeight(int frame) {
        int result = -1;
        if ((frame >= 0) && (frame < frameCount) && (sequenceCount > 0)) {
            if ((data != null) && (pixelData == null)) {
                int cellCount = data[sectionOffsets[1] + frame * 1 + 0] & 31;
                int posPtr = sectionOffsets[5] + frameOffsets[frame] * entrySizes[5];
                int offPtr = sectionOffsets[6] + frameOffsets[frame] * entrySizes[6];
                int maxValue = 0;
                int minValue = 0;
                int y0 = 0;
                for (int cell = 0; cell < cellCount; cell++) {
                    int cellH;
                    if (entrySizes[5] == 4) {
                        cellH = (((data[posPtr + 2] & 0xFF) | ((data[posPtr + 3] & 0xFF) << 8))) >> 1;
                        if (sectionOffsets[6] > 0) {
                            y0 = (data[offPtr + 2] & 0xFF) | (data[offPtr + 3] << 8);
                        }
                    } else {
                        cellH = (data[posPtr + 1] & 0xFF) >> 1;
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
                    posPtr += entrySizes[5];
                    offPtr += entrySizes[6];
                }
                result = maxValue - minValue;
            } else {
                result = cells[0][0].c();
            }
        }
        return result;
    }

    public int getFrameOffsetX(int frame) {
        int result = 0;
        if ((frame >= 0) && (frame < frameCount) && (sequenceCount > 0)) {
            if ((data != null) && (pixelData == null)) {
                int baseX = 0;
                if (sectionOffsets[3] > 0) {
                    int ptr = sectionOffsets[3] + frame * entrySizes[3];
                    if (entrySizes[3] == 4) {
                        baseX = ((data[ptr + 0] & 0xFF) | ((data[ptr + 1] & 0xFF) << 8));
                    } else {
                        baseX = data[ptr + 0] & 0xFF;
                    }
                }

                int cellCount = data[sectionOffsets[1] + frame * 1 + 0] & 31;
                int posPtr = sectionOffsets[5] + frameOffsets[frame] * entrySizes[5];
                int offPtr = sectionOffsets[6] + frameOffsets[frame] * entrySizes[6];
                int x = 0;
                int minValue = 0;
                int x0 = 0;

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
                    posPtr += entrySizes[5];
                    offPtr += entrySizes[6];
                }
                result = baseX - minValue;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public int getFrameOffsetY(int frame) {
        int result = 0;
        if ((frame >= 0) && (frame < frameCount) && (sequenceCount > 0)) {
            if ((data != null) && (pixelData == null)) {
                int baseY = 0;
                if (sectionOffsets[3] > 0) {
                    int ptr = sectionOffsets[3] + frame * entrySizes[3];
                    if (entrySizes[3] == 4) {
                        baseY = ((data[ptr + 2] & 0xFF) | ((data[ptr + 3] & 0xFF) << 8));
                    } else {
                        baseY = data[ptr + 1] & 0xFF;
                    }
                }

                int cellCount = data[sectionOffsets[1] + frame * 1 + 0] & 31;
                int posPtr = sectionOffsets[5] + frameOffsets[frame] * entrySizes[5];
                int offPtr = sectionOffsets[6] + frameOffsets[frame] * entrySizes[6];
                int y = 0;
                int minValue = 0;
                int y0 = 0;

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
                    posPtr += entrySizes[5];
                    offPtr += entrySizes[6];
                }
                result = baseY - minValue;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public void paintFrame(o g, int x, int y, int frame, int row, int anchor, int dummy) {
        int transform = 0;
        if ((data == null) || (pixelData != null)) {
            if ((cells != null) && (cells[0] != null)) {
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
                    g.a(cells[row][0], x, y, 20);
                } else {
                    g.a(cells[0][0], x, y, 20);
                }
            }
        } else {
            if ((frame < 0) || (frame >= frameCount) || (row < 0) || (row >= rowCount)) {
                return;
            }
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

            byte frameHeader = data[sectionOffsets[1] + frame * 1 + 0];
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

                    g.a(cells[row][image], srcX, srcY, w, h, transform, drawX, drawY, 20);
                    posPtr += entrySizes[4];
                    sizePtr += entrySizes[5];
                    offPtr += entrySizes[6];
                }
            } else {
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

                    g.a(cells[row][image], srcX, srcY, w, h, transform, drawX, drawY, 20);
                    posPtr += entrySizes[4];
                    sizePtr += entrySizes[5];
                    offPtr += entrySizes[6];
                }
            }
        }
    }

    public Object getFrameImage(int row) {
        if ((row >= 0) && (row < rowCount) && (pixelData != null)) {
            com.ea.sdk.g.a(pixelData);
            com.ea.sdk.g.a(cells[row][0]);
            return com.ea.sdk.g.a();
        }
        return null;
    }

    private static int findChunk(byte[] bytes, char tag0, char tag1) {
        int limit = bytes.length;
        for (int pos = 4; pos < limit; pos += ((bytes[pos + 2] & 0xFF) | ((bytes[pos + 3] & 0xFF) << 8)) + 4) {
            if ((bytes[pos] == (byte) tag0) && (bytes[pos + 1] == (byte) tag1)) {
                return pos + 4;
            }
        }
        return -1;
    }

    private static int readShortAt(SpriteSheet sheet, int offset) {
        return ResourceIndex.readShort(sheet.data, offset, true);
    }

    private static boolean loadImages(String name, SpriteSheet sheet, byte[] bytes, int offset, int pixelCount, boolean[] flags, boolean useHeaderStride) {
        boolean result = false;
        if (name.endsWith("font.png")) {
            nameBuffer.setLength(0);
            nameBuffer.append(name);
            nameBuffer.setLength(name.length() - 4);
            nameBuffer.append(".rff");
            sheet.data = ResourceIndex.loadBytes(nameBuffer.toString());
            sheet.pixelData = com.ea.sdk.g.a(null, sheet.data);
            sheet.sequenceCount = 1;
            sheet.frameCount = 1;
            result = true;
        } else if (name.endsWith(".spr")) {
            if (parseHeader(name, sheet)) {
                buildIndex(sheet);
                result = true;
            }
        } else {
            sheet.sequenceCount = 1;
            sheet.frameCount = 1;
            result = true;
        }

        sheet.rowCount = 1;
        if (bytes != null) {
            sheet.rowCount = flags.length;
        }
        if (result) {
            result = loadCellImages(name, sheet, null, bytes, offset, pixelCount, flags, useHeaderStride);
        }
        return result;
    }

    // Returns the data offset of the PNG "PLTE" chunk, or -1 if none is found.
    public static int findPaletteChunk(byte[] bytes, int length) {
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
        return (pos < length) ? (pos + fieldSize + fieldSize) : -1;
    }

    // Recomputes the CRC-32 of the PNG chunk whose data starts at the given offset.
    public static void writeCrc(byte[] bytes, int length) {
        int index = length - 4;
        int wLength = ((bytes[index - 4] & 0xFF) << 24) | ((bytes[index - 3] & 0xFF) << 16) |
            ((bytes[index - 2] & 0xFF) << 8) | ((bytes[index - 1] & 0xFF) << 0);
        wLength += 4;
        int crc = -1;

        for (int i = 0; i < wLength; i++) {
            int v = (crc ^ (bytes[i + index] & 0xFF)) & 0xFF;
            for (int j = 0; j < 8; j++) {
                v = (v & 1) != 0 ? (0xEDB88320 ^ (v >>> 1)) : (v >>> 1);
            }
            crc = v ^ (crc >>> 8);
        }

        crc = ~crc;
        bytes[index + wLength + 0] = (byte)((crc >> 24) & 0xFF);
        bytes[index + wLength + 1] = (byte)((crc >> 16) & 0xFF);
        bytes[index + wLength + 2] = (byte)((crc >> 8) & 0xFF);
        bytes[index + wLength + 3] = (byte)((crc >> 0) & 0xFF);
    }

    private static boolean loadCellImages(String name, SpriteSheet sheet, byte[] bytes, byte[] pixels, int offset, int pixelCount, boolean[] flags, boolean useHeaderStride) {
        int i = 0;
        boolean result = true;
        if (bytes == null) {
            nameBuffer.setLength(0);
            nameBuffer.append(name);
            nameBuffer.setLength(name.length() - 4);
            if (sheet.sequenceCount > 1) {
                nameBuffer.append("_0");
                i = nameBuffer.length() - 1;
            }
            nameBuffer.append(".png");
        } else {
            nameBuffer.setLength(0);
            nameBuffer.append(name);
        }

        sheet.cells = new com.ea.sdk.h[sheet.rowCount][sheet.sequenceCount];
        int j = 0;

        try {
            for (; j < sheet.sequenceCount; j++) {
                if ((sheet.sequenceCount > 1) && (bytes == null)) {
                    nameBuffer.setCharAt(i, (char)(48 + j));
                }

                if ((pixels == null) && (bytes == null)) {
                    sheet.cells[0][j] = ResourceIndex.loadImage(nameBuffer.toString());
                } else if ((bytes != null) && (pixels == null)) {
                    sheet.cells[0][j] = com.ea.sdk.g.a(bytes, 0, ResourceIndex.getResourceSize(name));
                } else {
                    int wLength = ResourceIndex.getResourceSize(nameBuffer.toString());
                    byte[] wBytes = bytes;
                    if (bytes == null) {
                        wBytes = ResourceIndex.loadBytes(nameBuffer.toString());
                    }

                    if (wBytes != null) {
                        int po = findPaletteChunk(wBytes, wLength);

                        int stride = 0;
                        int k = 0;
                        int wOffset;
                        if (!useHeaderStride) {
                            wOffset = offset;
                            stride = pixelCount * 3;
                        } else {
                            wOffset = offset;
                            stride = (pixels[k + 4] & 0xFF) | ((pixels[k + 5] & 0xFF) << 8);
                        }

                        for (int f = 0; f < flags.length; f++) {
                            if (flags[f]) {
                                if (po > 0) {
                                    for (int p = 0; p < pixelCount * 3; p++) {
                                        wBytes[po + p] = pixels[wOffset + p];
                                    }
                                    writeCrc(wBytes, po);
                                }

                                sheet.cells[f][j] = com.ea.sdk.g.a(wBytes, 0, wLength);
                                int wWidth = sheet.cells[f][j].b();
                            }
                            wOffset += stride;
                        }
                        wBytes = null;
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
        sheet.data = ResourceIndex.loadBytes(name);
        if (sheet.data != null) {
            sheet.sectionOffsets = new int[CHUNK_COUNT];
            sheet.entrySizes = new byte[CHUNK_COUNT];

            for (int i = 0; i < CHUNK_COUNT; i++) {
                sheet.sectionOffsets[i] = (short) findChunk(sheet.data, chunkTags[i][0], chunkTags[i][1]);
                sheet.entrySizes[i] = 2;
                if ((chunkTags[i][1] == 'b') && (sheet.sectionOffsets[i] == -1)) {
                    sheet.sectionOffsets[i] = (short) findChunk(sheet.data, chunkTags[i][0], 's');
                    sheet.entrySizes[i] = 4;
                }
            }
            found = true;

            if (sheet.sectionOffsets[0] > 0) {
                sheet.sequenceCount = sheet.data[sheet.sectionOffsets[0] + 4] & 0xFF;
            }
        }
        return found;
    }

    private static void buildIndex(SpriteSheet sheet) {
        int frames = readShortAt(sheet, sheet.sectionOffsets[0] + 0);
        int extraCount = readShortAt(sheet, sheet.sectionOffsets[0] + 2);

        sheet.frameCount = frames;
        sheet.frameOffsets = new short[frames];

        int offsetAcc = 0;
        int countPtr = sheet.sectionOffsets[1];
        int extraPtr = sheet.sectionOffsets[2];

        for (int i = 0; i < frames; i++) {
            if ((extraCount > 0) && (readShortAt(sheet, extraPtr + 0) == i)) {
                extraPtr += 4;
            } else {
                sheet.frameOffsets[i] = (short) offsetAcc;
                offsetAcc += sheet.data[countPtr + 0] & 31;
            }
            countPtr += 1;
        }

        int j = 0;
        int aliasPtr = sheet.sectionOffsets[2];

        while (j < extraCount) {
            short aliasIndex = (short) readShortAt(sheet, aliasPtr + 0);
            short baseIndex = (short) readShortAt(sheet, aliasPtr + 2);
            sheet.frameOffsets[aliasIndex] = sheet.frameOffsets[baseIndex];
            j += 1;
            aliasPtr += 4;
        }

        if (sheet.sectionOffsets[7] > 0) {
            short[] widths = new short[frames];
            for (int w = 0; w < widths.length; w++) {
                widths[w] = (short) sheet.getFrameWidth(w);
            }
            sheet.cachedWidths = widths;
        }
    }
}
