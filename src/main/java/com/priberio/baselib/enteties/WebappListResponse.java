/*
 * Fixes the BaseResponse payload type to a list of WebappModuleInfo groups and adds no members of
 * its own.
 */
package com.priberio.baselib.enteties;

import java.util.List;

public class WebappListResponse extends BaseResponse<List<WebappModuleInfo>> {
}
