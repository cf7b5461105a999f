/*
 * Implements every WebappManager.WebAppStatusListener callback with an empty body, covering load,
 * open, update, download, unzip and message events. A subclass overrides only the events it
 * handles, with no need to call super.
 */
package com.priberio.baselib.listeners;

import com.priberio.baselib.enteties.WebappInfo;
import com.priberio.baselib.managers.WebappManager;

/**
 * WebAppStatusListener that does nothing; subclasses override the events they need.
 */
public class SimpleWebAppStatusListener implements WebappManager.WebAppStatusListener {
    @Override
    public void onLoadStart(String appId) {
    }

    @Override
    public void onLocalReady(WebappInfo app, String path) {
    }

    @Override
    public void onWebAppOpened(WebappInfo app, String path) {
    }

    @Override
    public void onUpdateStart(String appId) {
    }

    @Override
    public void onWebAppUpdated(WebappInfo app, String caheDir) {
    }

    /**
     * Empty like the rest, so a load error goes unnoticed unless a subclass overrides this.
     */
    @Override
    public void onLoadError(String appId, String msg) {
    }

    @Override
    public void onDownloadPrepare(String appId) {
    }

    @Override
    public void onDownloadSuccess(String appId) {
    }

    @Override
    public void onDownloadError(String appId, String msg) {
    }

    @Override
    public void onUnzipStart(String appId) {
    }

    @Override
    public void onMessage(String appId, String msg) {
    }
}
