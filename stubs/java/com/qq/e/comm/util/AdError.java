// Stand-in for the com.qq.e ad SDK's error type (not served by any registry): carried by the listeners' error callbacks.
package com.qq.e.comm.util;

public class AdError {
}
