/*
 * Makes ViewUtils from com.belvetec.ang.util available under this package, adding nothing.
 */
package com.sydera.minigame.utils;

import com.belvetec.ang.util.ViewUtils;

public class ViewUtil extends ViewUtils {
}
