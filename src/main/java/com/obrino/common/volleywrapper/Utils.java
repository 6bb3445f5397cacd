package com.obrino.common.volleywrapper;

/**
 * Image size helpers for downscaling an upload.
 */
public class Utils {

	/**
	 * The size that fits actualWidth x actualHeight within maxWidth x maxHeight keeping the aspect
	 * ratio; a bound of 0 means no bound, and an image that already fits keeps its size.
	 */
	public static int[] getResizedDimension(int maxWidth, int maxHeight, int actualWidth, int actualHeight) {
		if (actualWidth <= 0 || actualHeight <= 0) {
			return new int[] { actualWidth, actualHeight };
		}
		double ratio = 1;
		if (maxWidth > 0) {
			// The ratio starts at 1, so an image is never scaled up. For example, 4000x3000 within
			// 1000x0 gives 0.25, which is 1000x750.
			ratio = Math.min(ratio, (double) maxWidth / actualWidth);
		}
		if (maxHeight > 0) {
			ratio = Math.min(ratio, (double) maxHeight / actualHeight);
		}
		// At least 1, so a very thin image does not round to a zero side.
		return new int[] { Math.max(1, (int) (actualWidth * ratio)), Math.max(1, (int) (actualHeight * ratio)) };
	}

	/**
	 * The largest power of two that, as BitmapFactory's inSampleSize, still leaves the decoded image
	 * at least desiredWidth x desiredHeight.
	 */
	public static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
		// For 4000x3000 and a desired 1000x700, the ratio is min(4, 4.28) = 4, and n ends at 4.
		double ratio = Math.min((double) actualWidth / desiredWidth, (double) actualHeight / desiredHeight);
		int n = 1;
		while (n * 2 <= ratio) {
			n *= 2;
		}
		return n;
	}
}
