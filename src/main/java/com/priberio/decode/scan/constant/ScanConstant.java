/*
 * Declares ScanConstant as an empty class with no declared members.
 */
package com.priberio.decode.scan.constant;

public class ScanConstant {

}
