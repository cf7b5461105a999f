package com.priberio.decode.scan.result;

import com.priberio.decode.network.pojo.Product;
import com.priberio.decode.scan.result.test.TestInfo;

/**
 * @Description: 扫码结果实体类
 */
public class ScanResult {
    //扫描结果
    public String result;
    //码的类型
    public String codeType;
    //识别状态
    public int state;
    //扫描方式类型
    public int scanType;
    // 是否翻拍
    public boolean isRemake;
    //二維碼結果解析
    public Product codeInfo;
    // 测试信息
    public TestInfo testInfo;
}
