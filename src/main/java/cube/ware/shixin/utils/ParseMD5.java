/*
 * Hands the string to Utils.stringToMD5 and returns its result unchanged.
 */
package cube.ware.shixin.utils;

import cube.utils.Utils;

public class ParseMD5 {

    /**
     * UTF-8 字符串的 MD5，32 位小写十六进制
     */
    public static String parseStrToMd5L32(String str) {
        return Utils.stringToMD5(str);
    }
}
