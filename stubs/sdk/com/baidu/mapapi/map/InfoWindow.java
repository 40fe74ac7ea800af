/*
 * Stand-in for the Baidu map SDK's InfoWindow: the Baidu map SDK is not served here. The app only
 * declares a field of this type and never builds one, so the class has no members.
 */
package com.baidu.mapapi.map;

public class InfoWindow {
}
