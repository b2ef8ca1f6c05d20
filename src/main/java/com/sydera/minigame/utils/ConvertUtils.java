/*
 * Formats a byte count as a size string with one decimal, dividing by 1024 for KB, M and G.
 */
package com.sydera.minigame.utils;

public class ConvertUtils {
	
	public static String ByteToBig(long size){
		String convertSize = "B";
		double b = size;
		if (size > 1024) {
			b = size / 1024d;
			convertSize = "KB";
			if (b > 1024) {
				b = b / 1024;
				convertSize = "M";
			}
			if (b > 1024) {
				b = b / 1024;
				convertSize = "G";
			}
		}
		// 1536 bytes gives 1.5KB; exactly 1024 stays 1024.0B.
		b = (double) (Math.round(b * 10)) / 10;
		convertSize = b + convertSize;

		return convertSize;
	}

}
