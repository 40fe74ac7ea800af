/*
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener: the Baidu location SDK is not
 * served here. LocationClient hands each fix to its listeners through onReceiveLocation.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
