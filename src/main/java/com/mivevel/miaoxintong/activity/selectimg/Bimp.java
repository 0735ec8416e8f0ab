/*
 * Holds one process-wide static list of strings, drr.
 */
package com.mivevel.miaoxintong.activity.selectimg;

import java.util.ArrayList;
import java.util.List;

public class Bimp {
	public static List<String> drr = new ArrayList<>();
}
