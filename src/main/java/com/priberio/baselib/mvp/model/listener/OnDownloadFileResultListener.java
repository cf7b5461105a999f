/*
 * Adds nothing to BaseResultListener and keeps only its inherited stack-trace printing for errors.
 */
package com.priberio.baselib.mvp.model.listener;

public class OnDownloadFileResultListener extends BaseResultListener {
}
