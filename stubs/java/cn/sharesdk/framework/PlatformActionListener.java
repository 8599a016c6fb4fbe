// Stand-in for an outside social sharing service's listener (no registry serves it): the stand-in
// only ever calls onCancel, since nothing is shared.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> data);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
