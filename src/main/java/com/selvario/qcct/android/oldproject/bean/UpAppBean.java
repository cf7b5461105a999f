/*
 * An empty Serializable type with no fields, so an instance carries no data.
 */
package com.selvario.qcct.android.oldproject.bean;

import java.io.Serializable;

public class UpAppBean implements Serializable {

}
