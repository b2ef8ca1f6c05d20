/*
 * Makes OtherUtils from com.belvetec.ang.util available under this package, adding nothing.
 */
package com.sydera.minigame.utils;

import com.belvetec.ang.util.OtherUtils;

public class OtherUtil extends OtherUtils {
}
