/*
 * Holds global settings: mutable test and debug switches, directory paths under the external
 * storage root, and build-type flags derived from buildRevision in AppConstants. The flags are
 * computed once at class load. Because the revision parses to 5, none of the five type flags is
 * set and isOtherType is true.
 */
package com.telmerex.flocker.common;

import android.os.Environment;

public final class FLockerConfig implements VersionConstants, AppConstants {

    public static boolean isTestMode = false;


    public static final String storageRootPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    
    public static final String popAppImageDir = storageRootPath + "/DockLock_Full/PopAppImage/";
    public static final String labelDir= storageRootPath + "/DockLock_Full/label/";
    public static final String storageRootCopy = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    public static final String sceneDir = storageRootPath + "/DockLock_Full/Scene";
    public static final String sceneDataDir = storageRootPath + "/DockLock_Full/SceneData/";
    public static boolean isDebugMode = false;
    public static final boolean isTypeThirteen = buildRevision==13;
    
    public static  final boolean isTypeTwo = buildRevision == 2;
    public static  final boolean isTypeOne = buildRevision == 1;
    public static  final boolean isTypeFour = buildRevision == 4;
    public static  final boolean isTypeThree = buildRevision == 3;
    
    public static final boolean isOtherType = !isTypeThirteen&&!isTypeTwo&&!isTypeOne&&!isTypeFour&&!isTypeThree;
    
    /**
     * Empty only for type three; every other build gets the fixed suffix.
     */
    public static final String skinSuffix = (isTypeThree)?"":"_oppo";
    public static final boolean isKnownType = (isTypeThree  || isTypeFour|| isTypeTwo
            || isTypeOne || isTypeThirteen);

    /**
     * The final 3 joins as text. Type three omits the 4, so any other build gets
     * 5,6,10,2,1,7,11,4,3.
     */
    public static final String enabledIdList = 
							            "5," +
							            "6," +
							            "10," +
							            "2," + 
							            "1," +
							            "7,"+
							            "11,"+
							            ((isTypeThree)?"":"4,")+
							            3;

    public static final String[] securityAppPackages = new String[] {
        "com.qihoo360.mobilesafe",
        "com.tencent.qqpimsecure",
        "com.ijinshan.mguard",
        "com.lbe.security"
    };
}
