/*
 * Declares three int code constants grouped under one interface.
 */
package com.zj.zjsdkplug.internal.mintegral;

public interface InitCodes {

    int FIRST_CODE = 500101;
    int SECOND_CODE = 500102;
    int THIRD_CODE = 500201;

}
