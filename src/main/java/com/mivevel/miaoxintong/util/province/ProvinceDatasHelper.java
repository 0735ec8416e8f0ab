/*
 * Declares a class with no fields or methods, so it only supplies a type name in this package.
 */
package com.mivevel.miaoxintong.util.province;

public class ProvinceDatasHelper {

}
