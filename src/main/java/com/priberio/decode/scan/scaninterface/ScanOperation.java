package com.priberio.decode.scan.scaninterface;

/**
 * 扫码模式切换等操作的标记接口，由 ScanOpenerationIml 实现
 */
public interface ScanOperation {
}
