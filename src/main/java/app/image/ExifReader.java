package app.image;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ExifReader {

  /**
   * Returns the JPEG EXIF orientation in degrees (0, 90, 180 or 270). It returns 0 for null input,
   * non-JPEG data or a missing tag.
   */
  public static int readOrientation(InputStream inputStream) {

    if (inputStream == null) return 0;

    int mOrientation = 0;
    int length;

    // Scan the JPEG markers.
    byte[] buffer = new byte[8];

    while (true) {
      // Each marker begins with 0xFF. Anything else ends the scan with length 0, which skips the
      // TIFF step.
      if (!(readFully(inputStream, buffer, 2) && (buffer[0] & 0xFF) == 0xFF)) {
        length = 0;
        break;
      }
      int marker = buffer[1] & 0xFF;
      // Skip padding, SOI and TEM markers.
      if (marker == 0xFF || marker == 0xD8 || marker == 0x01) {
        continue;
      }
      // Stop at EOI or SOS.
      if (marker == 0xD9 || marker == 0xDA) {
        return mOrientation;
      }

      if (!readFully(inputStream, buffer, 2)) {
        return mOrientation;
      }
      // The segment length is big-endian and counts its own two bytes, hence the -2 below.
      length = readInt(buffer, 0, 2, false);
      if (length < 2) {
        Log.e("CameraExif", "Invalid length");
        return mOrientation;
      }
      length -= 2;

      // Stop at the Exif header of an APP1 marker.
      if (marker == 0xE1 && length >= 6) {
        if (!readFully(inputStream, buffer, 6)) {
          return mOrientation;
        }
        length -= 6;
        // This checks the "Exif" signature followed by two zero bytes. On a match, the stream sits
        // at the TIFF header.
        if (readInt(buffer, 0, 4, false) == 0x45786966 && readInt(buffer, 4, 2, false) == 0) {
          break;
        }
      }

      // Skip other markers.
      try {
        // skip may move fewer bytes than requested, so it repeats until the segment is passed. A
        // skip of nothing reads one byte instead, which ends the scan at the end of the stream.
        while (length > 0) {
          long skipped = inputStream.skip(length);
          if (skipped <= 0) {
            if (inputStream.read() < 0) return mOrientation;
            skipped = 1;
          }
          length -= skipped;
        }
      } catch (IOException ex) {
        return mOrientation;
      }
    }

    // Read the TIFF data of the Exif segment.
    if (length > 8) {

      // Identify the byte order.
      byte[] exif = new byte[length];
      if (!readFully(inputStream, exif, length)) {
        return mOrientation;
      }
      int tag = readInt(exif, 0, 4, false);
      if (tag != 0x49492A00 && tag != 0x4D4D002A) {
        Log.e("CameraExif", "Invalid byte order");
        return mOrientation;
      }
      boolean littleEndian = (tag == 0x49492A00);
      // Offset of the first IFD entry, past its two-byte entry count.
      int offsetToFirstIFD = readInt(exif, 4, 4, littleEndian) + 2;
      if (offsetToFirstIFD < 10 || offsetToFirstIFD > length) {
        Log.e("CameraExif", "Invalid offset");
        return mOrientation;
      }

      // Skip other IFD entries.
      final int bytesPerEntry = 12;
      int start = offsetToFirstIFD;
      int len = length - offsetToFirstIFD;

      // The entry count sits in the two bytes just before the first entry.
      int numOfEntries = readInt(exif, start-2, 2, littleEndian);

      while (true) {
        if (!(numOfEntries-- > 0 && len >= bytesPerEntry)) {
          break;
        }
        int dataOffset = start+8; // 8 is offset to value
        // Tag 0x0112 is Orientation. Its short value lies 8 bytes into the entry.
        tag = readInt(exif, start, 2, littleEndian);
        if (tag != 0x0112) {
          start += bytesPerEntry;
          len -= bytesPerEntry;
          continue;
        }
        int value = readInt(exif, dataOffset, 2, littleEndian);
        switch (value) {
          case 1: 
            return 0;
          case 8:
            return 270;
          case 3:
            return 180;
          case 6: 
            return 90;
          default:
            Log.i("CameraExif", "Unsupported orientation");
            return mOrientation;
        }
      }
    }

    Log.i("CameraExif", "Orientation not found");
    return mOrientation;
  }

  /**
   * Reads 1 to 4 bytes as an unsigned integer. Little-endian input is read from the last byte
   * backward.
   */
  private static int readInt(byte[] buffer, int offset, int length, boolean littleEndian) {
    int i, increment, value = 0;
    if (littleEndian) {
      i = offset + length - 1;
      increment = -1;
    } else {
      i = offset;
      increment = 1;
    }

    while (length-- > 0) {
      value = (value << 8) | (buffer[i] & 0xFF);
      i += increment;
    }

    return value;
  }

  /**
   * A single read call can return fewer bytes than requested, so reads repeat until the length is
   * filled. Only the end of the stream or an error counts as a failure.
   */
  private static boolean readFully(InputStream inputStream, byte[] buffer, int length) {
    try {
      int offset = 0;
      while (offset < length) {
        int result = inputStream.read(buffer, offset, length - offset);
        if (result < 0) {
          return false;
        }
        offset += result;
      }
      return true;
    } catch (IOException ex) {
    }
    return false;
  }
}
