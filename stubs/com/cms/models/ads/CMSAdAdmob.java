// Stand-in for the Admob native ad model of the maker's ad and consent library (an ad service, not
// served); the stand-in never serves one.
package com.cms.models.ads;

public class CMSAdAdmob extends CMSAd {

    public CMSAdAdmob(String adID, String actionID) {
        super(adID, actionID);
    }
}
