// Stand-in for the Baidu map SDK's exception.
package com.baidu.mapapi.common

class BaiduMapSDKException(message: String) : RuntimeException(message)
