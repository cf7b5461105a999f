/*
 * Routes a decoded code to DecodeResultDispose by its cid alone. Cids "1", "75" and "107" post an
 * authentic-identification result in state NORMAL. Cid "73" first records statistics and then
 * checks the anti-fake type and the decode state. Any other cid does nothing, and isSpecialCode is
 * a separate vid/cid check that dispatchByCid does not consult.
 */
package com.priberio.decode.decode.handle;

import com.priberio.decode.camera.configuration.CameraConfiguration;
import com.priberio.lib.decode.code.model.AntiFakeType;
import com.priberio.decode.code.model.Code;
import com.priberio.decode.code.model.CodeDrawingInfo;
import com.priberio.decode.code.model.CrudeCode;
import com.priberio.decode.code.model.DecodeState;
import com.priberio.lib.decode.code.model.ScanCodeState;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.utils.CodeParamsUtils;

/**
 * 白名单
 */
public class Whitelisting {


    /**
     * Sole state, set once in the constructor; every posted result and every failure notice goes
     * through it.
     */
    private DecodeResultDispose resultDispose;

    public Whitelisting(DecodeResultDispose resultDispose) {
        this.resultDispose = resultDispose;
    }

    private void sendAuthenticResult(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo) {
        resultDispose
                .postDecodeRequest(crudeCode,
                        codeDrawingInfo,
                        ScanType.authenticIdentification,
                        ScanCodeState.NORMAL, false);
    }

    private void dispatchDecodeState(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo) {
        String antiFakeType = codeDrawingInfo.getAntiFakeType();
        Code code = codeDrawingInfo.getCode();
        // 接口计数
        CodeParamsUtils.getInstance().countCodeInfo(code.getVid(), code.getCid(), codeDrawingInfo.getDecodeState(), codeDrawingInfo.getDotSpacing(),
                codeDrawingInfo.getCodeDrawingQuality(), Constants.PhoneInfo.brand, Constants.PhoneInfo.osVersion, Constants.PhoneInfo.model,
                CameraConfiguration.isUseCamera2 ? 2 : 1);

        // The SCAN.value.equals call comes first, so a null antiFakeType yields false before
        // isEmpty() is reached; a SCAN match posts DISCERN_SEARECH_ERROR and returns without
        // looking at the decode state.
        if (AntiFakeType.SCAN.value.equals(antiFakeType) && !antiFakeType.isEmpty()) {
            resultDispose
                    .postDecodeRequest(crudeCode,
                            codeDrawingInfo,
                            ScanType.authenticIdentification,
                            ScanCodeState.DISCERN_SEARECH_ERROR, false);
            return;
        }

        DecodeState decodeState = DecodeState.getDecodeState(codeDrawingInfo.getDecodeState());
        // Only SUCCESS_0 and SUCCESS_6 post a NORMAL result; every other state, including unlisted
        // ones, ends in notifyDecodeFailed.
        switch (decodeState) {
            case SUCCESS_0:
                resultDispose
                        .postDecodeRequest(crudeCode,
                                codeDrawingInfo,
                                ScanType.authenticIdentification,
                                ScanCodeState.NORMAL, false);
                break;
            case SUCCESS_6:
                resultDispose
                        .postDecodeRequest(crudeCode,
                                codeDrawingInfo,
                                ScanType.authenticIdentification,
                                ScanCodeState.NORMAL, false);
                break;
            case TOOBIG:
                resultDispose.notifyDecodeFailed();
                break;
            case CODECOPY:
                resultDispose.notifyDecodeFailed();
                break;
            case MODELERROR_01:
                resultDispose.notifyDecodeFailed();
                break;
            case MODELERROR_02:
                resultDispose.notifyDecodeFailed();
                break;
            case FAIL:
                resultDispose.notifyDecodeFailed();
                break;
            default:
                resultDispose.notifyDecodeFailed();
                break;
        }
    }

    private void sendNormalAuthentic(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo) {
        resultDispose
                .postDecodeRequest(crudeCode,
                        codeDrawingInfo,
                        ScanType.authenticIdentification,
                        ScanCodeState.NORMAL, false);
    }

    /**
     * True only for the four (vid, cid) pairs (1,73), (3,107), (1,75) and (10,1), so vid "3" with
     * cid "73" gives false; the literals sit on the left of equals, so a null vid or cid gives
     * false rather than an exception.
     */
    public boolean isSpecialCode(Code code) {
        String vid = code.getVid();
        String cid = code.getCid();
        return ("1".equals(vid) && "73".equals(cid))
                || ("3".equals(vid) && "107".equals(cid))
                || ("1".equals(vid) && "75".equals(cid))
                || ("10".equals(vid) && "1".equals(cid));
    }

    public void dispatchByCid(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo) {
        String cid = codeDrawingInfo.getCode().getCid();
        // Matches on cid alone, so vid "3" with cid "1" still takes the "1" branch although
        // isSpecialCode rejects that pair; cid must be non-null, since a switch on a null String
        // throws NullPointerException.
        switch (cid) {
            case "1":
                sendAuthenticResult(crudeCode, codeDrawingInfo);
                break;
            case "73":
                dispatchDecodeState(crudeCode, codeDrawingInfo);
                break;
            case "75":
                sendAuthenticResult(crudeCode, codeDrawingInfo);
                break;
            case "107":
                sendNormalAuthentic(crudeCode, codeDrawingInfo);
                break;
            // Unknown cids neither post a result nor report a failure.
            default:
                break;
        }
    }
}
