// Plain stand-in for ShareSDK (cn.sharesdk, a sharing service that is not rebuilt here): the platform a share went to.
package cn.sharesdk.framework;

public class Platform {
}
