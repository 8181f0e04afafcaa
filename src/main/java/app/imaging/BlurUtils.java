/*
 * Blurs packed ARGB pixel arrays along rows and writes each result transposed. Row y of the source
 * becomes column y of dst, whose rows are height pixels long. Running a pass again on dst with
 * width and height swapped blurs the other axis and restores the original orientation. Only the
 * three-tap pass reads the shared static maxAlpha.
 */
package app.imaging;

public final class BlurUtils {

  /**
   * A value from 0 to 255 replaces the alpha of every interior pixel in gaussianBlur, while any
   * other value keeps the blurred alpha.
   */
  public static int maxAlpha = 255;

  // 盒式模糊，结果按转置方式写入 dst
  public static void boxBlur(int[] src, int[] dst, int swidth, int sheight, float radius) {
    int sw = swidth;
    int sh = sheight;
    // The radius is truncated, so 2.7 blurs like 2, and the window holds bw = 2*or+1 pixels.
    int or = (int) radius;
    int ow = sw - 1;
    int bw = or * 2 + 1;

    // This is a lookup table for sum/bw. A channel sum never exceeds 255*bw, so 256*bw entries
    // cover every index; with radius 2, divide[1275] is 255.
    int[] divide = new int[256 * bw];
    for (int i = 0, n = 256 * bw; i < n; i++) {
      divide[i] = i / bw;
    }

    for (int y = 0, co = 0; y < sh; y++, co += sw) {
      int ca = 0, cr = 0, cg = 0, cb = 0;
      // Positions outside the row repeat the edge pixel, so the first window counts src[0] or+1
      // times.
      for (int x = -or; x <= or; x++) {
        int ax = x;
        if (ax < 0) {
          ax = 0;
        } else if (ax > ow) {
          ax = ow;
        }
        int color = src[ax + co];
        ca += (color >> 24) & 0xff;
        cr += (color >> 16) & 0xff;
        cg += (color >> 8) & 0xff;
        cb += (color) & 0xff;
      }

      for (int cz = y, x = 0; x < sw; x++) {
        dst[cz] = (divide[ca] << 24)
            | (divide[cr] << 16)
            | (divide[cg] << 8)
            | (divide[cb]);
        // Slides the window by adding the pixel entering at x+or+1 and dropping the one leaving at
        // x-or. Both are clamped like the initial sum, so repeated edge pixels leave exactly as
        // they were counted.
        int ax = x + or + 1;
        if (ax > ow) {
          ax = ow;
        }
        int rx = x - or;
        if (rx < 0) {
          rx = 0;
        }
        int aColor = src[ax + co];
        int rColor = src[rx + co];
        ca += ((aColor >> 24) & 0xff) - ((rColor >> 24) & 0xff);
        // Masking before subtracting keeps the difference a signed multiple of the channel's place
        // value, and the arithmetic shift turns it into the signed change.
        cr += ((aColor & 0x00ff0000) - (rColor & 0x00ff0000)) >> 16;
        cg += ((aColor & 0x0000ff00) - (rColor & 0x0000ff00)) >> 8;
        cb += ((aColor & 0x000000ff) - (rColor & 0x000000ff));
        cz += sh;
      }
    }
  }

  // 按半径的小数部分对相邻三个像素加权模糊，结果按转置方式写入 dst；
  // maxAlpha 在 0~255 之间时用它替换透明度
  public static void gaussianBlur(int[] src, int[] dst, int width, int height, float radius) {
    // Each neighbour gets weight fraction and the centre gets 1, normalised by scale. For example,
    // radius 1.5 gives 0.5 and scale 0.5, so prev 50, cur 100, next 150 stays 100. A whole-number
    // radius copies pixels unchanged.
    float fraction = radius - (int) radius;
    float scale = 1.0f / (2.0f * fraction + 1.0f);
    int rowOffset = 0;
    for (int y = 0; y < height; y++) {
      // The first and last pixels of each row are copied unblurred to their transposed positions.
      dst[y] = src[rowOffset];
      int outIndex = y + height;
      int last = width - 1;
      for (int x = 1; x < last; x++) {
        int index = rowOffset + x;
        int prev = src[index - 1];
        int cur = src[index];
        int next = src[index + 1];
        int ca = (int) ((((cur >> 24) & 0xff) + (int) ((((prev >> 24) & 0xff) + ((next >> 24) & 0xff)) * fraction)) * scale);
        int cr = (int) ((((cur >> 16) & 0xff) + (int) ((((prev >> 16) & 0xff) + ((next >> 16) & 0xff)) * fraction)) * scale);
        int cg = (int) ((((cur >> 8) & 0xff) + (int) ((((prev >> 8) & 0xff) + ((next >> 8) & 0xff)) * fraction)) * scale);
        int cb = (int) (((cur & 0xff) + (int) (((prev & 0xff) + (next & 0xff)) * fraction)) * scale);
        int alpha = maxAlpha;
        if (alpha >= 0 && alpha <= 255) {
          dst[outIndex] = alpha << 24 | (cr << 16) | (cg << 8) | cb;
        } else {
          dst[outIndex] = ca << 24 | (cr << 16) | (cg << 8) | cb;
        }
        outIndex += height;
      }
      dst[outIndex] = src[rowOffset + last];
      rowOffset += width;
    }
  }
}
