// Stand-in for an outside messaging app's message (no registry serves it): no such app is here, so
// no message ever arrives.
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
