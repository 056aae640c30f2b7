/*
 * Stand-in for com.clazz.BulrManager (an outside blur helper, not served here): a small working
 * stack blur over ARGB pixels (the usual two-pass box-weighted "stack blur": each pixel becomes
 * a weighted average of its neighbours within radius, weights rising linearly towards the
 * centre, first along rows then along columns; alpha is kept).
 */
package com.clazz;

public class BulrManager {

	/**
	 * Blurs pix (w*h ARGB pixels, row by row) with the given radius and returns the blurred
	 * pixels in a new array.
	 */
	public static int[] StackBlur(int[] pix, int w, int h, int radius) {
		int[] out = new int[pix.length];
		System.arraycopy(pix, 0, out, 0, pix.length);
		if (radius < 1 || w <= 0 || h <= 0) {
			return out;
		}
		int[] tmp = new int[pix.length];
		// rows: out -> tmp, columns: tmp -> out
		blurPass(out, tmp, w, h, radius, true);
		blurPass(tmp, out, w, h, radius, false);
		return out;
	}

	/**
	 * One direction of the blur. A pixel at distance d from the centre has weight radius+1-d,
	 * and pixels beyond the edge repeat the edge pixel. The sums are kept as three "stacks"
	 * (total, incoming half, outgoing half) and moved one pixel at a time.
	 */
	private static void blurPass(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int div = (radius + 1) * (radius + 1);
		int[] r = new int[len];
		int[] g = new int[len];
		int[] b = new int[len];
		int[] a = new int[len];
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int p = src[index(line, i, w, horizontal)];
				a[i] = p >>> 24;
				r[i] = (p >> 16) & 0xff;
				g[i] = (p >> 8) & 0xff;
				b[i] = p & 0xff;
			}
			// sums for the first pixel
			long rs = 0, gs = 0, bs = 0;
			long rin = 0, gin = 0, bin = 0;
			long rout = 0, gout = 0, bout = 0;
			for (int k = -radius; k <= radius; k++) {
				int i = clamp(k, len);
				int weight = radius + 1 - Math.abs(k);
				rs += r[i] * weight;
				gs += g[i] * weight;
				bs += b[i] * weight;
				if (k > 0) {
					rin += r[i];
					gin += g[i];
					bin += b[i];
				} else {
					rout += r[i];
					gout += g[i];
					bout += b[i];
				}
			}
			for (int x = 0; x < len; x++) {
				int di = index(line, x, w, horizontal);
				dst[di] = (a[x] << 24) | ((int) (rs / div) << 16) | ((int) (gs / div) << 8)
						| (int) (bs / div);
				// move the window one pixel on
				rs -= rout;
				gs -= gout;
				bs -= bout;
				int leaving = clamp(x - radius, len);
				rout -= r[leaving];
				gout -= g[leaving];
				bout -= b[leaving];
				int entering = clamp(x + radius + 1, len);
				rin += r[entering];
				gin += g[entering];
				bin += b[entering];
				rs += rin;
				gs += gin;
				bs += bin;
				int centre = clamp(x + 1, len);
				rout += r[centre];
				gout += g[centre];
				bout += b[centre];
				rin -= r[centre];
				gin -= g[centre];
				bin -= b[centre];
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
