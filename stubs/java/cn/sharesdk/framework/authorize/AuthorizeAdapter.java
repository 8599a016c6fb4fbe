// Stand-in for an outside sign-in service's page customiser (no registry serves it): there is no
// sign-in page, so there is no logo to hide.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

    public void hideShareSDKLogo() {
    }
}
