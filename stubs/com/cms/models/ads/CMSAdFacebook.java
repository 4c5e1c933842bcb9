// Stand-in for the Facebook native ad model of the maker's ad and consent library (an ad service, not
// served); the stand-in never serves one.
package com.cms.models.ads;

public class CMSAdFacebook extends CMSAd {

    public CMSAdFacebook(String adID, String actionID) {
        super(adID, actionID);
    }
}
