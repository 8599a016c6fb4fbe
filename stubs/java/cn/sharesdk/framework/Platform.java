// Stand-in for an outside social sharing service's platform (no registry serves it): names the
// platform a share was meant for. Nothing is shared, so the share parameters are never sent.
package cn.sharesdk.framework;

public class Platform {

    public static final int SHARE_WEBPAGE = 1;
    public static final int SHARE_APPS = 2;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {

        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }
    }
}
