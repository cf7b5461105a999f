package com.selvario.qcct.android.oldproject.base.baseMvp;

/**
 * 此基类，主要传递泛型 CONTRACT
 */

public abstract class SuperBase<CONTRACT> {

}
