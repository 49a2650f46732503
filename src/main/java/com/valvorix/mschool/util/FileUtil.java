/*
 * Holds one directory and one file that the whole app reads and writes through static fields.
 */
package com.valvorix.mschool.util;

import java.io.File;

public class FileUtil {
    public static File updateDir = null;
    public static File updateFile = null;
}
