// Stand-in for com.cherry.lib.doc.bean.DocEngine (document viewer library, not served by any
// registry): which engine shows a document. This stand-in has only its own, built-in one.
package com.cherry.lib.doc.bean;

public enum DocEngine {
    INTERNAL
}
