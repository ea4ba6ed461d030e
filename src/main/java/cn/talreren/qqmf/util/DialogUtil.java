/*
 * Declares an empty public utility class with no fields or methods.
 */
package cn.talreren.qqmf.util;

public class DialogUtil {
}
